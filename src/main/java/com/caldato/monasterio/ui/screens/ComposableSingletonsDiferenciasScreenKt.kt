package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.caldato.monasterio.R

/**
 * Holds stateless composable lambdas as single shared instances, so each use passes the same
 * object and no new lambda is allocated per recomposition.
 */
internal object ComposableSingletonsDiferenciasScreenKt {
    internal val lambda1199411647: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    /**
     * RowScope receiver means this content is meant for a Row-based slot such as a button's
     * content.
     */
    internal val lambda642630496: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.clue_button)
            )
        }

    /**
     * Unlike the receiver-based lambdas here, this takes no scope, so it fits icon slots; the
     * alpha 0.7 black tint dims the question drawable.
     */
    internal val lambda1024035972: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.question),
                contentDescription = stringResource(R.string.title_instructions),
                tint = Color.Black.copy(alpha = 0.7f)
            )
        }

    /**
     * Same text as the first lambda but a distinct instance, so changing one leaves the other
     * unchanged.
     */
    internal val lambda2000469075: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.ready)
            )
        }

    /**
     * Any change to this text or the title below affects every place these shared instances are
     * passed.
     */
    internal val lambda2119029098: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.message_game_completed)
            )
        }

    internal val lambda671022251: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.congratulations)
            )
        }
}
