/*
 * Plays MIDI resources from /melody/ through one static Player shared by all instances. play stops
 * the current player, returns early when sound is off, and otherwise creates, prefetches and
 * starts a player with the given loop count; toggleSound flips the static soundOn flag and then
 * stops or restarts music.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import app.ui.GameCanvas;

public class MelodyPlayer {
    /**
     * Indexed by melody number; melodyCount is set to its length, 11.
     */
    public static final String[] melodyFiles = {
            "0.mid",
            "1.mid",
            "2.mid",
            "3.mid",
            "4.mid",
            "5.mid",
            "6.mid",
            "7.mid",
            "8.mid",
            "9.mid",
            "10.mid"
    };
    public final int melodyCount;
    public InputStream melodyStream;
    public static Player player;
    public static boolean soundOn;

    /**
     * Sound always starts on. This writes ScreenController.settingValues, so a ScreenController
     * must be built first.
     */
    public MelodyPlayer() {
        melodyCount = 11;
        soundOn = true;

        if (soundOn) {
            ScreenController.settingValues[0] = 1;
        } else {
            ScreenController.settingValues[0] = 0;
        }
    }

    public void play(int index, int loopCount) {
        if (index >= melodyCount)
            return;
        // Stopping comes before the sound check, so a play call with sound off still silences the
        // running melody.
        stop();

        if (!soundOn)
            return;

        try {
            melodyStream = getClass().getResourceAsStream("/melody/" + melodyFiles[index]);
            player = Manager.createPlayer(melodyStream, "audio/midi");
            // The loop count follows Player.setLoopCount, where -1 repeats without end.
            player.setLoopCount(loopCount);
            player.prefetch();
            player.start();
        } catch (IOException e) {
        } catch (MediaException e) {
        }
    }

    public static void stop() {
        if (player != null)
            player.close();
    }

    public void toggleSound() {
        soundOn = !soundOn;

        if (!soundOn) {
            stop();
        } else if (GameCanvas.previousScreen == 2) {
            play(0, 10);
        }
    }

}
