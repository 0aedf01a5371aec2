/*
 * Plays whole scenes of the game through Phone. startPhone boots the shared emulator once and
 * binds seat 0; each test then starts from the main menu or from a game dealt with the fixed HAND,
 * so card positions are known. After each key press the tests read the screen number, seat fields
 * and PokerRules' table. untilHumanFollows steps the computer turns until seat 0 must follow a
 * play. The emulator and the game's static state persist across tests, so each test resets them
 * through Phone.mainMenu or Phone.newGame.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM1;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM4;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM7;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_NUM9;
import static javax.microedition.lcdui.Canvas.KEY_POUND;
import static javax.microedition.lcdui.Canvas.KEY_STAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import app.ui.GameCanvas;

/** Jobs 3, 4, 7, 8 and 13: a new game, the human's turn, the in-game menu, save and load. */
public class GameTest {

    /**
     * Seat 0's hand, sorted: pairs of rank 2 (with card 2, so seat 0 leads) and 3, a triple of
     * rank 5, a same-suit run of ranks 7 to 11 and a rank-14 card.
     */
    static final int[] HAND = {2, 17, 3, 18, 5, 20, 35, 7, 8, 9, 10, 11, 14};

    private Hero human;

    @Before
    public void startPhone() throws Exception {
        Phone.start();
        human = CardGameCanvas.players[0];
    }

    @Test
    public void newGameChoosesACharacterDealsAndTheSeatWithCardTwoLeads() throws Exception {
        Phone.mainMenu();
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_CHARACTER_SELECT, GameCanvas.screen);
        // Key 6 steps the character from 0 to 1. Two presses of key 4 then go through 0 and wrap
        // to 5, so the characters form a ring of six, matching the % 6 used in the save test.
        Phone.press(KEY_NUM6);
        assertEquals(1, human.kind);
        Phone.press(KEY_NUM4, 2);
        assertEquals(5, human.kind);

        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_DEAL, GameCanvas.screen);
        // All four seats must get different characters and start with 500 coins each.
        Set<Integer> kinds = new HashSet<Integer>();
        for (Hero seat : CardGameCanvas.players) {
            kinds.add(Integer.valueOf(seat.kind));
            assertEquals(500, seat.coins);
        }
        assertEquals(4, kinds.size());

        // Once the deal reaches screen 5 or 6, there are 13 cards per seat and 52 distinct values
        // in all, which shows that no card was dealt twice.
        Phone.until(400, 5, 6);
        Set<Integer> cards = new HashSet<Integer>();
        for (Hero seat : CardGameCanvas.players) {
            assertEquals(13, seat.itemCount);
            for (int i = 0; i < 13; i++) {
                cards.add(Integer.valueOf(seat.items[i]));
            }
        }
        assertEquals(52, cards.size());
        // The active seat must be flagged as opening and must hold card 2.
        Hero leader = CardGameCanvas.players[CardGameCanvas.activePlayer];
        assertTrue(leader.opening);
        boolean holdsTwo = false;
        for (int i = 0; i < 13; i++) {
            holdsTwo |= leader.items[i] == 2;
        }
        assertTrue(holdsTwo);
    }

    @Test
    public void humanPicksCardsARefusedPlaySoundsAnErrorAndAPlayGoesOnTheTable() throws Exception {
        Phone.newGame(HAND);
        // newGame stops on turn screen 6 with seat 0 to play. HAND is already sorted, so the items
        // keep the stacked order.
        assertEquals(6, GameCanvas.screen);
        assertArrayEquals(HAND, human.items);

        // The cursor wraps: from 1, two presses of key 4 reach 0 and then 12, the last of the 13
        // cards.
        Phone.press(KEY_NUM6);
        assertEquals(1, CardGameCanvas.cursorIndex);
        Phone.press(KEY_NUM4, 2);
        assertEquals(12, CardGameCanvas.cursorIndex);
        // Key 6 wraps the cursor to 0, where key 2 chooses card 2. Two more presses of key 6 reach
        // index 2, card 3, which is chosen too.
        Phone.press(KEY_NUM6);
        Phone.press(KEY_NUM2);
        Phone.press(KEY_NUM6, 2);
        Phone.press(KEY_NUM2);
        assertTrue(human.itemChosen[0] && human.itemChosen[2]);

        // Cards 2 and 3 differ in rank and form no category. The play is refused, melody 2 is
        // recorded and seat 0's phase stays 0.
        Phone.press(KEY_NUM5);
        assertEquals(2, Phone.lastSound());
        assertEquals(0, human.phase);

        // Key 8 unchooses the card under the cursor. Key 4 moves back to index 1, card 17, which
        // key 2 chooses to pair with card 2.
        Phone.press(KEY_NUM8);
        assertFalse(human.itemChosen[2]);
        Phone.press(KEY_NUM4);
        Phone.press(KEY_NUM2);
        Phone.press(KEY_NUM5);
        // The accepted pair becomes the table's only row. Seat 0 keeps 11 cards, the last category
        // is 1 and the turn passes to seat 1.
        assertEquals(1, PokerRules.tableRows);
        assertEquals(2, PokerRules.table[0][0]);
        assertEquals(17, PokerRules.table[0][1]);
        assertEquals(11, human.itemCount);
        assertEquals(1, PokerRules.lastCategory);
        assertEquals(1, CardGameCanvas.activePlayer);
    }

    @Test
    public void whileLeadingPassIsRefusedAndTheSelectorOffersEachKindOfGroup() throws Exception {
        Phone.newGame(HAND);
        // Seat 0 leads here, so the pass (key 1) and the play with nothing chosen (key 5) are both
        // refused: phase and the active seat stay 0.
        Phone.press(KEY_NUM1);
        Phone.press(KEY_NUM5);
        assertEquals(0, human.phase);
        assertEquals(0, CardGameCanvas.activePlayer);

        // key 9 opens the selector while leading
        Phone.press(KEY_NUM9);
        // The selector starts at kind 0. Key 8 moves it to kind 1, and key 6 picks the first pair
        // at indices 0 and 1, cards 2 and 17.
        assertEquals(0, CardGameCanvas.selectorKind);
        Phone.press(KEY_NUM8);
        assertEquals(1, CardGameCanvas.selectorKind);
        Phone.press(KEY_NUM6);
        assertTrue(human.itemChosen[0] && human.itemChosen[1]);
        // Four more presses of key 8 reach kind 6. In HAND its only group is the same-suit run at
        // indices 7 to 11.
        Phone.press(KEY_NUM8, 4);
        assertEquals(6, CardGameCanvas.selectorKind);
        Phone.press(KEY_NUM6);
        for (int i = 0; i < 13; i++) {
            assertEquals(i >= 7 && i <= 11, human.itemChosen[i]);
        }
        // Key 7 closes the selector, sets its kind to -1 and empties the chosen slots back to 101.
        Phone.press(KEY_NUM7);
        assertEquals(-1, CardGameCanvas.selectorKind);
        assertEquals(101, human.slots[0]);

        // After key 7 and two presses of key 2, the selector shows kind 4. Key 6 picks its group,
        // and the play is a five-card group of category 4 that leaves 8 cards.
        Phone.press(KEY_NUM7);
        Phone.press(KEY_NUM2, 2);
        assertEquals(4, CardGameCanvas.selectorKind);
        Phone.press(KEY_NUM6);
        Phone.press(KEY_NUM5);
        assertEquals(4, PokerRules.lastCategory);
        assertEquals(8, human.itemCount);
    }

    @Test
    public void followingTheHumanAutoPicksPassesAndViewsTheScores() throws Exception {
        Phone.newGame(HAND);
        // Key # opens the score view while following, and key 5 returns to turn screen 6.
        untilHumanFollows();
        Phone.press(KEY_POUND);
        assertEquals(CardGameCanvas.STATE_SCORE_VIEW, GameCanvas.screen);
        Phone.press(KEY_NUM5);
        assertEquals(6, GameCanvas.screen);

        // Key 9 either picks a group, which tryPlay must then accept, or finds none and records
        // melody 2. Which case happens depends on the shuffled cards of the other seats.
        int sounds = Phone.sounds.size();
        Phone.press(KEY_NUM9);
        boolean picked = human.slots[0] != 101;
        assertTrue(picked || Phone.sounds.size() > sounds && Phone.lastSound() == 2);
        if (picked) {
            assertTrue(PokerRules.tryPlay(human, false));
        }
        // After two presses of key 7, key 1 passes: phase becomes 1, melody 3 is recorded and the
        // turn leaves seat 0.
        Phone.press(KEY_NUM7, 2);
        Phone.press(KEY_NUM1);
        assertEquals(1, human.phase);
        assertEquals(3, Phone.lastSound());
        assertNotEquals(0, CardGameCanvas.activePlayer);

        untilHumanFollows();
        // At the next following turn, firing with key 5 leaves the phase at 1 and still moves the
        // turn off seat 0.
        Phone.press(KEY_NUM5);
        assertEquals(1, human.phase);
        assertNotEquals(0, CardGameCanvas.activePlayer);
    }

    private void untilHumanFollows() {
        // Each step either paints a frame or makes seat 0's scripted move. The 20000-step bound
        // makes a game that never reaches a following turn fail instead of hanging.
        for (int i = 0; i < 20000; i++) {
            if (GameCanvas.screen == 6 && !human.leads) {
                return;
            }
            Phone.playStep();
        }
        throw new AssertionError("seat 0 never had to follow");
    }

    @Test
    public void inGameMenuContinuesOpensSettingsAndGoesBackToTheMainMenu() throws Exception {
        Phone.newGame(HAND);
        // Key * opens the in-game menu in paintMode 1. Firing its first entry continues the game
        // in paintMode 2 on screen 6.
        Phone.press(KEY_STAR);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_GAME_MENU, CardGameCanvas.scene.mode);
        Phone.press(KEY_NUM5);
        assertEquals(2, GameCanvas.paintMode);
        assertEquals(6, GameCanvas.screen);

        Phone.press(KEY_STAR);
        // The third entry opens settings. The third settings entry returns to the game menu with
        // that entry still selected, and the game menu's fourth entry then goes back to the main
        // menu, recording melody 0.
        Phone.press(KEY_NUM8, 2);
        Phone.press(KEY_NUM5);
        assertEquals(ScreenController.STATE_SETTINGS, CardGameCanvas.scene.mode);
        Phone.press(KEY_NUM8, 2);
        Phone.press(KEY_NUM5);
        assertEquals(ScreenController.STATE_GAME_MENU, CardGameCanvas.scene.mode);
        assertEquals(2, CardGameCanvas.scene.menu.getSelectedIndex());

        Phone.press(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(0, Phone.lastSound());
    }

    @Test
    public void saveThenLoadBringsBackTheSeatsAndDealsARound() throws Exception {
        Phone.newGame(HAND);
        // Seat 2 is given 321 coins before saving so that the load can be told apart from a fresh
        // game's 500.
        CardGameCanvas.players[2].coins = 321;
        Phone.press(KEY_STAR);
        Phone.press(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertTrue(CardGameCanvas.scene.showSaved);
        // After GameCanvas.toFrames(1) frames the saved message is cleared.
        Phone.frames(GameCanvas.toFrames(1));
        assertFalse(CardGameCanvas.scene.showSaved);

        // Characters and coins are changed after the save, so the load must restore them: each
        // character comes back, seat 2 gets 321 and the other seats 500.
        int[] kinds = new int[4];
        for (int i = 0; i < 4; i++) {
            kinds[i] = CardGameCanvas.players[i].kind;
            CardGameCanvas.players[i].kind = (kinds[i] + 1) % 6;
            CardGameCanvas.players[i].coins = 7;
        }
        Phone.mainMenu();
        // The main menu's second entry loads. The game resumes in paintMode 2 and deals a new
        // round.
        Phone.press(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertEquals(2, GameCanvas.paintMode);
        assertEquals(CardGameCanvas.STATE_DEAL, GameCanvas.screen);
        for (int i = 0; i < 4; i++) {
            assertEquals(kinds[i], CardGameCanvas.players[i].kind);
            assertEquals(i == 2 ? 321 : 500, CardGameCanvas.players[i].coins);
        }
        Phone.until(400, 5, 6);
        assertEquals(13, human.itemCount);
    }
}
