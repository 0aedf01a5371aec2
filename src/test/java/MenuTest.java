/*
 * Exercises the main menu and the pages it opens, starting every test from the main menu shown by
 * Phone.mainMenu. Entries are reached by counting presses of key 8 from the top: 1 loads, 2 opens
 * settings, 3 help and 4 the high score, and key 5 fires. Page state is read from
 * CardGameCanvas.scene, GameCanvas's paint mode and screen, and the melodies Phone records. Help
 * is a separate MessageForm displayable found through Phone.shown, while the device-info form is
 * built directly and its text checked.
 */
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import app.ui.DeviceInfoForm;
import app.ui.GameCanvas;
import app.ui.GameConstants;
import app.ui.GraphicsUtil;
import app.ui.MenuList;

/** Jobs 2, 8 (nothing saved), 9, 10, 11 and 15: the main menu and what it opens. */
public class MenuTest {

    @Before
    public void openMainMenu() throws Exception {
        Phone.mainMenu();
    }

    @Test
    public void mainMenuMovesWrapsAndFireChoosesTheEntry() {
        MenuList menu = CardGameCanvas.scene.menu;
        // The selection wraps both ways over six entries: up twice from 1 gives 5, and down from 5
        // gives 0.
        Phone.press(KEY_NUM8);
        assertEquals(1, menu.getSelectedIndex());
        Phone.press(KEY_NUM2, 2);
        assertEquals(5, menu.getSelectedIndex());
        Phone.press(KEY_NUM8);
        assertEquals(0, menu.getSelectedIndex());

        Phone.press(KEY_NUM8, 2);
        Phone.press(KEY_NUM5);
        assertEquals(ScreenController.STATE_SETTINGS, CardGameCanvas.scene.mode);

        // a framed menu placed with taller items frames all of them
        menu = new MenuList(new String[] {"a", "b"});
        // The expected bottom edge adds both item heights, 2 × (fontHeight + 20), to the y of 10
        // minus 6, plus 12 and the canvas offset. Because the screen is first filled red, an
        // opaque-black pixel there shows that the frame reaches past the second item.
        menu.setGeometry(10, 10, 20);
        menu.setState(1);
        Phone.screen.setColor(255, 0, 0);
        Phone.screen.fillRect(0, 0, 240, 320);
        menu.paint(Phone.screen, 0);
        int bottom = 10 - 6 + 2 * (GameCanvas.fontHeight + 20) + 12 + GameCanvas.offsetY;
        assertEquals(0xff000000, Phone.colour(Phone.frameImage, 5 + GameCanvas.offsetX, bottom));
    }

    @Test
    public void loadWithNothingSavedShowsTheMessageAndStaysOnTheMenu() {
        // Load with the emulator's empty in-memory record store only raises showNoSave. The menu
        // stays in place and the flag clears after GameCanvas.toFrames(1) frames.
        Phone.press(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertTrue(CardGameCanvas.scene.showNoSave);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
        Phone.frames(GameCanvas.toFrames(1));
        assertFalse(CardGameCanvas.scene.showNoSave);
    }

    @Test
    public void settingsToggleSoundCycleTablesAndReturnToTheirPage() {
        Phone.press(KEY_NUM8, 2);
        Phone.press(KEY_NUM5);

        // Key 5 on the first setting toggles sound, which settingValues[0] mirrors as 0 or 1.
        Phone.press(KEY_NUM5);
        assertFalse(MelodyPlayer.soundOn);
        assertEquals(0, ScreenController.settingValues[0]);
        Phone.press(KEY_NUM5);
        assertTrue(MelodyPlayer.soundOn);
        assertEquals(1, ScreenController.settingValues[0]);

        Phone.press(KEY_NUM8);
        // Each press moves the table setting to the next value in 2, 3, 1. Value v loads table0(v
        // - 1).png as the title background, and the two images are compared by their top-left
        // pixel.
        int[] tables = {2, 3, 1};
        for (int table : tables) {
            Phone.press(KEY_NUM5);
            assertEquals(table, ScreenController.settingValues[1]);
            Image expected = GraphicsUtil.loadImage("table0" + (table - 1) + ".png");
            assertEquals(Phone.colour(expected, 0, 0), Phone.colour(CardGameCanvas.titleBkImage, 0, 0));
        }

        // The third setting entry returns to the main menu with entry 2, settings, still selected.
        Phone.press(KEY_NUM8);
        Phone.press(KEY_NUM5);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
        assertEquals(2, CardGameCanvas.scene.menu.getSelectedIndex());
    }

    @Test
    public void helpShowsTheHelpTextAndBackReturnsToTheMenu() throws Exception {
        Phone.press(KEY_NUM8, 3);
        Phone.press(KEY_NUM5);
        // The help form's first item must hold HELP_TEXTS[2]. Its back command must bring the
        // canvas back on the main menu in paintMode 1.
        MessageForm form = (MessageForm) Phone.shown(MessageForm.class);
        assertEquals(GameConstants.HELP_TEXTS[2], ((StringItem) form.get(0)).getText());

        form.commandAction(form.backCommand, form);
        Phone.shown(CardGameCanvas.class);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
    }

    @Test
    public void highScoreShowsTheStoredRecordsCharacterAndAKeyReturns() {
        // A stored record of 1234 with character 3 must make seat 0 show character 3 on the
        // high-score screen. Key 5 then returns to the main menu and records melody 0.
        CardGameCanvas.records.saveHighScore(1234, 3);
        Phone.press(KEY_NUM8, 4);
        Phone.press(KEY_NUM5);
        assertEquals(CardGameCanvas.STATE_HIGH_SCORE, GameCanvas.screen);
        assertEquals(2, GameCanvas.paintMode);
        assertEquals(3, CardGameCanvas.players[0].kind);
        Phone.frame();

        Phone.press(KEY_NUM5);
        assertEquals(1, GameCanvas.paintMode);
        assertEquals(ScreenController.STATE_MAIN_MENU, CardGameCanvas.scene.mode);
        assertEquals(0, Phone.lastSound());
    }

    @Test
    public void deviceInfoFormListsPlatformPropertiesAndMediaTypes() {
        DeviceInfoForm form = new DeviceInfoForm();
        // Joining every StringItem gives the form's whole text, so labels are found with their
        // surrounding newlines. The protocol list must come before the media types.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        assertEquals("J2ME平台測試", form.getTitle());
        assertTrue(text.toString(), text.indexOf("手機平台：" + System.getProperty("microedition.platform") + "\n") >= 0);
        assertTrue(text.toString(), text.indexOf("M3G_API：不支援\n") >= 0);
        assertTrue(text.toString(), text.indexOf("\n支援處理的協定\n") < text.indexOf("\n支援媒體類型\n"));
    }
}
