/*
 * Runs one spot-the-difference round on screen. The view model supplies the current game (original
 * image, modified image and list of differences) and a count of differences found, both as flows
 * that the screen collects into state. Taps on the modified image go to the view model's onTouch,
 * and the round counts as finished once the found count equals the number of differences. Local
 * flags, together with the view model's pending-instructions flow, decide which of three dialogs
 * appears: instructions, a clue or the closing congratulation. Finishing plays a sound, and the
 * repeat button navigates back to the same route, replacing the current entry.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.repository.UserPreferencesRepository
import com.caldato.monasterio.viewModels.DiferenciasViewModel
import com.caldato.monasterio.viewModels.ImagenConToque

@Composable
fun DiferenciasScreen(navController: NavController) {
    // Remembered so that every recomposition reuses the same repository reference.
    val repository = remember { UserPreferencesRepository.getInstance() }
    val context = LocalContext.current
    // Created once for the life of this composition and released in the DisposableEffect below, so
    // nothing may use it after the screen leaves.
    val player = remember { MediaPlayer.create(context, R.raw.juego) }
    // A new factory is built on each recomposition, but viewModel() hands back the instance
    // already held by the owner, so the factory only takes effect the first time.
    val factory = DiferenciasViewModel.Factory(repository, context)
    val viewModel: DiferenciasViewModel = viewModel(factory = factory)

    val juego by viewModel.juegoActual.collectAsState()
    val encontradas by viewModel.diferenciasEncontradas.collectAsState()
    val diferencias = juego.diferencias
    // For example, 5 found out of 5 differences gives true. If the list is empty and none are
    // found, 0 == 0 makes this true at once.
    val juegoTerminado = encontradas == diferencias.size

    var showInstructions by remember { mutableStateOf(false) }
    val instruccionesPendientes by viewModel.showInstructionsDialog.collectAsState()

    var showClue by remember { mutableStateOf(false) }
    var clue by remember { mutableStateOf("") }

    // This is null when the context is not an Activity, and the orientation calls below are then
    // skipped through the safe call.
    val activity = context as? Activity

    // The dialog shows either when the user pressed the instructions button or when the view model
    // reports instructions as still pending. Both callbacks clear both sources, because clearing
    // only the local flag would bring the dialog back on the next recomposition.
    if (showInstructions || instruccionesPendientes) {
        DiferenciasDialog(
            onDismiss = {
                viewModel.markInstructionsAsShown()
                showInstructions = false
            },
            onConfirm = {
                viewModel.markInstructionsAsShown()
                showInstructions = false
            },
            titulo = stringResource(R.string.title_instructions),
            texto = stringResource(R.string.text_instructions_spot_the_difference)
        )
    }

    // The clue text is assigned before showClue is set in the button handler, so the dialog opens
    // showing the new clue.
    if (showClue) {
        DiferenciasDialog(
            onDismiss = { showClue = false },
            onConfirm = { showClue = false },
            titulo = stringResource(R.string.clue),
            texto = clue
        )
    }

    // Locks the screen to portrait while it is resumed and releases the lock when it pauses or
    // leaves. The second effect frees the player when the screen leaves composition.
    LifecycleResumeEffect(Unit) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        onPauseOrDispose { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
    DisposableEffect(Unit) {
        onDispose {
            // Releasing frees the player's native resources. After this the player cannot be
            // started again, which is why release waits until the screen leaves composition.
            player.release()
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(8.dp)) {
        // Contador + botón de instrucciones
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows the found count and the total through a format string, for example 2 and 5 for
            // a round with five differences.
            Text(
                text = stringResource(R.string.differences_counter, encontradas, diferencias.size),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.padding(end = 32.dp)
            )
            IconButton(
                onClick = { showInstructions = true },
                modifier = Modifier.size(32.dp),
                content = ComposableSingletonsDiferenciasScreenKt.instructionsIcon
            )
        }

        // Imagen original + superposición + botón
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(juego.imagenOriginal),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentScale = ContentScale.Fit
            )

            // Imagen superpuesta clicable
            ImagenConToque(
                imageRes = juego.imagenModificada,
                diferencias = diferencias,
                onHit = viewModel::onTouch,
                modifier = Modifier.weight(1f)
            )

            Spacer(modifier = Modifier.width(16.dp))

            // Botón para mostrar pistas
            Button(
                onClick = {
                    clue = viewModel.mostrarPistasAleatoria()
                    showClue = true
                },
                content = ComposableSingletonsDiferenciasScreenKt.clueButtonText
            )

        }
    }

    // Enviar música y 'Felicidades' a la pantalla
    LaunchedEffect(juegoTerminado) {
        // The effect restarts every time juegoTerminado changes, and this guard limits the sound
        // to the change to true. If the sound is still playing, it is rewound so it starts over
        // from the beginning.
        if (juegoTerminado) {
            player?.let {
                if (it.isPlaying) it.seekTo(0)
                it.start()
            }
        }
    }
    if (juegoTerminado) {
        // The empty dismiss handler keeps taps outside the dialog and the back gesture from
        // closing it, so the repeat button is the only way to leave.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(onClick = {
                    navController.navigate("juego_diferencias") {
                        // The inclusive popUpTo removes the current entry before the same route is
                        // pushed again, so going back does not return to the finished round.
                        popUpTo("juego_diferencias") { inclusive = true }
                    }
                }, content = ComposableSingletonsDiferenciasScreenKt.repeatButtonText)
            },
            title = ComposableSingletonsDiferenciasScreenKt.congratulationsTitle,
            text = ComposableSingletonsDiferenciasScreenKt.gameCompletedText
        )
    }
}

/**
 * Shared by the instructions and clue dialogs. Dismissing and confirming call separate callbacks,
 * and both callers above pass the same action to each.
 */
@Composable
fun DiferenciasDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    titulo: String,
    texto: String
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, content = ComposableSingletonsDiferenciasScreenKt.okButtonText)
        },
        title = {
            Text(titulo)
        },
        text = {
            Text(texto)
        }
    )
}
