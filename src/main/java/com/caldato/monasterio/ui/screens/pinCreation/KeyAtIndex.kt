/*
 * Returns the key of the item found at a list index.
 */
package com.caldato.monasterio.ui.screens.pinCreation

internal class KeyAtIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
