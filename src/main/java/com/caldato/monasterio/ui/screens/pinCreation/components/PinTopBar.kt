/*
 * Top app bar for the pin form. Its title and the check button's description switch between create
 * and edit wording based on isEditing. The back arrow always calls onBackClick. The check button
 * calls onActionClick and stays disabled while isFormValid is false, so taps on it do nothing
 * then.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.caldato.monasterio.R

/** Barra del formulario de pin: volver y crear o actualizar, activo solo con el formulario válido. */
@Composable
fun PinTopBar(
    isFormValid: Boolean,
    isEditing: Boolean,
    onActionClick: () -> Unit,
    onBackClick: () -> Unit
) {
    CenterAlignedTopAppBar(
        title = { Text(stringResource(if (isEditing) R.string.edit_pin else R.string.create_pin)) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // The auto-mirrored arrow flips to point right in right-to-left layouts.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back_button))
            }
        },
        actions = {
            IconButton(onClick = onActionClick, enabled = isFormValid) {
                Icon(Icons.Default.Check, contentDescription = stringResource(if (isEditing) R.string.pin_update else R.string.pin_create))
            }
        }
    )
}
