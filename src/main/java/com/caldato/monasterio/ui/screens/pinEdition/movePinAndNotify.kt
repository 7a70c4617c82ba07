/*
 * Saves a pin's new relative position, then updates the matching pin in the shared list and shows
 * a success toast. If the repository call throws, the list is left unchanged and an error toast
 * shows; either way the upload flag and message are cleared.
 */
package com.caldato.monasterio.ui.screens.pinEdition

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.caldato.monasterio.R
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.ui.screens.pinCreation.CreacionPinSharedViewModel

suspend fun movePinAndNotify(
    pinToUpdate: PinData,
    finalX: Float,
    finalY: Float,
    context: Context,
    vm: CreacionPinSharedViewModel,
    pinesState: MutableState<List<PinData>>
) {
    try {
        PinRepository.updatePinPosition(pinToUpdate.id, finalX, finalY)

        val currentPinesValue = pinesState.value
        val updatedPines = currentPinesValue.map {
            if (it.id == pinToUpdate.id) {
                it.copy(xRel = finalX, yRel = finalY)
            } else {
                it
            }
        }

        // A new list is assigned rather than mutated, so the state change is observed.
        pinesState.value = updatedPines

        Toast.makeText(
            context,
            context.getString(R.string.pin_moved_success),
            Toast.LENGTH_SHORT
        ).show()

    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(R.string.error_pin_position),
            Toast.LENGTH_SHORT
        ).show()
    } finally {
        vm.isUploading = false
        vm.uploadMessage = ""
    }
}
