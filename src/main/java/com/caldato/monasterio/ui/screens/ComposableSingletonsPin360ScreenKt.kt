/*
 * Provides a single shared white back-arrow icon for the Pin360 screen.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.caldato.monasterio.R

internal object ComposableSingletonsPin360ScreenKt {
    /**
     * The content description is a literal, not a string resource, so it does not change with the
     * app's locale.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.arrow_back),
                contentDescription = "Volver",
                tint = Color.White
            )
        }
}
