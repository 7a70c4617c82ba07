/*
 * Wraps the material3 Button and passes every argument through unchanged, so the app's buttons
 * share one entry point whose defaults are material3's own.
 */
package com.caldato.monasterio.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * Botón de la app: un Button de material3 con la forma y los colores dados.
 */
@Composable
fun MonasteryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.shape,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit
) {
    // Nothing is styled here: shape and colors come only from the caller or from ButtonDefaults.
    Button(onClick = onClick, modifier = modifier, enabled = enabled, shape = shape, colors = colors, content = content)
}
