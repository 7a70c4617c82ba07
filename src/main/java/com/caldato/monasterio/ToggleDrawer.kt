/*
 * Opens the drawer if closed, otherwise closes it, suspending during the animation.
 */
package com.caldato.monasterio

import androidx.compose.material3.DrawerState

suspend fun toggleDrawer(drawerState: DrawerState) {
    if (drawerState.isClosed) {
        drawerState.open()
    } else {
        drawerState.close()
    }
}
