/*
 * Clears the shared PhotoView reference to null when the disposable effect ends, leaving no
 * disposed view held.
 */
package com.caldato.monasterio.ui.screens.pinEdition

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import uk.co.senab.photoview.PhotoView

class PhotoViewDisposeEffect(
    private val photoViewRef: MutableState<PhotoView?>
) : DisposableEffectResult {
    override fun dispose() {
        photoViewRef.value = null
    }
}
