/*
 * Plays rounds from a fixed deal and checks computer plays, passes and table clears, a winner's
 * settlement, and costs from arranged hands. It also checks the ranking, record and game-over
 * screens. Small helpers read and set seat hands in CardGameCanvas.players. goOut empties one hand
 * and advances through the round-end screen so settlement can be tested.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.GameCanvas;

/** Jobs 5 and 6: computer turns, the end of a round, settlement and the end of a game. */
public class TurnsTest {

    private static Hero seat(int i) {
        return CardGameCanvas.players[i];
    }

    /**
     * Total of every seat's itemCount; a drop between steps means some seat played cards.
     */
    private static int cardsInHands() {
        int count = 0;
        for (Hero seat : CardGameCanvas.players) {
            count += seat.itemCount;
        }
        return count;
    }

    /**
     * Scans only the first itemCount slots, so leftovers past the count are ignored.
     */
    private static boolean holds(Hero seat, int card) {
        for (int i = 0; i < seat.itemCount; i++) {
            if (seat.items[i] == card) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the leading slots and the count; older cards beyond the new count stay in the
     * array but are no longer counted.
     */
    private static void setHand(Hero seat, int... cards) {
        System.arraycopy(cards, 0, seat.items, 0, cards.length);
        seat.itemCount = cards.length;
    }

    @Test
    public void computerSeatsPlayOrPassAndHandsStackOnTheTableUntilALeaderClearsIt() throws Exception {
        Phone.newGame(GameTest.HAND);
        int computerPlays = 0;
        int computerPasses = 0;
        int leaderClears = 0;
        int rows = PokerRules.tableRows;
        int leader = PokerRules.lastSeat;
        int cards = cardsInHands();
        // Up to 20000 steps stop the loop if the round never reaches its win screen.
        for (int i = 0; i < 20000 && GameCanvas.screen != CardGameCanvas.STATE_ROUND_WIN; i++) {
            Phone.playStep();
            assertTrue(PokerRules.tableRows <= 4);
            for (int s = 1; s < 4; s++) {
                // This test counts phase 1 on seats 1 to 3 as a pass.
                if (seat(s).phase == 1) {
                    computerPasses++;
                }
            }
            // Steps where no card left any hand carry nothing to check.
            if (cardsInHands() == cards) {
                continue;
            }
            // the newest row holds exactly the cards that left the seat that played
            int[] row = PokerRules.table[PokerRules.tableRows - 1];
            int played = 0;
            for (int card : row) {
                // Entries equal to 101 are not counted as played cards.
                if (card != 101) {
                    played++;
                    assertFalse(holds(seat(PokerRules.lastSeat), card));
                }
            }
            assertEquals(cards - played, cardsInHands());
            // The table dropping back to one row means the table was cleared. That is either
            // because it was full at 4 rows, or because the same seat led again and so cleared it;
            // only the second case counts as a leader clear.
            if (PokerRules.tableRows == 1 && rows > 0) {
                assertTrue(rows == 4 || PokerRules.lastSeat == leader);
                if (rows < 4) {
                    leaderClears++;
                }
            }
            // Seat 0 is the human, so only plays by seats 1 to 3 count as computer plays.
            if (PokerRules.lastSeat != 0) {
                computerPlays++;
            }
            rows = PokerRules.tableRows;
            leader = PokerRules.lastSeat;
            cards = cardsInHands();
        }
        assertEquals(CardGameCanvas.STATE_ROUND_WIN, GameCanvas.screen);
        assertTrue(computerPlays > 0);
        assertTrue(computerPasses > 0);
        assertTrue(leaderClears > 0);
    }

    @Test
    public void aRoundEndsWithTheWinnerThenSettlementMovesCoinsAndTheNextRoundIsDealt() throws Exception {
        Phone.newGame(GameTest.HAND);
        for (int i = 0; i < 20000 && GameCanvas.screen != CardGameCanvas.STATE_ROUND_WIN; i++) {
            Phone.playStep();
        }
        Hero winner = seat(CardGameCanvas.lastPlayer);
        assertEquals(0, winner.itemCount);
        assertTrue(winner.wentOut);
        int[] expected = new int[4];
        int total = 0;
        for (int i = 0; i < 4; i++) {
            if (seat(i) != winner) {
                assertTrue(seat(i).cost > 0);
                total += seat(i).cost;
                // Each loser pays its cost but never drops below zero, while the winner's cost is
                // the full sum of the losers' costs.
                expected[i] = Math.max(0, seat(i).coins - seat(i).cost);
            }
        }
        assertEquals(total, winner.cost);
        expected[CardGameCanvas.lastPlayer] = winner.coins + total;

        Phone.frames(3);
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_SETTLEMENT, GameCanvas.screen);
        // Two presses apply the coin moves and reset every cost to zero.
        Phone.press(KEY_NUM5, 2);
        int[] coins = new int[4];
        for (int i = 0; i < 4; i++) {
            coins[i] = seat(i).coins;
            assertEquals(0, seat(i).cost);
        }
        assertArrayEquals(expected, coins);

        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_DEAL, GameCanvas.screen);
        // The next deal must give out all 52 cards.
        Phone.until(400, 5, 6);
        assertEquals(52, cardsInHands());
    }

    /** Ends the round now for seat, with the other hands as they are set. */
    private static void goOut(int seat) {
        // An empty hand makes checkPlayerOut report the round as over.
        seat(seat).itemCount = 0;
        assertTrue(Phone.canvas.checkPlayerOut());
        Phone.frames(3);
        Phone.press(KEY_NUM5);
    }

    @Test
    public void settlementChargesCardsTenCardHandsBigTwosAndLevelThenABrokeSeatEndsTheGameWithARecord() throws Exception {
        Phone.newGame(GameTest.HAND);
        CardGameCanvas.records.saveHighScore(100, 0);
        // eleven cards with one big two: 11 x 2 x 2 x level 2
        setHand(seat(1), 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14);
        // four cards with three big twos: 4 x 8 x 2
        setHand(seat(2), 3, 14, 29, 44);
        // One card with no big two at level 2 costs 2, more than seat 3's single coin.
        setHand(seat(3), 13);
        seat(3).coins = 1;
        seat(0).coins = 9900;
        goOut(0);
        assertEquals(88, seat(1).cost);
        assertEquals(64, seat(2).cost);
        assertEquals(2, seat(3).cost);
        // The winner's cost is 88 + 64 + 2 = 154.
        assertEquals(154, seat(0).cost);

        Phone.press(KEY_NUM5, 2);
        // 9900 + 154 = 10054 is held at 9999; 412 + 88 and 436 + 64 show seats 1 and 2 began at
        // 500, and seat 3's 1 - 2 is held at 0.
        assertEquals(9999, seat(0).coins);
        assertEquals(412, seat(1).coins);
        assertEquals(436, seat(2).coins);
        assertEquals(0, seat(3).coins);

        Phone.press(KEY_NUM5);
        // A broke seat ends the game, and the ranking orders the rest by coins with the broke seat
        // marked -1.
        assertEquals(CardGameCanvas.STATE_RANKING, GameCanvas.screen);
        assertArrayEquals(new int[] {0, 9999}, CardGameCanvas.winnerRanks[0]);
        assertArrayEquals(new int[] {2, 436}, CardGameCanvas.winnerRanks[1]);
        assertArrayEquals(new int[] {1, 412}, CardGameCanvas.winnerRanks[2]);
        assertEquals(-1, CardGameCanvas.winnerRanks[3][0]);

        // 9999 beats the saved 100, so the record is replaced with seat 0's kind.
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_NEW_RECORD, GameCanvas.screen);
        assertEquals(9999, GameRecords.highScore);
        assertEquals(seat(0).kind, GameRecords.highScoreKind);
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_HIGH_SCORE, GameCanvas.screen);
        Phone.press(KEY_NUM5);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
    }

    @Test
    public void aRecordNotBeatenShowsTheNoRecordScreenAndTheHumanBrokeEndsWithGameOver() throws Exception {
        Phone.newGame(GameTest.HAND);
        // Coins are held at 9999, so this record cannot be beaten.
        CardGameCanvas.records.saveHighScore(9999, 0);
        seat(3).coins = 1;
        // Seat 3 pays more than its one coin and goes broke, so three presses lead to the ranking.
        goOut(2);
        Phone.press(KEY_NUM5, 3);
        assertEquals(CardGameCanvas.STATE_RANKING, GameCanvas.screen);
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_NO_RECORD, GameCanvas.screen);
        assertEquals(9999, GameRecords.highScore);
        Phone.press(KEY_NUM5);
        assertEquals(1, GameCanvas.paintMode);

        Phone.newGame(GameTest.HAND);
        // With the human left broke, the game ends on the game-over screen instead of the ranking.
        seat(0).coins = 1;
        seat(3).coins = 1;
        goOut(1);
        Phone.press(KEY_NUM5, 3);
        assertEquals(CardGameCanvas.STATE_GAME_OVER, GameCanvas.screen);
        Phone.press(KEY_NUM5);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
    }
}
