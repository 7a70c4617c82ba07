/*
 * General info content with defaults, so any field can be omitted when built.
 */
package com.caldato.monasterio.models

data class InfoModel(
    val id: String = "general",
    val mainContent: Map<String, String> = mapOf(),
    val location: String = "",
    val hours: Map<String, String> = mapOf(),
    val email: String = "",
    val phone: String = ""
)
