/*
 * Turns an offset-only gesture callback into a call to onDragStart that also carries the captured
 * piece.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.ui.geometry.Offset
import com.caldato.monasterio.models.PiezaPuzzle

internal class PieceDragStartListener(
    private val onDragStart: (PiezaPuzzle, Offset) -> Unit,
    private val pieza: PiezaPuzzle,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onDragStart(pieza, offset)
    }
}
