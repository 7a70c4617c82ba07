/*
 * Holds shared composable lambdas for the profile screen: a logout button body, two field labels,
 * and two variants of a login label. All text is resolved from string resources when composed.
 * Each value is built once, and every caller receives the same instance.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R

internal object ComposableSingletonsProfileScreenKt {
    /**
     * The icon, the 8dp spacer and the text appear side by side because the lambda runs in the
     * button's RowScope. The 18dp size keeps the icon near text height.
     */
    internal val logoutButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                modifier = Modifier
                    .size(18.dp),
                painter = painterResource(R.drawable.ic_close_24),
                contentDescription = null
            )

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = stringResource(R.string.profile_logout)
            )
        }

    /**
     * The plain () -> Unit type, with no RowScope, fits label slots such as a Material3 text
     * field's label parameter.
     */
    internal val passwordLabel: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.profile_password)
            )
        }

    /**
     * Like passwordLabel, this lambda has no RowScope receiver, so it suits a label slot rather
     * than button content.
     */
    internal val emailLabel: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.profile_email)
            )
        }

    /**
     * Differs from loginText only by 8dp vertical padding; both read the same string, so a text
     * change affects both.
     */
    internal val loginButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.profile_login),
                modifier = Modifier.padding(vertical = 8.dp)
            )
        }

    internal val loginText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.profile_login)
            )
        }
}
