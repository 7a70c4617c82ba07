/*
 * Hosts the app in a single activity: onCreate forces light mode, loads the saved language and
 * composes MonasteryAppScreen under a font scale taken from FontSize. MonasteryAppScreen owns the
 * navigation controller, the drawer state, the signed-in user and the edit-mode flag. It derives
 * flags from the current route, and these decide whether the top bar is drawn, whether drawer
 * swipes work, whether the edit pencil appears and whether content is padded below the bar. The
 * language menu in the bar stores a new locale and recreates the activity, so onCreate runs again
 * with the new language.
 */
package com.caldato.monasterio

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.caldato.monasterio.ui.theme.Smov_monasterioTheme
import com.caldato.monasterio.utils.FontSize
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.caldato.monasterio.ui.navigation.AppDrawerContent
import com.caldato.monasterio.ui.navigation.AppNavigationHost
import com.caldato.monasterio.ui.screens.pinEdition.components.AppStatus
import com.caldato.monasterio.ui.theme.monasteryRed
import com.caldato.monasterio.ui.theme.white
import com.caldato.monasterio.viewModels.AuthViewModel
import kotlinx.coroutines.launch

/**
 * Entry activity; it extends AppCompatActivity because the language selector needs its resources
 * and recreate, and because of the AppCompatDelegate night-mode call.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate, so the activity is created already in light mode and does not
        // have to be rebuilt to apply it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        super.onCreate(savedInstanceState)

        // Runs before setContent, so whatever locale this sets up is in place for the first
        // composition. MainLanguageItem pairs with it by calling saveLocale and then recreate,
        // which runs this line again.
        LanguageHelper.loadLocale(this)
        val activity = this

        setContent {
            // Apply the user's chosen font scale to the whole composition
            val fontScale = FontSize.devolverFontScale(activity)
            val density = LocalDensity.current
            val configuration = LocalConfiguration.current

            // Keeps the screen's pixel density but swaps the font scale, so every sp size follows
            // the user's setting: with density 2.0 and fontScale 1.3, 16.sp becomes 16 × 1.3 × 2.0
            // = 41.6 px.
            val newDensity = Density(density.density, fontScale)
            // Copies the configuration instead of editing the provided one, so code reading
            // LocalConfiguration sees the same fontScale as LocalDensity without the shared object
            // being changed.
            val newConfiguration = Configuration(configuration)
            newConfiguration.fontScale = fontScale

                // Both locals are overridden together so that density-based and
                // configuration-based text sizing agree for everything inside the theme.
                CompositionLocalProvider(
                LocalDensity provides newDensity,
                LocalConfiguration provides newConfiguration) {
                    Smov_monasterioTheme {

                        MonasteryAppScreen(
                            activity = activity
                        )
                    }
                }
        }
    }

}

/**
 * Pantalla principal con Scaffold + Drawer.
 *
 * La barra superior muestra:
 * - Hamburguesa: abre/cierra el cajón.
 * - Nombre de la pantalla actual.
 * - Banderas de idioma.
 * - Lápiz (solo con sesión iniciada y en pantallas editables).
 *
 * @param activity Necesario para cambiar el idioma.
 */
@Composable
fun MonasteryAppScreen(activity: AppCompatActivity) {
    val context = LocalContext.current
    // A single controller for the whole app; the route flags, the title collector, the drawer and
    // the navigation host all read this one instance.
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // The drawer's open and close calls suspend, so click handlers launch them in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()

    // ViewModel de autenticación (compartido entre navigation e UI)
    val authViewModel: AuthViewModel = viewModel()
    // Starts as null until the flow emits; while it is null the edit pencil stays hidden, and the
    // drawer receives null as the user.
    val currentUser by authViewModel.currentUser.collectAsState(initial = null)

    // Estado del modo edición
    var isEditMode by remember { mutableStateOf(false) }

    // Estado del overlay de edición que se pasa a la navegación
    var showEditOverlay by remember { mutableStateOf(false) }

    // Título dinámico de la barra según la pantalla actual
    val currentTitle = remember { mutableStateOf(context.getString(R.string.title_inicio)) }

    // Rutas que ocultan la barra superior
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // startsWith and contains accept any route that begins with or includes the word, for example
    // one with arguments after the name. The == and list checks need the exact string, and a null
    // route makes every flag false.
    val isPanoramaRoute = currentRoute?.startsWith("panorama") == true
    val isPin360Route = currentRoute?.startsWith("pin_360") == true
    // Game routes keep the top bar but disable drawer swipes. virtual_visit appears both here and
    // in the full-screen check.
    val isGameRoute = currentRoute in listOf(
        "juego_diferencias", 
        "virtual_visit",
        "parejas_nivel_1", "parejas_nivel_2", "parejas_nivel_3", "parejas_nivel_4",
        "puzzle_nivel_1", "puzzle_nivel_2", "puzzle_nivel_3", "puzzle_nivel_4"
    ) // Bloquear drawer en juegos
    val isEdicionPinesRoute = currentRoute == "edicion_pines"
    val isVirtualVisitRoute = currentRoute?.startsWith("virtual_visit") == true
    val isPinDetalleRoute = currentRoute?.contains("pin_detalle") == true
    val isPlanoRoute = currentRoute?.contains("plano") == true
    val isEdicionFondoInicioRoute = currentRoute == "edicion_fondo_inicio"
    val isManualEdicionRoute = currentRoute == "manual_edicion"
    // Full-screen routes draw no top bar and disable drawer swipes, so the drawer cannot be opened
    // on them from this screen.
    val isFullScreenRoute = isPanoramaRoute || isPin360Route || isEdicionPinesRoute || isVirtualVisitRoute || isPinDetalleRoute || isPlanoRoute || isManualEdicionRoute

    // Actualizar título cuando cambia la ruta
    LaunchedEffect(navController) {
        // This collects the back stack flow, so the title changes on each navigation rather than
        // on each recomposition.
        navController.currentBackStackEntryFlow.collect(TitleCollector(currentTitle, context))
    }

    // gesturesEnabled only blocks swipes; the hamburger button still toggles the drawer on any
    // route where the bar and icon are shown.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            AppDrawerContent(
                navController = navController,
                scope = scope,
                drawerState = drawerState,
                currentUser = currentUser
            )
        },
        gesturesEnabled = !isGameRoute && !isFullScreenRoute
    ) {
        // The topBar slot stays empty on full-screen routes, so the content takes the whole height
        // there.
        Scaffold(
            topBar = {
                if (!isFullScreenRoute) {
                    // The Column stacks the app bar and the upload progress bar, so the progress
                    // bar sits right under the bar and appears only where the bar does.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The title text comes from currentTitle, which the back-stack collector
                        // updates, so it changes on navigation and not on recomposition.
                        CenterAlignedTopAppBar(
                        title = { Text(currentTitle.value) },
                        navigationIcon = {
                            if (!isEdicionFondoInicioRoute) {
                                // The icon reflects drawerState.isOpen, and the click opens or
                                // closes the drawer through toggleDrawer.
                                IconButton(onClick = { scope.launch { toggleDrawer(drawerState) } }) {
                                    // The icon is read again on each recomposition, so it changes
                                    // from hamburger to close as the drawer state changes.
                                    Icon(
                                        painter = painterResource(
                                            if (drawerState.isOpen) R.drawable.menu_close
                                            else R.drawable.ic_menu_24
                                        ),
                                        contentDescription = stringResource(R.string.navigation_drawer_open)
                                    )
                                }
                            }
                        },
                        actions = {
                            if (!isEdicionFondoInicioRoute) {
                                // Selector de idiomas
                                MainLanguageSelector(activity)

                            // Lápiz de modo edición — visible solo en pantallas que soportan edición
                                                         val editableRoutes = listOf("info", "historia", "perfil")
                            // The pencil needs both a signed-in user and an exact match with info,
                            // historia or perfil. isEditMode lives in MonasteryAppScreen rather
                            // than per route, so it keeps its value when the route changes.
                            if (currentUser != null && currentRoute in editableRoutes) {
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Botón de previsualización cuando isEditMode es true
                                    if (isEditMode) {
                                        IconButton(
                                            onClick = {
                                                isEditMode = false
                                                Toast.makeText(
                                                    context,
                                                    context.getString(R.string.edit_mode_deactivate_message),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                        ) {}

                                    }

                                    // Botón Lápiz/Tick
                                    IconButton(
                                        onClick = {
                                            if (isEditMode) {
                                                // Each click flips the flag and shows a toast; the
                                                // new value reaches the screens through
                                                // AppNavigationHost's isEditMode parameter.
                                                isEditMode = false
                                                Toast.makeText(context, context.getString(R.string.edit_mode_deactivate_message), Toast.LENGTH_SHORT).show()
                                            } else {
                                                isEditMode = true
                                                Toast.makeText(context, context.getString(R.string.edit_mode_activate_message), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    ) {
                                        // Shows a tick while editing and a pencil otherwise; the
                                        // description string changes with it so accessibility
                                        // services announce the action a tap will take.
                                        Icon(
                                            painter = painterResource(
                                                if (isEditMode) R.drawable.baseline_done_24
                                                else R.drawable.lapiz
                                            ),
                                            contentDescription = stringResource(
                                                if (isEditMode) R.string.edit_mode_deactivate_icon
                                                else R.string.edit_mode_activate_icon
                                            ),
                                            tint = white
                                        )
                                    }
                                }
                            }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = monasteryRed,
                            titleContentColor = white,
                            navigationIconContentColor = white,
                            actionIconContentColor = white
                        )
                    )
                        
                        // Indicador de progreso global
                        val isUploading by AppStatus.isUploading.collectAsState()
                        // isUploading is collected without an initial value, so AppStatus exposes
                        // it as a StateFlow and its current value is used at once. The bar fades
                        // in and out instead of jumping the layout.
                        AnimatedVisibility(
                            visible = isUploading,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            // A transparent track means only the moving indicator is visible over
                            // the content.
                            LinearProgressIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                color = monasteryRed,
                                trackColor = Color.Transparent
                            )
                        }
                    }
                }
            },
            content = { paddingValues ->
                AppNavigationHost(
                    navController = navController,
                    modifier = if (currentRoute in listOf(
                            "inicio", "modo_niños", "juego_modo_niños",
                            "video_modo_niños",
                            "opciones_reserva", "reserva",
                            "juego_parejas", "juego_puzzle", "historia", "info", "edicion_fondo_inicio", "modo_edicion"
                        )
                    ) {
                        // These routes get no Scaffold padding, so their content draws under the
                        // top bar. paddingValues is still passed separately, so those screens
                        // receive the insets too.
                        Modifier
                    } else {
                        // All other routes are inset by the bar's height, so their content starts
                        // below it.
                        Modifier.padding(paddingValues)
                    },
                    authViewModel = authViewModel,
                    isEditMode = isEditMode, // Pasar el estado a la navegación
                    showEditOverlay = showEditOverlay, // Pasar el overlay
                    paddingValues = paddingValues
                )
            }
        )
    }
}

/**
 * Selector de idioma compacto para mostrar dentro del TopAppBar.
 */
@Composable
fun MainLanguageSelector(activity: AppCompatActivity) {
    // rememberSaveable keeps the menu's open state across configuration changes such as rotation.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Only the first (primary) locale's language code picks the flag.
    val currentLanguage = LocalConfiguration.current.locales[0].language

    // Any language other than fr, en or de falls back to the Spanish flag; for example, "pt" shows
    // espanya.
    val currentFlag = when (currentLanguage) {
        "fr" -> R.drawable.francia
        "en" -> R.drawable.reinounido
        "de" -> R.drawable.alemania
        else -> R.drawable.espanya
    }

    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = { expanded = true }) {
            Image(
                painter = painterResource(currentFlag),
                contentDescription = "Cambiar idioma",
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .border(
                        1.dp,
                        Color.White.copy(alpha = 0.5f),
                        RoundedCornerShape(4.dp)
                    ),
                contentScale = ContentScale.Crop
            )
        }

        // Each item receives a callback that closes the menu, so the menu closes before any
        // recreate starts.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(150.dp)
        ) {
            // The names come from string resources, so each language's label is shown in the
            // current language.
            MainLanguageItem(activity, "es", stringResource(R.string.lang_es), R.drawable.espanya, onDismiss = { expanded = false })
            MainLanguageItem(activity, "en", stringResource(R.string.lang_en), R.drawable.reinounido, onDismiss = { expanded = false })
            MainLanguageItem(activity, "de", stringResource(R.string.lang_de), R.drawable.alemania, onDismiss = { expanded = false })
            MainLanguageItem(activity, "fr", stringResource(R.string.lang_fr), R.drawable.francia, onDismiss = { expanded = false })
        }
    }
}

/**
 * Opción del menú de idiomas: guarda el idioma elegido y recrea la actividad si cambia.
 */
@Composable
fun MainLanguageItem(
    activity: AppCompatActivity,
    code: String,
    name: String,
    flagRes: Int,
    onDismiss: () -> Unit
) {
    // A flag image and the language name, separated by a 12 dp gap.
    DropdownMenuItem(
        text = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(flagRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clip(RoundedCornerShape(2.dp))
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(name, style = MaterialTheme.typography.bodyMedium)
            }
        },
        onClick = {
            onDismiss()
            val currentLocale = activity.resources.configuration.locales[0]
            if (currentLocale.language != code) {
                // Runs only when the language differs: with the app in "es", tapping "en" stores
                // "en" and recreates the activity, while tapping "es" only closes the menu.
                LanguageHelper.saveLocale(activity, code)
                // recreate runs onCreate again, where loadLocale and the font-scale setup run
                // before the new composition.
                activity.recreate()
            }
        }
    )
}
