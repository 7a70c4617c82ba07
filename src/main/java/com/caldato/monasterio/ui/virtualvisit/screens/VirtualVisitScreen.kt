/*
 * Loads the interior plan once, keeps only the pins it lists, and hands both to the shared plan
 * viewer, whose drag-start callback navigates to the touched pin's detail route.
 */
package com.caldato.monasterio.ui.virtualvisit.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.repository.PlanoRepository
import com.caldato.monasterio.ui.screens.pinEdition.components.InteractivePlanoViewer

/**
 * Visita virtual: el plano del monasterio con sus pines, solo para mirar; tocar un pin abre su
 * detalle.
 */
@Composable
fun VirtualVisitScreen(navController: NavController) {
    val plano = remember { PlanoRepository.getPlanoById(PlanoRepository.PLANO_INTERIOR) }
    val pines = remember(plano) {
        // Plan pins are paths, and only the part after the last slash is matched, so "a/b/7"
        // matches pin id "7".
        val ids = plano?.pines?.map { it.substringAfterLast("/") } ?: emptyList()
        PinRepository.getAllPins().filter { it.id in ids }
    }

    InteractivePlanoViewer(
        planoUrl = plano?.url ?: "",
        pines = pines,
        onDragStart = { pin, _, _ -> navController.navigate("${AppRoutes.PIN_DETALLE}/${pin.id}") }
    )
}
