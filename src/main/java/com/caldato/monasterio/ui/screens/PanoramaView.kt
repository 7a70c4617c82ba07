package com.caldato.monasterio.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

/**
 * Muestra una imagen equirrectangular a la altura de la vista y la desplaza en horizontal al
 * arrastrar; al llegar a un borde la imagen continúa por el otro.
 */
class PanoramaView(context: Context) : View(context) {
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var lastX = 0f

    /** Columna del bitmap que se ve en el borde izquierdo (0 ≤ offsetX < ancho del bitmap). */
    private var offsetX = 0f

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        offsetX = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = bitmap ?: return
        // With height 0 the scale would be 0, x * scale would never reach the width, and the loop
        // below would not end.
        if (height == 0) return
        // This fits the bitmap to the view height. For example, a 2000×1000 bitmap in a 500 px
        // high view draws at 0.5, so each copy is 1000 px wide.
        val scale = height.toFloat() / bmp.height
        canvas.save()
        canvas.scale(scale, scale)
        // Copias seguidas del bitmap desde el desplazamiento hasta cubrir el ancho; el lienzo
        // recorta lo que queda fuera de la vista.
        var x = -offsetX
        // `x` is in bitmap pixels, so it is scaled before comparing it with the width in view
        // pixels.
        while (x * scale < width) {
            canvas.drawBitmap(bmp, x, 0f, paint)
            x += bmp.width
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a bitmap the gesture is not consumed.
        val bmp = bitmap ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                val scale = height.toFloat() / bmp.height
                // Arrastrar a la derecha trae la parte de la izquierda de la imagen.
                offsetX = ((offsetX - (event.x - lastX) / scale) % bmp.width + bmp.width) % bmp.width
                lastX = event.x
                invalidate()
            }
        }
        // Consuming the down event is what makes the view receive the following move events.
        return true
    }
}
