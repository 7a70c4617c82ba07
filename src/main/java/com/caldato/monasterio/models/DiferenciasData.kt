/*
 * Builds, on every call, a new list of five NivelJuego values from hard-coded literals; nothing is
 * read from storage or computed. Each level receives its number, a pair of drawables named dN and
 * dNm, five Diferencia entries and five Pista entries. All of these are passed positionally, so
 * the argument order must match the constructors.
 */
package com.caldato.monasterio.models

import com.caldato.monasterio.R

/**
 * Devuelve la lista de niveles con sus respectivos datos,
 * incluyendo todas las series de diferencias y pistas.
 */
fun obtenerPares(): List<NivelJuego> {
    // The literals follow a numbering to preserve when editing. Each Diferencia starts with an id
    // equal to the level number times 100 plus 1 to 5 (level 3 uses 301–305). Each Pista repeats
    // one of those ids in the same order. The second Pista value counts up from 0 across all
    // levels, five per level, so level 4 holds 15–19 and level 5 ends at 24. These links hold only
    // through the literals themselves.
    return listOf(
        NivelJuego(
            1,
            R.drawable.d1,
            R.drawable.d1m,
            listOf(
                Diferencia(101, 234, 136, 80, 80),
                Diferencia(102, 488, 183, 236, 155),
                Diferencia(103, 533, 657, 100, 100),
                Diferencia(104, 313, 570, 80, 80),
                Diferencia(105, 199, 626, 206, 190),
            ),
            listOf(
                Pista(101, 0),
                Pista(102, 1),
                Pista(103, 2),
                Pista(104, 3),
                Pista(105, 4),
            )
        ),
        NivelJuego(
            2,
            R.drawable.d2,
            R.drawable.d2m,
            listOf(
                Diferencia(201, 311, 366, 50, 70),
                Diferencia(202, 513, 328, 100, 60),
                Diferencia(203, 1034, 406, 125, 150),
                Diferencia(204, 706, 196, 100, 60),
                Diferencia(205, 678, 425, 150, 80),
            ),
            listOf(
                Pista(201, 5),
                Pista(202, 6),
                Pista(203, 7),
                Pista(204, 8),
                Pista(205, 9),
            )
        ),
        NivelJuego(
            3,
            R.drawable.d3,
            R.drawable.d3m,
            listOf(
                Diferencia(301, 331, 0, 350, 230),
                Diferencia(302, 853, 799, 155, 110),
                Diferencia(303, 842, 59, 140, 100),
                Diferencia(304, 381, 939, 250, 85),
                Diferencia(305, 496, 571, 170, 180),
            ),
            listOf(
                Pista(301, 10),
                Pista(302, 11),
                Pista(303, 12),
                Pista(304, 13),
                Pista(305, 14),
            )
        ),
        NivelJuego(
            4,
            R.drawable.d4,
            R.drawable.d4m,
            listOf(
                Diferencia(401, 557, 750, 140, 100),
                Diferencia(402, 649, 522, 140, 205),
                Diferencia(403, 594, 324, 220, 85),
                Diferencia(404, 24, 897, 185, 126),
                Diferencia(405, 394, 568, 120, 120),
            ),
            listOf(
                Pista(401, 15),
                Pista(402, 16),
                Pista(403, 17),
                Pista(404, 18),
                Pista(405, 19),
            )
        ),
        NivelJuego(
            5,
            R.drawable.d5,
            R.drawable.d5m,
            listOf(
                Diferencia(501, 898, 771, 110, 110),
                Diferencia(502, 140, 652, 80, 80),
                Diferencia(503, 521, 86, 50, 50),
                Diferencia(504, 702, 647, 170, 150),
                Diferencia(505, 487, 671, 100, 130),
            ),
            listOf(
                Pista(501, 20),
                Pista(502, 21),
                Pista(503, 22),
                Pista(504, 23),
                Pista(505, 24),
            )
        ),
    )
}
