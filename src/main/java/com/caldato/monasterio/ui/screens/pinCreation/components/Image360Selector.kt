/*
 * Shows a bold heading above a row where the user picks one image through the system content
 * picker, and a preview appears beside the button once a uri exists. The uri is not stored here:
 * the caller owns it, gets new picks through onPick, clears it through onRemove and passes it back
 * in for redraw.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

@Composable
fun Image360Selector(
    label: String,
    uri: Uri?,
    onPick: (Uri?) -> Unit,
    onRemove: () -> Unit
) {
    // A cancelled picker returns null and that result is dropped, so onPick only ever gets a
    // non-null uri. Cancelling also leaves the current image in place.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) onPick(uri)
        }

    Text(label, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(10.dp))

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The button text switches between the add and change strings depending on whether an
        // image is set, and the picker only offers image MIME types.
        AddImageButton(
            label = if (uri == null) stringResource(R.string.img360_add)
            else stringResource(R.string.img360_change),
            onClick = { launcher.launch("image/*") }
        )

        if (uri != null) {
            ImagePreviewCard(
                image = PinImage(uri = uri),
                onRemove = { onRemove() },
                onPlay = { }
            )
        }
    }
}
