/*
 * Runs a drag-and-drop jigsaw screen. The grid size selects a level's puzzle sets, one set is
 * picked, and a PuzzleViewModel built from its pieces holds the game state that the UI collects.
 * The board grid is drawn from that state, and unplaced pieces sit shuffled in a horizontal tray.
 * Starting a drag on a tray piece shows a floating copy above the Column. The board and the tray
 * pieces both report their positions relative to the same Column coordinates, so on release the
 * piece's centre becomes a row and column passed to soltarPieza. When the state says solved, a
 * sound plays and a dialog reloads the level route.
 */
package com.caldato.monasterio.ui.screens

import android.app.Activity
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.caldato.monasterio.R
import com.caldato.monasterio.models.GridPosicion
import com.caldato.monasterio.models.PiezaPuzzle
import com.caldato.monasterio.models.PuzzleData
import com.caldato.monasterio.models.PuzzleRotador
import com.caldato.monasterio.models.PuzzleSize
import com.caldato.monasterio.repository.UserPreferencesRepository
import com.caldato.monasterio.viewModels.PuzzleViewModel
import com.caldato.monasterio.viewModels.PuzzleViewModelFactory

@Composable
fun PuzzleScreen(navController: NavController, tamaño: PuzzleSize) {
    // The level is chosen by the total cell count, not by rows and columns separately. For
    // example, 3 rows by 3 columns gives 9 and selects PUZZLES_NIVEL2. Any count other than 4, 9
    // or 16 falls through to level 4.
    val conjuntosPuzzle = remember(tamaño) {
        when (tamaño.rows * tamaño.columns) {
            4 -> PuzzleData.PUZZLES_NIVEL1
            9 -> PuzzleData.PUZZLES_NIVEL2
            16 -> PuzzleData.PUZZLES_NIVEL3
            else -> PuzzleData.PUZZLES_NIVEL4
        }
    }
    // Uses the same cell-count mapping as above, so the route name always matches the puzzle sets
    // chosen. The congratulations dialog navigates back to this route to start a new game.
    val nombreNivelActual = remember(tamaño) {
        when (tamaño.rows * tamaño.columns) {
            4 -> "puzzle_nivel_1"
            9 -> "puzzle_nivel_2"
            16 -> "puzzle_nivel_3"
            else -> "puzzle_nivel_4"
        }
    }
    // Remembered without a key, so the set is picked once per composition of this screen and kept
    // across recompositions. A new set is only requested when the screen is composed again, such
    // as after the level route is reloaded.
    val puzzleSet = remember { conjuntosPuzzle[PuzzleRotador.getSiguienteIndice(conjuntosPuzzle.size)] }
    val piezas = puzzleSet.piezas
    val imagenCompleta = puzzleSet.imagenCompleta
    val repository = remember { UserPreferencesRepository.getInstance() }
    // The factory receives the chosen pieces and full image, so the ViewModel starts from this
    // set. viewModel() returns the existing instance for the current owner on later recompositions
    // rather than building a new one.
    val factory = remember { PuzzleViewModelFactory(tamaño, piezas, repository, imagenCompleta) }
    val puzzleViewModel: PuzzleViewModel = viewModel(factory = factory)
    val state by puzzleViewModel.uiState.collectAsState()

    val density = LocalDensity.current
    val context = LocalContext.current

    // MediaPlayer.create returns null when the player cannot be created, which is why every use
    // below goes through a safe call.
    val winSoundPlayer = remember { MediaPlayer.create(context, R.raw.juego) }
    val activity = context as? Activity

    // Tamaño de cada celda y posición del tablero en pantalla
    var tamañoCelda by remember { mutableStateOf(0.dp) }
    // Top-left corner of the board grid, in the coordinates of the main Column. Tray piece
    // positions use the same space, so the drop math can subtract one from the other.
    var posicionTableroEnPantalla by remember { mutableStateOf(Offset.Zero) }

    // Estado para arrastre flotante
    var piezaArrastradaId by remember { mutableStateOf<Int?>(null) }

    // Guarda el desplazamiento (offset) de la pieza mientras se arrastra
    var offsetPieza by remember { mutableStateOf(Offset.Zero) }
    // Maps each tray piece id to its last reported top-left corner in the Column's coordinates.
    // This is the starting point of the floating piece while that piece is dragged.
    val posicionesPiezas = remember { mutableStateMapOf<Int, Offset>() }

    // Estados para manejar los diálogos
    var mostrarImagenCompleta by remember { mutableStateOf(false) }
    // The instructions dialog has two triggers: a pending flag from the ViewModel and a local flag
    // set by the help button. It shows when either is true.
    val instruccionesPendientes by puzzleViewModel.showInstructionsDialog.collectAsState()
    var mostrarDialogoInstrucciones by remember { mutableStateOf(false) }

    // Captured before the padding modifier, so this is the Column's full area. Both
    // localPositionOf calls measure against it.
    var bandejaCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }

    // Guardar posición inicial del toque
    var offsetInicialToque by remember { mutableStateOf(Offset.Zero) }
    // Counts pieces not yet encajada. This drives the remaining-pieces label and drops to 0 once
    // every piece is placed.
    val cantPiezasRestante = state.piezas.count { !it.encajada }

    // Bloquear orientación a retrato mientras este screen esté activo y liberar el sonido al salir
    LifecycleResumeEffect(Unit) {
        // Portrait is forced while the screen is resumed and released when it pauses or leaves.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        onPauseOrDispose { activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
    DisposableEffect(Unit) {
        // onDispose stops and releases the player so it does not outlive the screen.
        onDispose {
            winSoundPlayer?.stop()
            winSoundPlayer?.release()
        }
    }

    // Both callbacks clear both triggers. Clearing only the local flag would leave the dialog open
    // while the ViewModel flag stays pending.
    if (mostrarDialogoInstrucciones || instruccionesPendientes) {
        PuzzleDialog(
            onDismiss = {
                puzzleViewModel.markInstructionsAsShown()
                mostrarDialogoInstrucciones = false
            },
            onConfirm = {
                puzzleViewModel.markInstructionsAsShown()
                mostrarDialogoInstrucciones = false
            },
            titulo = stringResource(R.string.title_instructions),
            texto = stringResource(R.string.text_instructions_puzzle)
        )
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { // Usamos Box como contenedor principal
        // The Box and this Column both fill the screen from TopStart, so they share an origin.
        // That lets the floating overlay in the Box use positions measured against the Column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coords ->
                    bandejaCoordinates = coords
                }
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.left_pieces, cantPiezasRestante),
                    style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(end = 32.dp))
                Spacer(modifier = Modifier.width(16.dp))
                IconButton(
                    onClick = { mostrarDialogoInstrucciones = true },
                    modifier = Modifier.size(32.dp),
                    content = ComposableSingletonsPuzzleScreenKt.instructionsIcon
                )
            }

            // Grilla del tablero
            LazyVerticalGrid(
                columns = GridCells.Fixed(tamaño.columns),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .background(Color.LightGray.copy(alpha = 0.5f))
                    .border(1.dp, Color.Black)
                    .onGloballyPositioned { coordinates ->
                        // Calcular el tamaño de cada celda cuando la grilla esté medida
                        val gridWidth = coordinates.size.width
                        // Width is 0 before the first measure. Skipping that pass keeps tamañoCelda
                        // at 0.dp, which keeps the tray hidden, and avoids dividing a zero width.
                        if (gridWidth > 0) {
                            // Uses integer pixel division. For example, a 1000 px wide grid with 3
                            // columns gives 333 px cells, which are then converted to dp for
                            // layout.
                            val pixels = gridWidth / state.size.columns
                            tamañoCelda = with(density) { pixels.toDp() }
                            // Capturar la posición del borde superior izquierdo de la grilla, en
                            // las mismas coordenadas que las piezas
                            posicionTableroEnPantalla = bandejaCoordinates?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero
                        }
                    }
            ) {
                // Each index is turned into a cell by row-major order. For example, with 3
                // columns, index 5 gives row 1, column 2.
                items(tamaño.rows * tamaño.columns) { index ->
                    val row = index / tamaño.columns
                    val col = index % tamaño.columns
                    val pos = GridPosicion(row, col)
                    // A cell looks up the piece whose correct position is this cell. GridCell only
                    // draws that piece once it is encajada, so the board fills in as pieces are
                    // placed.
                    val pieza = state.piezas.find { it.posicionCorrecta == pos }
                    GridCell(puzzle = pieza)
                }
            }

            // Botón para ver imagen completa
            Button(
                onClick = { mostrarImagenCompleta = true },
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                content = ComposableSingletonsPuzzleScreenKt.originalImageButtonText
            )

            // Mensaje de arrastra las piezas
            Text(
                text = stringResource(R.string.puzzle_slide),
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Bandeja de piezas
            if (tamañoCelda > 0.dp) {
                // Filtrar piezas que aún no se han colocado
                val piezasDisponibles by remember(state.piezas) {
                    // Keyed on state.piezas, so the tray is only filtered and reshuffled when the
                    // piece list changes. Ordinary recompositions, such as those during a drag,
                    // keep the same order.
                    mutableStateOf(
                        state.piezas
                            .filter { !it.encajada }
                            .shuffled()
                    )
                }

                // Bandeja LazyRow: las piezas a tamaño real
                // Modo arrastre flotante: no hay drag dentro de la bandeja
                PuzzleTray(
                    piezas = piezasDisponibles,
                    tamañoPieza = tamañoCelda,
                    idArrastrada = piezaArrastradaId,
                    arrastrando = piezaArrastradaId != null,
                    onPiecePositioned = { id, pos -> posicionesPiezas[id] = pos },
                    coordenadas = bandejaCoordinates,
                    onDragStart = { p, offset ->
                        piezaArrastradaId = p.id
                        offsetPieza = Offset.Zero
                        offsetInicialToque = offset // Guardar dónde tocó sobre la pieza
                    }
                )
            }

            // Sonido de victoria al resolver el puzzle
            LaunchedEffect(state.solucionado) {
                // The effect restarts whenever solucionado changes, but sound only plays on the
                // true case. If the player is already playing, it is rewound to the start first.
                if (state.solucionado) {
                    winSoundPlayer?.let {
                        if (it.isPlaying) {
                            it.seekTo(0)
                        }
                        it.start()
                    }
                }
            }

            // Diálogo de felicitación
            if (state.solucionado) {
                // onDismiss does nothing, so tapping outside cannot close this dialog. The confirm
                // button is the only way out.
                PuzzleDialog(
                    onDismiss = { },
                    onConfirm = {
                        navController.navigate(nombreNivelActual) {
                            // Popping the current level entry inclusive before navigating to the
                            // same route leaves a single entry for the level. The screen is
                            // composed again there, so the remember blocks run anew.
                            popUpTo(nombreNivelActual) { inclusive = true }
                        }
                    },
                    titulo = stringResource(R.string.congratulations),
                    texto = stringResource(R.string.message_game_completed)
                )
            }

            // Diálogo de vista previa de imagen completa
            if (mostrarImagenCompleta) {
                ImagePreviewDialog(
                    imagenCompleta = imagenCompleta,
                    onDismiss = { mostrarImagenCompleta = false }
                )
            }
        }

        // Overlay global: pieza flotante arrastrada (fuera del Column)
        piezaArrastradaId?.let { id ->
            val puzzleArrastrado = state.piezas.find { it.id == id }!!
            // Falls back to the Column origin if the tray has not yet reported a position for this
            // id.
            val basePos = posicionesPiezas[id] ?: Offset.Zero
            DraggableFloatingPiece(
                pieza = puzzleArrastrado,
                tamañoPieza = tamañoCelda,
                posicionBase = basePos,
                offset = offsetPieza,
                onDrag = { delta -> offsetPieza += delta },
                onDragEnd = {
                    if (piezaArrastradaId != null) {
                        // Cell math runs in pixels because the offsets from gestures and layout
                        // are in pixels, while tamañoCelda is stored in dp.
                        val sizePx = with(density) { tamañoCelda.toPx() }

                        // Esquina superior izquierda de la pieza (posición base + desplazamiento)
                        val esquinaX = basePos.x + offsetPieza.x
                        // Worked example: a corner of (140, 200) and a board at (16, 60) give
                        // board-relative (124, 140). With 160 px cells, adding half a cell gives a
                        // centre of (204, 220). That maps to column 1 and row 1.
                        val esquinaY = basePos.y + offsetPieza.y

                        // Misma esquina en coordenadas relativas al tablero
                        val esquinaRelX = esquinaX - posicionTableroEnPantalla.x
                        // Subtracting the board's position moves the point into
                        // board-relative pixels, which the cell-size division below requires.
                        val esquinaRelY = esquinaY - posicionTableroEnPantalla.y

                        // Centro de la pieza
                        val mitadPieza = sizePx / 2f
                        // The piece's centre is used rather than its corner, so a piece lands in
                        // the cell that holds most of it.
                        val dropX = esquinaRelX + mitadPieza
                        val dropY = esquinaRelY + mitadPieza

                        // coerceIn clamps drops outside the board to the nearest edge cell, so
                        // soltarPieza always receives a position inside the grid.
                        val nuevaColumna = (dropX / sizePx).toInt().coerceIn(0, tamaño.columns - 1)
                        val nuevaFila = (dropY / sizePx).toInt().coerceIn(0, tamaño.rows - 1)

                        // Clearing the drag id and offset after this call hides the overlay and
                        // resets the next drag to start from the tray position.
                        puzzleViewModel.soltarPieza(piezaArrastradaId!!, GridPosicion(nuevaFila, nuevaColumna))
                    }
                    piezaArrastradaId = null
                    offsetPieza = Offset.Zero
                }
            )
        }
    }
}

/**
 * Draws one square board cell with a faint background and border. The piece image is added only
 * when a piece is given and it is placed. Passing null, or a piece not yet encajada, leaves the
 * cell empty.
 */
@Composable
fun GridCell(puzzle: PiezaPuzzle?) {
    val isPlaced = puzzle?.encajada ?: false

    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(1.dp)
            .border(1.dp, Color.Black)
            .background(Color.LightGray.copy(alpha = 0.1f)),
        contentAlignment = Alignment.Center
    ) {
        // The non-null assertion holds here because isPlaced can only be true when puzzle is not
        // null.
        if (isPlaced) {
            Image(
                painter = painterResource(puzzle!!.imagen),
                contentDescription = "Pieza encajada ${puzzle.id}",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Lays out the unplaced pieces in a horizontally scrolling row at board-cell size. Each piece
 * reports its position back to the caller and starts a drag in the caller's state. The row is 16
 * dp taller than a piece, leaving room around the items.
 */
@Composable
fun PuzzleTray(
    piezas: List<PiezaPuzzle>,
    tamañoPieza: Dp,
    idArrastrada: Int?,
    arrastrando: Boolean,
    onPiecePositioned: (Int, Offset) -> Unit,
    coordenadas: LayoutCoordinates?,
    onDragStart: (PiezaPuzzle, Offset) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // LazyRow con piezas a tamaño real, scrolleable horizontalmente
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(tamañoPieza + 16.dp),
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keying items by piece id keeps each item's state and position reports tied to the
            // same piece when the list is reshuffled.
            items(
                piezas,
                key = { it.id }
            ) { piezaActual ->

                // Indicador visual para la pieza que se está arrastrando
                val alpha = when {
                    // During a drag, the source piece is dimmed most and the other tray pieces are
                    // dimmed slightly. With no drag, every piece is fully opaque.
                    arrastrando && piezaActual.id == idArrastrada -> 0.3f
                    arrastrando -> 0.6f
                    else -> 1f
                }

                Box(
                    modifier = Modifier
                        .size(tamañoPieza)
                        .background(Color.Red.copy(alpha = 0f))
                        .zIndex(10f)
                        .onGloballyPositioned { coordinates ->
                            val posicionRelativa = coordenadas?.localPositionOf(coordinates, Offset.Zero)
                            // Positions are only reported once the Column's coordinates are known,
                            // so the map never receives a position in another coordinate space.
                            if (posicionRelativa != null) {
                                onPiecePositioned(piezaActual.id, posicionRelativa)
                            }
                        }
                        .alpha(alpha)
                        .pointerInput(piezaActual.id) {
                            // Only the start of the gesture is used here. It passes the piece and
                            // the touch point within it to the caller. The movement and end
                            // handlers are empty.
                            detectDragGestures(
                                onDragStart = { offset -> onDragStart(piezaActual, offset) },
                                onDrag = { _, _ -> },
                                onDragEnd = { }
                            )
                        }
                ) {
                    Image(
                        painter = painterResource(piezaActual.imagen),
                        contentDescription = "Pieza ${piezaActual.id}",
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}

/**
 * Draws the dragged piece at its base position plus the accumulated offset, converting floats to
 * whole pixels during placement. Movement deltas go to the caller through onDrag, and release goes
 * through onDragEnd, where the drop cell is computed.
 */
@Composable
fun DraggableFloatingPiece(
    pieza: PiezaPuzzle,
    tamañoPieza: Dp,
    posicionBase: Offset,
    offset: Offset,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit
) {
    val x = posicionBase.x + offset.x
    val y = posicionBase.y + offset.y

    Box(
        modifier = Modifier
            .offset { IntOffset(x.toInt(), y.toInt()) }
            .zIndex(10f)
            .size(tamañoPieza)
            .pointerInput(Unit) {
                // Each movement delta is consumed after being passed on, so other pointer handlers
                // do not also react to this movement.
                detectDragGestures(
                    onDragStart = { /* handled externamente */ },
                    onDrag = { change, dragAmount ->
                        onDrag(dragAmount)
                        change.consume()
                    },
                    onDragEnd = onDragEnd
                )
            }
    ) {
        Image(
            painter = painterResource(pieza.imagen),
            contentDescription = "Pieza flotante ${pieza.id}",
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Shows a generic dialog with a title, a body text and a single confirm button. Dismissal and
 * confirmation are left to the caller, so each use decides what happens.
 */
@Composable
fun PuzzleDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, titulo: String, texto: String) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                content = ComposableSingletonsPuzzleScreenKt.okButtonText
            )
        },
        title = { Text(titulo) },
        text = { Text(texto) }
    )
}

/**
 * Shows the full puzzle image in a square area. Both the close button and a tap outside call
 * onDismiss.
 */
@Composable
fun ImagePreviewDialog(imagenCompleta: Int, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss, content = ComposableSingletonsPuzzleScreenKt.closeButtonText)
        },
        text = {
            Image(
                painter = painterResource(imagenCompleta),
                contentDescription = stringResource(R.string.original_image),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
            )
        }
    )
}
