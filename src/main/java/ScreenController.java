/*
 * Drives the menu screens: paint calls update, which reads the pressed keys and moves the MenuList
 * or runs handleAction, then repaints everything when needsRedraw is set. handleAction branches on
 * mode and the selected entry to start, load or continue a game, open settings or help, save, or
 * exit. setPage swaps in a new MenuList and remembers the previous mode so the settings page can
 * return to where it was opened. settingValues is static and is also written by MelodyPlayer, and
 * needsRedraw is set from other classes to force a repaint.
 */
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;
import app.ui.GameConstants;
import app.ui.GraphicsUtil;
import app.ui.MenuList;

/**
 * Menu screens driven by mode. mode is also the index into pages: page 0 is handled as
 * STATE_MAIN_MENU, page 1 as STATE_SETTINGS, page 2 as STATE_GAME_MENU.
 */
public class ScreenController {

    public static final int STATE_MAIN_MENU = 0;
    public static final int STATE_SETTINGS = 1;
    public static final int STATE_GAME_MENU = 2;

    public final String[][] pages;

    public int mode;

    /**
     * Mode before the last setPage call, used by the settings page's last entry to go back.
     */
    public int previousMode;

    public MenuList menu;

    /**
     * Copied from the menu on each action and reset to 0 by setPage.
     */
    public int selectedIndex;

    // shows the "saved" message for a while
    public boolean showSaved;

    /**
     * Static so other screens, such as MessageForm, can force a full repaint; paint clears it
     * after redrawing.
     */
    public static boolean needsRedraw;

    // [0]: sound on/off, [1]: table number
    public static int[] settingValues;

    /**
     * Cursor position to restore when leaving settings.
     */
    public int returnIndex;

    public int step;

    // shows the "no saved game" message for a while
    public boolean showNoSave;

    public int frameCounter;

    ScreenController(String[][] array) {

        if (array == null) {

            this.pages = GameConstants.MENU_ITEMS;

        } else {

            this.pages = array;

        }


        // start with main menu

        mode = STATE_MAIN_MENU;

        // one value per entry of page 1 except its last one
        settingValues = new int[this.pages[1].length - 1];

        // Every value starts at 1, so sound shows as on and the table number as 1, matching
        // MelodyPlayer, which also starts with sound on.
        for (int i = 0; i < settingValues.length; i++) {

            settingValues[i] = 1;

        }

    }


    public void update() {

        // At most one key is handled per call, checked in the order 2, 8, 5, and each one sets
        // needsRedraw.
        if (GameCanvas.keysPressed[2]) {

            menu.moveUp();

            needsRedraw = true;

        } else if (GameCanvas.keysPressed[8]) {

            menu.moveDown();
            needsRedraw = true;

        } else if (GameCanvas.keysPressed[5]) {

            handleAction();

            needsRedraw = true;

        }

    }


    public void handleAction() {
        selectedIndex = menu.getSelectedIndex();
        switch (mode) {
            case STATE_MAIN_MENU:
                if (selectedIndex == 0) {
                    // new game
                    selectedIndex = 0;
                    // A new game always starts player 0 with character 0.
                    CardGameCanvas.characterIndex = selectedIndex;
                    CardGameCanvas.bigCharImages[0] = CardGameCanvas.loadBigCharacter(CardGameCanvas.characterIndex);
                    CardGameCanvas.players[0].setPosition(GameConstants.LAYOUT[105],
                            GameConstants.LAYOUT[106]);
                    CardGameCanvas.players[0].kind = CardGameCanvas.characterIndex;

                    GameCanvas.setScreen(CardGameCanvas.STATE_CHARACTER_SELECT);
                    GameCanvas.setPaintMode(GameCanvas.PAINT_GAME);
                    needsRedraw = true;

                    CardGameCanvas.loadWord(5);
                } else if (selectedIndex == 1) {
                    // load the saved game
                    if (GameRecords.savedGame[0][0] != -1) {

                        // The -1 marker set by GameRecords decides whether a save exists;
                        // resetPlayerScores and resetGame run before the saved rows are applied.
                        CardGameCanvas.resetPlayerScores();
                        CardGameCanvas.resetGame();

                        GameCanvas.setPaintMode(GameCanvas.PAINT_GAME);
                        for (int i = 0; i < 4; i++) {
                            // Column 1 is the character kind and column 2 the coins; column 0 is
                            // not read, as setType receives the loop index instead.
                            CardGameCanvas.bigCharImages[i] = CardGameCanvas.loadBigCharacter(GameRecords.savedGame[i][1]);
                            CardGameCanvas.players[i].coins = GameRecords.savedGame[i][2];
                            CardGameCanvas.players[i].setType(i, GameRecords.savedGame[i][1]);
                            CardGameCanvas.players[i].setPosition(GameConstants.LAYOUT[i * 2 + 6],
                                    GameConstants.LAYOUT[i * 2 + 7]);
                        }

                        // Table 0 is loaded regardless of settingValues[1].
                        CardGameCanvas.loadTable(0);

                    } else {

                        showNoSave = true;

                    }

                } else if (selectedIndex == 2) {

                    // Remembered so leaving settings puts the cursor back on this entry.
                    returnIndex = menu.getSelectedIndex();
                    setPage(pages[STATE_SETTINGS], STATE_SETTINGS);

                } else if (selectedIndex == 3) {
                    // A null text makes MessageForm show its default help text.
                    StarBIG2.display.setCurrent(new MessageForm(null));
                } else if (selectedIndex == 4) {
                    // continue with the saved character
                    CardGameCanvas.bigCharImages[0] = CardGameCanvas.loadBigCharacter(GameRecords.highScoreKind);
                    // The character comes from the stored highScoreKind, not from savedGame.
                    GameCanvas.continueMode = true;
                    CardGameCanvas.players[0].setType(0, GameRecords.highScoreKind);

                    GameCanvas.setScreen(CardGameCanvas.STATE_HIGH_SCORE);

                    GameCanvas.setPaintMode(GameCanvas.PAINT_GAME);

                } else if (selectedIndex == menu.items.length - 1) {

                    // Because indexes 0 to 4 are tested first, this branch is reached only when
                    // the page has more than five entries.
                    StarBIG2.exit();

                }
                break;
            case STATE_SETTINGS:
                if (selectedIndex == menu.items.length - 1) {

                    // Returns to the page that was open before settings and restores its cursor;
                    // setPage then leaves previousMode at STATE_SETTINGS.
                    setPage(pages[previousMode], previousMode);
                    menu.setSelectedIndex(returnIndex);

                } else if (selectedIndex == 1) {

                    // The table number cycles 1, 2, 3, 1 and loadTable gets it minus one, so 3
                    // wraps to 1 and loads table 0.
                    settingValues[selectedIndex]++;
                    if (settingValues[selectedIndex] > 3){
                        settingValues[selectedIndex] = 1;
                    }

                    CardGameCanvas.loadTable(settingValues[selectedIndex] - 1);
                    GameCanvas.setScreen(GameCanvas.SCREEN_HUMAN_TURN);
                    GameCanvas.setScreen(CardGameCanvas.STATE_REFRESH);

                } else {

                    // Any other entry flips between 1 and 0 and toggles sound, so settingValues[0]
                    // and the sound state must start in step.
                    if (settingValues[selectedIndex] == 1){
                        settingValues[selectedIndex] = 0;
                    }else{
                        settingValues[selectedIndex] = 1;
                    }

                    CardGameCanvas.sound.toggleSound();

                }
                break;
            case STATE_GAME_MENU:
                if (selectedIndex == 0) {
                    GameCanvas.setPaintMode(GameCanvas.PAINT_GAME);
                } else if (selectedIndex == 1) {
                    // save the game

                    int[][] playerData = new int[4][3];

                    // Each row holds type, kind and coins for one player, the layout the load
                    // branch reads back.
                    for (int i = 0; i < 4; i++) {
                        playerData[i][0] = CardGameCanvas.players[i].type;
                        playerData[i][1] = CardGameCanvas.players[i].kind;
                        playerData[i][2] = CardGameCanvas.players[i].coins;
                    }

                    GameRecords.saveGame(playerData);

                    CardGameCanvas.playSound(10, 1);

                    // Starts the timed saved message that paint draws.
                    showSaved = true;

                } else if (selectedIndex == 2) {
                    returnIndex = menu.getSelectedIndex();
                    setPage(pages[STATE_SETTINGS], STATE_SETTINGS);
                } else if (selectedIndex == menu.items.length - 1) {

                    CardGameCanvas.playSound(0, 10);

                    setPage(pages[STATE_MAIN_MENU], STATE_MAIN_MENU);

                }
                break;
            default:
                break;

        }
    }


    public void openPage(int index) {

        // Indexes past the last page are ignored.
        if (index >= pages.length) {
            return;
        }

        setPage(pages[index], index);
    }


    public void setPage(String[] items, int m) {

        // previousMode is taken before mode changes, and a page change cancels both timed
        // messages.
        previousMode = mode;
        selectedIndex = 0;
        mode = m;
        menu = null;
        menu = new MenuList(items);
        needsRedraw = true;
        showSaved = false;
        showNoSave = false;
    }


    public void paint(Graphics g) {

        // Key handling runs inside paint, so menu input is processed once per painted frame.
        update();

        if (needsRedraw) {

            // Clears a 240 by 260 area to white before the menu is drawn.
            g.setColor(255, 255, 255);
            GraphicsUtil.fillRect(g, 0, 0, 240, 260);

            menu.paint(g, 0);

            if (mode ==STATE_SETTINGS) {

                // Each value is drawn right of its entry at x = origin + item width + 5 and y =
                // origin + i item heights; entry 1 shows its number, the others TOGGLE_LABELS[0]
                // for 1 and TOGGLE_LABELS[1] for 0.
                for (int i = 0; i < settingValues.length; i++) {

                    g.setColor(255, 0, 0);

                    if (i == 1) {
                        GraphicsUtil.drawString(g, String.valueOf(settingValues[i]), menu.getOriginX() + menu.getItemWidth() + 5, menu.getOriginY() + i
                            * menu.getItemHeight(), 0);
                    } else if (settingValues[i] == 1) {

                        GraphicsUtil.drawString(g, GameConstants.TOGGLE_LABELS[0], menu.getOriginX() + menu.getItemWidth() + 5, menu.getOriginY() + i
                                * menu.getItemHeight(), 0);

                    } else {

                        GraphicsUtil.drawString(g, GameConstants.TOGGLE_LABELS[1], menu.getOriginX() + menu.getItemWidth() + 5, menu.getOriginY() + i
                                * menu.getItemHeight(), 0);

                    }

                }

            }

            // Only the full redraw is gated; the timed messages below are drawn every frame on top
            // until they expire, and expiry sets needsRedraw to erase them.
            needsRedraw = false;
        }

        if (showSaved) {

            g.setColor(0);
            GraphicsUtil.drawString(g, GameConstants.SAVE_STATUS_TEXTS[2], 0, 0, 0);

            frameCounter++;

            // frameCounter is shared and keeps running between messages, so a message lasts at
            // most toFrames(1) frames.
            if (frameCounter % GameCanvas.toFrames(1) == 0) {

                showSaved = false;
                needsRedraw = true;

            }
        }

        if (showNoSave) {

            g.setColor(0);
            GraphicsUtil.drawString(g, GameConstants.SAVE_STATUS_TEXTS[3], 0, 0, 0);


            // The same frameCounter serves both messages.
            frameCounter++;

            if (frameCounter % GameCanvas.toFrames(1) == 0) {

                showNoSave = false;
                needsRedraw = true;

            }

        }

    }

}
