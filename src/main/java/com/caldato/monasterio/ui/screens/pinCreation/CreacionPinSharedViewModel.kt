package com.caldato.monasterio.ui.screens.pinCreation

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caldato.monasterio.R
import com.caldato.monasterio.models.ImageTag
import com.caldato.monasterio.models.ImagenData
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.ui.screens.pinCreation.components.textoEnIdioma
import com.caldato.monasterio.ui.screens.pinCreation.components.ubicacionesConocidas
import com.caldato.monasterio.ui.screens.pinCreation.state.DescripcionState
import com.caldato.monasterio.ui.screens.pinCreation.state.ImagenesState
import com.caldato.monasterio.ui.screens.pinCreation.state.PinImage
import com.caldato.monasterio.ui.screens.pinEdition.components.AppStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Estado del formulario de pines, compartido por la creación y el editor dentro de "pins_graph".
 * Guarda el pin nuevo o editado y copia sus imágenes al almacenamiento de la app.
 */
class CreacionPinSharedViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Everything is Compose state, so screens reading these fields recompose on change. A null
     * area_en, area_de or area_fr means there is no translation for that language.
     */
    var ubicacion_es by mutableStateOf("")
    var area_es by mutableStateOf("")
    var area_en by mutableStateOf<String?>(null)
    var area_de by mutableStateOf<String?>(null)
    var area_fr by mutableStateOf<String?>(null)
    var pinTitleManualTrads by mutableStateOf(PinTitleManualTrads())
    var descripcion by mutableStateOf(DescripcionState())
    var imagenes by mutableStateOf(ImagenesState())
    var imagen360 by mutableStateOf<Uri?>(null)

    var isEditing by mutableStateOf(false)
    var editingPinId by mutableStateOf<String?>(null)
    var formSubmitted by mutableStateOf(false)
    var updateRequested by mutableStateOf(false)
    var isUploading by mutableStateOf(false)
    var uploadMessage by mutableStateOf("")

    // Pin cargado para editar y sus imágenes, para saber si el formulario cambió
    private var pinOriginal by mutableStateOf<PinData?>(null)
    /**
     * This is a plain field, not state. It is a snapshot taken once in loadPinForEditing.
     */
    private var imagenesOriginales: List<PinImage> = emptyList()

    /** Editando, true cuando el formulario difiere del pin cargado; se lee del estado del formulario. */
    val isModified: Boolean
        get() {
            // In creation mode there is no original, so this is always false.
            val original = pinOriginal ?: return false
            // `PinData` is compared through copy, so any text difference counts. Images compare by
            // order and content, and the 360 view compares its URI string with the stored URL.
            return isEditing && (pinDelFormulario(original) != original ||
                imagenes.images.toList() != imagenesOriginales || imagen360?.toString() != original.vista360Url)
        }

    fun checkIfModified() {
        // This only logs the current value and changes nothing.
        Log.d("FLUJO_PIN_VM", "isModified=$isModified")
    }

    /**
     * Pone la ubicación; si es una de las conocidas, rellena el área con [areaPrincipal] y los
     * títulos en inglés, alemán y francés con sus textos traducidos.
     */
    fun updateUbicacionConAutoTraduccion(nueva: String, areaPrincipal: (Int) -> Int) {
        val app = getApplication<Application>()
        ubicacion_es = nueva
        // The match is on the exact Spanish text. An unknown location clears only the en/de/fr
        // areas; area_es and the title translations stay as they were.
        val loc = ubicacionesConocidas.firstOrNull { textoEnIdioma(app, it, "es") == nueva }
        if (loc == null) {
            area_en = null; area_de = null; area_fr = null
        } else {
            val area = areaPrincipal(loc)
            area_es = textoEnIdioma(app, area, "es")
            area_en = textoEnIdioma(app, area, "en")
            area_de = textoEnIdioma(app, area, "de")
            area_fr = textoEnIdioma(app, area, "fr")
            // A known location overwrites any title translations typed by hand.
            pinTitleManualTrads = PinTitleManualTrads(
                textoEnIdioma(app, loc, "en"), textoEnIdioma(app, loc, "de"), textoEnIdioma(app, loc, "fr")
            )
        }
    }

    fun updateTitleManualTrads(en: String, de: String, fr: String) {
        pinTitleManualTrads = PinTitleManualTrads(en, de, fr)
    }

    /** Marca el formulario como enviado; el editor coloca entonces el pin nuevo. */
    fun onCreateClicked(context: Context, onDone: () -> Unit) {
        // The flag is set before the callback, so `onDone` already sees the form as submitted.
        formSubmitted = true
        onDone()
    }

    /** Guarda el pin nuevo en (x, y) con sus imágenes copiadas y después llama a [onDone]. */
    fun onCreateConfirmed(context: Context, x: Float, y: Float, onDone: () -> Unit) {
        guardando(context) {
            // A random UUID is the new id. With an empty stored list, every image gets copied.
            val pin = pinDelFormulario(PinData(id = UUID.randomUUID().toString(), xRel = x, yRel = y))
            PinRepository.createPin(conImagenes(pin, emptyList()))
            // This is reached only if createPin returned normally; after an exception `onDone` is
            // skipped.
            onDone()
        }
    }

    /** Guarda los cambios del pin editado y pide al editor que los muestre. */
    fun onSaveClicked(context: Context) {
        // Outside edit mode, or before a pin is loaded, this does nothing.
        val original = pinOriginal ?: return
        guardando(context) {
            // URLs already in the original pin, both images and the 360 view, are kept as they
            // are. Only newly picked URIs are copied.
            PinRepository.updatePin(conImagenes(pinDelFormulario(original), original.imagenesUris + listOfNotNull(original.vista360Url)))
            // These flags are set only after a successful update.
            updateRequested = true
            formSubmitted = true
        }
    }

    fun loadPinForEditing(pin: PinData) {
        // Resetting first keeps anything left from a previous form out of the loaded pin.
        reset()
        isEditing = true
        editingPinId = pin.id
        ubicacion_es = pin.ubicacion_es
        pinTitleManualTrads = PinTitleManualTrads(pin.ubicacion_en.orEmpty(), pin.ubicacion_de.orEmpty(), pin.ubicacion_fr.orEmpty())
        area_es = pin.area_es
        area_en = pin.area_en
        area_de = pin.area_de
        area_fr = pin.area_fr
        descripcion = DescripcionState(pin.descripcion_es, pin.descripcion_en.orEmpty(), pin.descripcion_de.orEmpty(), pin.descripcion_fr.orEmpty())
        // A `tipo` that matches no ImageTag name loads with a null tag.
        pin.imagenesDetalladas.forEach { img ->
            imagenes.addTaggedImage(
                PinImage(
                    id = img.id, uri = Uri.parse(img.url), tag = ImageTag.entries.firstOrNull { it.name == img.tipo },
                    titulo_es = img.titulo, titulo_en = img.tituloIngles, titulo_de = img.tituloAleman, titulo_fr = img.tituloFrances
                )
            )
        }
        // The snapshot is taken after the images are added, so an untouched form compares equal.
        imagenesOriginales = imagenes.images.toList()
        imagen360 = pin.vista360Url?.let(Uri::parse)
        // This is set last, so isModified stays false until everything above is loaded.
        pinOriginal = pin
    }

    /** Vacía el formulario y deja el modo creación. */
    fun reset() {
        ubicacion_es = ""
        area_es = ""
        area_en = null; area_de = null; area_fr = null
        pinTitleManualTrads = PinTitleManualTrads()
        descripcion = DescripcionState()
        imagenes = ImagenesState()
        imagen360 = null
        isEditing = false
        editingPinId = null
        formSubmitted = false
        updateRequested = false
        pinOriginal = null
        imagenesOriginales = emptyList()
    }

    // Textos del formulario sobre el pin base; los idiomas vacíos quedan null (se usa el español)
    private fun pinDelFormulario(base: PinData) = base.copy(
        ubicacion_es = ubicacion_es,
        ubicacion_en = pinTitleManualTrads.en.ifBlank { null },
        ubicacion_de = pinTitleManualTrads.de.ifBlank { null },
        ubicacion_fr = pinTitleManualTrads.fr.ifBlank { null },
        area_es = area_es,
        area_en = area_en,
        area_de = area_de,
        area_fr = area_fr,
        descripcion_es = descripcion.es,
        descripcion_en = descripcion.en.ifBlank { null },
        descripcion_de = descripcion.de.ifBlank { null },
        descripcion_fr = descripcion.fr.ifBlank { null }
    )

    // Copia al almacenamiento de la app las imágenes que aún no están en [guardadas]
    private fun conImagenes(pin: PinData, guardadas: List<String>): PinData {
        // A URI already listed in `guardadas` is reused as its string. Any other URI is stored
        // under the pin's id, once per use.
        fun guardada(uri: Uri) = uri.toString().takeIf { it in guardadas } ?: PinRepository.storeImage(pin.id, uri)
        val detalladas = imagenes.images.map { img ->
            ImagenData(
                id = img.id, url = guardada(img.uri), titulo = img.titulo_es, tituloIngles = img.titulo_en,
                tituloAleman = img.titulo_de, tituloFrances = img.titulo_fr, tipo = img.tag?.name.orEmpty()
            )
        }
        // `imagenesUris` follows the order of the images in the form.
        return pin.copy(imagenesUris = detalladas.map { it.url }, imagenesDetalladas = detalladas, vista360Url = imagen360?.let(::guardada))
    }

    // Marca la subida, guarda en el hilo principal tras lo ya encolado (la UI ve la subida) y la desmarca
    private fun guardando(context: Context, guardar: () -> Unit) {
        // The flags are set before launching, so the upload state is visible at once.
        isUploading = true
        uploadMessage = context.getString(R.string.image_uploading)
        AppStatus.setUploading(true)
        viewModelScope.launch(Dispatchers.Main) {
            try {
                guardar()
            } catch (e: Exception) {
                Log.e("FLUJO_PIN_VM", "Error guardando el pin", e)
                Toast.makeText(context, context.getString(R.string.image_upload_error), Toast.LENGTH_SHORT).show()
            } finally {
                isUploading = false
                uploadMessage = ""
                AppStatus.setUploading(false)
            }
        }
    }
}
