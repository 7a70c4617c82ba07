/*
 * Shows a detail panel for one selected pin and lets the user move, edit or delete it, or change
 * the app language from a flag menu. PinDetailsPanel picks the pin's title, area and description
 * for the current locale, falling back to Spanish fields and then to default strings. It shows a
 * timed loading state before the image gallery appears. Deleting goes through a confirmation
 * dialog and then a coroutine launched in the composition's scope. MainLanguageSelector and the
 * getActivity extension supply the hosting AppCompatActivity to each MainLanguageItem.
 */
package com.caldato.monasterio.ui.screens.pinEdition.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caldato.monasterio.MainLanguageItem
import com.caldato.monasterio.R
import com.caldato.monasterio.models.ImagenData
import com.caldato.monasterio.models.PinData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Panel inferior que muestra información detallada de un pin seleccionado
 *
 * Incluye:
 * - Título del pin
 * - Botón para cerrar el panel
 * - Galería de imágenes asociadas al pin
 * - Descripción textual del pin
 *
 * @param modifier Modificador para personalizar el layout
 * @param selectedPin Datos del pin seleccionado
 * @param imagenesDetalladas Lista de imágenes asociadas al pin
 * @param offset Posición en píxeles del pin
 * @param onClosePanel Callback para cerrar el panel
 * @param onStartMove Callback para iniciar movimiento del pin
 * @param heightFraction Fracción de altura de la pantalla que ocupará el panel
 * @param panelAlignment Alineación del panel ("RIGHT" u otra)
 */
@Composable
fun PinDetailsPanel(
    modifier: Modifier = Modifier,
    selectedPin: PinData,
    imagenesDetalladas: List<ImagenData>,
    offset: Offset?,
    onClosePanel: () -> Unit,
    onStartMove: (PinData, Offset) -> Unit,
    onEdit: (PinData) -> Unit,
    heightFraction: Float,
    onPinDeleted: (String) -> Unit,
    panelAlignment: String
) {
    // Used for the toasts, for the delete call and to look up the hosting activity.
    val context = LocalContext.current
    // Requires the panel to be composed inside an AppCompatActivity, because the cast throws if
    // getActivity returns null or another Activity type.
    val activity = context.getActivity() as AppCompatActivity
    // Tied to this composition, so a deletion launched here is cancelled if the panel leaves the
    // composition.
    val scope = rememberCoroutineScope()
    // Only the delete icon sets this to true, and the dialog's confirm, cancel and dismiss actions
    // set it back to false.
    var mostrarConfirmacion by remember { mutableStateOf(false) }
    // Keyed on the pin id, so selecting a different pin recreates the flag as true and the loading
    // text shows again.
    var cargandoImagenes by remember(selectedPin.id) { mutableStateOf(true) }

    // Only the first locale of the configuration counts; for example, a device set to en-GB yields
    // "en" and selects the _en fields.
    val idiomaActual = LocalConfiguration.current.locales[0].language
    // Any language other than these four falls back to the Spanish field; for example, "it" uses
    // ubicacion_es.
    val ubicacionSegúnIdioma = when {
        idiomaActual.startsWith("es") -> selectedPin.ubicacion_es
        idiomaActual.startsWith("en") -> selectedPin.ubicacion_en
        idiomaActual.startsWith("fr") -> selectedPin.ubicacion_fr
        idiomaActual.startsWith("de") -> selectedPin.ubicacion_de
        else -> selectedPin.ubicacion_es
    }
    // A null, empty or whitespace-only location becomes the default title string.
    val tituloPin = (ubicacionSegúnIdioma ?: "").ifBlank { stringResource(R.string.pin_detail_default_title) }
    // A null area becomes "", which later suppresses the parenthesised suffix in the title.
    val areaSegúnIdioma = when {
        idiomaActual.startsWith("es") -> selectedPin.area_es
        idiomaActual.startsWith("en") -> selectedPin.area_en
        idiomaActual.startsWith("fr") -> selectedPin.area_fr
        idiomaActual.startsWith("de") -> selectedPin.area_de
        else -> selectedPin.area_es
    } ?: ""
    // Uses the same language selection as the title; null becomes "" so the blank check below
    // applies.
    val descripcionSegúnIdioma = when {
        idiomaActual.startsWith("es") -> selectedPin.descripcion_es
        idiomaActual.startsWith("en") -> selectedPin.descripcion_en
        idiomaActual.startsWith("fr") -> selectedPin.descripcion_fr
        idiomaActual.startsWith("de") -> selectedPin.descripcion_de
        else -> selectedPin.descripcion_es
    } ?: ""

    // A blank description is replaced by the "not available" string, so the text below is never
    // empty.
    val descripcion = descripcionSegúnIdioma.ifBlank { stringResource(R.string.pin_description_not_available) }
    // Checked only after loading ends, because the loading branch takes priority.
    val noHayImagenes = imagenesDetalladas.isEmpty()

    // Simular carga de imágenes
    LaunchedEffect(selectedPin.id) {
        // Because this effect and the flag above share the pin id key, switching pins cancels any
        // pending wait and restarts the 500 ms delay.
        delay(500)
        cargandoImagenes = false
    }

    // Only the exact, case-sensitive string "RIGHT" rounds the start-side corners, for a panel
    // docked at the side; any other value rounds the top corners, for a bottom sheet.
    val shape = when (panelAlignment) {
        "RIGHT" -> RoundedCornerShape(topStart = 20.dp, bottomStart = 20.dp)
        else -> RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
    }

    // Remembered so the same source is reused across recompositions of the click-consuming
    // modifier.
    val interactionSource = remember { MutableInteractionSource() }

    // The height is a fraction of the space available to the panel; for example, 0.5 fills half.
    // The background is applied before the padding, so the white shape also covers the padded
    // area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(heightFraction)
            .background(Color.White, shape)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable(interactionSource = interactionSource, indication = null) { /* consumir el click */ }
    ) {
        // Filling the whole Box lets the weighted description box take whatever height remains
        // after the header, title and gallery.
        Column(modifier = Modifier.fillMaxSize()) {

            // Header con botones
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Moving requires a known pixel position; with a null offset the callback is
                    // not called and only a toast appears.
                    IconButton(onClick = {
                        if (offset != null) onStartMove(selectedPin, offset)
                        else Toast.makeText(
                            context,
                            context.getString(R.string.error_no_pin_position),
                            Toast.LENGTH_SHORT
                        ).show()
                    }) {
                        Icon(Icons.Default.PlayArrow, contentDescription = stringResource(R.string.move_pin), tint = Color.White)
                    }

                    // The edit callback runs first and the toast is shown afterwards, on every
                    // tap.
                    IconButton(onClick = {
                        onEdit(selectedPin)
                        Toast.makeText(context, context.getString(R.string.edit_pin_toast), Toast.LENGTH_SHORT).show()
                    }) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.edit_pin), tint = Color.White)
                    }

                    // Only opens the confirmation dialog; nothing is deleted until the user
                    // confirms.
                    IconButton(onClick = {
                        mostrarConfirmacion = true
                    }) {
                        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete_pin_cd), tint = Color.White)
                    }

                    // Selector de idioma
                    MainLanguageSelector(activity)
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Closes the panel directly through the caller's callback, without asking for
                    // confirmation.
                    IconButton(onClick = onClosePanel) {
                        Icon(Icons.Filled.ArrowDropDown, contentDescription = stringResource(R.string.close_panel), tint = Color.White)
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))

            // The area is appended only when non-blank; for example, title "Patio" with area
            // "Norte" shows "Patio (Norte)", and a blank area shows just "Patio".
            Text(
                text = "$tituloPin${if (areaSegúnIdioma.isNotBlank()) " ($areaSegúnIdioma)" else ""}",
                color = Color.Black,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Galería de imágenes (si las hay)
            if (cargandoImagenes) {
                // Shown for the first 500 ms for every pin, even when the image list is empty.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = stringResource(R.string.loading_images), color = Color.Gray)
                }
            } else if (noHayImagenes) {
                Text(
                    text = stringResource(R.string.no_images_available),
                    color = Color.Gray,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
            } else {
                // The row has a fixed height of 150 dp and scrolls horizontally; the end padding
                // leaves space after the last image.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    contentPadding = PaddingValues(end = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are generated by index, and each PinItemContent receives the full list
                    // together with its index rather than a single element.
                    items(imagenesDetalladas.size) { PinItemContent(imagenesDetalladas, it) }
                }
                Spacer(modifier = Modifier.height(12.dp))
            }

            // Descripción del pin
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                // The surrounding Box takes the leftover height with weight 1f and scrolls
                // vertically, so a long description scrolls inside the panel instead of pushing
                // content out of it.
                Text(
                    text = descripcion,
                    color = Color.DarkGray,
                    style = TextStyle(
                        fontSize = 12.sp
                    )
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
    }

    // The dialog is composed outside the panel Box, so it does not depend on the panel's height or
    // padding.
    if (mostrarConfirmacion) {
        // The name in the message always comes from the Spanish location field, whatever the
        // current language; a blank value uses the untitled string.
        val nombrePin = (selectedPin.ubicacion_es ?: "").ifBlank { stringResource(R.string.untitled_pin) }
        // The title slot is an empty lambda, so only the message text and the two buttons are
        // visible.
        AlertDialog(
            onDismissRequest = { mostrarConfirmacion = false },
            title = { },
            text = { Text(text = stringResource(R.string.confirm_delete_message, nombrePin)) },
            confirmButton = {
                Button(
                    onClick = {
                        mostrarConfirmacion = false
                        scope.launch {
                            // The dialog is hidden before the suspend call starts, so it
                            // disappears at once; the pin id and both callbacks are passed to
                            // deletePinAndNotify.
                            deletePinAndNotify(
                                pinId = selectedPin.id,
                                ctx = context,
                                onPinDeleted = onPinDeleted,
                                onClosePanel = onClosePanel
                            )
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF44336))
                ) {
                    Text(stringResource(R.string.delete_pin), color = Color.White)
                }
            },
            dismissButton = {
                Button(onClick = { mostrarConfirmacion = false }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}

/**
 * Shows the current language's flag as a button that opens a menu of four languages, each built by
 * MainLanguageItem for the given activity.
 */
@Composable
fun MainLanguageSelector(activity: AppCompatActivity) {
    // Saveable state, so the menu's open or closed state survives activity recreation.
    var expanded by rememberSaveable { mutableStateOf(false) }
    val idiomaActual = LocalConfiguration.current.locales[0].language
    // Uses an exact match on the language code; any other language shows the Spanish flag, which
    // matches the Spanish text fallback above.
    val flagResId = when (idiomaActual) {
        "es" -> R.drawable.espanya
        "en" -> R.drawable.reinounido
        "de" -> R.drawable.alemania
        "fr" -> R.drawable.francia
        else -> R.drawable.espanya
    }

    Box {
        // A tap only opens the menu; the language itself is changed by the items.
        IconButton(onClick = { expanded = true }) {
            Image(
                painter = painterResource(flagResId),
                contentDescription = "Cambiar idioma",
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
        }

        // Dismissing outside the menu closes it, and each item also gets a callback that closes
        // it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(150.dp)
        ) {
            // The items appear in the order Spanish, English, German, French, each with its code,
            // localised name and flag.
            MainLanguageItem(
                activity = activity,
                code = "es",
                name = stringResource(R.string.lang_es),
                flagRes = R.drawable.espanya,
                onDismiss = { expanded = false }
            )
            MainLanguageItem(
                activity = activity,
                code = "en",
                name = stringResource(R.string.lang_en),
                flagRes = R.drawable.reinounido,
                onDismiss = { expanded = false }
            )

            MainLanguageItem(
                activity = activity,
                code = "de",
                name = stringResource(R.string.lang_de),
                flagRes = R.drawable.alemania,
                onDismiss = { expanded = false }
            )

            MainLanguageItem(
                activity = activity,
                code = "fr",
                name = stringResource(R.string.lang_fr),
                flagRes = R.drawable.francia,
                onDismiss = { expanded = false }
            )
        }
    }
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity is found; for example, a theme
 * wrapper around an activity resolves in one step, and a chain that ends in a non-wrapper context
 * returns null.
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}
