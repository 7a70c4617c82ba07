/*
 * Supplies one shared composable, a check-mark icon sized to Material3's standard filter-chip icon
 * size, that fits a chip's icon slot.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.caldato.monasterio.R

internal object ComposableSingletonsGaleriaScreenKt {
    /**
     * A null contentDescription makes accessibility services treat the icon as decorative.
     */
    internal val selectedChipIcon: @Composable () -> Unit =
        {
            Icon(
                modifier = Modifier.size(FilterChipDefaults.IconSize),
                painter = painterResource(R.drawable.baseline_done_24),
                contentDescription = null
            )
        }
}
