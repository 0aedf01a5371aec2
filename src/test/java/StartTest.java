/*
 * Drives start-up through the loading steps and the title's first frame, then presses 5 twice. It
 * checks the loaded images and the title starting above the screen. It also checks that the melody
 * player exists after that frame, that the first press ends the intro on screen 2, and that the
 * second press reaches the main menu.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.GameCanvas;

/** Job 1: loading bar, title screen with its music, then the main menu. */
public class StartTest {

    @Test
    public void loadsThenShowsTitleWithMusicThenMainMenu() throws Exception {
        Phone.start();
        Phone.until(100, 2);
        // the last loading step ran: it places the title name above the top edge
        assertNotNull(CardGameCanvas.anmBoxImages[1]);
        // The tolerance of 8 lets the title have moved a little since it was placed at minus its
        // height.
        assertEquals(-CardGameCanvas.titleNameImage.getHeight(), CardGameCanvas.titleY, 8);
        // This frame is the title's first, which clears titleFirstFrame and starts the melody
        // player.
        Phone.frame();
        assertFalse(CardGameCanvas.titleFirstFrame);
        assertNotNull(MelodyPlayer.player);

        assertFalse(CardGameCanvas.introDone);
        Phone.press(KEY_NUM5);
        assertTrue(CardGameCanvas.introDone);
        assertEquals(2, GameCanvas.screen);

        // Paint mode 1 is the menu scene, which is expected to open in its main-menu state.
        Phone.press(KEY_NUM5);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
    }
}
