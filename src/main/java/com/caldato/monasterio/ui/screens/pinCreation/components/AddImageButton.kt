/*
 * Draws a fixed 120 dp card that shows a 32 dp photo icon above a text label, and it calls onClick
 * when any part of the card is tapped. The label is also used as the icon's content description,
 * so screen readers announce the same text that is shown.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R

/** Tarjeta pulsable con icono de foto y etiqueta para añadir una imagen. */
@Composable
fun AddImageButton(label: String = "Añadir", onClick: () -> Unit) {
    // The clickable modifier is on the card itself, so the whole 120 by 120 dp square is the tap
    // target. The surfaceVariant colour at half opacity gives it a muted look.
    Card(
        modifier = Modifier
            .size(120.dp)
            .clickable { onClick() },
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        // Filling the card and centring both ways keeps the icon and label in the middle of the
        // square, whatever the label length.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_photo), contentDescription = label,
                modifier = Modifier.size(32.dp)
            )
            // A small gap keeps the label from touching the icon.
            Spacer(Modifier.height(4.dp))
            Text(label)
        }
    }
}
