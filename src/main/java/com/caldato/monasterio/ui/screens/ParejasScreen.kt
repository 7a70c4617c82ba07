/*
 * A memory pairs game screen in Compose: it gets a ParejasViewModel through a factory built from
 * the board size, the image list and the preferences repository, and draws nothing until the
 * instructions flag has loaded. After that it either shows the instructions dialog, whose confirm
 * starts the game, or starts the game directly. It then draws a remaining-pairs label, a
 * fixed-column grid of GridCell cards and a button to reveal the pairs again. Card clicks go from
 * GridCell to viewModel.onClickPieza, and uiState drives the flips, the count and completion. On
 * completion a sound plays and a dialog navigates to a route picked from the board's cell count.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.models.ParejasPieza
import com.caldato.monasterio.models.ParejasSize
import com.caldato.monasterio.repository.UserPreferencesRepository
import com.caldato.monasterio.viewModels.ParejasViewModel
import com.caldato.monasterio.viewModels.ParejasViewModelFactory

@Composable
fun ParejasScreen(
    navController: NavController,
    size: ParejasSize,
    imagenes: List<Int>
) {
    val userPreferencesRepository = remember { UserPreferencesRepository.getInstance() }
    // The factory is remembered without keys, so it keeps the first size and imagenes passed in,
    // even if later recompositions pass different values.
    val factory = remember { ParejasViewModelFactory(size, imagenes, userPreferencesRepository) }
    val viewModel: ParejasViewModel = viewModel(factory = factory)
    val uiState by viewModel.uiState.collectAsState()

    val showInstructions by viewModel.showInstructionsDialog.collectAsState()
    // A null flag means the stored preference has not loaded yet; the screen returns early in that
    // case, so this fallback never reaches the dialog logic.
    val isFirstLoad = showInstructions ?: true // Asumimos true mientras carga
    // This uses plain remember, not a saveable state, so a manually opened dialog does not survive
    // recreation of the Activity.
    val showInfoDialog = remember { mutableStateOf(false) } // Para el botón de información manual

    val configuration = LocalConfiguration.current
    // The 600dp threshold only affects 3-row boards, through the width rule further down.
    val isWideScreen = configuration.screenWidthDp > 600

    // Logic for sound effect on game completion
    val context = LocalContext.current
    // MediaPlayer.create returns null when it cannot create the player, which is why it is checked
    // before use when the game is solved.
    val mediaPlayer = remember { MediaPlayer.create(context, R.raw.juego) }

    // If the context is not an Activity, this is null and the orientation changes are skipped
    // without error.
    val activity = context as? Activity

    // Route to navigate to once the board is completed, based on its size
    val nextScreen = remember(size) {
        // The route depends only on the cell count: a 2x3 or 3x2 board (6 cells) goes to
        // parejas_nivel_1, while a 4x4 board (16 cells) falls to the else branch and goes to
        // parejas_nivel_4.
        when (size.rows * size.columns) {
            6 -> "parejas_nivel_1"
            8 -> "parejas_nivel_2"
            10 -> "parejas_nivel_3"
            else -> "parejas_nivel_4"
        }
    }

    // Keyed on Unit, so the orientation is locked while the screen is resumed and the player is
    // released only when the screen leaves composition, not when size or imagenes change.
    LifecycleResumeEffect(Unit) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Both on pause and on leaving composition, the orientation goes back to unspecified, so
        // other screens are not stuck in portrait.
        onPauseOrDispose { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
    DisposableEffect(Unit) {
        // The player is released once, when the screen leaves composition; it must not be used
        // after this.
        onDispose { mediaPlayer.release() }
    }

    if (showInstructions != null) { // Esperamos a que se cargue la configuración
        // Dismissing the dialog only records that the instructions were seen; iniciarJuego is
        // called directly only from the confirm button.
        if (showInfoDialog.value || isFirstLoad) {
            // Muestra el diálogo SI:
            // 1. Es el primer inicio O 2. El usuario lo pidió manualmente.
            ParejaDialog(
                onDismiss = {
                    viewModel.markInstructionsAsShown()
                    showInfoDialog.value = false
                },
                onConfirm = {
                    viewModel.markInstructionsAsShown()
                    showInfoDialog.value = false
                    viewModel.iniciarJuego()
                },
                titulo = stringResource(R.string.title_instructions),
                texto = stringResource(R.string.text_instructions_pairs)
            )
        } else {
            // No hay diálogo: Se juega.
            viewModel.iniciarJuego()
        }
    } else {
        // Returning here skips the whole layout, the win sound effect and the win dialog until the
        // flag has loaded.
        return // No dibujar nada mientras se carga
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(16.dp), // Some padding so it doesn't cling to the edges
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Label showing how many pairs remain (localized)
            Text(
                text = stringResource(R.string.left_pairs, uiState.parejas),
                modifier = Modifier.padding(end = 32.dp),
                style = MaterialTheme.typography.titleMedium
            )

            // Botón manual para ver las instrucciones
            IconButton(
                onClick = { showInfoDialog.value = true },
                modifier = Modifier.size(32.dp),
                content = ComposableSingletonsParejasScreenKt.instructionsIcon
            )
        }

        // Apply width constraints so the grid looks balanced for each board size.
        val gridModifier = Modifier
            .wrapContentHeight(Alignment.CenterVertically)
            .wrapContentWidth(Alignment.CenterHorizontally)
            .padding(vertical = 8.dp)
            // Conditional width constraints
            .then( when {
                // Cards are square (GridCell uses aspectRatio 1f), so the grid width sets the card
                // size and therefore the grid height. The 5-row board gets a narrower 220dp than
                // the 4-row board's 270dp, so its extra row still fits.
                size.rows == 4 -> Modifier.width(270.dp)
                size.rows == 5 -> Modifier.width(220.dp)
                // 3-row boards are capped at 270dp only on screens wider than 600dp; on narrower
                // screens they fill the width like every other unmatched case.
                isWideScreen && size.rows == 3 -> Modifier.width(270.dp)
                else -> Modifier.fillMaxWidth()
            })

        // Grid of pairs
        LazyVerticalGrid(
            columns = GridCells.Fixed(size.columns),
            modifier = gridModifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each piece gets the shared reveal and checking flags, and it reports only its own id
            // back to the view model.
            items(uiState.piezas) { pieza ->
                GridCell(pieza, uiState.mostradoInicial, uiState.verificandoPareja) { id -> viewModel.onClickPieza(id) }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Button to show the pairs again
        Button(
            onClick = {
                viewModel.volverAMostrarParejas()
            },
            content = ComposableSingletonsParejasScreenKt.showPairsButtonText
        )
    }

    // When the game is solved, play the win sound
    LaunchedEffect(uiState.solucionado) {
        // The effect restarts whenever solucionado changes, but it acts only on the change to
        // true.
        if (uiState.solucionado) {
            if (mediaPlayer != null) {
                // Rewinding first makes the sound start from the beginning even if it is still
                // playing.
                if (mediaPlayer.isPlaying) mediaPlayer.seekTo(0)
                mediaPlayer.start()
            }
        }
    }

    // Si está solucionado, muestra el diálogo.
    if (uiState.solucionado) {
        // onDismiss is empty, so tapping outside the dialog or pressing back leaves it open; only
        // confirm leaves the screen.
        ParejaDialog(
            onDismiss = {
            },
            onConfirm = {
                navController.navigate(nextScreen) {
                    // popUpTo with inclusive removes any existing back-stack entry for nextScreen
                    // before pushing it, so replaying a level does not pile up copies of that
                    // route.
                    popUpTo(nextScreen) { inclusive = true }
                }
            },
            titulo = stringResource(R.string.congratulations),
            texto = stringResource(R.string.message_game_completed)
        )
    }
}

/**
 * Wraps AlertDialog with a single OK button; onDismiss runs on an outside tap or back press, and
 * onConfirm runs on the button.
 */
@Composable
fun ParejaDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    titulo: String,
    texto: String
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, content = ComposableSingletonsParejasScreenKt.okButtonText)
        },
        title = { Text(text = titulo) },
        text = { Text(text = texto) }
    )
}

/**
 * Draws one square card. Its face, elevation and clickability come from the piece's own matched
 * and flipped state plus the board-wide reveal and checking flags.
 */
@Composable
fun GridCell(pieza: ParejasPieza, mostradoInicial: Boolean, verificandoPareja: Boolean, onClick: (Int) -> Unit) {
    val conPareja = pieza.conPareja

    // Face-down unmatched cards sit lower at 2dp. Clicks are attached only when the card is
    // unmatched, no pair is being checked and the initial reveal is not showing, so taps during
    // those phases do nothing.
    Card(
        elevation = CardDefaults.cardElevation(if (!conPareja && !pieza.estaVolteada) 2.dp else 4.dp),
        modifier = Modifier
            .aspectRatio(1f)
            .then(if (!conPareja && !verificandoPareja && !mostradoInicial) Modifier.clickable { onClick(pieza.id) } else Modifier),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        shape = MaterialTheme.shapes.medium
    ) {
        // The Crossfade target is 1 (image) for a matched, flipped or initially revealed card and
        // 0 (shield) otherwise; changing it fades between the faces over 300ms.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Animate between back (shield) and front (image) to simulate card flip
            Crossfade(
                targetState = if (conPareja || pieza.estaVolteada || mostradoInicial) 1 else 0,
                animationSpec = tween(300),
                label = "CardFlipAnimation"
            ) { face ->
                if (face == 1) {
                    // Crop fills the square card with the piece image, trimming any overflow.
                    Image(
                        painter = painterResource(id = pieza.imagen),
                        contentDescription = "Pieza ${pieza.id}",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The shield uses Fit instead, so it stays whole inside the card.
                    Image(
                        painter = painterResource(id = R.drawable.escudo),
                        contentDescription = stringResource(R.string.back_piece),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
