/*
 * Invoking this function object with any scope suspends until the drawer finishes closing. The
 * scope argument is unused.
 */
package com.caldato.monasterio.ui.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

// Closes the navigation drawer from a coroutine.
internal class DrawerCloseSuspendLambda(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
