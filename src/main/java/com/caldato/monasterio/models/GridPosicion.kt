package com.caldato.monasterio.models

/** Fila y columna de una celda del puzzle. */
data class GridPosicion(
    val fila: Int,
    val columna: Int
)
