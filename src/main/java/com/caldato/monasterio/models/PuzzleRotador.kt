package com.caldato.monasterio.models

/**
 * Da el índice de la siguiente imagen de puzzle cada vez que se entra en un nivel, volviendo a la
 * primera tras la última.
 */
object PuzzleRotador {
    /**
     * Starts at -1 so the first call returns 0. This one counter is shared by every caller and
     * level.
     */
    private var indice = -1

    fun getSiguienteIndice(n: Int): Int {
        indice = (indice + 1) % n
        return indice
    }
}
