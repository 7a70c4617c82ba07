/*
 * Lays out a tile 120dp wide: a 120dp square box, then a 4dp gap and a one-line caption. Inside
 * the box, imageComponent is composed first and overlayComponent second, so the overlay draws on
 * top of the image.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Miniatura de 120dp con su título debajo; [overlayComponent] se dibuja encima de la imagen. */
@Composable
fun PreviewImageItem(
    title: String,
    imageComponent: @Composable () -> Unit,
    overlayComponent: @Composable BoxScope.() -> Unit
) {
    Column(modifier = Modifier.width(120.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier.size(120.dp)) {
            imageComponent()
            // The overlay runs in BoxScope so it can place itself with align, as ImagePreviewCard
            // does with TopEnd.
            overlayComponent()
        }
        Spacer(Modifier.height(4.dp))
        // Long titles are cut to one line with an ellipsis, so every tile has the same height.
        Text(title, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
