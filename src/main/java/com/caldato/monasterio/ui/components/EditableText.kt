package com.caldato.monasterio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.caldato.monasterio.R

import java.util.Locale

/**
 * Un componente que muestra texto estático cuando editable=false,
 * y un campo de formulario cuando editable=true
 * 
 * @param text El texto a mostrar o editar
 * @param editable Indica si el componente es editable
 * @param onTextChange Callback que se invoca cuando el texto cambia
 * @param modifier Modifier opcional
 * @param label Etiqueta opcional para mostrar en el formulario cuando es editable
 * @param singleLine Indica si el campo de texto es de una sola línea
 * @param textStyle Estilo del texto no editable (cuando editable=false)
 * @param color Color del texto en el modo editable
 */
@Composable
fun EditableText(
    text: String,
    editable: Boolean,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = true,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    color: Color = Color.Unspecified
) {
    // In editable mode the field always fills the available width on top of the caller's modifier.
    // In read-only mode the Text uses the modifier unchanged.
    if (editable) {
        // Configurar colores para el campo de texto
        val textFieldColors = if (color != Color.Unspecified) {
            // The text and cursor colours are overridden only when a colour is given. With
            // Color.Unspecified the theme defaults are kept, and only the border colours are
            // forced in both branches.
            OutlinedTextFieldDefaults.colors(
                focusedTextColor = color,
                unfocusedTextColor = color,
                cursorColor = color,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline
            )
        } else {
            // With no colour given, only the border colours are overridden, so the field text
            // follows the theme.
            OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline
            )
        }
        
        // Modo editable - mostrar campo de texto
        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = modifier.fillMaxWidth(),
            label = label?.let { { Text(it) } },
            singleLine = singleLine,
            colors = textFieldColors
        )
    } else {
        // Modo no editable - mostrar texto estático
        val displayText = if (text.isEmpty()) "—" else text
        // The light weight marks the empty placeholder only; a non-empty text is drawn in normal
        // weight.
        val fontWeight = if (text.isEmpty()) FontWeight.Light else FontWeight.Normal
        val textColor = if (text.isEmpty()) {
            // Same placeholder styling as the map overload. The colour is 60% of onSurface, so a
            // dark onSurface renders as a grey.
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        } else {
            // The colour from textStyle is not applied here, because this color argument replaces
            // it.
            MaterialTheme.colorScheme.onSurface
        }
        
        // The placeholder dash is only for display; onTextChange is never called from this branch.
        Text(
            text = displayText,
            style = textStyle,
            color = textColor,
            fontWeight = fontWeight,
            modifier = modifier
        )
    }
}

/**
 * Sobrecarga del componente EditableText para Map<String,String>
 */
@Composable
fun EditableText(
    textMap: Map<String, String>,
    editable: Boolean,
    onTextMapChange: (Map<String, String>) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    singleLine: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    color: Color = Color.Unspecified
) {
    // Obtener el idioma actual
    val currentLanguage = Locale.getDefault().language
    // This same code is the starting language for editing and the default flag in the selector.
    val defaultLanguage = "es" // Idioma por defecto si no existe el del sistema
    // The system language is used only if the map has an entry for it. Otherwise "es" is used,
    // even when the map has no "es" key either.
    val language = if (textMap.containsKey(currentLanguage)) currentLanguage else defaultLanguage
    
    // Obtener el texto para el idioma seleccionado
    val selectedLanguageText = textMap[language] ?: textMap[defaultLanguage] ?: ""
    
    // Edit mode keeps its own language choice, apart from the language computed above for
    // read-only display. The two can differ.
    if (editable) {
        // Estado para controlar el idioma seleccionado
        var selectedLang by remember { mutableStateOf(defaultLanguage) }
        // A language with no entry shows an empty field. The first keystroke adds that key to the
        // map sent to onTextMapChange, so an entry is created only once the user types.
        val currentText = textMap[selectedLang] ?: ""
        
        // Configurar colores para el campo de texto
        val textFieldColors = if (color != Color.Unspecified) {
            // Same colour rule as the single-text overload. The border colours stay fixed to
            // primary and outline whether or not a colour is given.
            OutlinedTextFieldDefaults.colors(
                focusedTextColor = color,
                unfocusedTextColor = color,
                cursorColor = color,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline
            )
        } else {
            // Only the borders are customised here, and the text colour comes from the theme.
            OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline
            )
        }
        
        // Modo editable - mostrar campo de texto con selector de idioma
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {            
            // Campo de texto
            OutlinedTextField(
                value = currentText,
                onValueChange = { newText ->
                    // Actualizar el mapa con el nuevo texto
                    val updatedMap = textMap.toMutableMap()
                    updatedMap[selectedLang] = newText
                    onTextMapChange(updatedMap)
                },
                modifier = Modifier.fillMaxWidth(),
                // Mostrar la etiqueta con formato: "etiqueta (idioma)"
                label = label?.let { labelText ->
                    { Text("$labelText (${selectedLang.uppercase()})") }
                },
                singleLine = singleLine,
                colors = textFieldColors
            )
            
            // Selector de idioma con bandera en la parte inferior derecha
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                // Picking a language only changes which key later edits write to and which text is
                // shown. It never calls onTextMapChange, so switching languages leaves the map as
                // it is.
                LanguageFlagSelector(
                    currentLang = selectedLang,
                    onLanguageSelected = { selectedLang = it }
                )
            }
        }
    } else {
        // Modo no editable - mostrar texto estático
        val displayText = if (selectedLanguageText.isEmpty()) "—" else selectedLanguageText
        // An empty or missing text shows a dash in light weight at 60% alpha. This tells the user
        // the value is absent rather than blank, and the dash is never written back into the map.
        val fontWeight = if (selectedLanguageText.isEmpty()) FontWeight.Light else FontWeight.Normal
        val textColor = if (selectedLanguageText.isEmpty()) {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        } else {
            // A colour set in textStyle wins over onSurface here. In the String overload the
            // explicit color argument replaces it instead, so a colour given only through
            // textStyle is not applied there.
            textStyle.color.takeIf { it != Color.Unspecified }
                ?: MaterialTheme.colorScheme.onSurface
        }
        
        // The fontWeight argument overrides any weight set in textStyle, so bold styles lose their
        // weight here.
        Text(
            text = displayText,
            style = textStyle,
            color = textColor,
            fontWeight = fontWeight,
            modifier = modifier
        )
    }
}

/**
 * Componente para seleccionar el idioma con un botón de bandera
 */
@Composable
private fun LanguageFlagSelector(
    currentLang: String,
    onLanguageSelected: (String) -> Unit
) {
    // The menu's open state is local to the selector, so each selector opens and closes on its
    // own.
    var expanded by remember { mutableStateOf(false) }
    
    // Mapeo de códigos de idioma a recursos de bandera
    val flagResourceId = when (currentLang) {
        "es" -> R.drawable.espanya
        "en" -> R.drawable.reinounido
        "de" -> R.drawable.alemania
        "fr" -> R.drawable.francia
        else -> R.drawable.espanya
    }
    
    // The Box gives the DropdownMenu an anchor, so the menu opens against the flag button.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart // Alinear en la esquina superior izquierda
    ) {
        // Botón con la bandera del idioma actual
        IconButton(
            onClick = { expanded = true }
        ) {
            // Any code other than es, en, de or fr shows the Spanish flag, even though the field
            // is editing that other key.
            Image(
                painter = painterResource(id = flagResourceId),
                contentDescription = "Select Language",
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(4.dp))
            )
        }
        
        // Menú desplegable con iconos de banderas
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Español
            DropdownMenuItem(
                text = { Text("Español (ES)") },
                onClick = {
                    onLanguageSelected("es")
                    expanded = false
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(id = R.drawable.espanya),
                        contentDescription = "Español",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(2.dp))
                    )
                }
            )
            
            // Inglés
            DropdownMenuItem(
                text = { Text("English (EN)") },
                onClick = {
                    onLanguageSelected("en")
                    expanded = false
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(id = R.drawable.reinounido),
                        contentDescription = "English",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(2.dp))
                    )
                }
            )
            
            // Alemán
            DropdownMenuItem(
                text = { Text("Deutsch (DE)") },
                onClick = {
                    onLanguageSelected("de")
                    expanded = false
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(id = R.drawable.alemania),
                        contentDescription = "Deutsch",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(2.dp))
                    )
                }
            )
            
            // Francés
            DropdownMenuItem(
                text = { Text("Français (FR)") },
                onClick = {
                    onLanguageSelected("fr")
                    expanded = false
                },
                leadingIcon = {
                    Image(
                        painter = painterResource(id = R.drawable.francia),
                        contentDescription = "Français",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(2.dp))
                    )
                }
            )
        }
    }
}
