/*
 * Invoking this with any scope suspends until the given drawer finishes closing. The scope
 * argument is unused.
 */
package com.caldato.monasterio.ui.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

// Closes the navigation drawer after navigating.
internal class NavigateToDrawerCloseSuspendLambda(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
