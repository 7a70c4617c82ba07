/*
 * Stores the clicked image in the shared imageToEdit state, so composables reading that state
 * recompose with it.
 */
package com.caldato.monasterio.ui.screens.pinCreation

import androidx.compose.runtime.MutableState

import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

// Clase para el clic de edición
internal class ImageToEditSetter(
    private val imageToEdit: MutableState<PinImage?>,
) : (PinImage) -> Unit {
    override fun invoke(it: PinImage) {
        imageToEdit.value = it
    }
}
