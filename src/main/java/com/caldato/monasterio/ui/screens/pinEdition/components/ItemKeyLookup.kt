package com.caldato.monasterio.ui.screens.pinEdition.components

/**
 * Maps an item index to the key that [key] computes for the item at that index in [items].
 */
class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * The index must be within items; an out-of-range index throws instead of returning null.
     */
    override fun invoke(index: Int) = key(items[index])
}
