package com.caldato.monasterio.models

/**
 * Una diferencia del juego: su rectángulo en píxeles de la imagen original y si ya se encontró.
 */
data class Diferencia(
    val id: Int,
    val rectX: Float,
    val rectY: Float,
    val width: Float,
    val height: Float,
    val encontrada: Boolean = false
) {
    /**
     * Integer overload so pixel rectangles can be written without float literals. encontrada
     * starts false.
     */
    constructor(id: Int, rectX: Int, rectY: Int, width: Int, height: Int) :
        this(id, rectX.toFloat(), rectY.toFloat(), width.toFloat(), height.toFloat())
}
