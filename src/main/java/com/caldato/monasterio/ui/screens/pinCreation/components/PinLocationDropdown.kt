/*
 * Lets the user pick a pin's location from a fixed list of known places or enter a custom one.
 * Every value it reports is in Spanish. textoEnIdioma reads a resource's text in a given locale,
 * so the dropdown sends the Spanish text up through onUbicacionChange. On each recomposition it
 * then finds the known place again by comparing that stored text. getAreaPrincipalForLocation maps
 * a known place to its area resource for callers. A custom entry shows fields for the Spanish
 * name, a choice of area and manually written English, German and French titles.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.PinTitleManualTrads
import java.util.Locale

/** Ubicaciones conocidas del monasterio, con traducción en los recursos. */
val ubicacionesConocidas = listOf(
    R.string.loc_coro, R.string.loc_trascoro, R.string.loc_crucero,
    R.string.loc_lado_epistola, R.string.loc_capilla_nacimiento, R.string.loc_other
)

/**
 * These are the two areas offered for a custom location. Their Spanish text is what onAreaChange
 * receives and what selectedArea is compared against.
 */
private val areas = listOf(R.string.area_church, R.string.area_monastery)

/** Área principal (string de R) de una ubicación conocida. */
fun getAreaPrincipalForLocation(ubicacionRes: Int): Int = when (ubicacionRes) {
    // These two known places map to the monastery area. Any other id, including ids outside
    // ubicacionesConocidas, is treated as church.
    R.string.loc_capilla_nacimiento, R.string.loc_other -> R.string.area_monastery
    else -> R.string.area_church
}

/** El string [res] en el idioma [idioma] ("es" son los recursos por defecto). */
fun textoEnIdioma(context: Context, res: Int, idioma: String): String {
    // Copies the current configuration and replaces only its locale, so the context passed in
    // keeps its own language.
    val config = Configuration(context.resources.configuration).apply { setLocale(Locale(idioma)) }
    // A new configuration context is built on every call. This function runs for each known place
    // and area during composition, so these lookups repeat on every recomposition.
    return context.createConfigurationContext(config).getString(res)
}

/**
 * Desplegable de ubicación. Una conocida se pasa en español y el formulario la traduce y pone su
 * área; la personalizada pide el nombre, el área y los títulos traducidos a mano.
 */
@Composable
fun PinLocationDropdown(
    selectedUbicacion: String,
    selectedArea: String,
    manualTitles: PinTitleManualTrads,
    onUbicacionChange: (String) -> Unit,
    onAreaChange: (String) -> Unit,
    onManualTitlesChange: (String, String, String) -> Unit
) {
    val context = LocalContext.current
    // Maps the stored Spanish text back to a resource id. If the text matches no known place in
    // Spanish, conocida is null. Example: a pin stored with the Spanish text of loc_coro resolves
    // to loc_coro, and the field shows that place in the app's language.
    val conocida = ubicacionesConocidas.firstOrNull { textoEnIdioma(context, it, "es") == selectedUbicacion }
    // This is remembered from the first composition only. A non-blank name that matches no known
    // place starts in custom mode, and a blank name starts in neither mode. Later changes to
    // selectedUbicacion do not recompute it; only the menu items flip it.
    var personalizada by remember { mutableStateOf(selectedUbicacion.isNotBlank() && conocida == null) }
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = when {
                // Custom mode takes priority over a match, so a typed name that equals a known
                // place's Spanish text still shows the custom label.
                personalizada -> stringResource(R.string.location_custom)
                conocida != null -> stringResource(conocida)
                else -> ""
            },
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(R.string.location_data)) },
            trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
            modifier = Modifier.fillMaxWidth()
        )
        // Capa pulsable encima del campo, que es de solo lectura
        Box(modifier = Modifier.matchParentSize().clickable { expanded = true })
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking a known place sends only its Spanish name. This branch does not touch the
            // area or the manual titles.
            ubicacionesConocidas.forEach { res ->
                DropdownMenuItem(
                    text = { Text(stringResource(res)) },
                    onClick = {
                        expanded = false
                        personalizada = false
                        onUbicacionChange(textoEnIdioma(context, res, "es"))
                    }
                )
            }
            // Picking custom clears the name, the area and all three manual titles, so nothing
            // from the previous known place carries over.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.location_custom)) },
                onClick = {
                    expanded = false
                    personalizada = true
                    onUbicacionChange("")
                    onAreaChange("")
                    onManualTitlesChange("", "", "")
                }
            )
        }
    }

    // The custom fields display whatever the caller stores back from the callbacks. A blank name
    // keeps them open, because personalizada stays true until a known place is picked.
    if (personalizada) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = selectedUbicacion,
                onValueChange = onUbicacionChange,
                label = { Text(stringResource(R.string.hint_es_required)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Text(stringResource(R.string.area_select_label), style = MaterialTheme.typography.bodyMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                areas.forEach { area ->
                    val areaEs = textoEnIdioma(context, area, "es")
                    // A chip is marked when selectedArea equals that area's Spanish text. Clicking
                    // it sends the Spanish text, whatever language the label is shown in.
                    FilterChip(
                        selected = selectedArea == areaEs,
                        onClick = { onAreaChange(areaEs) },
                        label = { Text(stringResource(area)) }
                    )
                }
            }
            Text(stringResource(R.string.manual_title_label), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.manual_title_helper), style = MaterialTheme.typography.bodySmall)
            // Each title field rebuilds the full triple in the order en, de, fr and replaces only
            // its own value, because onManualTitlesChange always takes all three.
            OutlinedTextField(
                value = manualTitles.en,
                onValueChange = { onManualTitlesChange(it, manualTitles.de, manualTitles.fr) },
                label = { Text(stringResource(R.string.title_en)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = manualTitles.de,
                onValueChange = { onManualTitlesChange(manualTitles.en, it, manualTitles.fr) },
                label = { Text(stringResource(R.string.title_de)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = manualTitles.fr,
                onValueChange = { onManualTitlesChange(manualTitles.en, manualTitles.de, it) },
                label = { Text(stringResource(R.string.title_fr)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    } else if (selectedArea.isNotBlank()) {
        // El área se guarda en español; se muestra en el idioma de la app
        val area = areas.firstOrNull { textoEnIdioma(context, it, "es") == selectedArea }
        // If selectedArea matches neither area's Spanish text, the stored string is shown
        // unchanged.
        Text(
            text = "${stringResource(R.string.area_select_label)}: ${area?.let { stringResource(it) } ?: selectedArea}",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
