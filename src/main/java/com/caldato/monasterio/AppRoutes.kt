/*
 * Holds the navigation route names as string constants, one per destination, with a numbered route
 * for each of the four puzzle levels and the four pairs levels. MonasteryAppScreen compares the
 * current route against string literals, not against these constants. A value renamed here must
 * also change there, or the top bar, drawer and padding rules stop matching.
 */
package com.caldato.monasterio

object AppRoutes {

    const val CONFIRMACION_RESERVA = "confirmacion_reserva"
    const val OPCIONES_RESERVA = "opciones_reserva"

    const val INICIO = "inicio"
    const val PANORAMA = "panorama"
    const val VIRTUAL_VISIT = "virtual_visit"
    const val PIN_360 = "pin_360"
    const val HISTORIA = "historia"
    const val PIN_DETALLE = "pin_detalle"
    const val PIN_ENTRADA_MONASTERIO = "entrada_monasterio"
    const val MODO_EDICION = "modo_edicion"
    const val EDICION_PINES = "edicion_pines"
    const val CREACION_PINES = "creacion_pines"
    const val JUEGO_DIFERENCIAS = "juego_diferencias"
    const val AJUSTES = "ajustes"
    const val RESERVA = "reserva"
    const val JUEGO_PUZZLE = "juego_puzzle"
    const val JUEGO_PAREJAS = "juego_parejas"
    const val INFO = "info"
    const val EDICION_FONDO_INICIO = "edicion_fondo_inicio"
    const val MANUAL = "manual"
    const val MANUAL_EDICION = "manual_edicion"
    const val PUZZLENIVEL1 = "puzzle_nivel_1"
    const val PUZZLENIVEL2 = "puzzle_nivel_2"
    const val PUZZLENIVEL3 = "puzzle_nivel_3"
    const val PUZZLENIVEL4 = "puzzle_nivel_4"
    const val PAREJASNIVEL1 = "parejas_nivel_1"
    const val PAREJASNIVEL2 = "parejas_nivel_2"
    const val PAREJASNIVEL3 = "parejas_nivel_3"
    const val PAREJASNIVEL4 = "parejas_nivel_4"
    /**
     * These three values contain the letter ñ, so any literal compared against them must use the
     * same character.
     */
    const val JUEGO_NINYOS = "juego_modo_niños"
    const val VIDEO_NINYOS = "video_modo_niños"
    const val MODO_NINYOS = "modo_niños"
    const val GALERIA = "galeria"
    const val PERFIL = "perfil"

}
