package com.caldato.monasterio.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Abre el marcador con el número dado, sin llamar todavía.
 */
fun llamarTelefono(context: Context, phone: String) {
    // ACTION_DIAL only opens the dialer with the number filled in. The number goes into the tel:
    // URI as given.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}
