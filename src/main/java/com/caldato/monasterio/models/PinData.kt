package com.caldato.monasterio.models

import com.caldato.monasterio.R

/**
 * Pin of a plan. Texts are kept per language (es is required, the others fall back to it);
 * xRel/yRel are the 0..1 position on the plan image; imagenesUris are the pin's images in app
 * storage, imagenesDetalladas their titles and tags.
 */
data class PinData(
    val id: String = "",
    val ubicacion_es: String = "",
    val ubicacion_en: String? = null,
    val ubicacion_de: String? = null,
    val ubicacion_fr: String? = null,
    val area_es: String = "",
    val area_en: String? = null,
    val area_de: String? = null,
    val area_fr: String? = null,
    val descripcion_es: String = "",
    val descripcion_en: String? = null,
    val descripcion_de: String? = null,
    val descripcion_fr: String? = null,
    val xRel: Float = 0f,
    val yRel: Float = 0f,
    val iconResId: Int = R.drawable.pin3,
    val imagenesUris: List<String> = emptyList(),
    val imagenesDetalladas: List<ImagenData> = emptyList(),
    val vista360Url: String? = null,
    val audioUrl_es: String? = null,
    val audioUrl_en: String? = null,
    val audioUrl_de: String? = null,
    val audioUrl_fr: String? = null,
    val nombre: String = "",
    val descripcion: String = ""
)
