/*
 * Draws a full-width, rounded dark row that works as a checkbox: a location badge, a label and a
 * check box on the right. The row keeps no state of its own. The caller passes `checked`, and any
 * tap on the row calls `onCheckedChange` with the opposite value. Nothing changes on screen until
 * the caller sends the new value back.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norvonor.core.designsystem.theme.CicloPalette

// 포인트 행 — 핀 뱃지 + 라벨 + 우측 체크 박스 (체크 시 lime 채움).
@Composable
fun CicloPointRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The lime colour fills the badge and the checked box, so the ink colour draws both icons on
    // top of lime.
    val lime = CicloPalette.Lime400
    val ink = CicloPalette.Ink800
    // Border colour used only while the box is unchecked.
    val stroke = Color(0x80FFFFFF)
    // The clip comes before the background and the clickable, so both follow the rounded shape.
    // The padding comes after the clickable, so the padded area is also part of the tap target.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF0C0C0C))
            .border(
                width = 1.dp,
                color = Color(0x52C7FF24),
                shape = RoundedCornerShape(14.dp),
            )
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 핀 뱃지 (lime 배경)
            Box(
                modifier = Modifier
                    .size(width = 50.dp, height = 46.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(lime),
                contentAlignment = Alignment.Center,
            ) {
                // The location icon sits centred in a fixed 50×46 badge, so its size does not
                // depend on the label.
                LineIcon(
                    pathData = CicloIcons.LOCATION,
                    color = ink,
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2f,
                )
            }
            // Fixed gap between the badge and the label.
            Spacer(Modifier.width(14.dp))
            // `weight(1f)` gives the label all the width left over in the Row, which keeps the
            // check box pinned to the right edge.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                style = TextStyle(color = Color.White, fontSize = 17.sp),
            )
            // 체크 박스 (우측)
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(if (checked) lime else Color.Transparent)
                    .border(
                        width = 1.5.dp,
                        color = if (checked) lime else stroke,
                        shape = RoundedCornerShape(7.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // When unchecked, the box shows only its border and no icon.
                if (checked) {
                    LineIcon(
                        pathData = CicloIcons.CHECK,
                        color = ink,
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.6f,
                    )
                }
            }
        }
    }
}
