package com.caldato.monasterio.repository

import android.content.Context
import com.caldato.monasterio.models.Figura

/** The figures, read from the device's store (none are shipped). */
object FiguraRepository {
    private val store = JsonStore("figuras.json", Array<Figura>::class.java)

    fun initialize(context: Context) = store.initialize(context)

    /**
     * Reads the file on each call. Returns null for an unknown id or when no file exists yet.
     */
    fun getFiguraById(id: String): Figura? = store.read().firstOrNull { it.id == id }
}
