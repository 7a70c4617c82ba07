package com.caldato.monasterio.models

/** A figure with its own 360 view and narration; [FiguraRepository] reads them. */
data class Figura(
    val id: String = "",
    val nombre: String = "",
    val descripcion: String = "",
    val vista360Url: String? = null,
    val audioUrl_es: String? = null,
    val audioUrl_en: String? = null,
    val audioUrl_de: String? = null,
    val audioUrl_fr: String? = null
)
