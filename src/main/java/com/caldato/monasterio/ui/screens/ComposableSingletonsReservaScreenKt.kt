/*
 * Holds shared composable lambdas for the Reserva screen: the cancel and OK labels for a date
 * picker, and two confirm-button labels. Strings are resolved at composition, and the instances
 * are shared by every caller.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.caldato.monasterio.R

internal object ComposableSingletonsReservaScreenKt {
    /**
     * The RowScope receiver matches the content slot of a Material3 TextButton, such as a date
     * picker dialog's dismiss button.
     */
    internal val datePickerCancelText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.datepicker_cancel)
            )
        }

    /**
     * The color, size and weight are fixed here, so the label stays white, bold and 18sp whatever
     * the surrounding theme's text style is.
     */
    internal val confirmButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.confirm_button),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

    /**
     * Same confirm label as confirmButtonText but at 24sp; editing one leaves the other unchanged.
     */
    internal val largeConfirmButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.confirm_button),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }

    /**
     * The OK label uses the default text style, unlike the bold white confirm labels.
     */
    internal val datePickerOkText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.datepicker_ok)
            )
        }
}
