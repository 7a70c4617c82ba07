/*
 * Maps a lazy-list index to its piece's content type; an out-of-range index throws.
 */
package com.caldato.monasterio.ui.screens

import com.caldato.monasterio.models.PiezaPuzzle

class PuzzleTrayContentTypeAt(
    private val contentType: (PiezaPuzzle) -> Any?,
    private val items: List<PiezaPuzzle>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
