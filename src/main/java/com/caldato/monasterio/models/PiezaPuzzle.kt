package com.caldato.monasterio.models

import androidx.annotation.DrawableRes

/**
 * Representa una pieza del minijuego de puzzle de imágenes.
 *
 * Cada pieza conoce su posición correcta dentro del puzzle armado y su
 * posición actual en la cuadrícula.
 *
 * @property id                Identificador de la pieza dentro del puzzle.
 * @property posicionCorrecta  Fila/columna donde esta pieza debe ir para resolver el puzzle.
 * @property posicionActual    Fila/columna donde la pieza se encuentra en este momento.
 * @property imagen            Recurso drawable con el fragmento de imagen que muestra la pieza.
 * @property encajada          True si la pieza ya se colocó en su posición correcta.
 */
data class PiezaPuzzle(
    val id: Int,
    val posicionCorrecta: GridPosicion,
    val posicionActual: GridPosicion,
    @DrawableRes val imagen: Int,
    val encajada: Boolean = false
)
