/*
 * Deletes a pin and its images via PinRepository, then shows a short toast with the result; it
 * suspends, so it needs a coroutine.
 */
package com.caldato.monasterio.ui.screens.pinEdition.components

import android.content.Context
import android.widget.Toast
import com.caldato.monasterio.R
import com.caldato.monasterio.repository.PinRepository

suspend fun deletePinAndNotify(
    pinId: String, ctx: Context, onPinDeleted: (String) -> Unit, onClosePanel: () -> Unit
) {
    val deleted = PinRepository.deletePinAndImages(pinId)
    if (deleted) {
        Toast.makeText(ctx, ctx.getString(R.string.pin_deleted_success), Toast.LENGTH_SHORT).show()
        // Callbacks run only on success: the caller gets the deleted id before the panel closes.
        onPinDeleted(pinId)
        onClosePanel()
    } else {
        Toast.makeText(ctx, ctx.getString(R.string.pin_deleted_error), Toast.LENGTH_SHORT).show()
    }
}
