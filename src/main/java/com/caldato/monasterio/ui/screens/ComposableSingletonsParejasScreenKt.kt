/*
 * Holds shared composable lambdas for the Parejas screen: two Row-scoped button labels and an
 * instructions icon. Strings and drawables are resolved at composition time, and every caller
 * receives the same lambda instance.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.caldato.monasterio.R

internal object ComposableSingletonsParejasScreenKt {
    /**
     * The RowScope receiver matches the content slot of a Material3 Button.
     */
    internal val showPairsButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.show_pairs)
            )
        }

    internal val okButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    /**
     * The instructions title string doubles as the icon's accessibility label. The tint is black
     * at 0.7 alpha.
     */
    internal val instructionsIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.question),
                contentDescription = stringResource(R.string.title_instructions),
                tint = Color.Black.copy(alpha = 0.7f)
            )
        }
}
