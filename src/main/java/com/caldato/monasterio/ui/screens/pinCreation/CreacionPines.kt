/*
 * Renders one form screen used both to create a new pin and to edit an existing one, keeping all
 * form data in a CreacionPinSharedViewModel. That view model is scoped to the "pins_graph" back
 * stack entry when that entry exists, and otherwise to the local store owner, so screens inside
 * that graph can share it. On each composition the screen reads the view model's fields, works out
 * whether the form is valid, and passes the result to the top bar. The top bar's action saves or
 * creates the pin and then leaves. Going back with pending edits or input first shows a
 * confirmation dialog whose visibility is local state.
 */
package com.caldato.monasterio.ui.screens.pinCreation

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.components.Image360Selector
import com.caldato.monasterio.ui.screens.pinCreation.components.PinLocationDropdown
import com.caldato.monasterio.ui.screens.pinCreation.components.PinTopBar
import com.caldato.monasterio.ui.screens.pinCreation.components.getAreaPrincipalForLocation

@Composable
fun CreacionPinesScreen(navController: NavController) {
    val context = LocalContext.current
    val currentBackstackEntry = navController.currentBackStackEntry

    // Identificamos el StoreOwner basado en si estamos en el grafo o no
    val pinOwner = remember(currentBackstackEntry) {
        // getBackStackEntry throws when the route is not on the back stack, so the catch turns
        // that into null and falls through to LocalViewModelStoreOwner. The remember key makes the
        // lookup run again whenever the current back stack entry changes.
        try {
            navController.getBackStackEntry("pins_graph")
        } catch (e: Exception) { null }
    } ?: LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    // The owner's default creation extras are passed only when it provides them, and
    // CreationExtras.Empty otherwise, so the factory receives whatever that owner supplies.
    val viewModel: CreacionPinSharedViewModel = viewModel(
        viewModelStoreOwner = pinOwner,
        extras = if (pinOwner is HasDefaultViewModelProviderFactory) pinOwner.defaultViewModelCreationExtras else CreationExtras.Empty
    )

    // --- ESTADOS OBSERVABLES ---
    val isEditing = viewModel.isEditing
    // This value is captured during composition, but the back handler reads viewModel.isModified
    // again at click time.
    val isModified = viewModel.isModified

    val descripcion = viewModel.descripcion
    val imagenes = viewModel.imagenes
    val imagen360 = viewModel.imagen360

    // --- VALIDACIÓN DINÁMICA ---
    val isFormValid = descripcion.es.isNotBlank() &&
            imagenes.images.isNotEmpty() &&
            imagenes.allImagesTagged &&
            viewModel.ubicacion_es.isNotBlank() &&
            viewModel.area_es.isNotBlank()

    var showExitDialog by remember { mutableStateOf(false) }

    // Editing needs the form to be valid and modified, while creating needs only validity. For
    // example, an untouched pin opened for editing keeps the action disabled even though every
    // field is filled. Validity requires a Spanish description, at least one image, all images
    // tagged, and a non-blank location and area.
    Scaffold(
        topBar = {
            val canSaveOrCreate = if (isEditing) (isFormValid && isModified) else {
                // This log runs on every recomposition of the top bar in create mode.
                Log.d("FLUJO_PIN_UI", "UI: CREACIÓN isFormValid=$isFormValid")
                isFormValid
            }

            PinTopBar(
                isFormValid = canSaveOrCreate,
                isEditing = isEditing,
                onActionClick = {
                    if (isEditing) {
                        // Saving pops the screen straight after the call, whereas creating passes
                        // popBackStack as a lambda, so the screen leaves only when onCreateClicked
                        // invokes it.
                        viewModel.onSaveClicked(context)
                        navController.popBackStack()
                    } else viewModel.onCreateClicked(context) { navController.popBackStack() }
                },
                onBackClick = {
                    if (isEditing) {
                        if (viewModel.isModified) {
                            showExitDialog = true
                        } else {
                            navController.popBackStack() // Si no hay cambios, salimos directo
                        }
                    } else {
                        // The emptiness check also covers the 360 image, which validity ignores. A
                        // form with only a 360 image chosen therefore still asks for confirmation.
                        val isCompletelyEmpty = viewModel.ubicacion_es.isBlank() && viewModel.area_es.isBlank() &&
                                viewModel.descripcion.es.isBlank() && viewModel.imagenes.images.isEmpty() &&
                                viewModel.imagen360 == null

                        if (isCompletelyEmpty) {
                            navController.popBackStack()
                        } else {
                            showExitDialog = true // Pedimos confirmación si hay datos escritos
                        }
                    }
                }
            )
        }
    ) { innerPadding ->
        if (showExitDialog) {
            // Only the confirm button leaves the screen. Dismissing the dialog or tapping Cancel
            // just hides it and keeps the form data.
            AlertDialog(
                onDismissRequest = { showExitDialog = false },
                confirmButton = {
                    TextButton(onClick = { showExitDialog = false; navController.popBackStack() }) {
                        Text("Salir")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showExitDialog = false }) { Text("Cancelar") }
                },
                title = {
                    Text(if(isEditing) stringResource(R.string.alert_edit_title) else stringResource(R.string.alert_create_title))
                },
                text = {
                    Text(if(isEditing) stringResource(R.string.alert_edit_message) else stringResource(R.string.alert_create_message))
                }
            )
        }


        // innerPadding is applied first so the content clears the top bar, and the whole form
        // scrolls as one column.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(Modifier.height(12.dp))

            Text(text = stringResource(R.string.pin_location_title), style = MaterialTheme.typography.titleMedium)
            // A new location goes through the view model's auto-translation, with
            // getAreaPrincipalForLocation passed as a function reference. A new area is written
            // straight to area_es, and manual en/de/fr titles are forwarded as a triple.
            Spacer(modifier = Modifier.height(8.dp))

            // Dropdown conectado al traductor automático
            PinLocationDropdown(
                selectedUbicacion = viewModel.ubicacion_es,
                selectedArea = viewModel.area_es,
                manualTitles = viewModel.pinTitleManualTrads,
                onUbicacionChange = { newUbicacion ->
                    viewModel.updateUbicacionConAutoTraduccion(newUbicacion, ::getAreaPrincipalForLocation)
                },
                onAreaChange = { newArea -> viewModel.area_es = newArea },
                onManualTitlesChange = { en, de, fr -> viewModel.updateTitleManualTrads(en, de, fr) }
            )

            Spacer(Modifier.height(24.dp))

            // The description and image callbacks only ask the view model to recompute its
            // modified flag, and the screen itself does not write those values.
            PinDescriptionFields(
                state = descripcion,
                onChanged = { viewModel.checkIfModified() }
            )
            Spacer(Modifier.height(24.dp))

            // Imágenes normales
            PinImageSelector(
                stringResource(R.string.pin_images_label),
                imagenes,
                true
            ) { viewModel.checkIfModified() }
            // The 360 selector assigns imagen360 on pick and sets it to null on remove. That null
            // is what the back handler's emptiness check treats as no 360 image.
            Spacer(Modifier.height(24.dp))

            // Imagen 360
            Image360Selector(
                stringResource(R.string.pin_360_label),
                uri = imagen360,
                onPick = { viewModel.imagen360 = it },
                onRemove = { viewModel.imagen360 = null }
            )

            Spacer(Modifier.height(32.dp))
        }
    }
}
