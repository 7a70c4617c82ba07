/*
 * Maps a lazy-list index to the key of the piece at that index.
 */
package com.caldato.monasterio.ui.screens

import com.caldato.monasterio.models.PiezaPuzzle

class PuzzleTrayKeyAt(
    private val key: (PiezaPuzzle) -> Any,
    private val items: List<PiezaPuzzle>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
