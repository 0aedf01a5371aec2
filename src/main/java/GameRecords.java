/*
 * Keeps a saved four-row game table and a high score in two MIDP record stores, mirrored in static
 * fields that other classes read directly. The constructor sets defaults and then loads both
 * stores, so stored values replace the defaults only where a record exists. Each save updates the
 * static fields first, then serialises them with DataOutputStream and adds the record on an empty
 * store or overwrites record 1 otherwise. Every method opens its store with create-if-missing,
 * closes it on success and swallows any exception.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Each store keeps one record, id 1. REC_GAME01 holds 4 rows of 3 ints (48 bytes); REC_SCORE00
 * holds highScore then highScoreKind (8 bytes).
 */
public class GameRecords {

    /**
     * Static handle of the game store; each load or save reopens it, and after a successful call
     * it is left pointing at a closed store.
     */
    public static RecordStore gameStore = null;
    public static RecordStore scoreStore = null;
    public static int highScore;
    public static int highScoreKind;
    public static int version;
    /**
     * ScreenController writes row i as the type, kind and coins of player i, and reads columns 1
     * and 2 back when loading. The array is static, so each new GameRecords resets row 0 to -1.
     */
    public static int[][] savedGame = new int[4][3];
    public boolean loaded;

    public GameRecords() {
        // These defaults survive when the score store has no record yet.
        highScore = 10;
        highScoreKind = 0;
        version = 1;
        // -1 marks that no game has been saved
        for (int i = 0; i < 3; i++) {
            savedGame[0][i] = -1;
        }
        // Loading comes after the defaults so a stored record overwrites them; with empty stores
        // the -1 marker stays and the main menu reports that there is no saved game.
        loadAll();
    }

    public void loadAll() {
        loadHighScore();
        loadGame();
    }

    public static void loadGame() {
        // Dropping the reference does not close the old store; the open call below returns a fresh
        // handle.
        if (gameStore != null) {
            gameStore = null;
        }
        // Any failure, such as a record shorter than 48 bytes raising EOFException, is swallowed;
        // rows read before it keep their new values.
        try {
            // The true flag creates the store when it is missing, so on first run getNumRecords is
            // 0 and nothing is read.
            gameStore = RecordStore.openRecordStore("REC_GAME01", true);
            if (gameStore.getNumRecords() != 0) {
                byte[] bytes = gameStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                // Rows are read in order, three ints each, matching saveGame.
                for (int i = 0; i < 4; i++) {
                    savedGame[i][0] = dis.readInt();
                    savedGame[i][1] = dis.readInt();
                    savedGame[i][2] = dis.readInt();
                }
                bais.close();
                dis.close();
            }
            gameStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void loadHighScore() {
        if (scoreStore != null) {
            scoreStore = null;
        }
        try {
            scoreStore = RecordStore.openRecordStore("REC_SCORE00", true);
            if (scoreStore.getNumRecords() != 0) {
                byte[] bytes = scoreStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                // Read order matches saveHighScore: the score first, then the kind.
                highScore = dis.readInt();
                highScoreKind = dis.readInt();

                bais.close();
                dis.close();
            }
            scoreStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * rows needs 4 entries of at least 3 ints. Rows are copied into savedGame as they are written,
     * so memory matches the stored record.
     */
    public static void saveGame(int[][] rows) {
        if (gameStore != null) {
            gameStore = null;
        }
        try {
            gameStore = RecordStore.openRecordStore("REC_GAME01", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The bound is savedGame.length, 4, so a rows array with fewer entries throws inside
            // the try and nothing is written, though earlier rows have already been copied.
            for (int i = 0; i < savedGame.length; i++) {
                savedGame[i][0] = rows[i][0];
                savedGame[i][1] = rows[i][1];
                savedGame[i][2] = rows[i][2];
                dos.writeInt(savedGame[i][0]);
                dos.writeInt(savedGame[i][1]);
                dos.writeInt(savedGame[i][2]);
            }
            byte[] bytes = baos.toByteArray();
            // An empty store gets its first record through addRecord, which gives it id 1; later
            // saves overwrite id 1 with setRecord.
            if (gameStore.getNumRecords() == 0) {
                gameStore.addRecord(bytes, 0, bytes.length);
            }
            else {
                gameStore.setRecord(1, bytes, 0, bytes.length);
            }
            baos.close();
            dos.close();
            gameStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Writes highScore before highScoreKind, the order loadHighScore reads them. Failures are
     * dropped silently.
     */
    public void saveHighScore(int newScore, int newKind) {
        if (scoreStore != null) {
            scoreStore = null;
        }
        try {
            scoreStore = RecordStore.openRecordStore("REC_SCORE00", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The fields change before the write, so they hold the new values even if storing
            // fails.
            highScore = newScore;
            highScoreKind = newKind;

            dos.writeInt(highScore);
            dos.writeInt(highScoreKind);

            byte[] bytes = baos.toByteArray();
            if (scoreStore.getNumRecords() == 0) {
                scoreStore.addRecord(bytes, 0, bytes.length);
            }
            else {
                scoreStore.setRecord(1, bytes, 0, bytes.length);
            }
            baos.close();
            dos.close();
            scoreStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
