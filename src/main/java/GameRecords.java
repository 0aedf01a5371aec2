import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Each store keeps one record, id 1. REC_GAME01 holds 4 rows of 3 ints (48 bytes); REC_SCORE00
 * holds score then stage (8 bytes).
 */
public class GameRecords {

    public static RecordStore gameStore = null;
    public static RecordStore scoreStore = null;
    public static int score;
    public static int stage;
    public static int version;
    public static int[][] scores = new int[4][3];
    public boolean loaded;

    public GameRecords() {
        // Defaults used until a saved record is read.
        score = 10;
        stage = 0;
        version = 1;
        // -1 marks that no game has been saved
        for (int i = 0; i < 3; i++) {
            scores[0][i] = -1;
        }
        // The values above stay when a store is empty or any read fails.
        loadAll();
    }

    public void loadAll() {
        loadScore();
        loadScores();
    }

    public static void loadScores() {
        RecordStore store = null;
        if (gameStore != null) {
            gameStore = null;
        }
        try {
            gameStore = RecordStore.openRecordStore("REC_GAME01", true);
            if (gameStore.getNumRecords() != 0) {
                byte[] bytes = gameStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                // Rows are read in order, three ints each, matching saveScores.
                for (int i = 0; i < 4; i++) {
                    scores[i][0] = dis.readInt();
                    scores[i][1] = dis.readInt();
                    scores[i][2] = dis.readInt();
                }
                bais.close();
                dis.close();
            }
            gameStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void loadScore() {
        RecordStore store = null;
        if (scoreStore != null) {
            scoreStore = null;
        }
        try {
            scoreStore = RecordStore.openRecordStore("REC_SCORE00", true);
            if (scoreStore.getNumRecords() != 0) {
                byte[] bytes = scoreStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                score = dis.readInt();
                stage = dis.readInt();

                bais.close();
                dis.close();
            }
            scoreStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * newScores needs 4 rows of at least 3 ints. Rows are copied into scores as they are written,
     * so memory matches the stored record.
     */
    public static void saveScores(int[][] newScores) {
        RecordStore store = null;
        if (gameStore != null) {
            gameStore = null;
        }
        try {
            gameStore = RecordStore.openRecordStore("REC_GAME01", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < scores.length; i++) {
                scores[i][0] = newScores[i][0];
                scores[i][1] = newScores[i][1];
                scores[i][2] = newScores[i][2];
                dos.writeInt(scores[i][0]);
                dos.writeInt(scores[i][1]);
                dos.writeInt(scores[i][2]);
            }
            byte[] bytes = baos.toByteArray();
            // The first save adds record 1; later saves overwrite it.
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
     * Writes score before stage, the order loadScore reads them. Failures are dropped silently.
     */
    public void saveScore(int newScore, int newStage) {
        RecordStore store = null;
        if (scoreStore != null) {
            scoreStore = null;
        }
        try {
            scoreStore = RecordStore.openRecordStore("REC_SCORE00", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            score = newScore;
            stage = newStage;

            dos.writeInt(score);
            dos.writeInt(stage);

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
