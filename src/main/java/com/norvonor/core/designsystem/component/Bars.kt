/*
 * Draws the fixed chrome pieces of the Ciclo design system with Jetpack Compose: a status bar
 * whose signal, wifi and battery glyphs are painted directly on canvases, a top bar, an
 * authentication header, a text tab row and a four-item bottom navigation bar. None of these
 * composables keeps state. Selection and navigation arrive as parameters and leave through
 * callbacks, so the caller owns the current tab and the back handling. Colors come from
 * CicloTheme, except where a dark flag swaps them. Arrows and navigation glyphs are drawn by
 * LineIcon from CicloIcons path data.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norvonor.core.designsystem.theme.CicloPalette
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.designsystem.theme.darkCicloColors

/** Barra de status falsa — hora + sinal/wifi/bateria (status cluster estilo iOS). */
@Composable
fun CicloStatusBar(modifier: Modifier = Modifier, dark: Boolean = false) {
    // The dark variant uses plain white. Otherwise a fixed palette ink is used rather than a theme
    // color, so this bar does not follow theme color changes.
    val fg = if (dark) Color.White else CicloPalette.Ink600
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = CicloTheme.spacing.screenHorizontal),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clock is a constant string, not the device time.
        Text("9:41", color = fg, style = CicloTheme.typography.button.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold))
        // The weighted spacer takes all leftover width, which pushes the icon cluster to the end
        // edge.
        Spacer(Modifier.weight(1f))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // sinal — 4 barras
            Canvas(Modifier.size(17.dp, 11.dp)) {
                // Each bar is width/5.4 wide and the gap is 5% of the width. The four bars
                // therefore span 4/5.4 + 3·0.05 ≈ 0.89 of the canvas, leaving a small empty margin
                // on the right.
                val w = size.width / 5.4f
                val heights = listOf(0.36f, 0.56f, 0.78f, 1f)
                heights.forEachIndexed { i, h ->
                    val x = i * (w + size.width * 0.05f)
                    // Bars are bottom-aligned: the top is placed at height − barH, so the shorter
                    // bars rise from the same baseline.
                    val barH = size.height * h
                    drawRoundRect(
                        color = fg,
                        topLeft = Offset(x, size.height - barH),
                        size = Size(w, barH),
                        cornerRadius = CornerRadius(1f, 1f),
                    )
                }
            }
            // wifi — arcos concêntricos
            Canvas(Modifier.size(16.dp, 11.dp)) {
                // All arcs share one center at the horizontal middle, 95% down the canvas, so the
                // wave shapes fan upward from near the bottom edge.
                val cx = size.width / 2f
                val baseY = size.height * 0.95f
                for (i in 0..2) {
                    // The radii shrink by 15% of the width per step, giving 0.46, 0.31 and 0.16 of
                    // the width for i = 0, 1 and 2.
                    val r = size.width * (0.46f - i * 0.15f)
                    // In Compose, angles run clockwise from 3 o'clock, so 210° to 330° is a 120°
                    // arc centered on straight up (270°). The top-left offset of center minus r
                    // keeps every arc's bounding square centered on (cx, baseY).
                    drawArc(
                        color = fg,
                        startAngle = 210f,
                        sweepAngle = 120f,
                        useCenter = false,
                        topLeft = Offset(cx - r, baseY - r),
                        size = Size(r * 2, r * 2),
                        style = Stroke(width = 1.4f, cap = StrokeCap.Round),
                    )
                }
                // The radius is in pixels, not dp, so the center dot stays the same pixel size on
                // every screen density; the arc stroke widths above behave the same way.
                drawCircle(color = fg, radius = 1.3f, center = Offset(cx, baseY))
            }
            // bateria — contorno, carga cheia + terminal
            Canvas(Modifier.size(25.dp, 12.dp)) {
                // The body takes 88% of the width, and the remaining 12% holds the terminal nub.
                val bodyW = size.width * 0.88f
                drawRoundRect(
                    color = fg.copy(alpha = 0.4f),
                    topLeft = Offset(0f, 0f),
                    size = Size(bodyW, size.height),
                    cornerRadius = CornerRadius(3f, 3f),
                    style = Stroke(width = 1.2f),
                )
                // The fill is inset 2.2 px on every side, which is why 4.4 px (2 × 2.2) is
                // subtracted from both dimensions.
                drawRoundRect(
                    color = fg,
                    topLeft = Offset(2.2f, 2.2f),
                    size = Size(bodyW - 4.4f, size.height - 4.4f),
                    cornerRadius = CornerRadius(1.6f, 1.6f),
                )
                // The terminal starts 1.2 px past the body and covers the middle 40% of the height
                // (from 30% to 70%), so it stays vertically centered.
                drawRoundRect(
                    color = fg.copy(alpha = 0.4f),
                    topLeft = Offset(bodyW + 1.2f, size.height * 0.3f),
                    size = Size(2f, size.height * 0.4f),
                    cornerRadius = CornerRadius(1f, 1f),
                )
            }
        }
    }
}

/**
 * CicloTopBar — barra padrão Ciclo (Material 3 sobre CicloTheme).
 *
 * - [onNavigateBack] != null → ícone de voltar (casca clicável, seta lineada).
 * - [floating] → pílula arredondada elevada; default = retangular, sem elevação.
 * - [dark] → cores do tema escuro, qualquer que seja o tema em volta.
 */
@Composable
fun CicloTopBar(
    title: String,
    modifier: Modifier = Modifier,
    onNavigateBack: (() -> Unit)? = null,
    floating: Boolean = false,
    dark: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // With dark set, the dark color set is used even inside a light CicloTheme. Typography still
    // comes from the ambient theme.
    val colors = if (dark) darkCicloColors else CicloTheme.colors
    // Floating gives a 22 dp pill with a 6 dp shadow; the default is a flat rectangle with no
    // shadow.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = if (floating) RoundedCornerShape(22.dp) else RectangleShape,
        color = colors.surface,
        contentColor = colors.textPrimary,
        tonalElevation = 0.dp,
        shadowElevation = if (floating) 6.dp else 0.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 40 dp circle is the touch target. clip runs before clickable so the ripple stays
            // circular. The 8 dp spacer after it exists only when the back button is shown.
            if (onNavigateBack != null) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onNavigateBack),
                    contentAlignment = Alignment.Center,
                ) {
                    LineIcon(
                        pathData = CicloIcons.BACK,
                        color = colors.textPrimary,
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2f,
                    )
                }
                Spacer(Modifier.width(8.dp))
            }
            // The weighted title fills the free width, which pushes any actions to the end edge.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                style = CicloTheme.typography.titleMedium,
            )
            // Actions run inside RowScope, so they can use weight or alignment modifiers within
            // this row.
            actions()
        }
    }
}

/**
 * CicloAuthHeader — cabeçalho de tela de autenticação/cadastro.
 *
 * - Acima: apenas um ícone de voltar (seta lineada), quando [onBack] != null.
 * - Abaixo: título grande e, opcionalmente, um subtítulo explicativo.
 */
@Composable
fun CicloAuthHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
) {
    // Unlike the top bar, this header has no dark override and always uses the ambient theme
    // colors.
    val colors = CicloTheme.colors
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = CicloTheme.spacing.screenHorizontal)) {
        // With a back button, the gap above the title is 28 dp; without one, it is only 16 dp.
        if (onBack != null) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                LineIcon(
                    pathData = CicloIcons.BACK,
                    color = colors.textPrimary,
                    modifier = Modifier.size(26.dp),
                    strokeWidth = 2f,
                )
            }
            Spacer(Modifier.height(28.dp))
        } else {
            Spacer(Modifier.height(16.dp))
        }
        Text(
            title,
            color = colors.textPrimary,
            style = CicloTheme.typography.titleLarge,
        )
        // The 10 dp spacer is tied to the subtitle, so a null subtitle leaves no trailing gap.
        if (subtitle != null) {
            Spacer(Modifier.height(10.dp))
            Text(
                subtitle,
                color = colors.textSecondary,
                style = CicloTheme.typography.body,
            )
        }
    }
}

/** Abas segmentadas com indicador de 3dp. */
@Composable
fun CicloTabRow(
    tabs: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CicloTheme.colors
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A tab is active only when its index equals selected. A negative or out-of-range selected
        // highlights no tab, and an empty list draws nothing.
        tabs.forEachIndexed { i, label ->
            val active = i == selected
            Column(
                modifier = Modifier.clickable { onSelect(i) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    label,
                    color = if (active) colors.textPrimary else colors.textFaint,
                    style = CicloTheme.typography.titleMedium.copy(
                        fontSize = 18.sp,
                        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                    ),
                )
                Spacer(Modifier.height(8.dp))
                // The indicator is always laid out and only turns transparent when inactive. This
                // keeps every tab the same height, so switching tabs does not shift the labels.
                // Each column is at least 64 dp wide because of this bar.
                Box(
                    Modifier
                        .width(64.dp)
                        .height(3.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(if (active) colors.primary else Color.Transparent),
                )
            }
        }
    }
}

/**
 * CicloBottomNavigation — barra cartão arredondada elevada no topo (30 dp).
 * Itens: Home · Rotas · Iniciar · Perfil (4 abas).
 */
@Composable
fun CicloBottomNavigation(
    selected: CicloTab,
    onSelect: (CicloTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CicloTheme.colors
    // Only the top corners are rounded (30 dp); the bottom stays square against the screen edge.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        color = colors.surface,
        tonalElevation = 0.dp,
        shadowElevation = 14.dp,
    ) {
        // Modifier order matters here. The 14 dp top padding comes first, then the system
        // navigation-bar inset is added, and the 10 dp bottom padding sits inside that inset,
        // directly below the items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, end = 30.dp, top = 14.dp)
                .navigationBarsPadding()
                .padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Items follow CicloTab's declaration order, and SpaceBetween spreads the fixed-width
            // 62 dp cells across the row.
            CicloTab.entries.forEach { tab ->
                val active = tab == selected
                // The active item uses the primary-content color on a primary background. Inactive
                // items use a fixed palette ink rather than a theme color.
                val iconColor = if (active) colors.primaryContent else CicloPalette.Ink600
                // clip precedes background and clickable, so both the highlight and the ripple get
                // the 12 dp rounded corners.
                Column(
                    modifier = Modifier
                        .width(62.dp)
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (active) colors.primary else Color.Transparent)
                        .clickable { onSelect(tab) },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Every CicloTab entry needs a branch here to pick its icon; PERFIL goes
                    // through the private UserIcon wrapper.
                    when (tab) {
                        CicloTab.HOME -> LineIcon(
                            CicloIcons.HOME,
                            iconColor, Modifier.size(24.dp),
                        )
                        CicloTab.ROTAS -> LineIcon(
                            CicloIcons.BOOKMARK,
                            iconColor, Modifier.size(24.dp),
                        )
                        CicloTab.INICIAR -> LineIcon(
                            CicloIcons.PLAY,
                            iconColor, Modifier.size(24.dp),
                        )
                        CicloTab.PERFIL -> UserIcon(iconColor, Modifier.size(24.dp))
                    }
                    Spacer(Modifier.height(5.dp))
                    // The label takes the same color as the icon, so the active state changes both
                    // together.
                    Text(
                        tab.label,
                        color = iconColor,
                        style = CicloTheme.typography.button.copy(fontSize = 13.sp, fontWeight = FontWeight.Medium),
                    )
                }
            }
        }
    }
}

/** Ícone de perfil da barra inferior. */
@Composable
private fun UserIcon(color: Color, modifier: Modifier = Modifier) = LineIcon(CicloIcons.USER, color, modifier)
