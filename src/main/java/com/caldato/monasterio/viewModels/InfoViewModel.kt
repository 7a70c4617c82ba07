package com.caldato.monasterio.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.caldato.monasterio.models.InfoModel
import com.caldato.monasterio.repository.JsonStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * La información general del monasterio, guardada en el dispositivo. Sin nada guardado vale un
 * registro por defecto con el teléfono y el correo de reservas.
 */
class InfoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The store holds a list. Only the first record is used, and saving writes a one-element list.
     */
    private val store = JsonStore("info.json", Array<InfoModel>::class.java).apply { initialize(application) }

    /**
     * An empty store falls back to the default record.
     */
    private val _infoState = MutableStateFlow(store.read().firstOrNull() ?: INFO_INICIAL)
    val infoState: StateFlow<InfoModel> = _infoState

    fun saveInfo(info: InfoModel) {
        store.write(listOf(info))
        // The write comes first, so a write that throws leaves the shown info unchanged.
        _infoState.value = info
    }

    private companion object {
        val INFO_INICIAL = InfoModel(email = "reservas@monasterio.example", phone = "+34 900 000 000")
    }
}
