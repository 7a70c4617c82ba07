/*
 * Maps each navigation back-stack entry received from a flow to a localized screen title and
 * stores it in a Compose MutableState, so whatever reads that state shows the title of the current
 * destination. Only emission order decides the result: the latest entry collected sets the title.
 */
package com.caldato.monasterio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector que actualiza el título según la ruta actual.
 */
class TitleCollector(
    private val currentTitle: MutableState<String>,
    private val context: Context
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        // Only the part before the first slash is compared, so any route arguments are ignored,
        // e.g. "galeria/3" becomes "galeria"; a destination with no route becomes an empty string.
        val route = value.destination.route?.split("/")?.firstOrNull() ?: ""
        // Several routes share a title: the three booking routes, every puzzle route and every
        // memory route. One title is a hard-coded literal rather than a resource, and any
        // unmatched or empty route falls back to title_inicio.
        val newTitle = when (route) {
            "entrada_monasterio" -> context.getString(R.string.title_entrada)
            "virtual_visit" -> context.getString(R.string.title_monasterio)
            "historia" -> context.getString(R.string.title_history)
            "galeria" -> context.getString(R.string.title_gallery)
            "reserva", "opciones_reserva", "confirmacion_reserva" ->
                context.getString(R.string.title_appointment)
            "perfil" -> context.getString(R.string.title_profile)
            "ajustes" -> context.getString(R.string.title_settings)
            "video_modo_niños" -> context.getString(R.string.video_view)
            "juego_modo_niños" -> context.getString(R.string.game_view)
            "info" -> context.getString(R.string.title_info_general)
            "modo_niños" -> context.getString(R.string.child_mode_view)
            "edicion_pines" -> context.getString(R.string.pin_edit_screen)
            "modo_edicion" -> context.getString(R.string.edit_mode)
            "juego_puzzle" -> context.getString(R.string.puzzle_screen)
            "puzzle_nivel_1", "puzzle_nivel_2", "puzzle_nivel_3", "puzzle_nivel_4" -> context.getString(R.string.puzzle_screen)
            "juego_parejas" -> context.getString(R.string.memory_screen)
            "parejas_nivel_1", "parejas_nivel_2", "parejas_nivel_3", "parejas_nivel_4" -> context.getString(R.string.memory_screen)
            "edicion_fondo_inicio" -> context.getString(R.string.background_edit_screen)
            "juego_diferencias" -> context.getString(R.string.differences_screen)
            "manual_edicion" -> "Manual de edición"
            else -> context.getString(R.string.title_inicio)
        }
        currentTitle.value = newTitle
    }
}
