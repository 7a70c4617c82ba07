package com.caldato.monasterio.ui.screens.pinEdition.components

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** App-wide status shown in the top bar: true while a pin's images are being stored. */
object AppStatus {
    /**
     * This is a single process-wide flag. It stays true until it is set back to false, and
     * collectors always get the latest value.
     */
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading

    fun setUploading(value: Boolean) {
        _isUploading.value = value
    }
}
