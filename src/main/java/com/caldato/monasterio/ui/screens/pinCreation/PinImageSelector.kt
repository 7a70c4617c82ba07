/*
 * Builds the image section of a pin form. The user picks several images at once with the system
 * content picker. Each picked URI then goes through a modal details dialog, one at a time, which
 * requires a tag and a Spanish title before the image is added to ImagenesState. Tapping a
 * thumbnail reopens the same dialog to edit that image, while a long press or the close badge
 * removes it. The local pendingUris/currentIndex pair drives the add queue, and an open edit
 * dialog pauses that queue. onChanged fires after each removal, after each edit save, and once
 * when the whole add queue finishes.
 */
package com.caldato.monasterio.ui.screens.pinCreation

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import com.caldato.monasterio.R
import com.caldato.monasterio.models.ImageTag
import com.caldato.monasterio.ui.screens.pinCreation.components.AddImageButton
import com.caldato.monasterio.ui.screens.pinCreation.components.ImageTagSelector
import com.caldato.monasterio.ui.screens.pinCreation.components.PreviewImageItem
import com.caldato.monasterio.ui.screens.pinCreation.state.ImagenesState
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage

/**
 * Renders the title, the picker button, the thumbnail row and the validation message, then
 * whichever details dialog is active. The add-queue state lives here rather than in ImagenesState,
 * so an unfinished batch is held in this composable's remembered state.
 */
@Composable
fun PinImageSelector(
    label: String,
    state: ImagenesState,
    isMandatory: Boolean,
    onChanged: () -> Unit,
) {
    // URIs returned by the last non-empty pick that still await tagging; an empty list means no
    // add flow is in progress.
    var pendingUris by remember { mutableStateOf<List<Uri>>(emptyList()) }
    // Position in pendingUris of the image shown in the add dialog; it only moves forward, by one
    // per save or discard.
    var currentIndex by remember { mutableStateOf(0) }
    // Kept as a plain MutableState and read through .value, so the button can block a second
    // launch while the picker is still open.
    val isPickerOpen = remember { mutableStateOf(false) }
    // Non-null while an existing image is being edited; that dialog takes priority over the add
    // queue.
    var editingImage by remember { mutableStateOf<PinImage?>(null) }

    // GetMultipleContents hands back an empty list when the user backs out. In that case the flag
    // is cleared but any pending queue is left as it was. A non-empty result replaces the queue
    // and restarts it at index 0.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        isPickerOpen.value = false
        if (uris.isNotEmpty()) {
            pendingUris = uris
            currentIndex = 0
        }
    }

    // The label is followed by a count taken from state.images.size, so it updates as images are
    // added or removed.
    val titleText = "$label (${stringResource(R.string.pinimg_added_count, state.images.size)})"
    
    Text(
        text = titleText,
        style = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
    )
    
    Spacer(modifier = Modifier.height(10.dp))
    
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Opening the picker first sets isPickerOpen, so repeated taps before the result arrives
        // do not stack several launches.
        AddImageButton(
            label = stringResource(R.string.image_add),
            onClick = {
                if (!isPickerOpen.value) {
                    isPickerOpen.value = true
                    launcher.launch("image/*")
                }
            }
        )

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items are keyed by image id, so after a removal Compose keeps each remaining
            // thumbnail's state and painter with the right image instead of shifting them by
            // position.
            items(state.images, key = { it.id }) { image ->
                val title = image.titulo_es.ifBlank { stringResource(R.string.pinimg_no_title) }
                PreviewImageItem(
                    title = title,
                    imageComponent = {
                        Card(
                            modifier = Modifier
                                .fillMaxSize()
                                .combinedClickable(
                                    onClick = {
                                        editingImage = image
                                    },
                                    onLongClick = {
                                        state.removeImage(image.uri)
                                        onChanged()
                                    },
                                ),
                        ) {
                            // Coil loads the content URI asynchronously, so the thumbnail can
                            // appear after the card itself.
                            val painter = rememberAsyncImagePainter(image.uri)
                            Image(
                                painter = painter,
                                contentDescription = title,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    },
                    overlayComponent = {
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = Color.White.copy(alpha = 0.8f),
                            ),
                            shape = RoundedCornerShape(12.dp),
                            modifier = Modifier
                                .padding(4.dp)
                                .align(Alignment.TopStart),
                        ) {
                            // Images without a tag show the "none" label instead of a tag name.
                            Text(
                                text = stringResource(image.tag?.labelRes ?: R.string.pinimg_tag_none),
                                modifier = Modifier.padding(4.dp, 2.dp),
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                            )
                        }
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                            ),
                            shape = CircleShape,
                            modifier = Modifier
                                .padding(4.dp)
                                .align(Alignment.TopEnd)
                                .clickable {
                                    // Removal is done by URI, not by id, so any images sharing
                                    // this URI are handled however ImagenesState.removeImage
                                    // treats duplicates.
                                    state.removeImage(image.uri)
                                    onChanged()
                                },
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = stringResource(R.string.img_delete_desc),
                                modifier = Modifier.padding(4.dp),
                                tint = Color.White,
                            )
                        }
                    },
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(4.dp))
    // The swipe hint only appears with three or more images, e.g. it is hidden at 2 images and
    // shown at 3.
    if (state.images.size > 2) {
        Text(
            text = stringResource(R.string.pinimg_swipe_hint),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
            modifier = Modifier.padding(start = 136.dp)
        )
    }

    Spacer(modifier = Modifier.height(16.dp))

    // Only one message is shown. The mandatory-empty error is checked first, and the untagged
    // error appears only when that first check does not apply.
    val allTagged = state.allImagesTagged
    if (isMandatory && state.images.isEmpty()) {
        Text(
            text = stringResource(R.string.pinimg_error_mandatory),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(top = 4.dp)
        )
    } else if (!allTagged) {
        Text(
            text = stringResource(R.string.pinimg_error_missing),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(top = 4.dp)
        )
    }

    // Editing individual image
    editingImage?.let { target ->
        ImageDetailsDialog(
            pinImage = target,
            currentIndex = -1,
            totalToProcess = 1,
            isInitialProcess = false,
            onSave = { tag: ImageTag?, esToSave: String, enToSave: String, deToSave: String, frToSave: String ->
                state.updateImageDetails(target.uri, tag, esToSave, enToSave, deToSave, frToSave)
                editingImage = null
                onChanged()
            },
            onCancel = { editingImage = null }
        )
    }

    // Flow for adding new images
    if (pendingUris.isNotEmpty() && editingImage == null) {
        // The add dialog waits while an edit dialog is open, so the two dialogs are never shown
        // together.
        if (currentIndex < pendingUris.size) {
            val uri = pendingUris[currentIndex]
            // A fresh PinImage with only the URI is passed on each recomposition. When
            // currentIndex advances, the URI changes and the dialog's LaunchedEffect reloads its
            // fields.
            ImageDetailsDialog(
                pinImage = PinImage(uri = uri),
                currentIndex = currentIndex,
                totalToProcess = pendingUris.size,
                isInitialProcess = true,
                onSave = { tag: ImageTag?, esToSave: String, enToSave: String, deToSave: String, frToSave: String ->
                    state.addTaggedImage(PinImage(
                        uri = uri,
                        tag = tag,
                        titulo_es = esToSave,
                        titulo_en = enToSave,
                        titulo_de = deToSave,
                        titulo_fr = frToSave
                    ))
                    if (currentIndex + 1 < pendingUris.size) {
                        currentIndex++
                    } else {
                        pendingUris = emptyList()
                        currentIndex = 0
                        onChanged()
                    }
                },
                onCancel = {
                    if (currentIndex + 1 < pendingUris.size) {
                        currentIndex++
                    } else {
                        pendingUris = emptyList()
                        currentIndex = 0
                        onChanged()
                    }
                }
            )
        } else {
            // Índice fuera de rango: se limpia la secuencia pendiente
            pendingUris = emptyList()
            // Resetting the index along with the queue makes the next pick start from its first
            // image.
            currentIndex = 0
            onChanged()
        }
    }
}

/**
 * A modal form for one image: tag, required Spanish title and optional English, German and French
 * titles. The results go only through onSave or onCancel, and the caller decides what happens
 * next. isInitialProcess selects between batch wording (title with position, Next/Discard) and
 * edit wording (Save/Cancel).
 */
@Composable
fun ImageDetailsDialog(
    pinImage: PinImage,
    currentIndex: Int,
    totalToProcess: Int,
    isInitialProcess: Boolean,
    onSave: (ImageTag?, String, String, String, String) -> Unit,
    onCancel: () -> Unit
) {
    // These remember calls have no key, so they keep their values when the caller passes a
    // different pinImage at the same call site. The LaunchedEffect below reloads them.
    var tag by remember { mutableStateOf(pinImage.tag) }
    var esTitle by remember { mutableStateOf(pinImage.titulo_es) }
    var enTitle by remember { mutableStateOf(pinImage.titulo_en) }
    var deTitle by remember { mutableStateOf(pinImage.titulo_de) }
    var frTitle by remember { mutableStateOf(pinImage.titulo_fr) }
    
    // Auto-expand logic
    var extraLanguagesExpanded by remember { 
        // The optional-language section starts open only if at least one of the English, German or
        // French titles already has text. This keeps existing translations visible when editing.
        mutableStateOf(
            pinImage.titulo_en.isNotBlank() || 
            pinImage.titulo_de.isNotBlank() || 
            pinImage.titulo_fr.isNotBlank()
        ) 
    }

    // Reset state when image changes
    LaunchedEffect(pinImage.uri) {
        // This runs after composition, so when the URI changes, the new values are shown on the
        // following recomposition. If the next URI equals the current one, the key does not change
        // and these fields are not reloaded.
        tag = pinImage.tag
        esTitle = pinImage.titulo_es
        enTitle = pinImage.titulo_en
        deTitle = pinImage.titulo_de
        frTitle = pinImage.titulo_fr
        extraLanguagesExpanded = (pinImage.titulo_en.isNotBlank() || 
            pinImage.titulo_de.isNotBlank() || 
            pinImage.titulo_fr.isNotBlank())
    }

    // Save/Next needs both a selected tag and a non-blank Spanish title; the other titles may be
    // empty.
    val isAcceptEnabled = esTitle.isNotBlank() && tag != null
    // Example with totalToProcess 3: indices 0 and 1 show Next, and index 2 shows Save. In edit
    // mode the caller passes -1 and 1, but isInitialProcess is false, so the label is always Save.
    val buttonLabel = if (isInitialProcess && currentIndex < totalToProcess - 1) stringResource(R.string.img_btn_next) else stringResource(R.string.img_btn_save)
    val title = if (isInitialProcess) {
        // The shown position is one-based: currentIndex 1 of 3 passes 2 and 3 to the format
        // string.
        stringResource(R.string.img_dialog_title_initial, currentIndex + 1, totalToProcess)
    } else {
        stringResource(R.string.img_dialog_title_edit)
    }
    val scrollState = rememberScrollState()

    // Turning off the platform default width lets the card take nearly the full screen width,
    // apart from its own 16dp padding.
    Dialog(
        onDismissRequest = { /* Solo se sale con aceptar o cancelar explícito */ },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier.padding(16.dp)
        ) {
            // The column is capped at 600dp and scrolls, so the expanded language fields stay
            // reachable on short screens.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .fillMaxWidth()
                    .heightIn(max = 600.dp)
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                
                Spacer(modifier = Modifier.height(16.dp))

                // Vista previa de la imagen
                Card(
                    modifier = Modifier
                        .size(150.dp)
                ) {
                    val painter = rememberAsyncImagePainter(pinImage.uri)
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                
                // Etiqueta
                ImageTagSelector(
                    selectedTag = tag,
                    onTagSelected = { tag = it }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Idioma: Español (Obligatorio)
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                    Text(
                        text = stringResource(R.string.img_field_title_es_label),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // This is the only title that counts toward isAcceptEnabled.
                    OutlinedTextField(
                        value = esTitle,
                        onValueChange = { esTitle = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.hint_es_required)) }
                    )
                    
                    Spacer(modifier = Modifier.height(8.dp))
                    
                    // Boton para expandir/colapsar idiomas opcionales
                    if (extraLanguagesExpanded) {
                        TextButton(
                            onClick = { extraLanguagesExpanded = false },
                            modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                            content = {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                    Icon(
                                        imageVector = Icons.Default.ExpandLess,
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp)
                                    )
                                    Spacer(Modifier.width(4.dp))
                                    Text(stringResource(R.string.img_optional_titles_hide))
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        
                        OutlinedTextField(
                            value = enTitle,
                            onValueChange = { enTitle = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(stringResource(R.string.hint_en_optional)) }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        OutlinedTextField(
                            value = deTitle,
                            onValueChange = { deTitle = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(stringResource(R.string.hint_de_optional)) }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        OutlinedTextField(
                            value = frTitle,
                            onValueChange = { frTitle = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(stringResource(R.string.hint_fr_optional)) }
                        )
                        
                        Spacer(modifier = Modifier.height(4.dp))
                    } else {
                        Spacer(modifier = Modifier.height(8.dp))
                        TextButton(
                            onClick = { extraLanguagesExpanded = true },
                            modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                            content = {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                    Icon(
                                        imageVector = Icons.Default.ExpandMore,
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp)
                                    )
                                    Spacer(Modifier.width(4.dp))
                                    Text(stringResource(R.string.img_optional_titles_show))
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Botones de acción inferiores
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Cancel passes no values back. In the add flow this discards the image, and
                    // in edit mode it leaves the stored image as it was.
                    TextButton(
                        onClick = onCancel,
                        content = {
                            Text(
                                if (isInitialProcess) stringResource(R.string.img_btn_discard) 
                                else stringResource(R.string.img_btn_cancel)
                            )
                        }
                    )
                    
                    // The values are handed to onSave first, and then tag and the Spanish title
                    // are cleared. This disables the button until both are filled in again. The
                    // English, German and French titles are not cleared here.
                    Button(
                        onClick = { 
                            onSave(tag, esTitle, enTitle, deTitle, frTitle)
                            tag = null // Reset tag
                            esTitle = ""
                        },
                        enabled = isAcceptEnabled,
                        modifier = Modifier.height(40.dp)
                    ) {
                        Text(buttonLabel)
                    }
                }
            }
        }
    }
}
