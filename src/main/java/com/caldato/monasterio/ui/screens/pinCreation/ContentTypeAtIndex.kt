/*
 * Returns the content type of the item found at a list index.
 */
package com.caldato.monasterio.ui.screens.pinCreation

internal class ContentTypeAtIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
