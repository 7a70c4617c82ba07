/*
 * Holds shared composable lambdas for the Diferencias screen: button labels, an instructions icon,
 * and texts for a completion message. Each lambda looks up its string or drawable only when it is
 * composed, so it follows the current locale. Because the object is created once, every caller
 * receives the same lambda instances.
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

internal object ComposableSingletonsDiferenciasScreenKt {
    /**
     * The RowScope receiver lets this lambda fill a Row-scoped slot, such as the content slot of a
     * Material3 Button.
     */
    internal val okButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    internal val clueButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.clue_button)
            )
        }

    /**
     * The content description comes from the instructions title string, so screen readers have a
     * label to announce. The black tint at 0.7 alpha draws the icon at 70% opacity.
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
     * Same text as okButtonText but a distinct instance, so changing one leaves the other
     * unchanged.
     */
    internal val repeatButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    /**
     * Any change to this text or to congratulationsTitle affects every place these shared
     * instances are passed.
     */
    internal val gameCompletedText: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.message_game_completed)
            )
        }

    /**
     * The plain () -> Unit type fits non-Row slots, such as a dialog title.
     */
    internal val congratulationsTitle: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.congratulations)
            )
        }
}
