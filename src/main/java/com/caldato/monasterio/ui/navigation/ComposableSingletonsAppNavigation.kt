/*
 * Holds two composable lambdas in one object so navigation code reuses the same instances. One is
 * a destination body that shows the bundled user manual PDF inside animated navigation content.
 * The other draws the drawer menu icon.
 */
package com.caldato.monasterio.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry

import com.caldato.monasterio.R
import com.caldato.monasterio.ui.components.GenericPdfViewer

/**
 * Composable lambdas used by the app navigation that capture nothing and are shared as singletons.
 */
object ComposableSingletonsAppNavigation {
    /**
     * Ignores the back stack entry, so every visit renders the same file with 1.25f as the
     * viewer's second argument.
     */
    internal val manualContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            GenericPdfViewer(
                "manual_usuario.pdf",
                1.25f
            )
    }
    internal val menuIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_menu_24),
                contentDescription = stringResource(id = R.string.navigation_drawer_close),
            )
    }
}
