package com.caldato.monasterio.models

/** Fila y columna de una pieza en el tablero de parejas. */
data class Posicion(
    val fila: Int,
    val columna: Int
)
