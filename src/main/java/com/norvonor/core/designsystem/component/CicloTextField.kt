package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

private const val EYE = "M2 12s3.5-7 10-7 10 7 10 7-3.5 7-10 7S2 12 2 12zM12 9a3 3 0 1 0 0 6 3 3 0 0 0 0-6z"
private const val EYE_OFF = "$EYE M3 3l18 18"

/**
 * Single-line field with its [label] above and [placeholder] inside while empty; a non-null
 * [error] turns the border red and is shown below.
 */
@Composable
fun CicloTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    error: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
) {
    CicloInput(value, onValueChange, modifier, label, placeholder, error, KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction))
}

/**
 * CicloTextField for a password: hidden by default, the eye at the end shows or hides it.
 */
@Composable
fun CicloPasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    error: String? = null,
) {
    var visible by remember { mutableStateOf(false) }
    CicloInput(
        value, onValueChange, modifier, label, placeholder, error,
        KeyboardOptions(keyboardType = KeyboardType.Password),
        if (visible) VisualTransformation.None else PasswordVisualTransformation(),
    ) {
        LineIcon(
            pathData = if (visible) EYE_OFF else EYE,
            color = CicloTheme.colors.textSecondary,
            modifier = Modifier
                .semantics { contentDescription = if (visible) "Ocultar senha" else "Mostrar senha" }
                .clickable(role = Role.Button) { visible = !visible }
                .size(22.dp),
        )
    }
}

// The label and placeholder are drawn in the decoration box, so they belong to the field's own
// semantics node: a test finds the editable field by either text.
@Composable
private fun CicloInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String?,
    placeholder: String?,
    error: String?,
    keyboardOptions: KeyboardOptions,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailing: (@Composable () -> Unit)? = null,
) {
    val c = CicloTheme.colors
    val type = CicloTheme.typography
    val shape = RoundedCornerShape(CicloTheme.radii.input)
    Column(modifier.fillMaxWidth()) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = type.body.copy(color = c.textPrimary),
            cursorBrush = SolidColor(c.textPrimary),
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            decorationBox = { inner ->
                Column {
                    if (label != null) {
                        Text(label, color = c.textPrimary, style = type.label)
                        Spacer(Modifier.height(CicloTheme.spacing.small))
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(CicloTheme.sizes.controlLg)
                            .clip(shape)
                            .background(c.surface)
                            .border(1.dp, if (error != null) c.error else c.border, shape)
                            .padding(horizontal = CicloTheme.spacing.medium),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.weight(1f)) {
                            if (value.isEmpty() && placeholder != null) {
                                Text(placeholder, color = c.textFaint, style = type.body)
                            }
                            inner()
                        }
                        trailing?.invoke()
                    }
                }
            },
        )
        if (error != null) {
            Spacer(Modifier.height(6.dp))
            Text(error, color = c.error, style = type.caption)
        }
    }
}

/**
 * One box per digit of the code. Only digits are kept, at most [digits] of them; [isError] turns
 * every border red.
 */
@Composable
fun CicloCodeInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    digits: Int = 4,
    isError: Boolean = false,
) {
    val c = CicloTheme.colors
    val shape = RoundedCornerShape(CicloTheme.radii.input)
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it.filter(Char::isDigit).take(digits)) },
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
        decorationBox = { inner ->
            Box {
                // The real text stays invisible underneath; the boxes below show its digits.
                Box(Modifier.alpha(0f)) { inner() }
                Row(horizontalArrangement = Arrangement.spacedBy(CicloTheme.spacing.gap)) {
                    repeat(digits) { i ->
                        val border = when {
                            isError -> c.error
                            i == value.length -> c.primary
                            else -> c.border
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(64.dp)
                                .clip(shape)
                                .background(c.surface)
                                .border(1.5.dp, border, shape),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                value.getOrNull(i)?.toString() ?: "",
                                color = c.textPrimary,
                                style = CicloTheme.typography.metric,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        },
    )
}
