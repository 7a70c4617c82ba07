/*
 * Item key selector that yields null for every item.
 */
package com.caldato.monasterio.ui.screens

object PuzzleTrayNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
