/*
 * One game level: two image ids, plus its differences and hints.
 */
package com.caldato.monasterio.models

data class NivelJuego(
    val id: Int,
    val imagenOriginal: Int,
    val imagenModificada: Int,
    val diferencias: List<Diferencia>,
    val pistas: List<Pista>
)
