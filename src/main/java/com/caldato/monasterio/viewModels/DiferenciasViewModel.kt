package com.caldato.monasterio.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.caldato.monasterio.R
import com.caldato.monasterio.models.NivelJuego
import com.caldato.monasterio.models.obtenerPares
import com.caldato.monasterio.repository.UserPreferencesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Estado del juego de las diferencias: el nivel en juego, cuántas diferencias se han encontrado y
 * si hay que mostrar las instrucciones (solo la primera vez).
 */
class DiferenciasViewModel(
    private val repository: UserPreferencesRepository,
    private val context: Context
) : ViewModel() {

    /**
     * A new level is taken each time a view model is created.
     */
    private val _juegoActual = MutableStateFlow(siguienteNivel())
    val juegoActual: StateFlow<NivelJuego> = _juegoActual.asStateFlow()

    private val _diferenciasEncontradas = MutableStateFlow(0)
    val diferenciasEncontradas: StateFlow<Int> = _diferenciasEncontradas.asStateFlow()

    /**
     * The preference is read synchronously at creation.
     */
    private val _showInstructionsDialog = MutableStateFlow(!repository.isInstructionsShown(JUEGO))
    val showInstructionsDialog: StateFlow<Boolean> = _showInstructionsDialog.asStateFlow()

    /** Marca como encontrada la diferencia cuyo rectángulo contiene el punto (en píxeles de la imagen). */
    fun onTouch(x: Float, y: Float) {
        val juego = _juegoActual.value
        // Rectangles include their edges. Where rectangles overlap, the first in the list wins.
        val tocada = juego.diferencias.firstOrNull { d ->
            x in d.rectX..(d.rectX + d.width) && y in d.rectY..(d.rectY + d.height)
        }
        // A touch outside every rectangle or on a found difference changes nothing, so nothing is
        // counted twice.
        if (tocada == null || tocada.encontrada) return
        val diferencias = juego.diferencias.map { if (it.id == tocada.id) it.copy(encontrada = true) else it }
        _juegoActual.value = juego.copy(diferencias = diferencias)
        // The counter is recounted from the list, not incremented.
        _diferenciasEncontradas.value = diferencias.count { it.encontrada }
    }

    /** Devuelve la pista de una diferencia aún no encontrada, elegida al azar. */
    fun mostrarPistasAleatoria(): String {
        val juego = _juegoActual.value
        val pendientes = juego.diferencias.filter { !it.encontrada }.map { it.id }
        // Only clues for pending differences are used. With none left, the result is an empty
        // string.
        val pista = juego.pistas.filter { it.idDiferencia in pendientes }.randomOrNull() ?: return ""
        // indice is a position in R.array.clues, not in the level's own clue list.
        return context.resources.getStringArray(R.array.clues)[pista.indice]
    }

    fun markInstructionsAsShown() {
        repository.setInstructionsShown(JUEGO)
        _showInstructionsDialog.value = false
    }

    class Factory(
        private val repository: UserPreferencesRepository,
        private val context: Context
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: this view model is returned whatever class is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DiferenciasViewModel(repository, context) as T
    }

    companion object {
        private const val JUEGO = "diferencias"
        /**
         * This lives in the companion, so it outlasts view models but not the process. Starting at
         * -1 makes the first level 0; with 3 levels the order is 0, 1, 2, 0.
         */
        private var ultimoNivel = -1

        /** Cada entrada en el juego toma el nivel siguiente al anterior, volviendo al primero. */
        private fun siguienteNivel(): NivelJuego {
            val niveles = obtenerPares()
            // niveles must not be empty, because a size of 0 makes the modulo throw.
            ultimoNivel = (ultimoNivel + 1) % niveles.size
            return niveles[ultimoNivel]
        }
    }
}
