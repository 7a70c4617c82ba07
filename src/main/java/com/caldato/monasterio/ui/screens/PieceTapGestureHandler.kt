/*
 * Listens for tap gestures on one piece and starts a drag only on a long press, passing the press
 * offset.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.caldato.monasterio.models.PiezaPuzzle

internal class PieceTapGestureHandler(
    private val onDragStart: (PiezaPuzzle, Offset) -> Unit,
    private val pieza: PiezaPuzzle,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Plain taps have no handler here, so only long presses reach onDragStart.
        detectTapGestures(
            onLongPress = PieceDragStartListener(onDragStart, pieza),
        )
    }
}
