/*
 * Draws a draggable pin over a full-size box, with cancel and confirm buttons floating just above
 * it. The pin position is kept in local state in pixels, seeded from initialOffset and reset
 * whenever that value changes. Each drag event adds its delta, clamps the result to stay a fixed
 * margin inside boxSize, stores it and reports it through onPinDrag, so the caller sees every
 * intermediate position. The buttons just invoke onCancel or onConfirm.
 */
package com.caldato.monasterio.ui.screens.pinEdition.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import com.caldato.monasterio.models.PinData

/**
 * initialOffset and boxSize are in pixels, and the offset marks the pin's tip, which is drawn at
 * the bottom centre of the icon.
 */
@Composable
fun MovingPinOverlay(
    pinData: PinData,
    initialOffset: Offset,
    enabled: Boolean = false,
    onPinDrag: (Offset) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    boxSize: IntSize
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Drag events read and write this state directly, so each delta is applied to the latest
    // clamped position rather than to initialOffset.
    var currentOffset by remember { mutableStateOf(initialOffset) }

    // Mantenemos esto para que el marcador siga a initialOffset si cambia
    LaunchedEffect(initialOffset) {
        currentOffset = initialOffset
    }

    val iconSize = 48.dp
    val buttonSize = 40.dp
    // Subtracting halfIcon horizontally and the full iconSize vertically puts the icon's bottom
    // centre exactly on the offset.
    val halfIcon = iconSize / 2

    // Handler de la función 'detectDragGestures'
    val pinDragHandler = remember(context, boxSize, onPinDrag) {
        PointerInputEventHandler {
            detectDragGestures { change, dragAmount ->
                change.consume()
                // dragAmount is the pixel delta since the previous event, so positions accumulate;
                // if the box is smaller than twice the margin in either dimension, coerceIn throws
                // because its range is empty.
                val newOffset = currentOffset + dragAmount
                // Margen de 60dp convertido a píxeles con la densidad de pantalla
                val margin = 60.dp.value * context.resources.displayMetrics.density

                // With a density of 2.0 the margin is 120 px, so in a 1080 px wide box x stays
                // within 120..960; a drag from 950 by +30 gives 980, which is clamped to 960.
                val boundedX = newOffset.x.coerceIn(margin, boxSize.width - margin)
                val boundedY = newOffset.y.coerceIn(margin, boxSize.height - margin)

                currentOffset = Offset(boundedX, boundedY)
                // The caller receives the clamped position, matching what is drawn.
                onPinDrag(currentOffset)
            }
        }
    }

    // The gesture detector sits on the full-size box, so a drag anywhere over it moves the pin,
    // not only a drag that starts on the icon.
    Box(
        modifier = Modifier
            .fillMaxSize()
            // Usando el handler
            .pointerInput(Unit, pinDragHandler),
        contentAlignment = Alignment.TopStart
    ) {
        // Pin
        Icon(
            painter = painterResource(id = R.drawable.pin3),
            contentDescription = "Pin en movimiento",
            modifier = Modifier
                .offset(
                    x = with(density) { currentOffset.x.toDp() } - halfIcon,
                    y = with(density) { currentOffset.y.toDp() } - iconSize
                )
                .size(iconSize),
            tint = Color.Blue
        )

        // Botones flotantes
        Row(
            modifier = Modifier
                .offset(
                    x = with(density) { currentOffset.x.toDp() } - iconSize,
                    y = with(density) { currentOffset.y.toDp() } - iconSize - buttonSize - 4.dp
                )
                .padding(4.dp)
                .background(color = Color.Black.copy(alpha = 0.6f), shape = RoundedCornerShape(20.dp)),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row is placed one icon width left of the tip and buttonSize plus 4 dp above the
            // icon's top; a tip at (100 dp, 200 dp) puts the row at (52 dp, 108 dp) before its
            // padding.
            IconButton(onClick = { onCancel() }, modifier = Modifier.size(buttonSize)) { Icon(Icons.Default.Close, contentDescription = "Cancelar movimiento") }
            IconButton(onClick = { onConfirm() }, modifier = Modifier.size(buttonSize)) { Icon(Icons.Default.Check, contentDescription = "Confirmar movimiento") }
        }
    }
}
