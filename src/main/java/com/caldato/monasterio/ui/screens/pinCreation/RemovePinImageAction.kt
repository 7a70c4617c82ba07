package com.caldato.monasterio.ui.screens.pinCreation

import com.caldato.monasterio.ui.screens.pinCreation.state.ImagenesState
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

// Clase para el clic de borrado
internal class RemovePinImageAction(
    private val state: ImagenesState,
    private val pinImage: PinImage,
    private val onChanged: () -> Unit,
) : () -> Unit {
    /**
     * Removal is keyed by the image's URI, so images sharing a URI are removed together.
     */
    override fun invoke() {
        state.removeImage(pinImage.uri)
        // Notified only after removal, so listeners see the updated list.
        onChanged()
    }
}
