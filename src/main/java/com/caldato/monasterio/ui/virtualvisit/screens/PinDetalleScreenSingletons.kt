/*
 * Keeps the see_360 label as one shared top-level lambda, so every recomposition reuses the same
 * instance.
 */
package com.caldato.monasterio.ui.virtualvisit.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.caldato.monasterio.R

/**
 * Fragmentos reutilizables de [PinDetalleScreen].
 */
val pinSee360Text: @Composable RowScope.() -> Unit = @Composable {
    // This is the same white, bold, 18 sp text as detalleSee360Text, and the RowScope receiver
    // limits it to row-scoped content.
    Text(
        text = stringResource(id = R.string.see_360),
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
