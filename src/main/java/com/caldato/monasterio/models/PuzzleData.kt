/*
 * Builds the fixed puzzle image sets for four levels. Each set is a ConjuntoPuzzle whose pieces
 * come from the private conjunto helper, which takes drawables listed in row order. conjunto
 * derives each piece's correct cell from its index in that list: row = index / columnas and column
 * = index % columnas. It also sets the piece id to that same index, starting at 0, and places
 * every piece at GridPosicion(-1, -1), the tray, so no piece starts on the board. conjunto does
 * not check that the pieces fill whole rows; each set here lists columnas × columnas drawables.
 * The lists are built once, when the object is first accessed.
 */
package com.caldato.monasterio.models

import androidx.annotation.DrawableRes
import com.caldato.monasterio.R

/**
 * Una imagen de puzzle: sus piezas, en orden de filas, y la imagen completa.
 */
data class ConjuntoPuzzle(
    val piezas: List<PiezaPuzzle>,
    @DrawableRes val imagenCompleta: Int
)

/**
 * Las imágenes de cada nivel del puzzle (drawables pL_N_K, con la imagen completa pL_N).
 */
object PuzzleData {

    /** Crea las piezas de una imagen, dadas en orden de filas; todas empiezan en la bandeja. */
    private fun conjunto(columnas: Int, @DrawableRes imagenCompleta: Int, vararg piezas: Int) = ConjuntoPuzzle(
        piezas.mapIndexed { index, imagen ->
            PiezaPuzzle(
                id = index,
                posicionCorrecta = GridPosicion(index / columnas, index % columnas),
                posicionActual = GridPosicion(-1, -1),
                imagen = imagen
            )
        },
        imagenCompleta
    )

    /**
     * Level 1 has four sets with 2 columns and four pieces each, forming a 2×2 grid. For example,
     * the third drawable (index 2) gets correct cell row 2 / 2 = 1 and column 2 % 2 = 0, and id 2.
     * The column count given to conjunto must match the PuzzleSize that the navigation host uses
     * for this level's route, or pieces get cells outside that grid.
     */
    val PUZZLES_NIVEL1 = listOf(
        conjunto(
            2, R.drawable.p1_0,
            R.drawable.p1_0_1, R.drawable.p1_0_2,
            R.drawable.p1_0_3, R.drawable.p1_0_4
        ),
        conjunto(
            2, R.drawable.p1_1,
            R.drawable.p1_1_1, R.drawable.p1_1_2,
            R.drawable.p1_1_3, R.drawable.p1_1_4
        ),
        conjunto(
            2, R.drawable.p1_2,
            R.drawable.p1_2_1, R.drawable.p1_2_2,
            R.drawable.p1_2_3, R.drawable.p1_2_4
        ),
        conjunto(
            2, R.drawable.p1_3,
            R.drawable.p1_3_1, R.drawable.p1_3_2,
            R.drawable.p1_3_3, R.drawable.p1_3_4
        ),
    )

    /**
     * Level 2 has four sets with 3 columns and nine pieces each. For example, index 5 gives row 5
     * / 3 = 1 and column 5 % 3 = 2.
     */
    val PUZZLES_NIVEL2 = listOf(
        conjunto(
            3, R.drawable.p2_0,
            R.drawable.p2_0_1, R.drawable.p2_0_2, R.drawable.p2_0_3,
            R.drawable.p2_0_4, R.drawable.p2_0_5, R.drawable.p2_0_6,
            R.drawable.p2_0_7, R.drawable.p2_0_8, R.drawable.p2_0_9
        ),
        conjunto(
            3, R.drawable.p2_1,
            R.drawable.p2_1_1, R.drawable.p2_1_2, R.drawable.p2_1_3,
            R.drawable.p2_1_4, R.drawable.p2_1_5, R.drawable.p2_1_6,
            R.drawable.p2_1_7, R.drawable.p2_1_8, R.drawable.p2_1_9
        ),
        conjunto(
            3, R.drawable.p2_2,
            R.drawable.p2_2_1, R.drawable.p2_2_2, R.drawable.p2_2_3,
            R.drawable.p2_2_4, R.drawable.p2_2_5, R.drawable.p2_2_6,
            R.drawable.p2_2_7, R.drawable.p2_2_8, R.drawable.p2_2_9
        ),
        conjunto(
            3, R.drawable.p2_3,
            R.drawable.p2_3_1, R.drawable.p2_3_2, R.drawable.p2_3_3,
            R.drawable.p2_3_4, R.drawable.p2_3_5, R.drawable.p2_3_6,
            R.drawable.p2_3_7, R.drawable.p2_3_8, R.drawable.p2_3_9
        ),
    )

    /**
     * Level 3 has three sets, not four, each with 4 columns and sixteen pieces. Index 13 gives row
     * 3 and column 1. Passing this list's size to PuzzleRotador.getSiguienteIndice keeps the
     * chosen index within 0..2.
     */
    val PUZZLES_NIVEL3 = listOf(
        conjunto(
            4, R.drawable.p3_0,
            R.drawable.p3_0_1, R.drawable.p3_0_2, R.drawable.p3_0_3, R.drawable.p3_0_4,
            R.drawable.p3_0_5, R.drawable.p3_0_6, R.drawable.p3_0_7, R.drawable.p3_0_8,
            R.drawable.p3_0_9, R.drawable.p3_0_10, R.drawable.p3_0_11, R.drawable.p3_0_12,
            R.drawable.p3_0_13, R.drawable.p3_0_14, R.drawable.p3_0_15, R.drawable.p3_0_16
        ),
        conjunto(
            4, R.drawable.p3_1,
            R.drawable.p3_1_1, R.drawable.p3_1_2, R.drawable.p3_1_3, R.drawable.p3_1_4,
            R.drawable.p3_1_5, R.drawable.p3_1_6, R.drawable.p3_1_7, R.drawable.p3_1_8,
            R.drawable.p3_1_9, R.drawable.p3_1_10, R.drawable.p3_1_11, R.drawable.p3_1_12,
            R.drawable.p3_1_13, R.drawable.p3_1_14, R.drawable.p3_1_15, R.drawable.p3_1_16
        ),
        conjunto(
            4, R.drawable.p3_2,
            R.drawable.p3_2_1, R.drawable.p3_2_2, R.drawable.p3_2_3, R.drawable.p3_2_4,
            R.drawable.p3_2_5, R.drawable.p3_2_6, R.drawable.p3_2_7, R.drawable.p3_2_8,
            R.drawable.p3_2_9, R.drawable.p3_2_10, R.drawable.p3_2_11, R.drawable.p3_2_12,
            R.drawable.p3_2_13, R.drawable.p3_2_14, R.drawable.p3_2_15, R.drawable.p3_2_16
        ),
    )

    /**
     * Level 4 has three sets with 5 columns and 25 pieces each. Index 7 gives row 1 and column 2,
     * and the last drawable, index 24, gives row 4 and column 4.
     */
    val PUZZLES_NIVEL4 = listOf(
        conjunto(
            5, R.drawable.p4_0,
            R.drawable.p4_0_1, R.drawable.p4_0_2, R.drawable.p4_0_3, R.drawable.p4_0_4, R.drawable.p4_0_5,
            R.drawable.p4_0_6, R.drawable.p4_0_7, R.drawable.p4_0_8, R.drawable.p4_0_9, R.drawable.p4_0_10,
            R.drawable.p4_0_11, R.drawable.p4_0_12, R.drawable.p4_0_13, R.drawable.p4_0_14, R.drawable.p4_0_15,
            R.drawable.p4_0_16, R.drawable.p4_0_17, R.drawable.p4_0_18, R.drawable.p4_0_19, R.drawable.p4_0_20,
            R.drawable.p4_0_21, R.drawable.p4_0_22, R.drawable.p4_0_23, R.drawable.p4_0_24, R.drawable.p4_0_25
        ),
        conjunto(
            5, R.drawable.p4_1,
            R.drawable.p4_1_1, R.drawable.p4_1_2, R.drawable.p4_1_3, R.drawable.p4_1_4, R.drawable.p4_1_5,
            R.drawable.p4_1_6, R.drawable.p4_1_7, R.drawable.p4_1_8, R.drawable.p4_1_9, R.drawable.p4_1_10,
            R.drawable.p4_1_11, R.drawable.p4_1_12, R.drawable.p4_1_13, R.drawable.p4_1_14, R.drawable.p4_1_15,
            R.drawable.p4_1_16, R.drawable.p4_1_17, R.drawable.p4_1_18, R.drawable.p4_1_19, R.drawable.p4_1_20,
            R.drawable.p4_1_21, R.drawable.p4_1_22, R.drawable.p4_1_23, R.drawable.p4_1_24, R.drawable.p4_1_25
        ),
        conjunto(
            5, R.drawable.p4_2,
            R.drawable.p4_2_1, R.drawable.p4_2_2, R.drawable.p4_2_3, R.drawable.p4_2_4, R.drawable.p4_2_5,
            R.drawable.p4_2_6, R.drawable.p4_2_7, R.drawable.p4_2_8, R.drawable.p4_2_9, R.drawable.p4_2_10,
            R.drawable.p4_2_11, R.drawable.p4_2_12, R.drawable.p4_2_13, R.drawable.p4_2_14, R.drawable.p4_2_15,
            R.drawable.p4_2_16, R.drawable.p4_2_17, R.drawable.p4_2_18, R.drawable.p4_2_19, R.drawable.p4_2_20,
            R.drawable.p4_2_21, R.drawable.p4_2_22, R.drawable.p4_2_23, R.drawable.p4_2_24, R.drawable.p4_2_25
        ),
    )
}
