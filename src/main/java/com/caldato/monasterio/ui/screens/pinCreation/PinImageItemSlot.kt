/*
 * Renders one image row of a lazy list: it shows the PinImage at the index in an ImagePreviewCard,
 * whose remove action drops it from ImagenesState and calls onChanged, while play stores it in
 * imageToEdit.
 */
package com.caldato.monasterio.ui.screens.pinCreation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.caldato.monasterio.ui.screens.pinCreation.components.ImagePreviewCard
import com.caldato.monasterio.ui.screens.pinCreation.state.ImagenesState
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

internal class PinImageItemSlot(
    private val items: List<Any>,
    private val state: ImagenesState,
    private val onChanged: () -> Unit,
    private val imageToEdit: MutableState<PinImage?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at this index is not a PinImage.
        val img = items[index] as PinImage
        val onRemove = remember(state, img, onChanged) { RemovePinImageAction(state, img, onChanged) }
        val onEdit = remember { ImageToEditSetter(imageToEdit) }
        ImagePreviewCard(
            image = img,
            onRemove = onRemove,
            onPlay = { onEdit(img) }
        )
    }
}
