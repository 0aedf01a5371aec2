/*
 * Drives the debug menu over a game dealt with GameTest.HAND, using Phone's key presses. Key 0
 * toggles the menu, and while it is open the table pixel at (190, 130) is opaque black. Keys 6 and
 * 4 adjust the target frame rate, and choose() fires numbered entries. Each entry is checked by
 * what it changes in the seats, the table image or the screen state. The entries run in an order
 * where later checks build on earlier ones: the redeal of entry 1 comes before entry 4 empties the
 * refilled hand.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM0;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.GameCanvas;
import app.ui.GraphicsUtil;

/** Job 14: the debug menu that key 0 opens over a running game. */
public class DebugMenuTest {

    /** Opens the menu, moves down to the entry and chooses it. */
    private static void choose(int entry) {
        // Key 8 is pressed entry times from the menu's first item, so entry counts steps down.
        // Firing with key 5 must also close the menu.
        Phone.press(KEY_NUM0);
        Phone.press(KEY_NUM8, entry);
        Phone.press(KEY_NUM5);
        assertFalse(CardGameCanvas.debugMenuOpen);
    }

    @Test
    public void keyZeroOpensTheMenuOverTheTableAndEachEntryDoesWhatItSays() throws Exception {
        Phone.newGame(GameTest.HAND);
        assertNotEquals(0xFF000000, Phone.colour(Phone.frameImage, 190, 130));
        Phone.press(KEY_NUM0);
        assertTrue(CardGameCanvas.debugMenuOpen);
        assertEquals(0xFF000000, Phone.colour(Phone.frameImage, 190, 130));
        Phone.press(KEY_NUM0);
        assertFalse(CardGameCanvas.debugMenuOpen);
        assertNotEquals(0xFF000000, Phone.colour(Phone.frameImage, 190, 130));

        Phone.press(KEY_NUM0);
        Phone.press(KEY_NUM6);
        assertEquals(30, Phone.canvas.targetFps);
        // Ten presses of key 4 from 30 end at 5. The asserted frame delay of 200 equals 1000 / 5.
        Phone.press(KEY_NUM4, 10);
        assertEquals(5, Phone.canvas.targetFps);
        assertEquals(200, GameCanvas.frameDelay);
        Phone.press(KEY_NUM0);

        choose(2);
        for (int i = 1; i < 4; i++) {
            assertTrue(CardGameCanvas.players[i].showCards);
        }
        choose(3);
        assertTrue(CardGameCanvas.players[0].autoPlay);
        choose(5);
        assertEquals(Phone.colour(GraphicsUtil.loadImage("table01.png"), 0, 0),
                Phone.colour(CardGameCanvas.titleBkImage, 0, 0));

        // Seat 2's coins are set to 7 so that the redeal of entry 1 can be seen to reset them to
        // 500.
        CardGameCanvas.players[2].coins = 7;
        choose(1);
        assertEquals(CardGameCanvas.STATE_DEAL, GameCanvas.screen);
        assertEquals(500, CardGameCanvas.players[2].coins);
        Phone.until(400, 5, 6);
        assertEquals(13, CardGameCanvas.players[0].itemCount);

        // Entry 4 empties seat 0's hand and makes it the last player. Within three frames the
        // round-win screen follows, and firing leads to settlement with a nonzero cost for seat 0.
        choose(4);
        assertEquals(0, CardGameCanvas.players[0].itemCount);
        assertEquals(0, CardGameCanvas.lastPlayer);
        assertEquals(1000, CardGameCanvas.players[0].coins);
        Phone.frames(3);
        assertEquals(CardGameCanvas.STATE_ROUND_WIN, GameCanvas.screen);
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_SETTLEMENT, GameCanvas.screen);
        assertNotEquals(0, CardGameCanvas.players[0].cost);
    }
}
