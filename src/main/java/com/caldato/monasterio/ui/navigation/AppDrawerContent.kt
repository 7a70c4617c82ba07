/*
 * Builds the navigation drawer sheet: a red header row with a close button, then a scrolling list
 * of NavigationDrawerItem entries built from (string resource, route) pairs. The route of the
 * current back stack entry decides which entry is selected. Tapping an entry navigates with
 * launchSingleTop, then launches a block built from drawerState on the caller's scope. The caller
 * owns both the drawer state and that scope.
 */
package com.caldato.monasterio.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.ComposableSingletonsMainActivity
import com.caldato.monasterio.R
import com.caldato.monasterio.auth.SignedInUser
import com.caldato.monasterio.ui.theme.monasteryRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Contenido del cajón: un botón de cierre y una entrada por destino. La edición de pines y el
 * manual solo aparecen con sesión iniciada.
 */
@Composable
fun AppDrawerContent(
    navController: NavController,
    scope: CoroutineScope,
    drawerState: DrawerState,
    currentUser: SignedInUser?
) {
    // Read as state, so the drawer recomposes and moves the selection when navigation changes; it
    // is null before any destination is shown.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Mutable so that two entries can be appended for a signed-in user; the list order is the
    // display order.
    val destinos = mutableListOf(
        R.string.title_inicio to AppRoutes.INICIO,
        R.string.virtual_visit to AppRoutes.VIRTUAL_VISIT,
        R.string.book_appointment to AppRoutes.OPCIONES_RESERVA,
        R.string.differences_game to AppRoutes.JUEGO_DIFERENCIAS,
        R.string.puzzle_option to AppRoutes.JUEGO_PUZZLE,
        R.string.memory_option to AppRoutes.JUEGO_PAREJAS,
        R.string.menu_info to AppRoutes.INFO,
        R.string.menu_profile to AppRoutes.PERFIL,
        R.string.menu_settings to AppRoutes.AJUSTES
    )
    if (currentUser != null) {
        // Navigating to the nested graph's route opens its start destination. Selection compares
        // against the current destination's own route, which inside that graph is a screen route,
        // not "pins_graph".
        destinos += R.string.edit_pins to "pins_graph"
        destinos += R.string.menu_manual_usuario to AppRoutes.MANUAL_EDICION
    }

    ModalDrawerSheet {
        // El icono de cierre es blanco: va sobre una cabecera del color de la barra superior.
        Row(modifier = Modifier.fillMaxWidth().background(monasteryRed).padding(8.dp)) {
            // onClick cannot suspend, so the click launches the suspend block built from
            // drawerState on the caller's scope.
            IconButton(
                onClick = { scope.launch(block = DrawerCloseSuspendLambda(drawerState)) },
                content = ComposableSingletonsMainActivity.closeIcon
            )
        }
        // Las entradas se desplazan: en pantallas bajas no caben todas.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Navigation starts before the drawer block is launched. launchSingleTop stops a tap
            // on the current route from stacking a second copy of it.
            destinos.forEach { (texto, ruta) ->
                NavigationDrawerItem(
                    label = { Text(stringResource(texto)) },
                    selected = currentRoute == ruta,
                    onClick = {
                        navController.navigate(ruta) { launchSingleTop = true }
                        scope.launch(block = NavigateToDrawerCloseSuspendLambda(drawerState))
                    },
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
            }
        }
    }
}
