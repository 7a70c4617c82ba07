/*
 * Keeps a whole list of records as one JSON array in a named file. initialize must run before read
 * or write, because dir is lateinit and accessing it earlier throws.
 */
package com.caldato.monasterio.repository

import android.content.Context
import com.google.gson.Gson
import java.io.File

/** A list of records kept as one JSON file under the app's files directory. */
internal class JsonStore<T>(private val fileName: String, private val type: Class<Array<T>>) {
    private val gson = Gson()
    lateinit var dir: File

    fun initialize(context: Context) {
        dir = context.applicationContext.filesDir
    }

    @Synchronized
    fun read(): List<T> {
        val file = File(dir, fileName)
        if (!file.exists()) return emptyList()
        // A missing file, or JSON that parses to null, gives an empty list.
        return gson.fromJson(file.readText(), type)?.toList() ?: emptyList()
    }

    /**
     * Replaces the whole file, so callers read the full list, change it, then write it back.
     */
    @Synchronized
    fun write(items: List<T>) {
        File(dir, fileName).writeText(gson.toJson(items))
    }
}
