/*
 * Shows the interior floor plan with its stored pins and lets the user select, move, create, edit
 * and delete them. All screen state lives in remembered Compose variables, while form data and
 * request flags come from a CreacionPinSharedViewModel that is scoped to the "pins_graph" back
 * stack entry, so the "creacion_pines" form and this screen read and write the same instance. A
 * load effect fills the plan URL and pin list. A formSubmitted effect turns a filled-in form into
 * a temporary pin on the draggable overlay, and onConfirm converts the overlay's pixel offset into
 * normalized plan coordinates before creating or moving the pin. Placement must wait until the
 * viewer has reported its photo view and a non-zero size.
 */
package com.caldato.monasterio.ui.screens.pinEdition

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.repository.PlanoRepository
import com.caldato.monasterio.ui.screens.pinCreation.CreacionPinSharedViewModel
import com.caldato.monasterio.ui.screens.pinCreation.components.LoadingOverlay
import com.caldato.monasterio.ui.screens.pinEdition.components.InteractivePlanoViewer
import com.caldato.monasterio.ui.screens.pinEdition.components.MovingPinOverlay
import com.caldato.monasterio.ui.screens.pinEdition.components.PinDetailsPanel
import com.caldato.monasterio.ui.screens.pinEdition.components.PinEditionToolbar
import com.caldato.monasterio.ui.virtualvisit.components.DebugPhotoView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Renders the editor; navController is used for every forward navigation and for scoping the
 * shared view model, while controller, when given, is used only by the back button.
 */
@Composable
fun EdicionPines(navController: NavController,  controller: NavController? = null) {
    val context = LocalContext.current
    // Null when the context is not an Activity, in which case the orientation request below is
    // skipped.
    val activity = context as? Activity
    val configuration = LocalConfiguration.current
    // Drives the details panel placement, the toolbar alignment and the panelAlignment string;
    // orientation is left unlocked, so a rotation recomposes with the new value.
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    
    // Create state variables to be used throughout the composable
    val pinesState = remember { mutableStateOf(emptyList<PinData>()) }
    // The State object is kept separately so reloadPinsAfterCreation and movePinAndNotify can
    // write the list from coroutines, while the delegate reads and writes the same state here.
    var pines by pinesState
    var isLoading by remember { mutableStateOf(true) }
    // Null until InteractivePlanoViewer reports it through onPhotoViewCreated and again after
    // dispose; every use goes through ?., so calls made before then do nothing.
    var photoView by remember { mutableStateOf<DebugPhotoView?>(null) }
    var selectedPin by remember { mutableStateOf<PinData?>(null) }
    var planoUrl by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    var isPinMoving by remember { mutableStateOf(false) }
    // Passed to the viewer and set true for 500 ms when placement of a new pin starts.
    var ignoreNextMatrixChange by remember { mutableStateOf(false) }
    var pinBeingMoved by remember { mutableStateOf<PinData?>(null) }
    // Overlay position in pixels of the screen box; a new pin starts at the centre, for example
    // (540, 960) for a 1080 x 1920 box.
    var pinDragOffset by remember { mutableStateOf(Offset.Zero) }
    // Offset reported when a pin is touched, forwarded to the details panel; null until the first
    // onDragStart.
    var dragOffset by remember { mutableStateOf<Offset?>(null) }
    // Written both by the root Box and by the viewer's onSizeMeasured, so the last report wins; it
    // is also the readiness test for placing a new pin and the overlay's boxSize.
    var photoViewSize by remember { mutableStateOf(IntSize.Zero) }
    
    // Leave the orientation free while on this screen
    DisposableEffect(Unit) {
        // Let the system decide the orientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Only the photo view reference is cleared; the requested orientation is not restored on
        // leaving.
        onDispose {
            photoView = null
        }
    }
    
    // Obtener el padre del grafo para compartir ViewModel
    val parentEntry = remember(navController.currentBackStackEntry) {
        try {
            navController.getBackStackEntry("pins_graph")
        } catch (e: Exception) {
            null
        }
    }

    // With the graph entry, the instance is shared with the form screen; otherwise it is scoped to
    // this screen's owner, and a missing owner throws.
    val sharedViewModel: CreacionPinSharedViewModel = if (parentEntry != null) {
        viewModel(parentEntry)
    } else {
        // si no existe el parentEntry (improbable en este caso) usar su propio scope
        val localOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        viewModel(localOwner)
    }

    // Separates placement of a brand new temporary pin from moving an existing one; onCancel and
    // onConfirm branch on it.
    var isNewPinMode by remember { mutableStateOf(false) }

    // Loads the plan monasterio_interior and the stored pins it lists, as reloadPinsAfterCreation
    // does; then the viewer is shown.
    LaunchedEffect(Unit) {
        // The launch uses the remembered scope rather than the effect's own coroutine, so it is
        // not tied to this effect's lifetime.
        isLoading = true
        scope.launch {
            val data = PlanoRepository.getPlanoById(PlanoRepository.PLANO_INTERIOR)
            planoUrl = data?.url ?: ""
            // Plan entries are reduced to their last path segment, e.g. "pines/abc" gives "abc"; a
            // missing plan yields no ids, so no pins are shown and planoUrl stays empty.
            val pinesDelPlanoIds = data?.pines?.map { it.substringAfterLast("/") } ?: emptyList()
            // Only pins whose id appears in the plan's list are kept; repository pins not listed
            // by the plan are dropped.
            pines = PinRepository.getAllPins().filter { pinesDelPlanoIds.contains(it.id) }
            isLoading = false
        }
    }

    // Efecto que escucha cambios de formSubmitted del ViewModel
    LaunchedEffect(sharedViewModel.formSubmitted, sharedViewModel.isEditing) {
        if (sharedViewModel.formSubmitted) {
            if (sharedViewModel.isEditing) {
                // En modo editar delegamos en updateRequested (otro efecto) por lo que aquí solo reseteamos el flag.
                sharedViewModel.formSubmitted = false
            } else {
                // Polls every 50 ms, at most 40 times, until the viewer has reported both its view
                // and a measured width; a timeout yields null.
                val ready = withTimeoutOrNull(2000) {
                    while (!(photoViewSize.width > 0 && photoView != null)) delay(50)
                    true
                }
                if (ready == true) {
                    // Reset transient selected pin so no old data/snap leads the panel
                    selectedPin = null
                    // Clears any shift left over from a panel before the overlay is shown.
                    photoView?.translationX = 0f
                    photoView?.translationY = 0f
                    isNewPinMode = true
                    // Construir pin temporal
                    val temp = PinData(
                        id = "temp" ,
                        ubicacion_es = sharedViewModel.ubicacion_es,
                        ubicacion_en = sharedViewModel.pinTitleManualTrads.en.takeIf { it.isNotBlank() },
                        ubicacion_de = sharedViewModel.pinTitleManualTrads.de.takeIf { it.isNotBlank() },
                        ubicacion_fr = sharedViewModel.pinTitleManualTrads.fr.takeIf { it.isNotBlank() },
                        area_es = sharedViewModel.area_es,
                        area_en = sharedViewModel.area_en,
                        area_de = sharedViewModel.area_de,
                        area_fr = sharedViewModel.area_fr,
                        xRel = 0.5f,
                        yRel = 0.5f,
                        iconResId = R.drawable.pin3,
                        imagenesUris = sharedViewModel.imagenes.uris.map { it.toString() },
                        descripcion_es = sharedViewModel.descripcion.es
                    )
                    pinBeingMoved = temp
                    // Half the measured box, so the overlay appears in the middle of the screen,
                    // matching the centred relative position above.
                    pinDragOffset = Offset(
                        photoViewSize.width / 2f,
                        photoViewSize.height / 2f
                    )
                    isPinMoving = true
                    // Temporarily lock matrix change detection
                    ignoreNextMatrixChange = true
                    // Launched separately so the effect is not held for the delay; after 500 ms
                    // matrix changes are detected again.
                    scope.launch {
                        delay(500)
                        ignoreNextMatrixChange = false
                    }
                } else {
                    // No se pudo inicializar -> resetear flag y mostrar mensaje
                    sharedViewModel.formSubmitted = false
                    Toast.makeText(context, context.getString(R.string.error_map_timeout), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Efecto para updateRequested (modo editar)
    LaunchedEffect(sharedViewModel.updateRequested) {
        if (sharedViewModel.updateRequested) {
            // Cleared first so the effect body runs once per request.
            sharedViewModel.updateRequested = false
            if (sharedViewModel.editingPinId != null) {
                scope.launch { Toast.makeText(context, context.getString(R.string.pin_updated_success), Toast.LENGTH_SHORT).show() }
                // Each pin is fetched again by id; when the repository returns null the previous
                // entry is kept, so nothing is removed here.
                pines = pines.map { PinRepository.getPinById(it.id) ?: it }
                // Ends edit mode so the next formSubmitted is treated as a creation.
                sharedViewModel.isEditing = false
                sharedViewModel.editingPinId =null
            }
        }
    }

    // The root box is measured on every layout pass and its size stored for placement and the
    // overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5))
            .onGloballyPositioned { coordinates ->
                // Store the size of the photo view for calculations
                photoViewSize = coordinates.size
            }
    ) {
        if (isLoading) {
            // Show loading indicator
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(stringResource(R.string.plane_loading))
            }
        } else {
            // The viewer is only composed after loading, which is why the placement effect has to
            // wait for onPhotoViewCreated and onSizeMeasured.
            InteractivePlanoViewer(
                planoUrl,
                pines,
                isPinMoving,
                selectedPin,
                pinBeingMoved,
                ignoreNextMatrixChange,
                onPhotoViewCreated = { photoView = it },
                onSizeMeasured = { photoViewSize = it },
                onPinDeselected = { 
                    isPinMoving = false
                    selectedPin = null
                },
                onDragStart = { pin, x, y ->
                    dragOffset = Offset(x, y)
                    selectedPin = pin
                    scope.launch {
                        selectedPin = pin
                    }
                },
                onBackgroundTap = {
                    // Tocar fuera de los pines cierra el panel de información si está abierto
                    if (selectedPin != null) {
                        photoView?.translationY = 0f
                        photoView?.translationX = 0f
                        selectedPin = null
                    }
                },
                isPortrait = isPortrait
            )

            // Mostrar panel de detalles del pin seleccionado
            selectedPin?.let { pin ->
                // En modo retrato, el panel debe ocupar el ancho completo en la parte inferior
                val panelModifier = if (isPortrait) {
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                        .zIndex(50f)
                } else {
                    // En modo horizontal, panel lateral a la derecha
                    Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .fillMaxWidth(0.4f)
                        .padding(top = 12.dp, end = 12.dp, bottom = 12.dp)
                        .zIndex(50f)
                }
                
                PinDetailsPanel(
                    modifier = panelModifier,
                    selectedPin = pin,
                    imagenesDetalladas = pin.imagenesDetalladas,
                    offset = dragOffset,
                    onClosePanel = {
                        // Al cerrar el panel, también restauramos la traslación del plano
                        photoView?.translationY = 0f
                        photoView?.translationX = 0f
                        selectedPin = null
                    },
                    onStartMove = { movedPin, offset ->
                        pinBeingMoved = movedPin
                        pinDragOffset = offset
                        selectedPin = null
                        isPinMoving = true
                        photoView?.translationY = 0f
                        photoView?.translationX = 0f
                        Toast.makeText(context, context.getString(R.string.move_pin), Toast.LENGTH_LONG).show()
                    },
                    onEdit = { _ ->
                        // Abrir PinEditorScreen para editar este pin
                        sharedViewModel.loadPinForEditing(pin)
                        navController.navigate("creacion_pines")
                    },
                    heightFraction = 0.5f,
                    onPinDeleted = { pinId ->
                        // El panel ya lo borró del repositorio; aquí se quita de la lista local
                        pines = pines.filter { it.id != pinId }
                        selectedPin = null
                    },
                    panelAlignment = if (isPortrait) "BOTTOM" else "RIGHT"
                )
            }

            // Overlay para mostrar el pin siendo arrastrado en tiempo real
            if (isPinMoving && pinBeingMoved != null) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(999f)
                ) {
                    MovingPinOverlay(
                        pinData = pinBeingMoved!!,
                        initialOffset = pinDragOffset,
                        enabled = true,
                        onPinDrag = { newOffset -> pinDragOffset = newOffset },
                        onCancel = {
                            // Cancelar el movimiento; si era un pin nuevo se vuelve al formulario de creación
                            if (isNewPinMode) {
                                sharedViewModel.formSubmitted = false
                                navController.navigate("creacion_pines")
                                isNewPinMode = false
                            }
                            isPinMoving = false
                            selectedPin = pinBeingMoved
                            pinBeingMoved = null
                            pinDragOffset = Offset.Zero
                            Toast.makeText(context, context.getString(R.string.move_cancelled), Toast.LENGTH_SHORT).show()
                        },
                        onConfirm = {
                            val offset = pinDragOffset
                            val coords = photoView?.getNormalizedImageCoords(offset.x, offset.y)
                            if (coords == null) {
                                Toast.makeText(context, context.getString(R.string.error_pin_position), Toast.LENGTH_SHORT).show()
                                // Clears any upload state while the overlay stays open for another
                                // try.
                                sharedViewModel.isUploading = false
                            } else {
                                val x = coords.x
                                val y = coords.y
                                val movedPin = pinBeingMoved!!
                                // New pins go through the view model; existing pins are saved
                                // through movePinAndNotify.
                                if (isNewPinMode) {
                                    // Crear el pin solo si el formulario está completo
                                    if (sharedViewModel.descripcion.es.isNotBlank()
                                        && sharedViewModel.imagenes.allImagesTagged
                                        && sharedViewModel.ubicacion_es.isNotBlank()
                                        && sharedViewModel.area_es.isNotBlank()
                                    ) {
                                        // The completion block clears the upload state and all
                                        // move state, then reloads the map, which resets the view
                                        // model, so the form values stay readable until creation finishes.
                                        sharedViewModel.onCreateConfirmed(context, x, y) {
                                            // Runs as the completion callback, so the temporary
                                            // pin and the overlay stay until creation finishes.
                                            sharedViewModel.isUploading = false
                                            sharedViewModel.uploadMessage = ""
                                            isPinMoving = false
                                            isNewPinMode = false
                                            pinBeingMoved = null
                                            pinDragOffset = Offset.Zero
                                            selectedPin = null
                                            scope.launch {
                                                reloadPinsAfterCreation(sharedViewModel, context, pinesState)
                                            }
                                        }
                                    } else {
                                        sharedViewModel.isUploading = false
                                        sharedViewModel.uploadMessage = ""
                                    }
                                } else {
                                    // The save runs in the background while the move state is
                                    // cleared at once, so the overlay closes without waiting for
                                    // the result.
                                    scope.launch {
                                        movePinAndNotify(movedPin, x, y, context, sharedViewModel, pinesState)
                                    }
                                    isPinMoving = false
                                    selectedPin = null
                                    pinBeingMoved = null
                                    pinDragOffset = Offset.Zero
                                }
                            }
                        },
                        boxSize = photoViewSize
                    )
                }
            }

            // Back button with higher z-index
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .zIndex(100f)
                    .padding(12.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xBB000000))
            ) {
             IconButton(
                    onClick = {
                        if (controller != null) {
                            controller.popBackStack()
                        } else  navController.popBackStack()
                    },
                    modifier = Modifier.padding(4.dp)
                    ) {
                    // Ícono de retroceso
                    Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                }
            }
            PinEditionToolbar(
                onSave = { sharedViewModel.reset()
                    navController.navigate("creacion_pines")
                },
                onReset = {
                    selectedPin = null
                    isPinMoving = false
                    photoView?.let { photoView ->
                        photoView.apply {
                            attacher.setScale(1.0f, true)
                            attacher.setRotationTo(0.0f)
                            attacher.scaleType = ImageView.ScaleType.FIT_END
                            translationY = 0f
                            translationX = 0f
                        }
                        Toast.makeText(context, context.getString(R.string.map_reset_success), Toast.LENGTH_SHORT).show()
                    }
                },
                onLock = {
                    Toast.makeText(context, context.getString(R.string.lock_edition), Toast.LENGTH_SHORT).show()
                },
                onManual = {
                    navController.navigate("manual_edicion")
                },
                modifier = (if (isPortrait) {
                    // Portrait puts the toolbar top right, landscape centred on the left; both at
                    // zIndex 100 with the back button.
                    Modifier.align(Alignment.TopEnd)
                } else {
                    Modifier.align(Alignment.CenterStart)
                }).zIndex(100f),
                isPortrait = isPortrait
            )
            // Overlay de carga mientras se sube el pin
            if (sharedViewModel.isUploading) {
                // Driven by the view model, so it stays visible as long as isUploading is true,
                // including while onCreateConfirmed runs.
                LoadingOverlay(message = sharedViewModel.uploadMessage)
            }
        }
    }
}
