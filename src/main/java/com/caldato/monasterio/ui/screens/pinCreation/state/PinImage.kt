package com.caldato.monasterio.ui.screens.pinCreation.state

import android.net.Uri
import com.caldato.monasterio.models.ImageTag
import java.util.UUID

/** Imagen del formulario de pin: su uri, su etiqueta y su título en cada idioma. */
data class PinImage(
    val id: String = UUID.randomUUID().toString(),
    val uri: Uri,
    val tag: ImageTag? = null,
    val titulo_es: String = "",
    val titulo_en: String = "",
    val titulo_de: String = "",
    val titulo_fr: String = ""
)
