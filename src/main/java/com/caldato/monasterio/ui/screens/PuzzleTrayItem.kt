/*
 * Draws one tray slot of a lazy list. It looks up the piece at the given index, sizes a box to the
 * piece size, and shows either the piece image or an empty spacer when that piece is the one being
 * dragged. The box reports its position to the overlay through PiecePositionListener and starts
 * drags on a long press through PieceTapGestureHandler. Both listeners are remembered, so
 * recompositions reuse them while their inputs stay the same.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import com.caldato.monasterio.models.PiezaPuzzle

class PuzzleTrayItem(
    private val items: List<PiezaPuzzle>,
    private val idPiezaArrastrada: Int?,
    private val tamañoPieza: Dp,
    private val overlayRootCoordinates: LayoutCoordinates?,
    private val onPiecePositioned: (Int, Offset) -> Unit,
    private val isDragInProgress: Boolean,
    private val onDragStart: (PiezaPuzzle, Offset) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val pieza = items[index]
        // A null dragged id matches no piece, so every slot shows its image when nothing is being
        // dragged.
        val esArrastrada = idPiezaArrastrada == pieza.id
        val onPiecePositionedAction =
            remember(overlayRootCoordinates, onPiecePositioned, pieza) {
                PiecePositionListener(overlayRootCoordinates, onPiecePositioned, pieza)
            }
        val onDragStartAction = remember(onDragStart, pieza) { PieceTapGestureHandler(onDragStart, pieza) }
        // pointerInput restarts its gesture detector whenever isDragInProgress or the handler
        // instance changes, which cancels any gesture in progress.
        Box(
            modifier =
                Modifier
                    .size(tamañoPieza)
                    .onGloballyPositioned(onPiecePositionedAction)
                    .pointerInput(isDragInProgress, onDragStartAction),
            contentAlignment = Alignment.TopStart,
        ) {
            // The piece being dragged leaves an empty slot in the tray
            if (!esArrastrada) {
                Image(
                    painter = painterResource(pieza.imagen),
                    contentDescription = "Pieza ${pieza.id}",
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Spacer(Modifier.fillMaxSize())
            }
        }
    }
}
