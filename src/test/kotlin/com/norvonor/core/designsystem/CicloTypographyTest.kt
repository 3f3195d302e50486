package com.norvonor.core.designsystem

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.activity.compose.setContent
import com.norvonor.app.MainActivity
import androidx.compose.ui.text.font.FontFamily
import com.norvonor.core.designsystem.theme.CicloTheme
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A missing or unreadable font file falls back to the system face without an error. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CicloTypographyTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun themeTextIsLaidOutWithTheAppFontsNotTheSystemOne() {
        val widths = mutableMapOf<String, Int>()
        // MainActivity already holds the app; this replaces its content.
        rule.runOnUiThread { rule.activity.setContent {
            CicloTheme {
                val type = CicloTheme.typography
                Column {
                    Text("Pedale melhor pela cidade", style = type.body, onTextLayout = { widths["body"] = it.size.width })
                    Text("Pedale melhor pela cidade", style = type.body.copy(fontFamily = FontFamily.Default), onTextLayout = { widths["system"] = it.size.width })
                    Text("Pedale melhor pela cidade", style = type.titleLarge, onTextLayout = { widths["title"] = it.size.width })
                    Text("Pedale melhor pela cidade", style = type.titleLarge.copy(fontFamily = FontFamily.Default), onTextLayout = { widths["titleSystem"] = it.size.width })
                }
            }
        } }
        rule.waitForIdle()
        println("WIDTHS $widths")
        assertNotEquals(widths["system"], widths["body"])
        assertNotEquals(widths["titleSystem"], widths["title"])
    }
}
