/*
 * Mutable holder for en, de and fr strings, each empty by default.
 */
package com.caldato.monasterio.ui.screens.pinCreation

data class PinTitleManualTrads(
    var en: String = "",
    var de: String = "",
    var fr: String = ""
)
