/*
 * Shows four white icon buttons, one per editor action, on a rounded translucent black panel. They
 * are laid out in a row when isPortrait is true and in a column otherwise.
 */
package com.caldato.monasterio.ui.screens.pinEdition.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R

/** The editor's tools: new pin, reset the map, lock, manual; a row in portrait, a column otherwise. */
@Composable
fun PinEditionToolbar(
    onSave: () -> Unit,
    onReset: () -> Unit,
    onLock: () -> Unit,
    onManual: () -> Unit,
    modifier: Modifier = Modifier,
    isPortrait: Boolean = true
) {
    // The buttons are a single composable lambda, so the same four buttons in the same order go
    // into either layout.
    val botones: @Composable () -> Unit = {
        ToolbarButton(R.drawable.ic_add_24, R.string.create_pin, onSave)
        ToolbarButton(R.drawable.ic_reajuste, R.string.readjust, onReset)
        ToolbarButton(R.drawable.ic_eye_off, R.string.lock_edition, onLock)
        ToolbarButton(R.drawable.ic_help, R.string.menu_manual_usuario, onManual)
    }
    // The caller's modifier comes first. The outer 12dp padding keeps the panel off the edges, the
    // background is drawn inside that padding, and the inner 4dp padding separates the buttons
    // from the panel's border.
    val fondo = modifier
        .padding(12.dp)
        .background(Color(0xBB000000), RoundedCornerShape(8.dp))
        .padding(4.dp)
    if (isPortrait) Row(fondo) { botones() } else Column(fondo) { botones() }
}

/**
 * Each button's content description comes from the string resource for its action, so screen
 * readers announce it by name.
 */
@Composable
private fun ToolbarButton(icono: Int, descripcion: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painterResource(icono), contentDescription = stringResource(descripcion), tint = Color.White)
    }
}
