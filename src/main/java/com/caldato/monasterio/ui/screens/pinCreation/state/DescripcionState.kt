/*
 * Holds the four language versions of a pin's text, each as its own snapshot state. Composables
 * that read a language recompose when it changes, and TranslatableTextField can edit the values in
 * place.
 */
package com.caldato.monasterio.ui.screens.pinCreation.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Descripción de un pin en los cuatro idiomas. */
class DescripcionState(es: String = "", en: String = "", de: String = "", fr: String = "") {
    var es by mutableStateOf(es)
    var en by mutableStateOf(en)
    var de by mutableStateOf(de)
    var fr by mutableStateOf(fr)
}
