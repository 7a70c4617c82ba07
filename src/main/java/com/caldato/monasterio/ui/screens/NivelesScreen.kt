/*
 * Lists one button per level from the given pairs; each shows a string resource and navigates to
 * its route when tapped.
 */
package com.caldato.monasterio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.caldato.monasterio.ui.components.MonasteryButton

/**
 * Elección del nivel de un juego: un botón por nivel, con su texto y su ruta.
 */
@Composable
fun NivelesScreen(navController: NavController, niveles: List<Pair<Int, String>>) {
    // The buttons are 16 dp apart, and the group is centred both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each pair is a string resource id and then a route. Buttons follow list order, and an
        // empty list leaves the column empty.
        niveles.forEach { (texto, ruta) ->
            MonasteryButton(onClick = { navController.navigate(ruta) }) {
                Text(stringResource(texto))
            }
        }
    }
}
