/*
 * One card on the pairs board, with its flip state, match state and grid position.
 */
package com.caldato.monasterio.models

data class ParejasPieza(
    val id: Int,
    val imagen: Int,
    val estaVolteada: Boolean,
    val conPareja: Boolean,
    val posicion: Posicion
)
