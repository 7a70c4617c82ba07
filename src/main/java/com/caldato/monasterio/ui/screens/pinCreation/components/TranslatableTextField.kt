/*
 * Edits a DescripcionState in place. The Spanish field is always shown, and a toggle button opens
 * or closes the English, German and French fields. All four fields come from one local builder, so
 * each keystroke writes the new text into its property of state first and then calls onChanged.
 * The caller therefore sees the updated state when onChanged runs. singleLine and readOnly apply
 * to all four fields alike.
 */
package com.caldato.monasterio.ui.screens.pinCreation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.screens.pinCreation.state.DescripcionState

/**
 * Texto en cuatro idiomas: el español siempre visible, inglés, alemán y francés tras un botón
 * (abierto de entrada si alguno tiene texto). Cada cambio se escribe en [state] y avisa [onChanged].
 */
@Composable
fun TranslatableTextField(
    label: String,
    state: DescripcionState,
    singleLine: Boolean = true,
    readOnly: Boolean = false,
    onChanged: () -> Unit = {}
) {
    // Computed once from state on first composition. Translations filled in later do not reopen
    // the section. Example: a description with only French text starts open.
    var expanded by remember { mutableStateOf(state.en.isNotBlank() || state.de.isNotBlank() || state.fr.isNotBlank()) }

    // A local composable so all four fields share the label, line and read-only settings.
    // Multi-line fields get a minimum of three lines, which makes descriptions a taller box.
    @Composable
    fun Campo(value: String, hint: Int, onValue: (String) -> Unit) {
        OutlinedTextField(
            value = value,
            onValueChange = { onValue(it); onChanged() },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(hint)) },
            singleLine = singleLine,
            readOnly = readOnly,
            minLines = if (singleLine) 1 else 3
        )
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(label, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        Campo(state.es, R.string.lang_es) { state.es = it }
        // Collapsing only hides the fields; the hidden translations keep their text in state.
        TextButton(onClick = { expanded = !expanded }) {
            Icon(
                imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = stringResource(if (expanded) R.string.translations_hide_cd else R.string.translations_show_cd),
                modifier = Modifier.size(18.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text(stringResource(if (expanded) R.string.translations_hide else R.string.translations_show))
        }
        if (expanded) {
            Campo(state.en, R.string.lang_en) { state.en = it }
            Spacer(Modifier.height(8.dp))
            Campo(state.de, R.string.lang_de) { state.de = it }
            Spacer(Modifier.height(8.dp))
            Campo(state.fr, R.string.lang_fr) { state.fr = it }
        }
    }
}
