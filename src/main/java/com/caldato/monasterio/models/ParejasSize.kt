package com.caldato.monasterio.models

/**
 * Representa el tamaño de la cuadrícula del minijuego de parejas.
 *
 * @property rows    Número de filas.
 * @property columns Número de columnas.
 */
data class ParejasSize(
    val rows: Int,
    val columns: Int
)
