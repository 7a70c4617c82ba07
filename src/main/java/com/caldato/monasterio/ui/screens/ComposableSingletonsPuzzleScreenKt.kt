/*
 * Holds shared composable lambdas for the Puzzle screen: an instructions icon and Row-scoped
 * labels for the ready, original-image and close buttons. Resources are read when composed, and
 * every caller receives the same instance.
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

internal object ComposableSingletonsPuzzleScreenKt {
    internal val okButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    /**
     * The instructions title string is the accessibility label. The tint is black at 0.7 alpha,
     * the same as the instructions icon in the Diferencias and Parejas objects.
     */
    internal val instructionsIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.question),
                contentDescription = stringResource(R.string.title_instructions),
                tint = Color.Black.copy(alpha = 0.7f)
            )
        }

    /**
     * The RowScope receiver lets this label be passed directly as Button content.
     */
    internal val originalImageButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.original_image)
            )
        }

    /**
     * This label reads R.string.close, a different string from the ready label in okButtonText.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.close)
            )
        }
}
