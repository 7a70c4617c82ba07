package com.caldato.monasterio.ui.screens.pinEdition.components

/** Default content type used by [LazyListScope.items] when none is provided: always `null`. */
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
