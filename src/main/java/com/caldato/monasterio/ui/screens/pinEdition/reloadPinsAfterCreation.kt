package com.caldato.monasterio.ui.screens.pinEdition

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.caldato.monasterio.R
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.repository.PlanoRepository
import com.caldato.monasterio.ui.screens.pinCreation.CreacionPinSharedViewModel

suspend fun reloadPinsAfterCreation(
    vm: CreacionPinSharedViewModel,
    context: Context,
    pinesState: MutableState<List<PinData>>
) {
    try {
        val data = PlanoRepository.getPlanoById(PlanoRepository.PLANO_INTERIOR)
        val allPins = PinRepository.getAllPins()

        // Plan pin entries are paths; only the text after the last "/" is compared with pin ids. A
        // missing plan yields no ids, so the list becomes empty.
        val pinesDelPlanoIds = data?.pines?.map { it.substringAfterLast("/") } ?: emptyList()
        val pinesList = allPins.filter { pinesDelPlanoIds.contains(it.id) }

        pinesState.value = pinesList
        // The creation state is reset only after the new list is set; a failure above keeps the
        // old list and resets it below.
        vm.reset()

        Toast.makeText(
            context,
            context.getString(R.string.pin_created_success),
            Toast.LENGTH_LONG
        ).show()

    } catch (e: Exception) {
        // The current pin list stays as it was; the form is cleared so it is not placed again.
        vm.reset()
        Toast.makeText(context, context.getString(R.string.error_loading_plane), Toast.LENGTH_LONG).show()
    }
}
