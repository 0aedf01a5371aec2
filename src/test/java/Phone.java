/*
 * Runs the game without its own render thread, one frame at a time. start boots Headless once,
 * pauses rendering and swaps in a MelodyPlayer that records every index asked for. Every later
 * helper advances the game by calling paint on an off-screen 240 × 320 image, so the game moves
 * only when a test asks. Key presses, waits for a screen and the scripted turn all build on
 * frame(). The static fields keep the canvas, the image and the sound log for the whole JVM, so
 * tests share game state and reach a known point through mainMenu or newGame.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import app.ui.GameCanvas;

/**
 * Test harness: starts StarBIG2 in MicroEmulator's Headless once per JVM, stops its render thread
 * and steps the canvas one frame at a time. The melodies the game asks for are recorded.
 */
public class Phone {

    static CardGameCanvas canvas;
    static Image frameImage;
    static Graphics screen;
    /**
     * The list is never cleared, so tests either compare its size or read only the last entry.
     */
    static final List<Integer> sounds = new ArrayList<Integer>();

    static void start() throws Exception {
        // Headless is launched only on the first call; later calls reuse the same canvas.
        if (canvas != null) {
            return;
        }
        // The record store is kept in memory, so each JVM starts with nothing saved. The system
        // class loader lets the tests read the same static fields the MIDlet uses.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "StarBIG2"});
        canvas = StarBIG2.canvas;
        canvas.pauseRender();
        // lets the paints already queued by the render thread finish
        Thread.sleep(300);
        frameImage = Image.createImage(240, 320);
        screen = frameImage.getGraphics();
        // The subclass logs the index before calling super, so the real playback still runs.
        CardGameCanvas.sound = new MelodyPlayer() {
            public void play(int index, int loopCount) {
                sounds.add(Integer.valueOf(index));
                super.play(index, loopCount);
            }
        };
    }

    /** Waits for the emulator to show a displayable of that class, and for its first paints. */
    static Displayable shown(Class<?> type) throws InterruptedException {
        // Polls every 20 ms for up to 50 tries, then waits 200 ms more for paints. The final
        // assert fails if the displayable never appeared.
        for (int i = 0; i < 50 && !type.isInstance(StarBIG2.display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertTrue(type.isInstance(StarBIG2.display.getCurrent()));
        return StarBIG2.display.getCurrent();
    }

    /** A seat of that type whose slots hold the cards, leading or following. */
    static Hero seat(int type, boolean leads, int... cards) {
        // The cards go into slots through addSlot, not into the hand, so the seat can go straight
        // to tryPlay.
        Hero hero = new Hero();
        hero.type = type;
        hero.leads = leads;
        for (int card : cards) {
            hero.addSlot(card);
        }
        return hero;
    }

    static void frame() {
        canvas.paint(screen);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** A short press: the key is down for one frame. */
    static void press(int keyCode) {
        // The key is released only after the frame, so the game sees it down during exactly one
        // paint.
        canvas.keyPressed(keyCode);
        frame();
        canvas.keyReleased(keyCode);
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    static int colour(Image image, int x, int y) {
        int[] pixel = new int[1];
        // Reads a single ARGB pixel, so 0xFF000000 means opaque black.
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    static int lastSound() {
        // Throws if no melody has been recorded yet.
        return sounds.get(sounds.size() - 1).intValue();
    }

    /** Steps frames until the game shows one of the screens; fails after max frames. */
    static void until(int max, int... screens) {
        // i runs from 0 to max, so up to max + 1 frames are painted, and the screen after the last
        // of them is not checked.
        for (int i = 0; i <= max; i++) {
            for (int s : screens) {
                if (GameCanvas.screen == s) {
                    return;
                }
            }
            frame();
        }
        fail("still on screen " + GameCanvas.screen + " after " + max + " frames");
    }

    /**
     * Shows the main menu: through the loading and title screens the first time, later the way
     * the game's own back paths reopen it.
     */
    static void mainMenu() throws Exception {
        start();
        // paintMode 2 with a screen of 2 or less is treated as the start-up sequence: wait for
        // screen 2, then fire at most twice until paintMode becomes 1. Otherwise the main menu is
        // reopened directly.
        if (GameCanvas.paintMode == 2 && GameCanvas.screen <= 2) {
            until(100, 2);
            for (int i = 0; i < 2 && GameCanvas.paintMode != 1; i++) {
                press(Canvas.KEY_NUM5);
            }
        } else {
            GameCanvas.setPaintMode(1);
            CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);
            frame();
        }
    }

    /**
     * Starts a game from the main menu with the first character and deals it, up to the first
     * turn. With a hand given, the shuffled deck is stacked before the deal starts, so seat 0
     * gets those 13 cards and seats 1 to 3 the rest in deck order.
     */
    static void newGame(int... humanHand) throws Exception {
        mainMenu();
        // Fires the main menu's first entry, then the character select with the character it
        // starts on.
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        if (humanHand.length > 0) {
            // The other 39 cards keep the shuffled deck's order once the given hand's cards are
            // removed.
            List<Integer> rest = new ArrayList<Integer>();
            for (int card : PokerRules.deckCards) {
                rest.add(Integer.valueOf(card));
            }
            for (int card : humanHand) {
                rest.remove(Integer.valueOf(card));
            }
            // The deck is refilled in groups of four, with seat 0's card first in each group. For
            // example, j = 1 puts humanHand[1] at 4 and rest[3], rest[4] and rest[5] at 5, 6 and
            // 7.
            for (int j = 0; j < 13; j++) {
                PokerRules.deck[j * 4] = humanHand[j];
                for (int i = 1; i < 4; i++) {
                    PokerRules.deck[j * 4 + i] = rest.get(j * 3 + i - 1).intValue();
                }
            }
        }
        until(400, 5, 6);
    }

    /**
     * One step of a round: computer seats play by themselves; on its turn seat 0 leads with its
     * lowest card when it must lead and passes otherwise.
     */
    static void playStep() {
        // Screens other than 6 just advance one frame. On seat 0's turn, key 2 chooses the card
        // under the cursor and key 5 plays it, or key 1 passes.
        if (GameCanvas.screen != 6) {
            frame();
        } else if (CardGameCanvas.players[0].leads) {
            press(Canvas.KEY_NUM2);
            press(Canvas.KEY_NUM5);
        } else {
            press(Canvas.KEY_NUM1);
        }
    }
}
