/*
 * Shows every ImageTag value as a filter chip and marks the one equal to selectedTag. Clicking any
 * chip, including the one already marked, just passes its tag to onTagSelected; this component
 * never clears the selection.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.models.ImageTag

/** Chips con las etiquetas de imagen; la elegida queda marcada. */
@Composable
fun ImageTagSelector(selectedTag: ImageTag?, onTagSelected: (ImageTag) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // chunked(2) pairs the enum entries in declaration order, and with an odd count the last
        // row holds a single chip. A null selectedTag leaves every chip unmarked.
        ImageTag.entries.chunked(2).forEach { fila ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                fila.forEach { tag ->
                    FilterChip(
                        selected = tag == selectedTag,
                        onClick = { onTagSelected(tag) },
                        label = { Text(stringResource(tag.labelRes)) }
                    )
                }
            }
        }
    }
}
