/*
 * Reports a piece's layout position in the overlay root's coordinate space, keyed by piece id.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import com.caldato.monasterio.models.PiezaPuzzle

internal class PiecePositionListener(
    private val overlayRootCoordinates: LayoutCoordinates?,
    private val onPiecePositioned: (Int, Offset) -> Unit,
    private val pieza: PiezaPuzzle,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Skips reporting while the overlay root coordinates are still unknown.
        val root = overlayRootCoordinates ?: return
        onPiecePositioned(pieza.id, root.localPositionOf(coords, Offset.Zero))
    }
}
