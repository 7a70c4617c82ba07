package com.caldato.monasterio.viewModels

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.models.Diferencia

/**
 * Image composable that:
 *  1. Detects taps and reports them as coordinates inside the *native image* space.
 *  2. Draws circles on each already-found [Diferencia] so the player can see
 *     what they have already discovered.
 */
@Composable
fun ImagenConToque(
    @DrawableRes imageRes: Int,
    diferencias: List<Diferencia>,
    onHit: (imageX: Float, imageY: Float) -> Unit,
    modifier: Modifier = Modifier
) {
    val painter = painterResource(imageRes)
    val intrinsicSize = painter.intrinsicSize

    var imageSize by remember { mutableStateOf(Size.Zero) }

    // Factor para mapear de coordenadas de imagen nativa → coordenadas de pantalla
    val iW = intrinsicSize.width.takeIf { it > 0 } ?: 1f
    val iH = intrinsicSize.height.takeIf { it > 0 } ?: 1f
    // ContentScale.Fit scales by the smaller ratio, so the whole image fits and bars appear on the
    // other axis. For example, a 1000x500 image in an 800x800 box gets scale 0.8, drawn as
    // 800x400.
    val scale = minOf(imageSize.width / iW, imageSize.height / iH)
    val drawnW = intrinsicSize.width * scale
    val drawnH = intrinsicSize.height * scale
    // Fit centres the image, so half the unused space is added on each side. In the example above
    // that gives xOffset 0 and yOffset 200.
    val xOffset = (imageSize.width - drawnW) / 2f
    val yOffset = (imageSize.height - drawnH) / 2f

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // ---- Foto base ----
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { imageSize = Size(it.width.toFloat(), it.height.toFloat()) }
                .pointerInput(imageSize, diferencias) {
                    // Restarted when the size or the found state changes, so the tap uses the
                    // current scale and offsets. Undoes the screen mapping: subtract the centring offset, then divide by
                    // scale to get native image pixels.
                    detectTapGestures { tapOffset ->
                        val nativeX = (tapOffset.x - xOffset) / scale
                        val nativeY = (tapOffset.y - yOffset) / scale

                        // Bounds are inclusive on both edges. When rectangles overlap, only the
                        // first match in list order counts.
                        val hit = diferencias.firstOrNull { d ->
                            nativeX in d.rectX..(d.rectX + d.width) &&
                                    nativeY in d.rectY..(d.rectY + d.height)
                        }
                        // Taps outside every rectangle, or on a difference already found, are
                        // ignored and never reach onHit.
                        if (hit != null && !hit.encontrada) {
                            onHit(nativeX, nativeY)
                        }
                    }
                },
            contentScale = ContentScale.Fit
        )

        // ---- Círculos rojos sobre cada diferencia ya encontrada ----
        Canvas(modifier = Modifier.matchParentSize()) {
            val strokeW = 3.dp.toPx()
            val stroke = Stroke(width = strokeW)

            // Uses the same scale and offsets as the image, so the circles line up with the drawn
            // picture.
            diferencias.filter { it.encontrada }.forEach { d ->
                val leftPx = d.rectX * scale
                val topPx = d.rectY * scale
                val widthPx = d.width * scale
                val heightPx = d.height * scale
                val cx = xOffset + leftPx + widthPx / 2
                val cy = yOffset + topPx + heightPx / 2
                // The difference with id 301 gets twice the base radius.
                val radiusPx =
                    if (d.id == 301) 20.dp.toPx() else 10.dp.toPx()

                // The radius grows by twice the stroke width so the ring sits outside the marked
                // spot.
                drawCircle(
                    color = Color.Red,
                    radius = radiusPx + strokeW * 2,
                    center = Offset(cx, cy),
                    style = stroke
                )
            }
        }
    }
}
