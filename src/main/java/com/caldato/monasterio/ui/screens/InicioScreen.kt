package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.caldato.monasterio.R

/** Pantalla de inicio: la imagen de fondo del monasterio a pantalla completa. */
@Composable
fun InicioScreen() {
    // This is a decorative background, so it has no content description. Crop fills the screen
    // without distortion and trims whatever overflows.
    Image(
        painter = painterResource(R.drawable.huelgas_inicio),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
