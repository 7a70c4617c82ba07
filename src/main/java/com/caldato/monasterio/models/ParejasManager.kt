/*
 * Builds a shuffled pairs board sized by the rows and columns of a ParejasSize grid.
 */
package com.caldato.monasterio.models

class ParejasManager(
    val size: ParejasSize
) {

    fun inicializarParejaPiezas(imagenes : List<Int>) : List<ParejasPieza>{
        // Each image fills two cells, so a 4x4 grid needs exactly 8 images; otherwise require
        // throws IllegalArgumentException.
        require(
            imagenes.size == (size.rows * size.columns) / 2
        )

        return imagenes
            .plus(imagenes) // Duplicar la lista
            .shuffled()     // Barajar
            .mapIndexed { index, imagen ->
                val fila = index / size.columns
                // Row-major layout: with 4 columns, index 6 lands at row 1, column 2.
                val columna = index % size.columns


                // Pieces start face down and unmatched, and their id is the shuffled index.
                ParejasPieza(
                    id = index,
                    imagen = imagen,
                    estaVolteada = false,
                    conPareja = false,
                    posicion = Posicion(fila,columna)
                )
            }
    }

}
