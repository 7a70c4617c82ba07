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
 * Elección del nivel del juego de parejas: un botón por número de parejas.
 */
@Composable
fun ParejasNivelesScreen(navController: NavController) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        listOf(
            R.string.three_pairs to AppRoutes.PAREJASNIVEL1,
            R.string.four_pairs to AppRoutes.PAREJASNIVEL2,
            R.string.five_pairs to AppRoutes.PAREJASNIVEL3,
            R.string.six_pairs to AppRoutes.PAREJASNIVEL4
        ).forEach { (texto, ruta) ->
            MonasteryButton(onClick = { navController.navigate(ruta) }) {
                Text(stringResource(texto))
            }
        }
    }
}
