package com.caldato.monasterio.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.caldato.monasterio.models.ParejasManager
import com.caldato.monasterio.models.ParejasPieza
import com.caldato.monasterio.models.ParejasSize
import com.caldato.monasterio.repository.UserPreferencesRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Estado del tablero de parejas.
 *
 * @property parejas           Parejas que faltan por encontrar.
 * @property mostradoInicial   Todas las cartas se ven boca arriba (al empezar o al volver a mostrarlas).
 * @property verificandoPareja Dos cartas distintas están boca arriba antes de darse la vuelta.
 */
data class ParejasUiState(
    val piezas: List<ParejasPieza> = emptyList(),
    val parejas: Int = 0,
    val mostradoInicial: Boolean = false,
    val verificandoPareja: Boolean = false,
    val solucionado: Boolean = false
)

/**
 * A flip is refused while every card is shown, or while two unmatched cards are being checked.
 */
class ParejasViewModel(
    size: ParejasSize,
    private val imagenes: List<Int>,
    private val repository: UserPreferencesRepository
) : ViewModel() {

    private val manager = ParejasManager(size)
    /**
     * This makes iniciarJuego run once, so a second call never reshuffles the board.
     */
    private var iniciado = false

    private val _uiState = MutableStateFlow(ParejasUiState())
    val uiState: StateFlow<ParejasUiState> = _uiState.asStateFlow()

    /** Null hasta que se lee la preferencia; true si las instrucciones no se han mostrado aún. */
    private val _showInstructionsDialog = MutableStateFlow<Boolean?>(null)
    val showInstructionsDialog: StateFlow<Boolean?> = _showInstructionsDialog.asStateFlow()

    init {
        // The preference is read in a coroutine, so the flag stays null until then and the screen
        // can wait before deciding on the dialog.
        viewModelScope.launch {
            _showInstructionsDialog.value = !repository.isInstructionsShown(JUEGO)
        }
    }

    /** Reparte el tablero y enseña las cartas un momento; solo la primera llamada empieza el juego. */
    fun iniciarJuego() {
        if (iniciado) return
        iniciado = true
        _uiState.value = ParejasUiState(
            piezas = manager.inicializarParejaPiezas(imagenes),
            parejas = imagenes.size
        )
        volverAMostrarParejas()
    }

    /** Enseña todas las cartas durante un momento y las vuelve a girar. */
    fun volverAMostrarParejas() {
        // Each call launches its own delay. Calling again within 2000 ms hides the cards when the
        // earlier delay ends.
        _uiState.update { it.copy(mostradoInicial = true) }
        viewModelScope.launch {
            delay(TIEMPO_MOSTRADO_MS)
            _uiState.update { it.copy(mostradoInicial = false) }
        }
    }

    /** Gira una carta; con dos giradas, se quedan si son pareja y si no se vuelven tras un momento. */
    fun onClickPieza(id: Int) {
        val estado = _uiState.value
        // first throws if no card has this id.
        val pieza = estado.piezas.first { it.id == id }
        // Clicks are ignored during the reveal or a pending mismatch, and on cards already up or
        // matched.
        if (estado.verificandoPareja || estado.mostradoInicial || pieza.estaVolteada || pieza.conPareja) return

        val piezas = estado.piezas.map { if (it.id == id) it.copy(estaVolteada = true) else it }
        // There are at most two such cards, since clicks are refused while verificandoPareja is
        // true.
        val volteadas = piezas.filter { it.estaVolteada && !it.conPareja }
        if (volteadas.size < 2) {
            _uiState.value = estado.copy(piezas = piezas)
        } else if (volteadas[0].imagen == volteadas[1].imagen) {
            // in compares data-class values, and the flipped copies in volteadas are equal to
            // those in piezas.
            val conPareja = piezas.map { if (it in volteadas) it.copy(conPareja = true) else it }
            _uiState.value = estado.copy(
                piezas = conPareja,
                parejas = estado.parejas - 1,
                solucionado = conPareja.all { it.conPareja }
            )
        } else {
            // verificandoPareja blocks clicks until the delayed flip back.
            _uiState.value = estado.copy(piezas = piezas, verificandoPareja = true)
            viewModelScope.launch {
                delay(TIEMPO_VERIFICACION_MS)
                // update reads the current state, so changes made during the delay are kept. Every
                // unmatched card is turned down, not just the two.
                _uiState.update { actual ->
                    actual.copy(
                        piezas = actual.piezas.map { if (it.conPareja) it else it.copy(estaVolteada = false) },
                        verificandoPareja = false
                    )
                }
            }
        }
    }

    fun markInstructionsAsShown() {
        repository.setInstructionsShown(JUEGO)
        _showInstructionsDialog.value = false
    }

    companion object {
        private const val JUEGO = "parejas"
        /**
         * These are the milliseconds cards stay up at the start or on "show again", and after a
         * mismatch.
         */
        private const val TIEMPO_MOSTRADO_MS = 2000L
        private const val TIEMPO_VERIFICACION_MS = 1000L
    }
}

class ParejasViewModelFactory(
    private val size: ParejasSize,
    private val imagenes: List<Int>,
    private val repository: UserPreferencesRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ParejasViewModel(size, imagenes, repository) as T
}
