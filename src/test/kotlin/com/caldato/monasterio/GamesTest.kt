package com.caldato.monasterio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import com.caldato.monasterio.models.obtenerPares
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * A fixed screen size, so the board, tray and images land where the coordinate maths expects.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class GamesTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Every media source reports a 200 ms duration with no preparation delay, so narration players
     * can prepare.
     */
    @Before
    fun registerMedia() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }

    private fun str(id: Int, vararg args: Any) = composeRule.activity.getString(id, *args)
    private fun shown(text: String) = composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun described(d: String) = composeRule.onAllNodesWithContentDescription(d).fetchSemanticsNodes().isNotEmpty()
    private fun bounds(node: SemanticsNodeInteraction): Rect = node.fetchSemanticsNode().boundsInWindow
    /**
     * Draws the whole window after idle. Pixel colours are then used to tell levels and cards
     * apart.
     */
    private fun shot(): Bitmap {
        composeRule.waitForIdle()
        val view = composeRule.activity.window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
    private fun Bitmap.at(p: Offset) = getPixel(p.x.toInt(), p.y.toInt())

    /** Drawer → game (→ level), then the first-visit instructions, dismissed with "ready". */
    private fun open(game: Int, level: Int?, instructions: Int) {
        composeRule.onNodeWithContentDescription(str(R.string.navigation_drawer_open)).performClick()
        composeRule.onNode(hasText(str(game)) and hasClickAction()).performClick()
        level?.let { composeRule.onNodeWithText(str(it)).performClick() }
        composeRule.onNodeWithText(str(instructions)).assertExists()
        composeRule.onNodeWithText(str(R.string.ready)).performClick()
        composeRule.onAllNodesWithText(str(instructions)).assertCountEquals(0)
    }

    // ---- Spot the difference ----

    private val clues get() = composeRule.activity.resources.getStringArray(R.array.clues)

    /** The clue shown by "?" (clue texts repeat across levels, not within the last of a level). */
    private fun clue(): String {
        composeRule.onNodeWithText(str(R.string.clue_button)).performClick()
        // The first clue text found on screen is the shown one.
        val text = clues.first { shown(it) }
        composeRule.onNodeWithText(str(R.string.ready)).performClick()
        return text
    }

    private fun decode(id: Int, o: BitmapFactory.Options) = BitmapFactory.decodeResource(composeRule.activity.resources, id, o)

    /** The level on screen, told by the colour in the middle of the original image. */
    private fun levelShown(): Int {
        // The original image is the node with an empty description. Each level's image is decoded
        // at 1/16 size and its centre pixel compared. A result of -1 means no level matched.
        val colour = shot().at(bounds(composeRule.onNode(hasContentDescription(""))).center)
        return obtenerPares().indexOfFirst { n ->
            decode(n.imagenOriginal, BitmapFactory.Options().apply { inSampleSize = 16 }).let { it.getPixel(it.width / 2, it.height / 2) } == colour
        }
    }

    /** Taps the modified image (below the original, same size) at image pixel ([x], [y]). */
    private fun tapImage(level: Int, x: Float, y: Float) {
        val original = bounds(composeRule.onNode(hasContentDescription("")))
        // The modified image sits below the original, moved down by its height plus an 8 dp gap.
        val modified = original.translate(0f, original.height + 8 * composeRule.density.density)
        // inJustDecodeBounds reads only the image size.
        val d = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { decode(obtenerPares()[level].imagenModificada, it) }
        // The image is fitted and centred. For example, a 400x300 box and an 800x400 image give a
        // scale of 0.5, a 400x200 picture and a top offset of 50.
        val scale = minOf(modified.width / d.outWidth, modified.height / d.outHeight)
        val left = modified.left + (modified.width - d.outWidth * scale) / 2
        val top = modified.top + (modified.height - d.outHeight * scale) / 2
        val root = bounds(composeRule.onRoot())
        // Touch offsets are relative to the root node.
        composeRule.onRoot().performTouchInput { click(Offset(left + x * scale - root.left, top + y * scale - root.top)) }
    }

    @Test
    fun spotTheDifferencePlaysToTheEndAndAgain() {
        open(R.string.differences_game, null, R.string.text_instructions_spot_the_difference)
        val level = levelShown()
        val difs = obtenerPares()[level].diferencias
        val counter = { n: Int -> composeRule.onNodeWithText(str(R.string.differences_counter, n, 5)).assertExists() }
        counter(0)
        // Pixel (1, 1) lies outside every rectangle.
        tapImage(level, 1f, 1f) // outside every rectangle
        counter(0)
        difs.dropLast(1).forEachIndexed { i, d ->
            tapImage(level, d.rectX + d.width / 2, d.rectY + d.height / 2)
            tapImage(level, d.rectX + d.width / 2, d.rectY + d.height / 2) // already found: nothing
            counter(i + 1)
        }
        // only the last difference is left: every clue names it
        repeat(3) { assertEquals(clues[level * 5 + 4], clue()) }
        val last = difs.last()
        // 5 px inside the corner is still inside the rectangle.
        tapImage(level, last.rectX + 5, last.rectY + 5)
        composeRule.onNodeWithText(str(R.string.message_game_completed)).assertExists()

        // replay: another level, no instructions this time
        composeRule.onNodeWithText(str(R.string.ready)).performClick()
        counter(0)
        assertEquals(false, shown(str(R.string.text_instructions_spot_the_difference)))
        // A new view model takes the next level, so the level index changes.
        assertNotEquals(level, levelShown())
    }

    // ---- Puzzle ----

    /**
     * Drags tray piece [id] until the floating piece is seen over [cell] (row, column), then lets it
     * go: a first drag lifts it out of the tray, a second drags the floating piece. The board's
     * cells are its on-screen bounds split into [columns] equal squares.
     */
    private fun drop(id: Int, cell: Pair<Int, Int>, columns: Int) {
        // The board is the topmost scrollable grid on screen. Nodes with a negative left edge are
        // off screen.
        val grid = composeRule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes()
            .filter { it.boundsInWindow.left >= 0f }.minBy { it.boundsInWindow.top }.boundsInWindow
        val size = grid.width / columns
        // The target is the centre of the cell: (column + 0.5) and (row + 0.5) times the cell
        // size.
        val target = Offset(grid.left + (cell.second + 0.5f) * size, grid.top + (cell.first + 0.5f) * size)
        // the tray is shuffled and wider than the screen: bring the piece into view first
        composeRule.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasContentDescription("Pieza $id"))
        // This first drag lifts the piece out of the tray into a floating piece.
        composeRule.onNodeWithContentDescription("Pieza $id").performTouchInput { down(center); repeat(5) { moveBy(Offset(0f, -10f)) }; up() }
        val floating = composeRule.onNodeWithContentDescription("Pieza flotante $id")
        // past the touch slop first, so that every later move carries the piece along
        floating.performTouchInput { down(center); repeat(5) { moveBy(Offset(0f, -10f)) } }
        // its whole square, also where it reaches past the window's edge
        val middle = { floating.fetchSemanticsNode().run { positionInWindow + Offset(this.size.width / 2f, this.size.height / 2f) } }
        // The piece moves to the target in ten equal steps and must end within 2 px of it before
        // release.
        val off = target - middle()
        floating.performTouchInput { repeat(10) { moveBy(off / 10f) } }
        assertTrue((target - middle()).getDistance() < 2f)
        floating.performTouchInput { up() }
    }

    @Test
    fun puzzlePlacesPiecesOnlyOnTheirCellsToTheWin() {
        open(R.string.puzzle_option, R.string.four_pieces, R.string.text_instructions_puzzle)
        composeRule.onNodeWithText(str(R.string.left_pieces, 4)).assertExists()
        // a wrong cell: the piece goes back to the tray
        drop(0, 1 to 1, 2)
        composeRule.onNodeWithContentDescription("Pieza 0").assertExists()
        assertEquals(false, described("Pieza encajada 0"))
        composeRule.onNodeWithText(str(R.string.left_pieces, 4)).assertExists()

        val width = bounds(composeRule.onRoot()).right
        repeat(4) {
            // a piece whose middle is on screen (the tray scrolls sideways)
            val id = (0 until 4).first { described("Pieza $it") && bounds(composeRule.onNodeWithContentDescription("Pieza $it")).center.x < width }
            drop(id, id / 2 to id % 2, 2)
            composeRule.onNodeWithContentDescription("Pieza encajada $id").assertExists()
        }
        composeRule.onNodeWithText(str(R.string.message_game_completed)).assertExists()
        composeRule.onNodeWithText(str(R.string.ready)).performClick()
        // "ready" starts a new four-piece puzzle without instructions.
        composeRule.onNodeWithText(str(R.string.left_pieces, 4)).assertExists()
        assertEquals(false, shown(str(R.string.text_instructions_puzzle)))
    }

    // ---- Pairs ----

    /** The view model's delays run on the main looper, the card animations on the compose clock. */
    private fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        composeRule.mainClock.advanceTimeBy(ms)
        composeRule.waitForIdle()
    }

    private fun card(id: Int) = composeRule.onNodeWithContentDescription("Pieza $id")

    @Test
    fun pairsShowTurnMatchAndWin() {
        open(R.string.memory_option, R.string.three_pairs, R.string.text_instructions_pairs)
        // face up at the start and not clickable; the colour of each card tells its picture
        advance(500)
        val board = shot()
        val colour = (0 until 6).associateWith { card(it).assertHasNoClickAction(); board.at(bounds(card(it)).center) }
        val pairs = (0 until 6).groupBy { colour[it] }.values.toList()
        // With three pairs, the six colours fall into three groups of two.
        assertEquals(listOf(2, 2, 2), pairs.map { it.size })
        // 2500 ms in total, which is past the reveal, so all six backs show.
        advance(2000)
        composeRule.onAllNodesWithContentDescription(str(R.string.back_piece)).assertCountEquals(6)

        // two different cards: both shown, nothing clickable, then both turn back
        fun clickBack(id: Int) {
            // Face-up cards lose the back description, so a card's index among the backs is its
            // position among the face-down ids.
            val down = (0 until 6).filter { !described("Pieza $it") }
            composeRule.onAllNodesWithContentDescription(str(R.string.back_piece))[down.indexOf(id)].performClick()
        }
        clickBack(pairs[0][0]); clickBack(pairs[1][0])
        card(pairs[0][0]).assertExists(); card(pairs[1][0]).assertExists()
        // While the mismatch is checked, the backs are not clickable.
        composeRule.onAllNodesWithContentDescription(str(R.string.back_piece))[0].assertHasNoClickAction()
        // 1100 ms is past the 1000 ms check delay.
        advance(1100)
        composeRule.onAllNodesWithContentDescription(str(R.string.back_piece)).assertCountEquals(6)
        composeRule.onAllNodesWithContentDescription(str(R.string.back_piece))[0].assertHasClickAction()

        // "show again" turns every card up for a moment
        composeRule.onNodeWithText(str(R.string.show_pairs)).performClick()
        (0 until 6).forEach { card(it).assertExists() }
        // 2100 ms is past the 2000 ms reveal.
        advance(2100)

        pairs.forEachIndexed { i, (a, b) ->
            composeRule.onNodeWithText(str(R.string.left_pairs, 3 - i)).assertExists()
            clickBack(a); clickBack(b)
            advance(1100)
            // A matched pair stays face up after the check time.
            card(a).assertExists(); card(b).assertExists()
        }
        composeRule.onNodeWithText(str(R.string.message_game_completed)).assertExists()
        composeRule.onNodeWithText(str(R.string.ready)).performClick()
        advance(500)
        composeRule.onNodeWithText(str(R.string.left_pairs, 3)).assertExists()
        assertEquals(false, shown(str(R.string.text_instructions_pairs)))
    }
}
