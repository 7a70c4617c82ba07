/*
 * Three sealed destination kinds, each holding one string: route, detail id, popup message.
 */
package com.caldato.monasterio.models

sealed class DestinoPin {
    data class Ruta(val nombreRuta: String) : DestinoPin()
    data class Detalle(val idDetalle: String) : DestinoPin()
    data class Popup(val mensaje: String) : DestinoPin()
}
