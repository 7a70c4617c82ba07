/*
 * Holds an image's id, URL, type and four titles, suffixed es, en, de and fr.
 */
package com.caldato.monasterio.ui.screens.pinCreation

data class PinImageCanonical(
    val id: String,
    val url: String,
    val tipo: String,
    val titulo_es: String,
    val titulo_en: String,
    val titulo_de: String,
    val titulo_fr: String
)
