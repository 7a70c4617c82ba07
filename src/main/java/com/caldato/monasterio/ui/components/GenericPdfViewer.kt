/*
 * Shows a PDF bundled as an asset as a scrolling column of page images. The composable runs
 * renderPdf on the IO dispatcher and stores the outcome in two states: the page list, which is
 * null while loading, and an error flag. renderPdf copies the asset into the cache directory,
 * opens it with PdfRenderer, and draws each page into an ARGB bitmap filled with white and sized
 * by scale. Every page's bitmap is held in memory at once.
 */
package com.caldato.monasterio.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.caldato.monasterio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Shows every page of a PDF asset, rendered at [scale] times its size; an error text when it cannot. */
@Composable
fun GenericPdfViewer(assetName: String, scale: Float) {
    val context = LocalContext.current
    var paginas by remember { mutableStateOf<List<Bitmap>?>(null) }
    var error by remember { mutableStateOf(false) }

    // Keyed on assetName only, so a new asset restarts rendering but a change of scale alone does
    // not.
    LaunchedEffect(assetName) {
        try {
            // The assignment runs after withContext returns, back on the effect's dispatcher, so
            // the state is written outside the IO thread.
            paginas = withContext(Dispatchers.IO) { renderPdf(context, assetName, scale) }
        } catch (e: Throwable) {
            // PdfRenderer can fail with an Error (no native renderer), not only an exception
            error = true
        }
    }

    // Copied to a local val because a delegated state property cannot be smart cast; the copy lets
    // the else branch use it as non-null.
    val lista = paginas
    // error is checked first, so after a failure the message shows even though paginas stays null.
    when {
        error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.error_loading_pdf))
        }
        lista == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(lista) { pagina ->
                Image(
                    bitmap = pagina.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}

/** Copies the asset to the cache (PdfRenderer needs a seekable file) and renders each page. */
private fun renderPdf(context: Context, assetName: String, scale: Float): List<Bitmap> {
    // The cache file is named after the asset and is overwritten on each render.
    val file = File(context.cacheDir, assetName)
    context.assets.open(assetName).use { input -> file.outputStream().use { input.copyTo(it) } }
    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
        PdfRenderer(pfd).use { renderer ->
            return (0 until renderer.pageCount).map { i ->
                renderer.openPage(i).use { page ->
                    val bitmap = Bitmap.createBitmap(
                        (page.width * scale).toInt(), (page.height * scale).toInt(), Bitmap.Config.ARGB_8888
                    )
                    // A new bitmap is transparent; filling it with white first gives the page a
                    // white background wherever the PDF draws nothing.
                    bitmap.eraseColor(Color.WHITE)
                    // Renders the full page scaled to the bitmap's size. For example, a 612×792
                    // page with scale 2 becomes a 1224×1584 bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // The bitmap stays valid after the page and renderer are closed, and it
                    // becomes element i of the result.
                    bitmap
                }
            }
        }
    }
}
