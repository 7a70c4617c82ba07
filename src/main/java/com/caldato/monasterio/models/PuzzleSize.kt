package com.caldato.monasterio.models

/**
 * Tamaño de la cuadrícula del puzzle.
 *
 * @property rows    Número de filas.
 * @property columns Número de columnas.
 */
data class PuzzleSize(
    val rows: Int,
    val columns: Int
)
