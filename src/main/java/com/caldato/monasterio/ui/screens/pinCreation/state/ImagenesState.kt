/*
 * Keeps the chosen images in a snapshot state list that composables observe. uris and
 * allImagesTagged are recomputed from that list on every read.
 */
package com.caldato.monasterio.ui.screens.pinCreation.state

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import com.caldato.monasterio.models.ImageTag

/** Imágenes elegidas para un pin, observables por Compose. */
class ImagenesState {
    val images = mutableStateListOf<PinImage>()

    val uris: List<Uri> get() = images.map { it.uri }

    /**
     * An empty list counts as all tagged.
     */
    val allImagesTagged: Boolean get() = images.all { it.tag != null }

    fun addTaggedImage(image: PinImage) {
        images.add(image)
    }

    fun updateImageDetails(uri: Uri, tag: ImageTag?, es: String, en: String, de: String, fr: String) {
        val i = images.indexOfFirst { it.uri == uri }
        // Matches by uri, not id, and changes only the first image with that uri; an unknown uri
        // does nothing. The element is replaced with a copy, which also makes the state list
        // report the change.
        if (i >= 0) images[i] = images[i].copy(tag = tag, titulo_es = es, titulo_en = en, titulo_de = de, titulo_fr = fr)
    }

    /** Quita todas las imágenes con esa uri. */
    fun removeImage(uri: Uri) {
        images.removeAll { it.uri == uri }
    }
}
