/*
 * Keeps the puzzle state in one flow: a drop fits a piece only on its correct cell, and each fit
 * recomputes whether every piece is in place. The instructions flag is read from preferences when
 * the model is built, and markInstructionsAsShown clears it both in storage and in the flow.
 */
package com.caldato.monasterio.viewModels

import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.caldato.monasterio.models.GridPosicion
import com.caldato.monasterio.models.PiezaPuzzle
import com.caldato.monasterio.models.PuzzleSize
import com.caldato.monasterio.repository.UserPreferencesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Estado del puzzle: el tamaño, las piezas (encajadas o en la bandeja) y si está resuelto.
 */
data class PuzzleUiState(
    val size: PuzzleSize,
    val piezas: List<PiezaPuzzle>,
    @DrawableRes val imagenCompleta: Int,
    val solucionado: Boolean = false
)

class PuzzleViewModel(
    size: PuzzleSize,
    piezas: List<PiezaPuzzle>,
    private val repository: UserPreferencesRepository,
    @DrawableRes imagenCompleta: Int
) : ViewModel() {

    private val _uiState = MutableStateFlow(PuzzleUiState(size, piezas, imagenCompleta))
    val uiState: StateFlow<PuzzleUiState> = _uiState.asStateFlow()

    private val _showInstructionsDialog = MutableStateFlow(!repository.isInstructionsShown(JUEGO))
    val showInstructionsDialog: StateFlow<Boolean> = _showInstructionsDialog.asStateFlow()

    /** Encaja la pieza si [celda] es su posición correcta; si no, la pieza sigue en la bandeja. */
    fun soltarPieza(id: Int, celda: GridPosicion) {
        val estado = _uiState.value
        // A wrong cell returns before any update and leaves the piece unfitted; an id that is not
        // in the list makes first throw.
        if (estado.piezas.first { it.id == id }.posicionCorrecta != celda) return
        val piezas = estado.piezas.map {
            if (it.id == id) it.copy(posicionActual = celda, encajada = true) else it
        }
        // Solved is recomputed over all pieces on every fit, so with four pieces only the fourth
        // correct drop sets it.
        _uiState.value = estado.copy(piezas = piezas, solucionado = piezas.all { it.encajada })
    }

    fun markInstructionsAsShown() {
        // Stored before the dialog is hidden, so a model built later for this game starts with the
        // dialog closed.
        repository.setInstructionsShown(JUEGO)
        _showInstructionsDialog.value = false
    }

    companion object {
        private const val JUEGO = "puzzle"
    }
}

class PuzzleViewModelFactory(
    private val size: PuzzleSize,
    private val piezas: List<PiezaPuzzle>,
    private val repository: UserPreferencesRepository,
    @DrawableRes private val imagenCompleta: Int
) : ViewModelProvider.Factory {
    /**
     * The factory ignores modelClass and always builds a PuzzleViewModel from its fixed arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PuzzleViewModel(size, piezas, repository, imagenCompleta) as T
}
