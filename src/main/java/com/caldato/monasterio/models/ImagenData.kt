package com.caldato.monasterio.models

// Imagenes
data class ImagenData(
    val id: String = "",
    val url: String = "",
    val titulo: String = "",
    val tituloIngles: String = "",
    val tituloAleman: String = "",
    val tituloFrances: String = "",
    val foco: Float = 0f,
    val tipo: String = ""
)
