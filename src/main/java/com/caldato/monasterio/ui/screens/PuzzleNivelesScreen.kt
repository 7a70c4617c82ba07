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
import com.caldato.monasterio.AppRoutes
import com.caldato.monasterio.R
import com.caldato.monasterio.ui.components.MonasteryButton

/**
 * Elección del nivel del puzzle: un botón por tamaño.
 */
@Composable
fun PuzzleNivelesScreen(navController: NavController) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        listOf(
            R.string.four_pieces to AppRoutes.PUZZLENIVEL1,
            R.string.nine_pieces to AppRoutes.PUZZLENIVEL2,
            R.string.sixteen_pieces to AppRoutes.PUZZLENIVEL3,
            R.string.twentyfive_pieces to AppRoutes.PUZZLENIVEL4
        ).forEach { (texto, ruta) ->
            MonasteryButton(onClick = { navController.navigate(ruta) }) {
                Text(stringResource(texto))
            }
        }
    }
}
