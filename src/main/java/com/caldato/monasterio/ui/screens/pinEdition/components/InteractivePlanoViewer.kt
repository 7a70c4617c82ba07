package com.caldato.monasterio.ui.screens.pinEdition.components

import android.graphics.RectF
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.load
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.ui.virtualvisit.components.DebugPhotoView

/**
 * The zoomable plan with its pins. Each pin sits at its xRel/yRel on the drawn plan and follows
 * zoom and pan; a tap on a pin gives the pin and its tip in pixels, a tap elsewhere onBackgroundTap.
 * Panning or zooming while a pin is selected (and no pin is moving) deselects it.
 */
@Composable
fun InteractivePlanoViewer(
    planoUrl: String,
    pines: List<PinData>,
    isPinMoving: Boolean = false,
    selectedPin: PinData? = null,
    pinBeingMoved: PinData? = null,
    ignoreNextMatrixChange: Boolean = false,
    onPhotoViewCreated: (DebugPhotoView) -> Unit = {},
    onSizeMeasured: (IntSize) -> Unit = {},
    onPinDeselected: () -> Unit = {},
    onDragStart: (PinData, Float, Float) -> Unit,
    onBackgroundTap: () -> Unit = {},
    isPortrait: Boolean = true
) {
    val density = LocalDensity.current
    val idiomaActual = LocalConfiguration.current.locales[0].language
    var displayRect by remember { mutableStateOf<RectF?>(null) }
    // The listeners are set once in factory. rememberUpdatedState lets them see the current
    // selectedPin, isPinMoving, ignoreNextMatrixChange and onBackgroundTap.
    val deselect by rememberUpdatedState {
        if (!ignoreNextMatrixChange && selectedPin != null && !isPinMoving) onPinDeselected()
    }
    val backgroundTap by rememberUpdatedState(onBackgroundTap)
    val iconSize = 48.dp

    Box(modifier = Modifier.fillMaxSize().onSizeChanged { onSizeMeasured(it) }) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                DebugPhotoView(ctx).apply {
                    // Every zoom, pan or new image copies the rect into state, which moves the
                    // pins along with the plan.
                    setOnMatrixChangeListener { rect ->
                        displayRect = RectF(rect)
                        deselect()
                    }
                    setOnViewTapListener { _, _, _ -> backgroundTap() }
                    onPhotoViewCreated(this)
                }
            },
            update = { view ->
                if (view.tag != planoUrl) {
                    view.tag = planoUrl
                    // The bundled plan ("android.resource://…") is read at once; other URLs through Coil.
                    if (planoUrl.startsWith("android.resource://")) view.setImageURI(Uri.parse(planoUrl))
                    else if (planoUrl.isNotBlank()) view.load(planoUrl)
                    // This is read straight after starting the load. With Coil the image may not
                    // be there yet, so the rect can stay null until the matrix listener fires.
                    displayRect = view.displayRect?.let { RectF(it) }
                }
            }
        )

        val rect = displayRect
        // While a pin is being moved it is left out here, so it is not drawn twice.
        if (rect != null) pines.filter { !(isPinMoving && it.id == pinBeingMoved?.id) }.forEach { pin ->
            val x = rect.left + pin.xRel * rect.width()
            val y = rect.top + pin.yRel * rect.height()
            // The title uses the translation for the app's language and falls back to Spanish only
            // when that translation is null. A blank one is kept.
            val titulo = when {
                idiomaActual.startsWith("en") -> pin.ubicacion_en
                idiomaActual.startsWith("fr") -> pin.ubicacion_fr
                idiomaActual.startsWith("de") -> pin.ubicacion_de
                else -> null
            } ?: pin.ubicacion_es
            // The tip of the pin marks its place: the icon is shifted left by half and up by its height.
            Icon(
                painter = painterResource(pin.iconResId),
                contentDescription = titulo,
                tint = if (pin.id == selectedPin?.id) Color.Red else Color.Unspecified,
                modifier = Modifier
                    .offset(
                        x = with(density) { x.toDp() } - iconSize / 2,
                        y = with(density) { y.toDp() } - iconSize
                    )
                    .size(iconSize)
                    .clickable { onDragStart(pin, x, y) }
            )
        }
    }
}
