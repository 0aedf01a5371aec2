/*
 * Opens the main menu and moves up once with key 2, so the selection wraps to the last entry, then
 * fires it and checks that MicroEmulator's bridge no longer reports StarBIG2 as the current
 * MIDlet.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 12: the main menu's last entry ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitHandsThePhoneBackToThePlatform() throws Exception {
        Phone.mainMenu();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof StarBIG2);
        Phone.press(KEY_NUM2);
        Phone.press(KEY_NUM5);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof StarBIG2);
    }
}
