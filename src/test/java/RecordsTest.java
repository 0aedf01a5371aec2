/*
 * Saves a game twice and a high score through the canvas's records object, then builds a new
 * GameRecords and checks its static fields are loaded from the stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** GameRecords: the saved game and the high score come back from the record stores. */
public class RecordsTest {

    @Test
    public void aSavedGameAndRecordAreReadBackFromTheirStores() throws Exception {
        Phone.start();
        int[][] seats = {{0, 1, 100}, {1, 2, 200}, {2, 3, 300}, {3, 4, 400}};
        GameRecords.saveGame(seats);
        // The second save differs from the first only in rows 0 and 3, so the assertions below
        // expect the newer values there and would fail on a stale first save.
        GameRecords.saveGame(new int[][] {{0, 5, 9}, {1, 2, 200}, {2, 3, 300}, {3, 0, 400}});
        CardGameCanvas.records.saveHighScore(777, 4);

        new GameRecords();
        assertEquals(777, GameRecords.highScore);
        assertEquals(4, GameRecords.highScoreKind);
        assertArrayEquals(new int[] {0, 5, 9}, GameRecords.savedGame[0]);
        assertArrayEquals(seats[1], GameRecords.savedGame[1]);
        assertArrayEquals(new int[] {3, 0, 400}, GameRecords.savedGame[3]);
    }
}
