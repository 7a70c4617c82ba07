/*
 * A content-type function that returns null for every item, whatever it is.
 */
package com.caldato.monasterio.ui.screens.pinCreation

// Clases para LazyColumn
internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
