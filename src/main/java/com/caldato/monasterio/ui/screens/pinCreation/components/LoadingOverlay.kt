/*
 * Covers the whole screen with a half-transparent black layer that holds a white spinner and, when
 * given, a white message, and it blocks touches to whatever lies beneath.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

/** Capa que tapa la pantalla con un indicador de progreso y un mensaje mientras se sube un pin. */
@Composable
fun LoadingOverlay(message: String) {
    // The empty clickable, with no indication and its own interaction source, swallows taps so the
    // content underneath cannot be used, and it shows no ripple. zIndex 1000 keeps the layer above
    // siblings in the same parent that have a lower z index.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1000f)
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { },
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CircularProgressIndicator(color = Color.White)
            // A blank or whitespace-only message shows the spinner alone.
            if (message.isNotBlank()) Text(message, color = Color.White)
        }
    }
}
