/*
 * Renders the pin description as a multi-line TranslatableTextField bound to the given
 * DescripcionState, with its label taken from string resources; readOnly and onChanged pass
 * straight through, defaulting to editable with no callback.
 */
package com.caldato.monasterio.ui.screens.pinCreation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.components.TranslatableTextField
import com.caldato.monasterio.ui.screens.pinCreation.state.DescripcionState

@Composable
fun PinDescriptionFields(
    state: DescripcionState,
    readOnly: Boolean = false,
    onChanged: () -> Unit = {}
) {
    val label = stringResource(R.string.pin_description_label)
    TranslatableTextField(
        label = label,
        state = state,
        singleLine = false,
        readOnly = readOnly,
        onChanged = onChanged
    )
}
