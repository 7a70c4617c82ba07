package com.caldato.monasterio.repository

import android.content.Context
import android.net.Uri
import com.caldato.monasterio.models.PinData
import java.io.File
import java.util.UUID

/**
 * The pins, stored on the device as JSON; each pin's images are copied into its own folder of
 * the app's files, which goes with the pin.
 */
object PinRepository {
    private val store = JsonStore("pines.json", Array<PinData>::class.java)
    private lateinit var appContext: Context

    fun initialize(context: Context) {
        appContext = context.applicationContext
        store.initialize(context)
    }

    fun getAllPins(): List<PinData> = store.read()

    fun getPinById(id: String): PinData? = store.read().firstOrNull { it.id == id }

    /** Stores a new pin (a new id when it has none) and puts it on the plan. */
    fun createPin(pin: PinData, planoId: String = PlanoRepository.PLANO_INTERIOR): PinData {
        val stored = if (pin.id.isBlank()) pin.copy(id = UUID.randomUUID().toString()) else pin
        // Any stored pin with the same id is dropped first, so creating twice replaces instead of
        // duplicating. The pin is appended at the end.
        store.write(store.read().filter { it.id != stored.id } + stored)
        // setPinOnPlano removes an earlier path for this id before adding, so the plan never lists
        // it twice.
        PlanoRepository.setPinOnPlano(planoId, stored.id, true)
        return stored
    }

    fun updatePin(pin: PinData) {
        // An unknown id changes nothing, but the whole list is still rewritten.
        store.write(store.read().map { if (it.id == pin.id) pin else it })
    }

    fun updatePinPosition(id: String, x: Float, y: Float) {
        store.write(store.read().map { if (it.id == id) it.copy(xRel = x, yRel = y) else it })
    }

    /** Removes the pin, its place on the plan and its stored images; false when there is no such pin. */
    fun deletePinAndImages(id: String): Boolean {
        val pins = store.read()
        if (pins.none { it.id == id }) return false
        store.write(pins.filter { it.id != id })
        PlanoRepository.setPinOnPlano(PlanoRepository.PLANO_INTERIOR, id, false)
        imagesDir(id).deleteRecursively()
        return true
    }

    /** Copies a picked image into the pin's folder and returns the stored file's URI. */
    fun storeImage(pinId: String, source: Uri): String {
        // A random file name keeps two images picked from the same source from overwriting each
        // other.
        val target = File(imagesDir(pinId).apply { mkdirs() }, UUID.randomUUID().toString())
        // If openInputStream returns null, the !! throws NullPointerException before any file is
        // written.
        appContext.contentResolver.openInputStream(source)!!.use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        // Returned as a file URI string pointing into the pin's own folder.
        return Uri.fromFile(target).toString()
    }

    fun imagesDir(pinId: String) = File(appContext.filesDir, "pines/$pinId")
}
