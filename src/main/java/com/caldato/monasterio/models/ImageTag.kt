package com.caldato.monasterio.models

import com.caldato.monasterio.R

/** Etiqueta de una imagen de pin; su nombre se guarda como `tipo` de la imagen. */
enum class ImageTag(val labelRes: Int) {
    /**
     * The constant name is stored as tipo, so renaming a constant stops matching images saved
     * under the old name.
     */
    ARQUITECTURA(R.string.tag_arquitectura),
    ESCULTURA(R.string.tag_escultura),
    PINTURA(R.string.tag_pintura),
    OTRO(R.string.tag_otro)
}
