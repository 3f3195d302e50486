package com.norvonor.core.designsystem

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.font.FontFamily
import com.norvonor.app.MainActivity
import com.norvonor.core.designsystem.theme.CicloTheme
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The theme's fonts come from files in composeResources; if one can't be read the text silently gets
 * the system face. A line laid out in a theme style must measure differently from the same style on
 * FontFamily.Default.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CicloTypographyTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun themeTextIsLaidOutWithTheAppFontsNotTheSystemOne() {
        val widths = mutableMapOf<String, Int>()
        val line = "Pedale melhor pela cidade"
        // MainActivity already holds the app; this replaces its content.
        rule.runOnUiThread {
            rule.activity.setContent {
                CicloTheme {
                    val body = CicloTheme.typography.body
                    val title = CicloTheme.typography.titleLarge
                    Column {
                        Text(line, style = body, onTextLayout = { widths["body"] = it.size.width })
                        Text(line, style = body.copy(fontFamily = FontFamily.Default), onTextLayout = { widths["bodySystem"] = it.size.width })
                        Text(line, style = title, onTextLayout = { widths["title"] = it.size.width })
                        Text(line, style = title.copy(fontFamily = FontFamily.Default), onTextLayout = { widths["titleSystem"] = it.size.width })
                    }
                }
            }
        }
        rule.waitForIdle()
        assertNotEquals(widths["bodySystem"], widths["body"])
        assertNotEquals(widths["titleSystem"], widths["title"])
    }
}
