/*
 * Draws one image tile from a list of ImagenData: a 150 dp box with 8 dp rounded corners holds an
 * image that Coil loads asynchronously and crops to fill.
 */
package com.caldato.monasterio.ui.screens.pinEdition.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.caldato.monasterio.models.ImagenData

@Composable
fun PinItemContent(items: List<ImagenData>, index: Int) {
    // index must lie within the bounds of items, or this access throws.
    val value = items[index]
    Box(
        modifier = Modifier
            .size(150.dp)
            .clip(RoundedCornerShape(8.dp))
    ) {
        // The image's title doubles as its accessibility description.
        AsyncImage(
            model = value.url,
            contentDescription = value.titulo,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
