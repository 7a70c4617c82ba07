/*
 * Shows a pin's details in the device's current language, with a back button and a button that
 * opens the pin's 360 route. The pin is loaded by id from PinRepository. Every translatable field
 * goes through one local chooser, enIdioma, which picks the English, German or French value by
 * language prefix. If that value is missing, it falls back to Spanish. The whole layout is a
 * single scrolling column.
 */
package com.caldato.monasterio.ui.virtualvisit.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.R
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.ui.screens.pinEdition.components.PinItemContent
import com.caldato.monasterio.ui.theme.monasteryRed

/**
 * Detalle de un pin para el visitante: título, área, imágenes y descripción en el idioma actual
 * (los campos vacíos toman el español), y el botón que abre su vista 360.
 */
@Composable
fun PinDetalleScreen(pinId: String, navController: NavController) {
    // remember keyed on pinId looks the pin up once per id. When the lookup returns null, the
    // screen returns early and draws nothing.
    val pin = remember(pinId) { PinRepository.getPinById(pinId) } ?: return
    val idioma = LocalConfiguration.current.locales[0].language
    // A null or blank translation, or any language other than English, German or French, gives the
    // Spanish value. Example: with German as the device language and area_de empty, area_es is
    // used.
    val enIdioma = { es: String, en: String?, de: String?, fr: String? ->
        when {
            idioma.startsWith("en") -> en
            idioma.startsWith("de") -> de
            idioma.startsWith("fr") -> fr
            else -> null
        }?.takeIf { it.isNotBlank() } ?: es
    }
    // If even the Spanish name is blank, a default title string is shown instead.
    val titulo = enIdioma(pin.ubicacion_es, pin.ubicacion_en, pin.ubicacion_de, pin.ubicacion_fr)
        .ifBlank { stringResource(R.string.pin_detail_default_title) }
    // The area has no default text. When it is blank, the title is shown without parentheses.
    val area = enIdioma(pin.area_es, pin.area_en, pin.area_de, pin.area_fr)
    val descripcion = enIdioma(pin.descripcion_es, pin.descripcion_en, pin.descripcion_de, pin.descripcion_fr)
        .ifBlank { stringResource(R.string.pin_description_not_available) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        IconButton(
            onClick = { navController.popBackStack() },
            modifier = Modifier.background(monasteryRed, RoundedCornerShape(12.dp)),
            content = goBackIcon
        )
        // With title A and area B, this shows "A (B)"; with a blank area, just "A".
        Text(
            text = "$titulo${if (area.isNotBlank()) " ($area)" else ""}",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The image strip is left out entirely when the pin has no detailed images.
        if (pin.imagenesDetalladas.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth().height(150.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // PinItemContent receives the whole list together with the index of the item to
                // draw.
                items(pin.imagenesDetalladas.size) { PinItemContent(pin.imagenesDetalladas, it) }
            }
        }
        Text(text = descripcion, color = Color.DarkGray)
        // The route is AppRoutes.PIN_360, a slash, and the pin's id.
        Button(
            onClick = { navController.navigate("${AppRoutes.PIN_360}/${pin.id}") },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(containerColor = monasteryRed),
            content = pinSee360Text
        )
    }
}
