package com.caldato.monasterio.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here keep the lightColorScheme defaults. There is no dark scheme, so the system's
 * dark mode doesn't change the colours.
 */
private val LightColorScheme = lightColorScheme(
    primary = monasteryRed,
    onPrimary = white,
    secondary = monasteryBlue,
    onSecondary = white,
    background = white,
    surface = white
)

/** Tema de la app: siempre claro, con los colores del monasterio. */
@Composable
fun Smov_monasterioTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColorScheme, content = content)
}
