package com.caldato.monasterio.ui.screens.pinEdition.components

/**
 * Same class as [ItemKeyLookup] but for content types.
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items; an out-of-range index throws instead of returning null.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
