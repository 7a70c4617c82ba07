/*
 * Shows a full-screen 360 panorama for an id, with a back button and an optional narration button.
 * One effect looks the id up as a pin, then as a figura. A second effect re-runs whenever the pin
 * changes and loads its panorama into a bitmap through Coil. Both effects write the shared
 * loading, error and bitmap states, and the layout reads those states to choose between the
 * panorama, a spinner and an error text. Audio state lives in the global AudioPlayerManager, so
 * this screen only reads whether something is playing and asks the manager to play, pause or
 * initialize.
 */
package com.caldato.monasterio.ui.screens

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.target.Target
import com.caldato.monasterio.R
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.FiguraRepository
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.utils.AudioPlayerManager
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

@Composable
fun Pin360Screen(pinId: String, navController: NavController) {
    val context = LocalContext.current
    // These holders are remembered for one composition of this screen, so each new entry starts
    // with no pin, no bitmap, no error and loading set to true.
    val pin = remember { mutableStateOf<PinData?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val language = LocalConfiguration.current.locales[0].language
    // Estado global de audio
    val isPlaying = AudioPlayerManager.isPlaying().collectAsState()
    // This stays false until the audio button is first pressed here, and it is used only to choose
    // the initial icon.
    val audioStarted = remember { mutableStateOf(false) }
    val data = pin.value
    // The URL is recomputed only when the pin or the device language changes.
    val audioUrl: String? = remember(data, language) {
        data?.let {
            // Any language other than the four listed uses the Spanish track. For example, "it"
            // selects audioUrl_es.
            val url = when (language) {
                "es" -> it.audioUrl_es
                "en" -> it.audioUrl_en
                "de" -> it.audioUrl_de
                "fr" -> it.audioUrl_fr
                else -> it.audioUrl_es
            }
            // A null or blank URL for the chosen language falls back to English. If English is
            // also empty, the audio button is hidden.
            url?.takeIf { u -> u.isNotBlank() } ?: it.audioUrl_en
        }
    }

    // Lifecycle: pausar al salir de la pantalla
    DisposableEffect(Unit) {
        onDispose {
            // Leaving the screen pauses the shared player, so narration does not continue on other
            // screens.
            AudioPlayerManager.pause()
        }
    }

    // Obtener datos (PIN o Figura)
    LaunchedEffect(pinId) {
        // On success, loading is not cleared here. It stays true until the image target or the
        // image error listener ends it.
        isLoading.value = true
        try {
            // Pins are searched first. The figura repository is queried only when no pin has this
            // id.
            val data = PinRepository.getPinById(pinId)
            if (data != null) {
                pin.value = data
            } else {
                val figura = FiguraRepository.getFiguraById(pinId)
                if (figura != null) {
                    // A figura is copied into a PinData so the rest of the screen handles both
                    // kinds of item the same way.
                    pin.value = PinData(
                        id = figura.id,
                        nombre = figura.nombre,
                        descripcion = figura.descripcion,
                        vista360Url = figura.vista360Url,
                        audioUrl_es = figura.audioUrl_es,
                        audioUrl_en = figura.audioUrl_en,
                        audioUrl_de = figura.audioUrl_de,
                        audioUrl_fr = figura.audioUrl_fr
                    )
                }
            }
            // This also covers an id found in neither repository, because pin.value is then null
            // and the check is true.
            if (pin.value?.vista360Url.isNullOrBlank()) {
                errorMessage.value = "No se encontró imagen 360 para este elemento."
                isLoading.value = false
            }
        } catch (e: Exception) {
            // Any exception from either lookup ends loading and shows the exception message.
            errorMessage.value = "Error de carga: ${e.message}"
            isLoading.value = false
        }
    }

    // Usar Coil para cargar la imagen directamente en Bitmap
    LaunchedEffect(pin.value) {
        // The first composition runs this with a null pin; the image load waits until the lookup
        // effect has filled it in, and is skipped for a pin with no 360 image (its message stays).
        if (pin.value?.vista360Url.isNullOrBlank()) return@LaunchedEffect
        // The early return above guarantees a non-blank URL here, so the non-null assertion cannot
        // fail.
        val panoramaUrl = pin.value!!.vista360Url

        // Long timeouts allow large panorama files to download. A new client and loader are built
        // each time this effect runs.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        // Disk and network caching are enabled, so reopening the same panorama can be served from
        // the cache.
        val imageLoader = ImageLoader.Builder(context)
            .okHttpClient(okHttpClient)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .build()

        val request = ImageRequest.Builder(context)
            .data(panoramaUrl)
            .allowHardware(false)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    // Failures are reported only through this listener. The target's onError below
                    // does nothing, so there is a single error path.
                    errorMessage.value = "Error de carga"
                    isLoading.value = false
                }
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
            })
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {}
                override fun onError(error: Drawable?) {}
                override fun onSuccess(result: Drawable) {
                    // This assumes the loaded drawable is a BitmapDrawable and keeps only its
                    // bitmap.
                    bitmap.value = (result as BitmapDrawable).bitmap
                    isLoading.value = false
                }
            })
            .build()

        // execute suspends until the request ends. Both outcomes update state through the listener
        // and the target above.
        imageLoader.execute(request)
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)) {

        // The panorama is shown only after a bitmap exists and no error has been set.
        if (bitmap.value != null && errorMessage.value == null) {
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInteropFilter { false },
                factory = { ctx ->
                    PanoramaView(ctx).apply {
                        // The bitmap is handed over only in factory, which runs when the view is
                        // first created. Because the view is composed only after the bitmap is
                        // set, the first bitmap is the one it receives.
                        setBitmap(bitmap.value!!)
                    }
                }
            )
        }

        // The spinner takes priority, so an error text appears only after loading has been
        // cleared. Every error path above clears it.
        if (isLoading.value) {
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(color = Color.White)
                Spacer(Modifier.height(16.dp))
                Text("Cargando experiencia 360...", color = Color.White)
            }
        } else errorMessage.value?.let {
            Text(it, modifier = Modifier.align(Alignment.Center).padding(16.dp), color = MaterialTheme.colorScheme.error)
        }

        IconButton(
            onClick = { navController.popBackStack() },
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(16.dp)
                .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(12.dp)),
            content = ComposableSingletonsPin360ScreenKt.backIcon
        )

        // Botón de audio (idioma actual)
        if (!audioUrl.isNullOrBlank()) {
            // The icon follows this rule: anything playing shows pause, never pressed here shows
            // sound, and otherwise play_arrow appears. For example, after a press and a pause the
            // icon is play_arrow.
            val showPause = isPlaying.value
            val iconRes = when {
                showPause -> R.drawable.pause
                !audioStarted.value -> R.drawable.sound
                else -> R.drawable.play_arrow
            }
            // Each press marks audio as started, makes sure the manager is initialized with this
            // context, then toggles playback of the current language's URL.
            IconButton(
                onClick = {
                    audioStarted.value = true
                    AudioPlayerManager.initialize(context)
                    AudioPlayerManager.playOrPause(audioUrl)
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(16.dp)
                    .background(Color.Black.copy(alpha = 0.5f), CircleShape)
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = "Audio",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }
    }
}
