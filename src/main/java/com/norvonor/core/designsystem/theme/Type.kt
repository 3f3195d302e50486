/*
 * Defines the app's text styles in two forms: a composable set that loads bundled font resources
 * into four families, and a plain fallback set with the same sizes, weights and line heights but
 * no font family or letter spacing. The theme installs the composable set, while the fallback is
 * the value a typography local yields when nothing provides it. Each style pairs a family with a
 * weight that the family actually loads, so no style depends on weight synthesis.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.norvonor.core.designsystem.resources.Res
import com.norvonor.core.designsystem.resources.inter_400
import com.norvonor.core.designsystem.resources.inter_500
import com.norvonor.core.designsystem.resources.inter_600
import com.norvonor.core.designsystem.resources.mukta_400
import com.norvonor.core.designsystem.resources.mukta_600
import com.norvonor.core.designsystem.resources.mukta_700
import com.norvonor.core.designsystem.resources.mulish_700
import com.norvonor.core.designsystem.resources.mulish_800
import com.norvonor.core.designsystem.resources.plus_jakarta_sans_600
import com.norvonor.core.designsystem.resources.plus_jakarta_sans_700
import com.norvonor.core.designsystem.resources.plus_jakarta_sans_800
import org.jetbrains.compose.resources.Font

// Fonts are resolved via the generated Res.font accessor. The four families: Plus Jakarta Sans (display),
// Inter (UI labels), Mukta (body), Mulish (numeric).
@Composable
fun cicloTypography(): CicloTypography {
    // The display family loads SemiBold, Bold and ExtraBold. Display, button, h1, h3, titleLarge
    // and titleMedium draw on it, using only the SemiBold and Bold weights.
    val display = FontFamily(
        Font(Res.font.plus_jakarta_sans_600, FontWeight.SemiBold),
        Font(Res.font.plus_jakarta_sans_700, FontWeight.Bold),
        Font(Res.font.plus_jakarta_sans_800, FontWeight.ExtraBold),
    )
    // Inter is used only by caption and label. They share the same size and line height and
    // differ only in Medium versus SemiBold weight.
    val ui = FontFamily(
        Font(Res.font.inter_400, FontWeight.Normal),
        Font(Res.font.inter_500, FontWeight.Medium),
        Font(Res.font.inter_600, FontWeight.SemiBold),
    )
    // The body family backs body and bodySm, and both of those styles use the Normal weight.
    val body = FontFamily(
        Font(Res.font.mukta_400, FontWeight.Normal),
        Font(Res.font.mukta_600, FontWeight.SemiBold),
        Font(Res.font.mukta_700, FontWeight.Bold),
    )
    // The numeric family has only Bold and ExtraBold. metric uses Bold and stat uses ExtraBold, so
    // each one maps to a weight the family loads.
    val numeric = FontFamily(
        Font(Res.font.mulish_700, FontWeight.Bold),
        Font(Res.font.mulish_800, FontWeight.ExtraBold),
    )
    // Letter spacing is given in em, so it scales with font size. For display, -0.02em at 44sp
    // gives about -0.88sp, and for metric, -0.01em at 32sp gives about -0.32sp. Line heights are
    // absolute sp values. Body uses 23sp on 15sp text, about 1.53 times the size, while display
    // uses 46sp on 44sp text, about 1.05 times, which keeps large headings tight.
    return CicloTypography(
        display = TextStyle(
            fontSize = 44.sp, fontWeight = FontWeight.Bold, fontFamily = display,
            letterSpacing = (-0.02).em, lineHeight = 46.sp,
        ),
        button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = display, lineHeight = 20.sp),
        h1 = TextStyle(
            fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = display,
            letterSpacing = (-0.01).em, lineHeight = 34.sp,
        ),
        h3 = TextStyle(
            fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = display,
            letterSpacing = (-0.01).em, lineHeight = 28.sp,
        ),
        titleLarge = TextStyle(
            fontSize = 20.sp, fontWeight = FontWeight.SemiBold, fontFamily = display,
            letterSpacing = (-0.01).em, lineHeight = 26.sp,
        ),
        body = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = body, lineHeight = 23.sp),
        bodySm = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = body, lineHeight = 21.sp),
        caption = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = ui, lineHeight = 16.sp),
        label = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = ui, lineHeight = 16.sp),
        metric = TextStyle(
            fontSize = 32.sp, fontWeight = FontWeight.Bold, fontFamily = numeric,
            letterSpacing = (-0.01).em, lineHeight = 36.sp,
        ),
        stat = TextStyle(
            fontSize = 64.sp, fontWeight = FontWeight.ExtraBold, fontFamily = numeric,
            letterSpacing = (-0.01).em, lineHeight = 66.sp,
        ),
        titleMedium = TextStyle(
            fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = display, lineHeight = 20.sp,
        ),
    )
}

/** Platform-default type (system font, base weights) used as a fallback outside a Compose context. */
fun defaultCicloTypography() = CicloTypography(
    display = TextStyle(fontSize = 44.sp, fontWeight = FontWeight.Bold, lineHeight = 46.sp),
    button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp),
    h1 = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold, lineHeight = 34.sp),
    h3 = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.SemiBold, lineHeight = 28.sp),
    titleLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold, lineHeight = 26.sp),
    body = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 23.sp),
    bodySm = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, lineHeight = 21.sp),
    caption = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp),
    label = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp),
    metric = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Bold, lineHeight = 36.sp),
    stat = TextStyle(fontSize = 64.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 66.sp),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp),
)
