/*
 * Declares every route of the app in one NavHost that starts at INICIO, and hands each screen what
 * it needs. One InfoViewModel is obtained above the NavHost, so the booking options, booking and
 * information screens all work on the same instance. Pin editing and pin creation sit in a nested
 * graph whose route, "pins_graph", is the one the drawer navigates to. Game levels are chosen by
 * route rather than by argument: each level route builds its screen with a fixed grid size and,
 * for pairs, a fixed list of drawables.
 */
package com.caldato.monasterio.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.R
import com.caldato.monasterio.models.ParejasSize
import com.caldato.monasterio.models.PuzzleSize
import com.caldato.monasterio.ui.screens.AjustesScreen
import com.caldato.monasterio.ui.screens.ConfirmacionReservaScreen
import com.caldato.monasterio.ui.screens.DiferenciasScreen
import com.caldato.monasterio.ui.screens.InfoScreen
import com.caldato.monasterio.ui.screens.InicioScreen
import com.caldato.monasterio.ui.screens.OpcionesReservaScreen
import com.caldato.monasterio.ui.screens.ParejasScreen
import com.caldato.monasterio.ui.screens.Pin360Screen
import com.caldato.monasterio.ui.screens.ProfileScreen
import com.caldato.monasterio.ui.screens.NivelesScreen
import com.caldato.monasterio.ui.screens.PuzzleScreen
import com.caldato.monasterio.ui.screens.ReservaScreen
import com.caldato.monasterio.ui.screens.pinCreation.CreacionPinesScreen
import com.caldato.monasterio.ui.screens.pinEdition.EdicionPines
import com.caldato.monasterio.ui.virtualvisit.screens.PinDetalleScreen
import com.caldato.monasterio.ui.virtualvisit.screens.VirtualVisitScreen
import com.caldato.monasterio.viewModels.AuthViewModel
import com.caldato.monasterio.viewModels.InfoViewModel

/**
 * Grafo de navegación de la app. El InfoViewModel es uno solo para reserva e información; la
 * edición y la creación de pines comparten el grafo anidado "pins_graph".
 *
 * @param isEditMode Modo edición del lápiz de la barra superior (pantalla de información).
 * @param showEditOverlay Estado del overlay de edición; ninguna pantalla lo usa todavía.
 * @param paddingValues Relleno del Scaffold, para las pantallas que lo aplican ellas mismas.
 */
@Composable
fun AppNavigationHost(
    navController: NavHostController,
    modifier: Modifier,
    authViewModel: AuthViewModel,
    isEditMode: Boolean,
    showEditOverlay: Boolean,
    paddingValues: PaddingValues
) {
    // Created outside NavHost, so it is scoped to the enclosing ViewModelStoreOwner rather than to
    // any one destination, and every screen below receives the same instance.
    val infoViewModel: InfoViewModel = viewModel()

    NavHost(navController = navController, startDestination = AppRoutes.INICIO, modifier = modifier) {
        composable(AppRoutes.INICIO) { InicioScreen() }
        composable(AppRoutes.VIRTUAL_VISIT) { VirtualVisitScreen(navController) }
        // The pin id is read from the path as a string; if the argument is absent, the screen gets
        // an empty string rather than null.
        composable("pin_detalle/{pinId}") { entry ->
            PinDetalleScreen(entry.arguments?.getString("pinId") ?: "", navController)
        }
        // Same pattern as the detail route: the pin id comes from the path, with an empty string
        // when it is absent.
        composable("pin_360/{pinId}") { entry ->
            Pin360Screen(entry.arguments?.getString("pinId") ?: "", navController)
        }

        composable(AppRoutes.JUEGO_DIFERENCIAS) { DiferenciasScreen(navController) }
        // A level menu is a list of (label resource, route) pairs; NivelesScreen gets the four
        // puzzle routes in order of piece count.
        composable(AppRoutes.JUEGO_PUZZLE) {
            NivelesScreen(navController, listOf(
                R.string.four_pieces to AppRoutes.PUZZLENIVEL1,
                R.string.nine_pieces to AppRoutes.PUZZLENIVEL2,
                R.string.sixteen_pieces to AppRoutes.PUZZLENIVEL3,
                R.string.twentyfive_pieces to AppRoutes.PUZZLENIVEL4
            ))
        }
        // Each grid is rows × columns, from 2×2 = 4 pieces up to 5×5 = 25. The column count must
        // match the one PuzzleData used to build that level's pieces.
        composable(AppRoutes.PUZZLENIVEL1) { PuzzleScreen(navController, PuzzleSize(2, 2)) }
        composable(AppRoutes.PUZZLENIVEL2) { PuzzleScreen(navController, PuzzleSize(3, 3)) }
        composable(AppRoutes.PUZZLENIVEL3) { PuzzleScreen(navController, PuzzleSize(4, 4)) }
        composable(AppRoutes.PUZZLENIVEL4) { PuzzleScreen(navController, PuzzleSize(5, 5)) }
        composable(AppRoutes.JUEGO_PAREJAS) {
            NivelesScreen(navController, listOf(
                R.string.three_pairs to AppRoutes.PAREJASNIVEL1,
                R.string.four_pairs to AppRoutes.PAREJASNIVEL2,
                R.string.five_pairs to AppRoutes.PAREJASNIVEL3,
                R.string.six_pairs to AppRoutes.PAREJASNIVEL4
            ))
        }
        // The two numbers multiply to twice the number of drawables: 3×2 = 6 for three images. The
        // same holds below, with 4×2 = 8 for four, 5×2 = 10 for five and 4×3 = 12 for six.
        composable(AppRoutes.PAREJASNIVEL1) {
            ParejasScreen(navController, ParejasSize(3, 2), listOf(R.drawable.pj1_1, R.drawable.pj1_2, R.drawable.pj1_3))
        }
        composable(AppRoutes.PAREJASNIVEL2) {
            ParejasScreen(
                navController, ParejasSize(4, 2),
                listOf(R.drawable.pj2_1, R.drawable.pj2_2, R.drawable.pj2_3, R.drawable.pj2_4)
            )
        }
        composable(AppRoutes.PAREJASNIVEL3) {
            ParejasScreen(
                navController, ParejasSize(5, 2),
                listOf(R.drawable.pj3_1, R.drawable.pj3_2, R.drawable.pj3_3, R.drawable.pj3_4, R.drawable.pj3_5)
            )
        }
        // Six pairs use 4×3 rather than 6×2; the product is still 12, twice the six drawables.
        composable(AppRoutes.PAREJASNIVEL4) {
            ParejasScreen(
                navController, ParejasSize(4, 3),
                listOf(R.drawable.pj4_1, R.drawable.pj4_2, R.drawable.pj4_3, R.drawable.pj4_4, R.drawable.pj4_5, R.drawable.pj4_6)
            )
        }

        // This is the only screen that receives the Scaffold padding to apply itself.
        composable(AppRoutes.OPCIONES_RESERVA) { OpcionesReservaScreen(navController, infoViewModel, paddingValues) }
        composable(AppRoutes.RESERVA) { ReservaScreen(navController, infoViewModel) }
        composable(AppRoutes.CONFIRMACION_RESERVA) { ConfirmacionReservaScreen() }
        // isEditMode, the top bar's pencil state, is passed only to the information screen.
        composable(AppRoutes.INFO) { InfoScreen(infoViewModel, isEditMode) }
        // The profile screen gets the caller's AuthViewModel rather than creating its own.
        composable(AppRoutes.PERFIL) { ProfileScreen(authViewModel) }
        composable(AppRoutes.AJUSTES) { AjustesScreen() }

        // Navigating to "pins_graph" opens EDICION_PINES, the graph's start destination, and
        // creation is reached from within the same graph.
        navigation(startDestination = AppRoutes.EDICION_PINES, route = "pins_graph") {
            composable(AppRoutes.EDICION_PINES) { EdicionPines(navController) }
            composable(AppRoutes.CREACION_PINES) { CreacionPinesScreen(navController) }
        }
        // The manual's content is a prebuilt composable lambda held in
        // ComposableSingletonsAppNavigation.
        composable(AppRoutes.MANUAL_EDICION, content = ComposableSingletonsAppNavigation.manualContent)
    }
}
