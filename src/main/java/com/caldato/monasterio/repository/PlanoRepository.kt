package com.caldato.monasterio.repository

import android.content.Context
import com.caldato.monasterio.R
import com.caldato.monasterio.models.Plano

/** The plans, stored on the device; the monastery's plan exists from the first start. */
object PlanoRepository {
    const val PLANO_INTERIOR = "monasterio_interior"
    private val store = JsonStore("planos.json", Array<Plano>::class.java)

    fun initialize(context: Context) {
        store.initialize(context)
        // Adds the interior plan only when it is missing, so plans and pin lists saved earlier are
        // kept.
        if (store.read().none { it.id == PLANO_INTERIOR }) {
            val url = "android.resource://${context.packageName}/${R.drawable.plano_monasterio}"
            store.write(store.read() + Plano(PLANO_INTERIOR, url))
        }
    }

    fun getPlanoById(id: String): Plano? = store.read().firstOrNull { it.id == id }

    /** Adds or removes the "pines/ID" path of a pin on a plan. */
    fun setPinOnPlano(planoId: String, pinId: String, present: Boolean) {
        store.write(store.read().map { plano ->
            if (plano.id != planoId) plano
            else plano.copy(pines = plano.pines.filter { it != "pines/$pinId" } + listOfNotNull("pines/$pinId".takeIf { present }))
        })
    }
}
