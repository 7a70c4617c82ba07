package com.caldato.monasterio.models

/** A plan image with the pins on it, each as a "pines/ID" path. */
data class Plano(
    val id: String = "",
    val url: String = "",
    val pines: List<String> = emptyList()
)
