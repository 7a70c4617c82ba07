/*
 * Lets the user pick a font scale from six fixed options, shown as rows of radio buttons. The
 * current scale is read once through FontSize.devolverFontScale. Choosing a different option saves
 * it with FontSize.guardarFontScale and recreates the activity, so the rebuilt UI picks up the new
 * scale instead of this screen updating its own state.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import com.caldato.monasterio.utils.FontSize

/** Tamaños de letra que ofrece Ajustes: texto y escala. */
private val tamaños = listOf(
    R.string.font_small to 0.85f,
    R.string.font_normal to 1.0f,
    R.string.font_medium to 1.15f,
    R.string.font_large to 1.3f,
    R.string.font_big to 1.5f,
    R.string.font_extrabig to 1.75f
)

/**
 * Ajustes: elegir el tamaño de letra. La escala elegida se guarda y la actividad se recrea para
 * aplicarla.
 */
@Composable
fun AjustesScreen() {
    // The context is used as an Activity because both saving the scale and recreate need one.
    val activity = LocalContext.current as Activity
    // Remembered without keys, so it stays fixed for this composition; that is enough because any
    // change recreates the activity.
    val escalaActual = remember { FontSize.devolverFontScale(activity) }

    // Keyed on Unit, so it is set up once when the screen enters composition and disposed when it
    // leaves.
    DisposableEffect(Unit) { AjustesScreenDisposable() }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(stringResource(R.string.font_size_select), style = MaterialTheme.typography.titleLarge)
        // Selection uses exact Float equality, so a saved scale that is not one of these six
        // values leaves no row selected.
        tamaños.forEach { (texto, escala) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = escala == escalaActual,
                        onClick = {
                            if (escala != escalaActual) {
                                // Saved before recreate so the rebuilt activity reads the new
                                // value; for example, picking Large from Normal stores 1.3 in
                                // place of 1.0. Tapping the row that is already selected does
                                // nothing.
                                FontSize.guardarFontScale(activity, escala)
                                activity.recreate()
                            }
                        }
                    )
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null, so taps are handled by the row's selectable modifier and the
                // button only shows the state.
                RadioButton(selected = escala == escalaActual, onClick = null)
                Text(stringResource(texto), modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}
