/*
 * Shows a fixed confirmation after a booking: a 120 dp check image above a centred title, grouped
 * in the middle of the screen.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R

/**
 * Confirmación de la reserva enviada.
 */
@Composable
fun ConfirmacionReservaScreen() {
    // spacedBy with CenterVertically puts 24 dp between the children and also centres the whole
    // group vertically.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The description lets screen readers announce the image.
        Image(
            painter = painterResource(R.drawable.check_confirmacion),
            contentDescription = stringResource(R.string.contentimage_confirmation),
            modifier = Modifier.size(120.dp)
        )
        // TextAlign.Center keeps wrapped lines centred, since the column only centres the text box
        // itself.
        Text(
            text = stringResource(R.string.confirmation_appointment),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center
        )
    }
}
