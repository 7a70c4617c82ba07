package com.caldato.monasterio.models

/**
 * Pista de una diferencia: [indice] es su posición en el array de pistas (R.array.clues).
 */
data class Pista(
    val idDiferencia: Int,
    val indice: Int
)
