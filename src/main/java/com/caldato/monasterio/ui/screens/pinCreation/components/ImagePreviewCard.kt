/*
 * Renders one chosen pin image as a square thumbnail with a round delete button in its top-right
 * corner, built on PreviewImageItem. The image card fills the 120dp box, and the circular close
 * card is drawn over it. Tapping the picture and tapping the cross go to separate callbacks, so
 * the caller decides what playing and removing mean.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

/** Tarjeta de una imagen elegida: pulsarla llama a [onPlay], la cruz a [onRemove]. */
@Composable
fun ImagePreviewCard(image: PinImage, onRemove: () -> Unit, onPlay: () -> Unit) {
    // Only titulo_es is used as the caption, even when titles in other languages are set.
    // PreviewImageItem cuts the caption to one line with an ellipsis.
    PreviewImageItem(
        title = image.titulo_es,
        imageComponent = {
            Card(modifier = Modifier.fillMaxSize().clickable { onPlay() }) {
                // The painter loads image.uri asynchronously through Coil. Crop fills the square
                // card by cutting the longer side rather than leaving bars.
                Image(
                    painter = rememberAsyncImagePainter(image.uri),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        },
        overlayComponent = {
            Card(
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary),
                shape = CircleShape,
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.TopEnd)
                    .clickable { onRemove() }
            ) {
                // Only the cross has a content description, taken from a string resource, so
                // screen readers announce the delete button; the image itself has none.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.img_delete_desc),
                    modifier = Modifier.padding(4.dp),
                    tint = Color.White
                )
            }
        }
    )
}
