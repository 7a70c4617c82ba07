package com.caldato.monasterio.ui.virtualvisit.components

import android.content.Context
import android.graphics.PointF
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

/** PhotoView of the plan that exposes its attacher and maps view points onto the drawn image. */
class DebugPhotoView(context: Context) : PhotoView(context) {

    /** The attacher that zooms and pans the image (a new one after the view is attached again). */
    val attacher: PhotoViewAttacher
        get() = iPhotoViewImplementation as PhotoViewAttacher

    /** View point → 0..1 coordinates on the drawn image; null outside it or with no image. */
    fun getNormalizedImageCoords(x: Float, y: Float): PointF? {
        // displayRect is in view pixels with the current zoom and pan applied.
        val rect = displayRect ?: return null
        if (rect.width() <= 0f || rect.height() <= 0f || !rect.contains(x, y)) return null
        // For example, with left 100, width 400 and x = 200, the result is (200 − 100) / 400 =
        // 0.25.
        return PointF((x - rect.left) / rect.width(), (y - rect.top) / rect.height())
    }
}
