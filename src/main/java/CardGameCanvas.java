/*
 * Runs a four-seat card game on a MIDP canvas. Static fields hold the seats, images and
 * screen-flow counters, and two per-frame entry points drive them: updateGame reads the pressed
 * keys for the current screen id and changes state, and drawScreen paints that screen. Many
 * screens compose into buffer once while screenChanged is set and then copy backBuffer each frame.
 * A round runs from the deal through seat turns, where advanceTurn rotates activePlayer and
 * checkPlayerOut looks for an empty hand. It then goes to the round win and a stepped settlement
 * of coins, which leads to a new deal, a ranking or game over. loadAssets has to finish its steps
 * before painting, and an open debug menu takes every key before the screen handlers see it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.GameCanvas;
import app.ui.GameConstants;
import app.ui.GraphicsUtil;
import app.ui.Sprite;

public class CardGameCanvas extends GameCanvas {
    // Screen state ids
    public static final int STATE_RANKING = 107;
    /**
     * The title screen has no constant here; both drawScreen and updateGame test the literal id 2
     * for it.
     */
    public static final int STATE_REFRESH = 111;
    public static final int STATE_HIGH_SCORE = 114;
    public static final int STATE_RESERVED = 108;
    public static final int STATE_NO_RECORD = 116;
    public static final int STATE_DEAL = 103;
    public static final int STATE_GAME_OVER = 102;
    public static final int STATE_NEW_RECORD = 115;
    public static final int STATE_PLAY_EFFECT = 109;
    public static final int STATE_CHARACTER_SELECT = 112;
    public static final int STATE_SCORE_VIEW = 110;
    public static final int STATE_BASE = 100;
    public static final int STATE_ROUND_WIN = 104;
    public static final int STATE_SETTLEMENT = 113;
    public static final int STATE_EMPTY = 101;

    /**
     * Set to 1 by resetGame, which makes drawPanel repaint every seat's coin count on each call.
     */
    public static int drawMode;
    public static int restartCount;
    public static int activePlayer;
    public static int lastPlayer;
    public static int previousPlayer;
    /**
     * Written only by countDuplicates.
     */
    public static int duplicateCount;
    /**
     * -1 while no seat is talking; otherwise the seat chosen by drawIdleTalk, whose icon is drawn
     * until animTimer runs out.
     */
    public static int npcIndex;
    public static int talkMode;
    public static int idleTimer;
    public static int animTimer;
    /**
     * Resume position for applyMove: it counts the candidates already examined in the current
     * group list, so each call continues after the last one.
     */
    public static int cursorStep;
    /**
     * -1 means the card cursor is active; 0 to 6 names the group kind in the selector, the same
     * numbering as applyMove's mode.
     */
    public static int selectorKind;
    public static Image arrowImage;
    public static Image pointerImage;
    public static Image pointerAltImage;
    public static Image heartImage;
    public static Image pockerBlackImage;
    public static Image pockerBoxImage;
    public static Image sayBoxImage;
    public static Image npcPockerImage;
    public static Image faceImage;
    public static Image numberImage;
    public static Image selectBoxImage;
    public static Image selectBoxAltImage;
    public static Image smallNumberImage;
    public static Image pockerNumImage;
    public static Image scoreImage;
    public static Image pockerFlowerImage;
    public static Image flowerImage;
    public static Image passImage;
    public static Image lastImage;
    public static Image noImage;
    public static Image playBoxImage;
    public static Image selectWordImage;
    public static Image winnerImage;
    public static Image wordImage;
    public static Image bkImage;
    public static Image titleBkImage;
    public static Image titleNameImage;
    public static Image titleManImage;
    public static Image selectBarImage;
    public static Image selectPointerImage;
    public static Image infoBarImage;
    public static Image[] anmBoxImages = new Image[2];
    public static Image[] scoreFrameImages = new Image[2];
    public static Image[] scoreIcons = new Image[2];
    public static Image[] characterNameImages = new Image[6];
    public static Image[] bigCharImages = new Image[4];
    public static Image[] bigEyeImages = new Image[6];
    /**
     * Every field is static, so all canvases share one set of seats, rules, records and effects.
     */
    public static GameRecords records = new GameRecords();
    public static ScreenController scene = new ScreenController(null);
    public static Hero[] players = new Hero[4];
    public static PokerRules dealer = new PokerRules();
    public static Sprite effects = new Sprite();
    /**
     * Vertical or horizontal bob for pointers and arrows, toggled by frame counting in drawPanel
     * and on character select.
     */
    public static int blinkOffset;
    public static int activeLevel;
    public static int frameCounter;
    /**
     * Counts frames on STATE_ROUND_WIN; resetGame zeroes it so the round-win setup runs when it
     * first becomes 1.
     */
    public static int tickCounter;
    public static int cursorIndex;
    /**
     * Set when a seat goes out and cleared by resetGame. While set, turn pointers, pass markers
     * and drawPlayer's coin line are left out.
     */
    public static boolean hideCursor;
    /**
     * 0 shows no hint in drawPanel, and 1 and 2 pick one of its two hint strings.
     */
    public static int hintMode;
    public static boolean introDone;
    public static int mapIndex;
    /**
     * Which stage of the key 9 auto search runs next: 0 tries the last played category, 1 tries
     * mode 5 and 2 tries mode 6.
     */
    public static int comboPhase;
    public static int humanSlot;
    public static int characterIndex;
    public static int titleX;
    public static int titleY;
    /**
     * Settlement step, set to 0 by checkPlayerOut and raised by one on each key press in
     * STATE_SETTLEMENT.
     */
    public static int stepCounter;
    public static boolean blinkOn = true;
    public static boolean titleFirstFrame = true;
    /**
     * Up to three ranked rows of {seat type, coins} filled at game end; a row whose seat entry is
     * -1 is skipped when drawn.
     */
    public static int[][] winnerRanks = new int[4][2];
    public static MelodyPlayer sound;
    public static boolean[] modeFlags = new boolean[7];
    /**
     * Entry 0 is drawn with targetFps appended, and entries 1 to 5 match the cases run by key 5 in
     * updateDebugMenu.
     */
    public static String[] menuItems = new String[]{"<<FPS>>", "\u91cd\u65b0\u904a\u6232", "\u6aa2\u8996NPC\u724c",
            "\u96fb\u8166\u8a17\u7ba1", "\u76f4\u63a5\u52dd\u5229", "\u66f4\u63db\u684c\u9762"};
    public static boolean debugMenuOpen = false;
    public static int debugMenuIndex = 0;

    /**
     * The human seat starts with autoPlay false. advanceTurn prepares the human's turn only while it
     * is false, and the debug menu toggles it.
     */
    public CardGameCanvas() {
        // Constructing a canvas replaces the shared sound player and all four static seats, so any
        // earlier seat state is lost.
        sound = new MelodyPlayer();
        for (int i = 0; i < 4; i++)
            players[i] = new Hero();
        humanSlot = 0;
        mapIndex = 0;
        characterIndex = 0;
        introDone = false;
        players[humanSlot].autoPlay = false;
    }

    // Searches the next group of the given kind from cursorStep on and marks its cards as chosen.
    public boolean applyMove(Hero hero, int mode, boolean commit) {
        // Each mode walks its candidates from cursorStep and raises cursorStep once per candidate
        // examined. With cursorStep 2 and pairCount 4, a rejected pair 2 leaves it at 3, an
        // accepted pair 3 leaves it at 4, and the next call finds nothing and returns false.
        // Callers set cursorStep back to 0 to start over.
        boolean applied = false;
        // Runs before any candidate is looked at, even when the chosen mode has no groups and the
        // method returns false at once.
        hero.clearFlags();
        search: switch (mode) {
            case 0: {
                // Mode 0 takes single cards straight from hero.items by position; the plain break
                // leaves the while loop and the next break leaves the case.
                int i = cursorStep;
                while (i < hero.itemCount) {
                    cursorStep++;
                    hero.slots[0] = hero.items[i];
                    // With commit false the first candidate from cursorStep is taken without
                    // asking PokerRules, which gives a preview. With commit true, candidates that
                    // tryPlay rejects are skipped. The candidate goes into hero.slots before the
                    // check, so the slots hold the last one tried even when none is accepted.
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        hero.itemChosen[i] = true;
                        applied = true;
                        break;
                    }
                    i++;
                }
                break;
            }
            case 1: {
                // Modes 1 to 6 read group tables built by PlayStrategy.collectGroups. Each group
                // row holds positions in hero.items, and a zero count leaves the method with
                // false.
                if (PlayStrategy.pairCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.pairCount) {
                    int j;
                    cursorStep++;
                    // A pair fills only slots 0 and 1; the higher slots keep whatever they held
                    // before.
                    for (int s = 0; s < 2; ++s) hero.slots[s] = hero.items[PlayStrategy.pairGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 2; ++j) hero.itemChosen[PlayStrategy.pairGroups[i][j]] = true;
                        applied = true;
                        // The labelled break leaves the whole switch at once, so i is not advanced
                        // past the accepted group.
                        break search;
                    }
                    ++i;
                }
                break;
            }
            case 2: {
                if (PlayStrategy.tripleCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.tripleCount) {
                    int j;
                    cursorStep++;
                    for (int s = 0; s < 3; ++s) hero.slots[s] = hero.items[PlayStrategy.tripleGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 3; ++j) hero.itemChosen[PlayStrategy.tripleGroups[i][j]] = true;
                        applied = true;
                        break search;
                    }
                    ++i;
                }
                break;
            }
            case 3: {
                if (PlayStrategy.straightCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.straightCount) {
                    int j;
                    cursorStep++;
                    // Modes 3 to 6 all fill five slots, from their own group tables.
                    for (int s = 0; s < 5; ++s) hero.slots[s] = hero.items[PlayStrategy.straightGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 5; ++j) hero.itemChosen[PlayStrategy.straightGroups[i][j]] = true;
                        applied = true;
                        break search;
                    }
                    ++i;
                }
                break;
            }
            case 4: {
                if (PlayStrategy.fullHouseCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.fullHouseCount) {
                    int j;
                    cursorStep++;
                    for (int s = 0; s < 5; ++s) hero.slots[s] = hero.items[PlayStrategy.fullHouseGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 5; ++j) hero.itemChosen[PlayStrategy.fullHouseGroups[i][j]] = true;
                        applied = true;
                        break search;
                    }
                    ++i;
                }
                break;
            }
            case 5: {
                if (PlayStrategy.quadGroupCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.quadGroupCount) {
                    int j;
                    cursorStep++;
                    for (int s = 0; s < 5; ++s) hero.slots[s] = hero.items[PlayStrategy.quadGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 5; ++j) hero.itemChosen[PlayStrategy.quadGroups[i][j]] = true;
                        applied = true;
                        break search;
                    }
                    ++i;
                }
                break;
            }
            case 6: {
                if (PlayStrategy.straightFlushCount <= 0) break;
                int i = cursorStep;
                while (i < PlayStrategy.straightFlushCount) {
                    int j;
                    cursorStep++;
                    for (int s = 0; s < 5; ++s) hero.slots[s] = hero.items[PlayStrategy.straightFlushGroups[i][s]];
                    if (!commit || PokerRules.tryPlay(hero, false)) {
                        for (j = 0; j < 5; ++j) hero.itemChosen[PlayStrategy.straightFlushGroups[i][j]] = true;
                        applied = true;
                        break search;
                    }
                    ++i;
                }
            }
        }
        // A mode outside 0 to 6 matches no case and returns false, with only clearFlags having
        // run.
        return applied;
    }

    public static void countDuplicates() {
        // For each seat and each of the first 13 hand positions, counts the other seats that hold
        // an equal value at that same position, so every matching pair counts twice. Seats 0 and 2
        // with equal values at position 5 add 2. It always reads 13 positions, whatever itemCount
        // is.
        duplicateCount = 0;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 13; ++j) {
                for (int k = 0; k < 4; ++k) {
                    if (k == i || players[i].items[j] != players[k].items[j]) continue;
                    ++duplicateCount;
                }
            }
        }
    }

    public boolean checkPlayerOut() {
        // Seats are checked from 0 upward, and only the first empty hand found ends the round.
        for (int i = 0; i < 4; ++i) {
            if (players[i].itemCount != 0) continue;
            // wentOut and lastPlayer must be set before computeCosts. That method skips seats
            // that went out when charging and gives the total to lastPlayer.
            players[i].wentOut = true;
            lastPlayer = i;
            computeCosts();
            stepCounter = 0;
            screenChanged = true;
            hideCursor = true;
            // The winner's portrait becomes image kind*2+7: for kind 5 that is 17, which loads
            // big_character017.png.
            CardGameCanvas.bigCharImages[players[i].type] = CardGameCanvas.loadBigCharacter(players[i].kind * 2 + 7);
            // STATE_ROUND_WIN is set before STATE_REFRESH, so the next frame repaints the table
            // into the back buffer and the refresh case then switches to previousScreen.
            CardGameCanvas.setScreen(STATE_ROUND_WIN);
            CardGameCanvas.setScreen(STATE_REFRESH);
            CardGameCanvas.playSound(5, 1);
            return true;
        }
        return false;
    }

    public boolean advanceTurn() {
        // Phase 0 means the active seat has neither played nor passed, so the turn stays. The
        // human key handler sets 1 for a pass and 2 for a play, and the debug win sets 2.
        if (CardGameCanvas.players[CardGameCanvas.activePlayer].phase == 0) {
            return true;
        }
        CardGameCanvas.idleTimer = 0;
        // Each seat change first picks the computer-turn screen; only the wrap to seat 0 below can
        // switch to the human screen.
        CardGameCanvas.setScreen(SCREEN_COMPUTER_TURN);
        // An empty hand ends the round here: the seat does not advance, and drawScreen stops
        // drawing the current frame.
        if (this.checkPlayerOut()) {
            return false;
        }
        // Keeps the seat that just acted before activePlayer moves on.
        CardGameCanvas.previousPlayer = CardGameCanvas.activePlayer;
        if (++CardGameCanvas.activePlayer >= 4) {
            CardGameCanvas.activePlayer = 0;
            CardGameCanvas.cursorIndex = 0;
            // The wrap sets activePlayer to 0, so this branch runs only while humanSlot is 0 and
            // that seat's autoPlay flag is false.
            if (CardGameCanvas.humanSlot == CardGameCanvas.activePlayer && !CardGameCanvas.players[CardGameCanvas.activePlayer].autoPlay) {
                int j;
                // All seven selector flags are cleared and flag 0 is forced on. collectGroups then
                // runs for modes 0 to 6, so the selector and applyMove start from group lists
                // built for the current hand.
                for (j = 0; j < 7; ++j) {
                    CardGameCanvas.players[CardGameCanvas.activePlayer].flags[j] = false;
                }
                CardGameCanvas.players[CardGameCanvas.activePlayer].flags[0] = true;
                for (j = 0; j < 7; ++j) {
                    PlayStrategy.collectGroups(players[CardGameCanvas.activePlayer], j);
                }
                CardGameCanvas.setScreen(SCREEN_HUMAN_TURN);
            }
        }
        // The new seat's turn state is reset; hintMode 1 brings back the panel hint, and
        // cursorStep 0 makes the next applyMove search start at the first candidate.
        CardGameCanvas.players[CardGameCanvas.activePlayer].resetTurn();
        CardGameCanvas.hintMode = 1;
        CardGameCanvas.cursorStep = 0;
        CardGameCanvas.talkMode = 0;
        // leads is set when PokerRules.lastSeat is -1 or equals this seat's type. While it is
        // set, key 1 does not pass, key 9 opens the selector instead of searching, and a lone last
        // card is played without a beat check.
        if (PokerRules.lastSeat == -1 || PokerRules.lastSeat == CardGameCanvas.players[CardGameCanvas.activePlayer].type) {
            CardGameCanvas.players[CardGameCanvas.activePlayer].leads = true;
        }
        // Repaints the table with the new seat's pointer and markers, then returns to the turn
        // screen chosen above.
        CardGameCanvas.setScreen(STATE_REFRESH);
        return true;
    }

    public void selectActivePlayer() {
        int j;
        // Scans seats 0 to 3 and positions 0 to 12 for card value 2. The first seat holding it
        // opens the round with opening and leads set, and opening makes drawHandCards show
        // flowerImage at its pointer spot. If no seat holds the value, activePlayer and the screen
        // are left as they were.
        for (int i = 0; i < 4; ++i) {
            for (j = 0; j < 13; ++j) {
                if (CardGameCanvas.players[i].items[j] != 2) continue;
                CardGameCanvas.activePlayer = i;
                CardGameCanvas.players[CardGameCanvas.activePlayer].opening = true;
                CardGameCanvas.players[CardGameCanvas.activePlayer].leads = true;
                CardGameCanvas.hintMode = 1;
                // The human opener gets its group lists built before its flags are cleared; any
                // other opener starts on the computer-turn screen.
                if (CardGameCanvas.activePlayer == CardGameCanvas.humanSlot) {
                    for (int k = 0; k < 7; ++k) {
                        PlayStrategy.collectGroups(players[CardGameCanvas.activePlayer], k);
                    }
                    CardGameCanvas.players[CardGameCanvas.activePlayer].clearFlags();
                    CardGameCanvas.setScreen(SCREEN_HUMAN_TURN);
                    return;
                }
                CardGameCanvas.setScreen(SCREEN_COMPUTER_TURN);
                return;
            }
        }
    }

    public static void drawCardBacks(Graphics g, int x, int y, int count) {
        // Opponent hands show at most five backs, LAYOUT[58] apart; drawHandCards draws the exact
        // count as a number next to them.
        if (count > 5) count = 5;
        for (int i = 0; i < count; ++i)
            GraphicsUtil.drawImageAt(g, npcPockerImage, x + i * GameConstants.LAYOUT[58], y, 0);
    }

    public void drawPlayer(Graphics g, Hero h, int left, int bottom, int mode) {
        // Draws one seat's row at (left, bottom) on the score and settlement screens. Mode 0
        // paints the cards with the last paintCard flag true, the flag drawHandCards fills from
        // faceDown, and mode 1 paints them with it false. Mode 2 shows the cost frames, mode 3 the
        // coins, and a negative mode only the bar, portrait, name and coin line.
        GraphicsUtil.drawImageAt(g, infoBarImage, left, bottom, 0);
        // Kinds 3 and 5 are drawn 10 pixels further left, and portraitX shifts by the same 10.
        if (h.kind == 3 || h.kind == 5) {
            GraphicsUtil.drawImageClip(g, bigCharImages[h.type], left - 10, bottom,
                    GameConstants.LAYOUT[133], GameConstants.LAYOUT[134],
                    GameConstants.LAYOUT[135], GameConstants.LAYOUT[136]);
            h.portraitX = left - GameConstants.LAYOUT[133] - 10;
        } else {
            GraphicsUtil.drawImageClip(g, bigCharImages[h.type], left, bottom,
                    GameConstants.LAYOUT[133], GameConstants.LAYOUT[134],
                    GameConstants.LAYOUT[135], GameConstants.LAYOUT[136]);
            h.portraitX = left - GameConstants.LAYOUT[133];
        }
        // portraitX and portraitY record the portrait's top-left corner, one LAYOUT[133] by
        // LAYOUT[134] step up and left of the draw point.
        h.portraitY = bottom - GameConstants.LAYOUT[134];
        GraphicsUtil.drawImageAt(g, characterNameImages[h.kind], left + GameConstants.LAYOUT[138], bottom + 2, 0);
        // hideCursor is set from the moment a seat goes out, so during round win and settlement
        // this coin line is left out; modes 2 and 3 draw coins themselves.
        if (!hideCursor) {
            GraphicsUtil.drawNumber(g, scoreImage, h.coins, left + GameConstants.LAYOUT[141],
                    bottom + GameConstants.LAYOUT[142], GameConstants.LAYOUT[75],
                    5, 0, GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
        }
        if (mode == 0) {
            for (int i = 0; i < h.itemCount; ++i) {
                PokerRules.paintCard(g, left + GameConstants.LAYOUT[139] + i * GameConstants.LAYOUT[29],
                        bottom + GameConstants.LAYOUT[140], h.items[i], true);
            }
        } else if (mode >= 1) {
            if (h.wentOut) {
                // Starts the effect sprite at the winner's name position, so the winning seat is
                // highlighted on every mode from 1 up.
                CardGameCanvas.effects.setup(left + GameConstants.LAYOUT[138],
                        bottom + GameConstants.LAYOUT[140], 0, 2, -1, -1);
            }
            if (mode == 1) {
                // twoCount is the special-card count from computeCosts, and longHand is 1 for
                // hands of ten or more. Each icon shows only when its factor applies to the cost.
                if (h.twoCount > 0) {
                    GraphicsUtil.drawImageAt(g, scoreIcons[0], left + GameConstants.LAYOUT[143],
                            bottom + GameConstants.LAYOUT[144], 0);
                    GraphicsUtil.drawNumber(g, numberImage, h.twoCount,
                            left + GameConstants.LAYOUT[143] + scoreIcons[0].getWidth() + 3,
                            bottom + GameConstants.LAYOUT[144] + 5,
                            GameConstants.LAYOUT[56], 1, 0,
                            GameConstants.LAYOUT[56], GameConstants.LAYOUT[57]);
                }
                if (h.longHand > 0) {
                    GraphicsUtil.drawImageAt(g, scoreIcons[1], left + GameConstants.LAYOUT[145],
                            bottom + GameConstants.LAYOUT[146], 0);
                }
                if (mode == 1) {
                    for (int i = 0; i < h.itemCount; ++i) {
                        PokerRules.paintCard(g, left + GameConstants.LAYOUT[139] + i * GameConstants.LAYOUT[29],
                                bottom + GameConstants.LAYOUT[140], h.items[i], false);
                    }
                }
            } else if (mode == 2) {
                for (int i = 0; i < 4; ++i) {
                    // Frame 0 frames the winner's cost, which holds the total collected from the
                    // others after computeCosts, and frame 1 frames each loser's cost.
                    int open = h.wentOut ? 0 : 1;
                    GraphicsUtil.drawImageClipLeft(g, scoreFrameImages[open],
                            left + GameConstants.LAYOUT[147], bottom + GameConstants.LAYOUT[148], 10,
                            GameConstants.LAYOUT[149], GameConstants.LAYOUT[150]);
                    GraphicsUtil.drawNumber(g, scoreFrameImages[open], h.cost,
                            left + GameConstants.LAYOUT[147] + GameConstants.LAYOUT[149],
                            bottom + GameConstants.LAYOUT[148], GameConstants.LAYOUT[149],
                            5, 0, GameConstants.LAYOUT[149], GameConstants.LAYOUT[150]);
                    GraphicsUtil.drawNumber(g, scoreImage, h.coins, left + GameConstants.LAYOUT[141],
                            bottom + GameConstants.LAYOUT[142], GameConstants.LAYOUT[56],
                            4, 0, GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
                }
            } else if (mode == 3) {
                // Mode 3 shows the coins where mode 2 put the cost, after settlement has moved the
                // costs into the coin totals.
                GraphicsUtil.drawNumber(g, CardGameCanvas.scoreImage, h.coins,
                        left + GameConstants.LAYOUT[147], bottom + GameConstants.LAYOUT[148],
                        GameConstants.LAYOUT[75], 5, 0,
                        GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
            }
        }
    }

    /**
     * Seat positions come from LAYOUT as x,y pairs at type*2 plus a base; for example, seat
     * 2's hand uses entries 24 and 25.
     */
    public static void drawHandCards(Graphics g, Hero h, int x, int y) {
        // Seat type 0 is painted card by card. A chosen card is lifted 5 pixels over a filled
        // rectangle the size of a card, LAYOUT[14] by LAYOUT[15], and then framed.
        if (h.type == 0) {
            for (int i = 0; i < h.itemCount; ++i) {
                if (!h.itemChosen[i]) {
                    PokerRules.paintCard(g, GameConstants.LAYOUT[h.type * 2 + 20] + i * GameConstants.LAYOUT[29],
                            GameConstants.LAYOUT[h.type * 2 + 21], h.items[i], h.faceDown);
                    continue;
                }
                g.setColor(156, 211, 107);
                GraphicsUtil.fillRect(g, GameConstants.LAYOUT[h.type * 2 + 20] + i * GameConstants.LAYOUT[29],
                        GameConstants.LAYOUT[h.type * 2 + 21], GameConstants.LAYOUT[14],
                        GameConstants.LAYOUT[15]);
                PokerRules.paintCard(g, GameConstants.LAYOUT[h.type * 2 + 20] + i * GameConstants.LAYOUT[29],
                        GameConstants.LAYOUT[h.type * 2 + 21] - 5, h.items[i], h.faceDown);
                // itemBlinks[i] serves as this card's blink counter. Its frame alternates between
                // red and yellow on each paint, and the counter is reset on even values, so it
                // never grows past 1.
                if (++h.itemBlinks[i] % 2 == 0) {
                    h.itemBlinks[i] = 0;
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(255, 255, 0);
                }
                GraphicsUtil.drawRect(g, GameConstants.LAYOUT[h.type * 2 + 20] + i * GameConstants.LAYOUT[29],
                        GameConstants.LAYOUT[h.type * 2 + 21] - 5, GameConstants.LAYOUT[14],
                        GameConstants.LAYOUT[15]);
            }
        } else {
            // Other seats show the turn pointer only while they are the active seat and hideCursor
            // is off.
            if (!hideCursor && CardGameCanvas.activePlayer == h.type) {
                GraphicsUtil.drawImageAt(g, pointerImage, GameConstants.LAYOUT[h.type * 2 + 6],
                        GameConstants.LAYOUT[h.type * 2 + 7], 0);
            }
            CardGameCanvas.drawCardBacks(g, GameConstants.LAYOUT[h.type * 2 + 20],
                    GameConstants.LAYOUT[h.type * 2 + 21], h.itemCount);
            GraphicsUtil.drawImageAt(g, pockerBoxImage,
                    GameConstants.LAYOUT[h.type * 2 + 30], GameConstants.LAYOUT[h.type * 2 + 31], 0);
            // The card count is drawn inside pockerBoxImage, offset by LAYOUT[46] and LAYOUT[47],
            // because drawCardBacks stops at five backs.
            GraphicsUtil.drawNumber(g, numberImage, h.itemCount,
                    GameConstants.LAYOUT[h.type * 2 + 30] + GameConstants.LAYOUT[46],
                    GameConstants.LAYOUT[h.type * 2 + 31] + GameConstants.LAYOUT[47],
                    9, 2, 0, GameConstants.LAYOUT[56], GameConstants.LAYOUT[57]);
            // lastImage sits directly above the hand, raised by its own height, while the seat has
            // canGoOut set.
            if (h.canGoOut) {
                GraphicsUtil.drawImageAt(g, lastImage, GameConstants.LAYOUT[h.type * 2 + 20],
                        GameConstants.LAYOUT[h.type * 2 + 21] - lastImage.getHeight(), 0);
            }
            if (h.showCards) {
                // With showCards the card values are painted in a strip at the top left, one
                // 40-pixel row per seat. y is 0, 40 and 80 for seats 1, 2 and 3.
                for (int i = 0; i < h.itemCount; ++i) {
                    PokerRules.paintCard(g, 0 + i * GameConstants.LAYOUT[29],
                            (h.type - 1) * 40,
                            h.items[i], h.faceDown);
                }
            }
        }
        // opening takes precedence over the pass marker; both use the seat's pointer position.
        if (h.opening) {
            GraphicsUtil.drawImageAt(g, flowerImage, GameConstants.LAYOUT[h.type * 2 + 6], GameConstants.LAYOUT[h.type * 2 + 7], 0);
        } else if (h.phase == 1 && !hideCursor) {
            GraphicsUtil.drawImageAt(g, passImage,
                    GameConstants.LAYOUT[h.type * 2 + 6], GameConstants.LAYOUT[h.type * 2 + 7], 0);
        }
    }

    public void drawBackground(Graphics g) {
        // Layering matters: the opponent seats are drawn before titleBkImage so the table image
        // covers them, and the human seat is drawn after it on top.
        GraphicsUtil.drawImageAt(g, bkImage, GameConstants.LAYOUT[2], GameConstants.LAYOUT[3], 0);
        for (int i = 1; i < 4; ++i) {
            if (i == 2) { players[i].drawAt(g, -100, -1); }
            else { players[i].drawAt(g, -1, -1); }
        }
        GraphicsUtil.drawImageAt(g, titleBkImage, GameConstants.LAYOUT[4], GameConstants.LAYOUT[5], 0);
        players[humanSlot].drawAt(g, -1, -1);
        for (int i = 0; i < 4; ++i) {
            // Coin counts use LAYOUT pairs at type*2+67, so seat type 1 reads entries 69 and 70.
            GraphicsUtil.drawNumber(g, scoreImage, players[i].coins,
                    GameConstants.LAYOUT[players[i].type * 2 + 67],
                    GameConstants.LAYOUT[players[i].type * 2 + 68],
                    GameConstants.LAYOUT[75], 5, 0,
                    GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
        }
    }

    public void drawPanel(Graphics g) {
        // These numbers are always written to buffer, not to g, so during a human turn they appear
        // once the back buffer is next copied to the screen.
        if (drawMode == 1) {
            for (int i = 0; i < 4; ++i) {
                GraphicsUtil.drawNumber(buffer, scoreImage, players[i].coins,
                        GameConstants.LAYOUT[players[i].type * 2 + 67],
                        GameConstants.LAYOUT[players[i].type * 2 + 68],
                        GameConstants.LAYOUT[75], 5, 0,
                        GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
            }
        }
        // Only the human-turn screen gets the cursor, the selector and hints; other screens stop
        // after the coin numbers.
        if (screen != SCREEN_HUMAN_TURN) return;
        if (CardGameCanvas.selectorKind != -1) {
            // blinkOffset toggles between 0 and 2 every toFrames(1) frames, giving the arrows
            // and pointer a two-pixel bob.
            CardGameCanvas.frameCounter++;
            if (CardGameCanvas.frameCounter % toFrames(1) == 0) {
                CardGameCanvas.frameCounter = 0;
                if (CardGameCanvas.blinkOffset == 0) CardGameCanvas.blinkOffset = 2;
                else CardGameCanvas.blinkOffset = 0;
            }
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.arrowImage,
                    GameConstants.LAYOUT[89], GameConstants.LAYOUT[90] - CardGameCanvas.blinkOffset,
                    2, GameConstants.LAYOUT[95], GameConstants.LAYOUT[96]);
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.arrowImage,
                    GameConstants.LAYOUT[91], GameConstants.LAYOUT[92] + CardGameCanvas.blinkOffset,
                    3, GameConstants.LAYOUT[95], GameConstants.LAYOUT[96]);
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.arrowImage,
                    GameConstants.LAYOUT[93] + CardGameCanvas.blinkOffset, GameConstants.LAYOUT[94],
                    1, GameConstants.LAYOUT[95], GameConstants.LAYOUT[96]);
            GraphicsUtil.drawImageAt(g, CardGameCanvas.selectBoxAltImage,
                    GameConstants.LAYOUT[85], GameConstants.LAYOUT[86], 0);
            // selectorKind picks the frame of selectBarImage, so frame n stands for applyMove mode
            // n.
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.selectBarImage,
                    GameConstants.LAYOUT[85] + 4, GameConstants.LAYOUT[86] + 5, CardGameCanvas.selectorKind,
                    GameConstants.LAYOUT[87], GameConstants.LAYOUT[88]);
        } else {
            CardGameCanvas.frameCounter++;
            if (CardGameCanvas.frameCounter % toFrames(1) == 0) {
                CardGameCanvas.frameCounter = 0;
                if (CardGameCanvas.blinkOffset == 0) CardGameCanvas.blinkOffset = 2;
                else CardGameCanvas.blinkOffset = 0;
            }
            // The pointer sits over the card at cursorIndex, LAYOUT[20] + cursorIndex*LAYOUT[28]
            // across, and 2 pixels plus the bob above the hand's top edge. With cursorIndex 3 that
            // is LAYOUT[20] + 3*LAYOUT[28].
            GraphicsUtil.drawImageAt(g, CardGameCanvas.pointerImage,
                    GameConstants.LAYOUT[20] + CardGameCanvas.cursorIndex * GameConstants.LAYOUT[28],
                    GameConstants.LAYOUT[21] - CardGameCanvas.pointerImage.getHeight() - 2 - CardGameCanvas.blinkOffset, 0);
        }
        // advanceTurn and selectActivePlayer set hintMode 1, key 7 into the selector sets 2, and
        // most other key actions set 0, which draws no hint.
        if (CardGameCanvas.hintMode == 1) {
            GraphicsUtil.drawOutlinedText(g, "7:\u724c\u578b  9:\u81ea\u52d5", GameConstants.LAYOUT[215],
                    GameConstants.LAYOUT[216], 0, false);
        } else if (CardGameCanvas.hintMode == 2) {
            GraphicsUtil.drawOutlinedText(g, "\u53f3\u9375:\u9078\u64c7", GameConstants.LAYOUT[215],
                    GameConstants.LAYOUT[216], 0, false);
        }
    }

    // Debug menu overlay; the first entry shows the frame rate.
    public void drawDebugMenu(Graphics g) {
        if (debugMenuOpen) {
            g.setColor(0);
            // The box is fontHeight*10 wide and one row taller than the list; with fontHeight 12
            // and six entries it is 120 by 84 pixels.
            g.fillRect(0, 0, fontHeight * 10, (menuItems.length + 1) * fontHeight);
            g.setColor(255, 255, 255);
            for (int i = 0; i < menuItems.length; ++i) {
                if (i == 0) {
                    g.drawString(menuItems[i] + targetFps, 0, i * fontHeight, 0);
                } else {
                    g.drawString(menuItems[i], 0, i * fontHeight, 0);
                }
            }
            g.setColor(255, 0, 0);
            // The selected entry is drawn again in red over its white text; for entry 0 the red
            // text has no rate suffix.
            g.drawString(menuItems[debugMenuIndex], 0, debugMenuIndex * fontHeight, 0);
        }
    }

    public static void loadTable(int i) {
        // The field is cleared before loading, and any exception is swallowed, so a failed load
        // leaves null rather than the previous table. loadTable(2) reads table02.png.
        CardGameCanvas.titleBkImage = null;
        try {
            CardGameCanvas.titleBkImage = GraphicsUtil.loadImage("table0" + i + ".png");
        } catch (Exception e) {}
    }

    public static void loadWord(int i) {
        // Word images by index: resetGame loads 0, a new record 1, the ranking 2, in-round play 3,
        // no record and game over 4, the title exit 5, play effects 6 to 8 and the loading step 9.
        // A failed load leaves wordImage null.
        CardGameCanvas.wordImage = null;
        try {
            CardGameCanvas.wordImage = GraphicsUtil.loadImage("word0" + i + ".png");
        } catch (Exception e) {}
    }

    public static void resetGame() {
        // Starts a deal without touching coins, so coins carry over from round to round; dealCards
        // and the debug restart call resetPlayerScores first for a fresh game.
        CardGameCanvas.loadWord(0);
        CardGameCanvas.activeLevel = GameConstants.ACTIVE_LEVEL;
        CardGameCanvas.drawMode = 1;
        // frameCounter and tickCounter are zeroed because the deal and round-win screens count
        // from them. STATE_DEAL acts when frameCounter first reaches 1, and STATE_ROUND_WIN sets
        // up when tickCounter becomes 1.
        CardGameCanvas.frameCounter = 0;
        CardGameCanvas.talkMode = 0;
        CardGameCanvas.idleTimer = 0;
        CardGameCanvas.npcIndex = -1;
        CardGameCanvas.animTimer = 0;
        CardGameCanvas.blinkOn = true;
        CardGameCanvas.cursorIndex = 0;
        CardGameCanvas.activePlayer = 0;
        CardGameCanvas.lastPlayer = 0;
        CardGameCanvas.stepCounter = 0;
        CardGameCanvas.cursorStep = 0;
        // selectorKind -1 returns the human seat to the card cursor.
        CardGameCanvas.selectorKind = -1;
        CardGameCanvas.tickCounter = 0;
        // Brings back the turn pointers and coin lines hidden since the last seat went out.
        CardGameCanvas.hideCursor = false;
        dealer.reset();
        for (int i = 0; i < 4; ++i) {
            players[i].resetState();
        }
        CardGameCanvas.setScreen(STATE_DEAL);
        // Counts every deal, including the first one and debug restarts.
        ++restartCount;
    }

    public void drawIdleTalk(Graphics g) {
        // While nobody talks, idleTimer counts frames against a limit drawn again from
        // GraphicsUtil.randomRange(50, 80) on every frame. Once the count passes it, the seat from
        // randomRange(1, 4) starts talking.
        if (CardGameCanvas.npcIndex == -1) {
            if (CardGameCanvas.idleTimer++ > GraphicsUtil.randomRange(50, 80)) {
                CardGameCanvas.npcIndex = GraphicsUtil.randomRange(1, 4);
                players[CardGameCanvas.npcIndex].idleLine = GraphicsUtil.randomInt(7);
                // Kind 5 draws its talk index from 7 up to the length of GameConstants.IDLE_LINES;
                // other kinds use randomInt(7).
                if (players[CardGameCanvas.npcIndex].kind == 5) {
                    players[CardGameCanvas.npcIndex].idleLine = GraphicsUtil.randomRange(7, GameConstants.IDLE_LINES.length);
                }
                CardGameCanvas.talkMode = 1;
                CardGameCanvas.idleTimer = 0;
            }
        } else {
            players[CardGameCanvas.npcIndex].drawIcon(g, CardGameCanvas.talkMode);
            // Post-increment makes the icon last while animTimer counts 0 to 21, 22 frames.
            // animTimer is shared with STATE_PLAY_EFFECT and the human key 5 handler, which both
            // reset it.
            if (CardGameCanvas.animTimer++ > 20) {
                CardGameCanvas.talkMode = 0;
                CardGameCanvas.npcIndex = -1;
                CardGameCanvas.animTimer = 0;
            }
        }
    }

    public void keyReleased(int keyCode) {
        // Releasing any key clears all key state, so a press counts only until its release or the
        // next paint.
        CardGameCanvas.resetKeys();
    }

    /**
     * paintMode PAINT_MENU paints the menu scene and PAINT_GAME the game screens; any other value
     * paints nothing.
     */
    public void paint(Graphics g) {
        switch (CardGameCanvas.paintMode) {
            case PAINT_MENU: {
                CardGameCanvas.scene.paint(g);
                break;
            }
            case PAINT_GAME: {
                this.drawScreen(g);
                this.drawDebugMenu(g);
            }
        }
        // Key flags are cleared after every paint, so updateGame sees each press for at most one
        // frame; a garbage collection is requested each frame.
        CardGameCanvas.resetKeys();
        System.gc();
    }

    public static void playSound(int type, int repeat) {
        CardGameCanvas.sound.play(type, repeat);
    }

    // Penalty of each losing player: cards left, doubled from ten cards, times two per special card, times the level.
    public void computeCosts() {
        // With activeLevel 1, a loser holding 11 cards, two of them with value % 15 equal to 14,
        // costs 11*2*4 = 88, and one holding 4 cards with none of those costs 4. The winner's cost
        // becomes the sum, 92.
        int total = 0;
        for (int i = 0; i < 4; ++i) {
            if (players[i].wentOut) continue;
            // twoCount and longHand are recomputed only for seats still holding cards.
            players[i].twoCount = 0;
            for (int j = 0; j < players[i].itemCount; ++j) {
                if (players[i].items[j] % 15 != 14) continue;
                ++players[i].twoCount;
            }
            players[i].longHand = 0;
            if (players[i].itemCount >= 10) {
                players[i].longHand = 1;
            }
            players[i].cost = players[i].itemCount * (players[i].longHand + 1);
            if (players[i].twoCount > 0) {
                // Each special card doubles the cost again, so three multiply it by 8.
                players[i].cost *= 1 << players[i].twoCount;
            }
            players[i].cost *= CardGameCanvas.activeLevel;
            total += players[i].cost;
        }
        // The winner's cost is overwritten with the total, which settlement adds to its coins
        // while each loser spends its own cost.
        players[CardGameCanvas.lastPlayer].cost = total;
    }

    public void dealCards() {
        // Seat 0 keeps the chosen characterIndex. The loop draws random kinds for seats 1 to 3,
        // and the taken array keeps all four kinds different while each seat's portrait is loaded
        // into its slot.
        int curSlot = 0;
        boolean[] taken = new boolean[6];
        taken[CardGameCanvas.characterIndex] = true;
        do {
            int t = GraphicsUtil.randomInt(6);
            if (taken[t]) continue;
            taken[t] = true;
            // curSlot is raised before use, so the slots filled are 1, 2 and 3 and the loop stops
            // after seat 3.
            CardGameCanvas.bigCharImages[++curSlot] = CardGameCanvas.loadBigCharacter(t);
            players[curSlot].setType(curSlot, t);
        } while (curSlot != 3);
        // ScreenController.settingValues[1] is one-based here: option 1 loads "table00.png".
        CardGameCanvas.loadTable(ScreenController.settingValues[1] - 1);
        // Coins are set to 500 before resetGame deals, and the paint mode switches to the game
        // screens only after the deal state is set.
        CardGameCanvas.resetPlayerScores();
        CardGameCanvas.resetGame();
        CardGameCanvas.setPaintMode(PAINT_GAME);
        for (int i = 0; i < 4; ++i) {
            // Seat positions use the same LAYOUT pairs, i*2+6 and i*2+7, that drawHandCards uses
            // for each seat's pointer and markers.
            players[i].setPosition(GameConstants.LAYOUT[i * 2 + 6],
                    GameConstants.LAYOUT[i * 2 + 7]);
        }
    }

    /**
     * Sets every seat to 500 coins and gives the human seat autoPlay false and showCards true.
     */
    public static void resetPlayerScores() {
        CardGameCanvas.players[CardGameCanvas.humanSlot].autoPlay = false;
        CardGameCanvas.players[CardGameCanvas.humanSlot].showCards = true;
        for (int i = 0; i < 4; ++i) {
            CardGameCanvas.players[i].coins = 500;
        }
    }

    public static void stopSound() {
        MelodyPlayer.stop();
    }

    public boolean updateDebugMenu() {
        // Key 0 toggles the menu and resets the selection to entry 0. While the menu is open after
        // that toggle the method returns true and updateGame ignores all other keys; when key 0
        // closes it, false lets the same press reach the screen handler.
        if (keysPressed[0]) {
            debugMenuIndex = 0;
            if (debugMenuOpen) {
                debugMenuOpen = false;
            } else {
                debugMenuOpen = true;
            }
        }
        if (!debugMenuOpen) {
            return false;
        }
        // Selection wraps: with six entries, key 2 at entry 0 goes to 5, and key 8 at entry 5 goes
        // to 0.
        if (keysPressed[2] && --debugMenuIndex < 0) {
            debugMenuIndex = menuItems.length - 1;
        }
        if (keysPressed[8] && ++debugMenuIndex >= menuItems.length) {
            debugMenuIndex = 0;
        }
        if (debugMenuIndex == 0) {
            if (keysPressed[6]) {
                // targetFps rises by 5 with no upper limit and falls by 5 to no less than 5.
                targetFps += 5;
                this.setFrameRate(targetFps);
            } else if (keysPressed[4]) {
                if ((targetFps -= 5) < 5) {
                    targetFps = 5;
                }
                this.setFrameRate(targetFps);
            }
        }
        // Key 5 runs the selected entry and then always closes the menu.
        if (keysPressed[5]) {
            switch (debugMenuIndex) {
                case 1: {
                    CardGameCanvas.resetPlayerScores();
                    CardGameCanvas.resetGame();
                    break;
                }
                case 2: {
                    // Toggles showCards for seats 1 to 3, which makes drawHandCards paint their
                    // cards; screen 111 repaints at once.
                    for (int i = 1; i < 4; ++i) {
                        players[i].showCards = !players[i].showCards;
                    }
                    CardGameCanvas.setScreen(STATE_REFRESH);
                    break;
                }
                case 3: {
                    // With autoPlay on, advanceTurn no longer switches to the human screen at the
                    // wrap, so the human seat stays on the computer-turn screen.
                    CardGameCanvas.players[CardGameCanvas.humanSlot].autoPlay = !CardGameCanvas.players[CardGameCanvas.humanSlot].autoPlay;
                    break;
                }
                case 4: {
                    // The human hand is emptied and the active seat marked as played. advanceTurn
                    // then passes the phase check, and checkPlayerOut finds the empty hand and
                    // starts the round win.
                    players[humanSlot].itemCount = 0;
                    players[humanSlot].coins += 500;
                    CardGameCanvas.players[CardGameCanvas.activePlayer].phase = 2;
                    this.advanceTurn();
                    break;
                }
                case 5: {
                    // mapIndex cycles 0, 1, 2, loading table00.png to table02.png, independently
                    // of the setting used by dealCards.
                    if (++CardGameCanvas.mapIndex >= 3) {
                        CardGameCanvas.mapIndex = 0;
                    }
                    CardGameCanvas.loadTable(CardGameCanvas.mapIndex);
                    CardGameCanvas.setScreen(STATE_REFRESH);
                    break;
                }
            }
            debugMenuOpen = false;
        }
        return true;
    }

    public void drawScreen(Graphics g) {
        // The base class draws first; each case then paints over it.
        super.drawScreen(g);
        switch (screen) {
            case SCREEN_COMPUTER_TURN: {
                // The back buffer is copied before the turn check, so the table shows even on a
                // frame where advanceTurn ends the round and drawing stops.
                g.drawImage(backBuffer, 0, 0, 0);
                if (!this.advanceTurn()) return;
                // tick runs for whichever seat is active after advanceTurn, which may already be
                // the next seat.
                players[activePlayer].tick();
                for (int i = 0; i < 4; ++i) {
                    players[i].drawAnimated(g, -1, -1, false);
                }
                if (PokerRules.lastSeat != -1)
                    effects.drawImage(g, wordImage);
                break;
            }
            case SCREEN_HUMAN_TURN: {
                g.drawImage(backBuffer, 0, 0, 0);
                // advanceTurn runs after everything is drawn, so once the key handler has set
                // phase 1 or 2, the turn passes at the end of the next painted frame.
                players[humanSlot].drawAt(g, -1, -1);
                for (int i = 0; i < 4; ++i) {
                    players[i].drawAnimated(g, -1, -1, false);
                }
                players[humanSlot].tick();
                CardGameCanvas.drawHandCards(g, players[humanSlot], -1, -1);
                drawPanel(g);
                drawIdleTalk(g);
                if (PokerRules.lastSeat != -1)
                    CardGameCanvas.effects.drawImage(g, CardGameCanvas.wordImage);
                if (!this.advanceTurn()) return;
                break;
            }
            case STATE_GAME_OVER: {
                GraphicsUtil.drawImageAt(g, titleBkImage, 0, 0, 0);
                players[0].drawAt(g, -100, GameConstants.LAYOUT[190]);
                GraphicsUtil.drawImageAt(g, wordImage, GameConstants.LAYOUT[187], GameConstants.LAYOUT[188], 0);
                frameCounter++;
                if (frameCounter % toFrames(1) == 0) {
                    CardGameCanvas.blinkOn = !CardGameCanvas.blinkOn;
                    CardGameCanvas.frameCounter = 0;
                }
                if (CardGameCanvas.blinkOn) {
                    // The blinking line is placed from the bottom-right corner of a 240 by 260
                    // screen: with fontHeight 16 and a four-character text, x is 240 - 64 - 8 =
                    // 168 and y is 260 - 24 = 236.
                    GraphicsUtil.drawOutlinedText(g, GameConstants.SAVE_STATUS_TEXTS[1],
                            240 - GameConstants.SAVE_STATUS_TEXTS[1].length() * fontHeight - fontHeight / 2,
                            260 - (fontHeight + fontHeight / 2), 0, false);
                }
                break;
            }
            case STATE_HIGH_SCORE: {
                if (screenChanged) {
                    // The record screen is composed into buffer once and then only copied, with
                    // the animated hero drawn on top each frame.
                    GraphicsUtil.drawImageAt(buffer, bkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bigCharImages[0], -100, GameConstants.LAYOUT[202], 0);
                    // titleX takes GraphicsUtil.lastX right after the portrait is drawn, and the
                    // animated hero is drawn at that point each frame.
                    titleX = GraphicsUtil.lastX;
                    titleY = GameConstants.LAYOUT[202];
                    GraphicsUtil.drawNumber(buffer, scoreImage,
                            GameRecords.highScore, -100, GameConstants.LAYOUT[202] +
                                    CardGameCanvas.bigCharImages[0].getHeight(),
                            GameConstants.LAYOUT[75], 5, 0,
                            GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
                    GraphicsUtil.drawOutlinedText(buffer, "\u904a\u6232\u6700\u9ad8\u7d00\u9304", -100, 20, 0, false);
                    screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                CardGameCanvas.players[0].drawAnimated(g, titleX, titleY, false);
                break;
            }
            case STATE_NEW_RECORD: {
                if (CardGameCanvas.screenChanged) {
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.titleBkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bigCharImages[CardGameCanvas.players[0].type], -100, GameConstants.LAYOUT[194], 0);
                    GraphicsUtil.drawNumber(buffer, CardGameCanvas.scoreImage, CardGameCanvas.players[0].coins, -100,
                            GameConstants.LAYOUT[194] + CardGameCanvas.bigCharImages[0].getHeight(),
                            GameConstants.LAYOUT[75], 5, 0, GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
                    CardGameCanvas.screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                CardGameCanvas.effects.drawImage(g, CardGameCanvas.wordImage);
                break;
            }
            case STATE_NO_RECORD: {
                if (CardGameCanvas.screenChanged) {
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.titleBkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bigCharImages[CardGameCanvas.players[0].type], -100, GameConstants.LAYOUT[194], 0);
                    // Three text lines sit below the portrait, each pushed further down by the
                    // font height and a few pixels of spacing.
                    GraphicsUtil.drawOutlinedText(buffer, "\u76ee\u524d\u5206\u6578\uff1a" + CardGameCanvas.players[0].coins, -100,
                            GameConstants.LAYOUT[194] + CardGameCanvas.bigCharImages[CardGameCanvas.players[0].type].getHeight() + 2, 0, false);
                    GraphicsUtil.drawOutlinedText(buffer, "\u6700\u9ad8\u7d00\u9304\uff1a" + GameRecords.highScore, -100,
                            GameConstants.LAYOUT[194] + CardGameCanvas.bigCharImages[CardGameCanvas.players[0].type].getHeight() + 4 + fontHeight, 0, false);
                    GraphicsUtil.drawOutlinedText(buffer, "\u672a\u7834\u7d00\u9304\uff0c\u8acb\u5728\u591a\u52a0\u6cb9\uff01", -100,
                            GameConstants.LAYOUT[194] + CardGameCanvas.bigCharImages[CardGameCanvas.players[0].type].getHeight() + 10 + fontHeight * 2, 0, false);
                    CardGameCanvas.screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                CardGameCanvas.effects.drawImage(g, CardGameCanvas.wordImage);
                break;
            }
            case STATE_DEAL: {
                if (screenChanged) {
                    // The table background is composed and the deal sound played once, on the
                    // first frame after the screen is set.
                    drawBackground(buffer);
                    screenChanged = false;
                    playSound(10, 1);
                }
                g.drawImage(backBuffer, 0, 0, 0);
                CardGameCanvas.idleTimer++;
                // For the first 30 frames only the word banner shows; dealing starts after that.
                if (CardGameCanvas.idleTimer >= 30) {
                    // Only odd idleTimer values go on, so each deal step happens every second
                    // frame and the even frames draw nothing more.
                    if (CardGameCanvas.idleTimer % 2 == 0) return;
                    // Each deal step gives one card to every seat until PokerRules.deckIndex
                    // reaches 52.
                    if (PokerRules.deckIndex < 52) {
                        for (int i = 0; i < 4; ++i) {
                            players[i].addItem(dealer.nextCard());
                        }
                    } else if (++CardGameCanvas.frameCounter == 1) {
                        CardGameCanvas.playSound(1, 1);
                        for (int i = 0; i < 4; ++i) {
                            PokerRules.sortCards(players[i].items, players[i].itemCount);
                        }
                        players[humanSlot].faceDown = true;
                    } else if (CardGameCanvas.frameCounter % toFrames(3) == 0) {
                        CardGameCanvas.playSound(1, 1);
                        CardGameCanvas.players[CardGameCanvas.humanSlot].faceDown = false;
                        this.selectActivePlayer();
                        screenChanged = true;
                        CardGameCanvas.loadWord(3);
                    }
                    for (int i = 0; i < 4; ++i) {
                        // Hands are drawn into buffer after the copy to g, so each deal shows up
                        // on the following frame.
                        CardGameCanvas.drawHandCards(buffer, players[i], -1, -1);
                    }
                    break;
                }
                GraphicsUtil.drawImageAt(g, wordImage, 0, -100, 0);
                break;
            }
            case STATE_ROUND_WIN: {
                g.drawImage(backBuffer, 0, 0, 0);
                // Only the first frame does setup; every later frame copies the buffer and draws
                // the winner effect.
                if (++CardGameCanvas.tickCounter != 1) {
                    CardGameCanvas.effects.drawImage(g, CardGameCanvas.winnerImage);
                    return;
                }
                for (int i = 0; i < 4; ++i) {
                    if (players[i].wentOut) {
                        CardGameCanvas.effects.setup(players[i].drawX,
                                players[i].drawY, 0, 2, -1, -1);
                        continue;
                    }
                    // Losers get portrait kind*2+6 and the winner got kind*2+7 in checkPlayerOut;
                    // for kind 2 that is 10 for a loser and 11 for the winner.
                    CardGameCanvas.bigCharImages[CardGameCanvas.players[i].type] =
                            CardGameCanvas.loadBigCharacter(CardGameCanvas.players[i].kind * 2 + 6);
                }
                CardGameCanvas.setScreen(STATE_REFRESH);
                break;
            }
            case STATE_PLAY_EFFECT: {
                boolean moving = false;
                // A play below category 5 whose seat cannot go out shows only the speech icon,
                // drawn on the first frame. Category 5 or more, or a seat that can go out, gets the
                // flashing box, the portrait and a word image.
                if (players[activePlayer].category < 5 &&
                        !players[activePlayer].canGoOut) {
                    if (animTimer == 0) {
                        players[activePlayer].drawIcon(g, talkMode);
                    }
                } else {
                    moving = true;
                    // The word is picked once, on the first frame. canGoOut takes precedence over
                    // category 5 and 6, and any higher category keeps the current word.
                    if (animTimer == 0) {
                        playSound(4, 1);
                        if (players[activePlayer].canGoOut) {
                            loadWord(6);
                        } else if (players[activePlayer].category == 5) {
                            loadWord(7);
                        } else if (players[activePlayer].category == 6) {
                            loadWord(8);
                        }
                    }
                    if (animTimer % 2 == 0) {
                        GraphicsUtil.drawImageAt(g, anmBoxImages[0], GameConstants.LAYOUT[127], GameConstants.LAYOUT[128], 0);
                    } else {
                        GraphicsUtil.drawImageAt(g, anmBoxImages[1], GameConstants.LAYOUT[127], GameConstants.LAYOUT[128], 0);
                    }
                    GraphicsUtil.drawImageClip(g, bigCharImages[players[activePlayer].type], GameConstants.LAYOUT[127], GameConstants.LAYOUT[128],
                            GameConstants.LAYOUT[129], GameConstants.LAYOUT[130], GameConstants.LAYOUT[131], GameConstants.LAYOUT[132]);
                    GraphicsUtil.drawImageCentered(g, wordImage, GameConstants.LAYOUT[211], GameConstants.LAYOUT[212], GameConstants.LAYOUT[213], GameConstants.LAYOUT[214]);
                }
                // animTimer counts 0 to 31, so the effect lasts 32 frames before the previous
                // screen returns; loadWord(3) restores the in-round word after a flashing effect.
                if (animTimer++ > 30) {
                    if (moving) {
                        loadWord(3);
                    }
                    npcIndex = -1;
                    talkMode = 0;
                    animTimer = 0;
                    CardGameCanvas.setScreen(CardGameCanvas.previousScreen);
                }
                break;
            }
            case 2: {
                // titleFirstFrame makes the title music start only once.
                if (CardGameCanvas.titleFirstFrame) {
                    playSound(0, 10);
                    CardGameCanvas.titleFirstFrame = false;
                }
                g.setColor(255, 255, 255);
                GraphicsUtil.fillRect(g, 0, 0, 240, 260);
                GraphicsUtil.drawImageAt(g, titleBkImage,
                        GameConstants.LAYOUT[205], GameConstants.LAYOUT[206], 0);
                GraphicsUtil.drawImageAt(g, titleNameImage, titleX, titleY, 0);
                CardGameCanvas.frameCounter++;
                // Every toFrames(1) frames the title name slides down 8 pixels until it
                // reaches LAYOUT[210], where introDone is set. Any key on this screen jumps
                // there at once.
                if (CardGameCanvas.frameCounter % toFrames(1) == 0) {
                    CardGameCanvas.blinkOn = !CardGameCanvas.blinkOn;
                    CardGameCanvas.titleY += 8;
                    if (titleY > GameConstants.LAYOUT[210]) {
                        titleY = GameConstants.LAYOUT[210];
                        CardGameCanvas.introDone = true;
                    }
                }
                if (!CardGameCanvas.blinkOn) {
                    GraphicsUtil.drawImageAt(g, titleManImage,
                            GameConstants.LAYOUT[207], GameConstants.LAYOUT[208], 0);
                }
                if (CardGameCanvas.introDone && CardGameCanvas.blinkOn) {
                    GraphicsUtil.drawImageAt(g, wordImage,
                            GameConstants.LAYOUT[0], GameConstants.LAYOUT[1] - wordImage.getHeight() * 2, 0);
                }
                g.setColor(0);
                // A black band 30 pixels high is drawn over the top of the screen last, covering
                // anything drawn there.
                g.fillRect(0, 0, 240, 30);
                break;
            }
            case STATE_RANKING: {
                if (CardGameCanvas.screenChanged) {
                    // The ranking is composed once: portraits at LAYOUT pairs from 193, a place
                    // label from noImage frame i, and the coins below each portrait.
                    CardGameCanvas.effects.setup(GameConstants.LAYOUT[193], GameConstants.LAYOUT[194], 0, 2, -1, -1);
                    GraphicsUtil.drawImageAt(buffer, titleBkImage, 0, 0, 0);
                    GraphicsUtil.drawImageAt(buffer, wordImage,
                            GameConstants.LAYOUT[191],
                            GameConstants.LAYOUT[192], 0);
                    for (int i = 0; i < 3; ++i) {
                        if (CardGameCanvas.winnerRanks[i][0] == -1) continue;
                        GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bigCharImages[CardGameCanvas.winnerRanks[i][0]],
                                GameConstants.LAYOUT[193 + i * 2], GameConstants.LAYOUT[194 + i * 2], 0);
                    }
                    for (int i = 0; i < 3; ++i) {
                        if (CardGameCanvas.winnerRanks[i][0] == -1) continue;
                        GraphicsUtil.drawImageClipLeft(buffer, noImage,
                                GameConstants.LAYOUT[193 + i * 2], GameConstants.LAYOUT[194 + i * 2] +
                                        CardGameCanvas.bigCharImages[CardGameCanvas.winnerRanks[i][0]].getHeight(),
                                i, GameConstants.LAYOUT[199], GameConstants.LAYOUT[200]);
                        GraphicsUtil.drawNumber(buffer, scoreImage,
                                CardGameCanvas.winnerRanks[i][1],
                                GameConstants.LAYOUT[193 + i * 2] + GameConstants.LAYOUT[199] + 2, GameConstants.LAYOUT[194 + i * 2] +
                                        CardGameCanvas.bigCharImages[CardGameCanvas.winnerRanks[i][0]].getHeight() + 5,
                                GameConstants.LAYOUT[75], 5, 0,
                                GameConstants.LAYOUT[75], GameConstants.LAYOUT[76]);
                    }
                    CardGameCanvas.screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                CardGameCanvas.effects.drawImage(g, CardGameCanvas.winnerImage);
                break;
            }
            case STATE_CHARACTER_SELECT: {
                if (CardGameCanvas.screenChanged) {
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.bkImage, GameConstants.LAYOUT[2], GameConstants.LAYOUT[3], 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.titleNameImage, GameConstants.LAYOUT[115], GameConstants.LAYOUT[116], 0);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.titleNameImage, GameConstants.LAYOUT[115], GameConstants.LAYOUT[116], 0);
                    players[0].drawAt(buffer, -1, -1, GameConstants.LAYOUT[119], GameConstants.LAYOUT[120]);
                    GraphicsUtil.drawImageAt(buffer, CardGameCanvas.wordImage,
                            GameConstants.LAYOUT[107], GameConstants.LAYOUT[108], 0);
                    GraphicsUtil.drawImageCentered(buffer, CardGameCanvas.characterNameImages[CardGameCanvas.characterIndex],
                            GameConstants.LAYOUT[113], GameConstants.LAYOUT[114],
                            GameConstants.LAYOUT[121], GameConstants.LAYOUT[122]);
                    GraphicsUtil.drawWrappedText(buffer, GameConstants.LAYOUT[125], GameConstants.LAYOUT[126],
                            GameConstants.LAYOUT[123], GameConstants.LAYOUT[124], fontHeight, GameConstants.PLAYER_PROFILES[CardGameCanvas.characterIndex]);
                    CardGameCanvas.screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                players[0].drawAnimated(g, -1, -1, false);
                CardGameCanvas.frameCounter++;
                if (CardGameCanvas.frameCounter % toFrames(1) == 0) {
                    CardGameCanvas.frameCounter = 0;
                    // On this screen the bob is 4 pixels, and the two pointers move apart and
                    // together in opposite directions.
                    if (CardGameCanvas.blinkOffset == 0) CardGameCanvas.blinkOffset = 4;
                    else CardGameCanvas.blinkOffset = 0;
                }
                GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.selectPointerImage,
                        GameConstants.LAYOUT[109] - CardGameCanvas.blinkOffset, GameConstants.LAYOUT[110], 0,
                        GameConstants.LAYOUT[117], GameConstants.LAYOUT[118]);
                GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.selectPointerImage,
                        GameConstants.LAYOUT[111] + CardGameCanvas.blinkOffset, GameConstants.LAYOUT[112], 1,
                        GameConstants.LAYOUT[117], GameConstants.LAYOUT[118]);
                break;
            }
            case STATE_REFRESH: {
                // Rebuilds the whole table in buffer, including the panel and the played cards,
                // then goes back to the screen that asked for the refresh.
                drawBackground(buffer);
                drawPanel(buffer);
                for (int i = 0; i < 4; ++i) {
                    CardGameCanvas.drawHandCards(buffer, players[i], -1, -1);
                }
                PokerRules.paintTable(buffer);
                CardGameCanvas.setScreen(previousScreen);
                g.drawImage(backBuffer, 0, 0, 0);
                break;
            }
            case STATE_SCORE_VIEW: {
                if (CardGameCanvas.screenChanged) {
                    // The score view is drawn straight to g and only while screenChanged is set.
                    // Seat 0 uses mode 1 and shows its cards with the flag false, and the others
                    // use mode 0.
                    g.setColor(63, 58, 2);
                    GraphicsUtil.fillRect(g, 0, 0, 240, 260);
                    for (int i = 3; i >= 0; --i) {
                        int mode = 0;
                        if (i == 0) {
                            mode = 1;
                        }
                        // Seats are drawn from 3 down to 0 at LAYOUT pairs (3 - i)*2 + 48:
                        // seat 3 at 48 and 49, seat 0 at 54 and 55.
                        this.drawPlayer(g, players[i], GameConstants.LAYOUT[(3 - i) * 2 + 48], GameConstants.LAYOUT[(3 - i) * 2 + 49], mode);
                    }
                    CardGameCanvas.screenChanged = false;
                    break;
                }
                break;
            }
            case STATE_SETTLEMENT: {
                int sub = 1;
                // Each settlement key press sets screenChanged and raises stepCounter. Steps 0, 1
                // and 2 draw modes 1, 2 and 3, and step 3 maps to -1. On frames without
                // screenChanged, sub stays 1, so the winner effect keeps drawing.
                if (CardGameCanvas.screenChanged) {
                    buffer.setColor(63, 58, 2);
                    GraphicsUtil.fillRect(buffer, 0, 0, 240, 260);
                    if (CardGameCanvas.stepCounter == 1) {
                        sub = 2;
                    } else if (CardGameCanvas.stepCounter == 2) {
                        sub = 3;
                    } else if (CardGameCanvas.stepCounter == 3) {
                        sub = -1;
                    }
                    for (int i = 3; i >= 0; --i) {
                        this.drawPlayer(buffer, CardGameCanvas.players[i], GameConstants.LAYOUT[(3 - i) * 2 + 48], GameConstants.LAYOUT[(3 - i) * 2 + 49], sub);
                    }
                    CardGameCanvas.screenChanged = false;
                }
                g.drawImage(backBuffer, 0, 0, 0);
                if (sub >= 1) {
                    CardGameCanvas.effects.drawImage(g, CardGameCanvas.winnerImage);
                }
                break;
            }
        }
    }

    public void updateGame() {
        // Nothing happens on frames with no key; the debug menu then gets the first chance at the
        // key.
        if (CardGameCanvas.lastKey == NO_KEY) {
            return;
        }
        if (this.updateDebugMenu()) {
            return;
        }
        switch (screen) {
            case 2: {
                // The first key on the title skips the slide. The next one opens the main menu,
                // sets the screen to -1 and swaps titleNameImage for select_txt.png, which
                // character select draws.
                if (!CardGameCanvas.introDone) {
                    CardGameCanvas.introDone = true;
                    CardGameCanvas.titleY = GameConstants.LAYOUT[210];
                    return;
                }
                CardGameCanvas.setPaintMode(PAINT_MENU);
                CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);
                CardGameCanvas.setScreen(-1);
                CardGameCanvas.loadWord(5);
                CardGameCanvas.titleNameImage = null;
                CardGameCanvas.titleNameImage = GraphicsUtil.loadImage("select_txt.png");
                break;
            }
            case STATE_CHARACTER_SELECT: {
                // Any key restarts the pointer bob count on this screen.
                CardGameCanvas.frameCounter = 0;
                if (CardGameCanvas.keysPressed[6]) {
                    // characterIndex wraps within 0 to 5 in both directions, and each change
                    // updates seat 0's kind, position, timers and portrait.
                    if (++CardGameCanvas.characterIndex >= 6) {
                        CardGameCanvas.characterIndex = 0;
                    }
                    CardGameCanvas.players[0].kind = CardGameCanvas.characterIndex;
                    CardGameCanvas.players[0].setPosition(GameConstants.LAYOUT[105], GameConstants.LAYOUT[106]);
                    CardGameCanvas.players[0].randomizeTimers();
                    CardGameCanvas.bigCharImages[0] = CardGameCanvas.loadBigCharacter(CardGameCanvas.characterIndex);
                    screenChanged = true;
                    break;
                }
                if (CardGameCanvas.keysPressed[4]) {
                    if (--CardGameCanvas.characterIndex < 0) {
                        CardGameCanvas.characterIndex = 5;
                    }
                    CardGameCanvas.players[0].kind = CardGameCanvas.characterIndex;
                    CardGameCanvas.players[0].setPosition(GameConstants.LAYOUT[105], GameConstants.LAYOUT[106]);
                    CardGameCanvas.players[0].randomizeTimers();
                    CardGameCanvas.bigCharImages[0] = CardGameCanvas.loadBigCharacter(CardGameCanvas.characterIndex);
                    screenChanged = true;
                    break;
                }
                if (CardGameCanvas.keysPressed[5]) {
                    // Confirming deals a new game with resetPlayerScores and resetGame, then stops
                    // the menu music.
                    this.dealCards();
                    CardGameCanvas.stopSound();
                    screenChanged = true;
                    return;
                }
                break;
            }
            case STATE_RANKING: {
                // Only a strictly higher coin count is saved as the new record; equal coins go to
                // the no-record screen.
                if (CardGameCanvas.players[0].coins > GameRecords.highScore) {
                    CardGameCanvas.loadWord(1);
                    CardGameCanvas.effects.setup(GameConstants.LAYOUT[203],
                            GameConstants.LAYOUT[204], 0, 2, -1, -1);
                    CardGameCanvas.records.saveHighScore(CardGameCanvas.players[0].coins, CardGameCanvas.players[0].kind);
                    CardGameCanvas.playSound(9, 1);
                    CardGameCanvas.setScreen(STATE_NEW_RECORD);
                    CardGameCanvas.screenChanged = true;
                    return;
                }
                CardGameCanvas.loadWord(4);
                CardGameCanvas.effects.setup(GameConstants.LAYOUT[203],
                        GameConstants.LAYOUT[192], 0, 2, -1, -1);
                CardGameCanvas.setScreen(STATE_NO_RECORD);
                break;
            }
            case STATE_HIGH_SCORE: {
                playSound(0, 10);
                CardGameCanvas.setPaintMode(PAINT_MENU);
                CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);
                break;
            }
            case STATE_NEW_RECORD: {
                CardGameCanvas.setScreen(STATE_HIGH_SCORE);
                break;
            }
            case STATE_NO_RECORD: {
                playSound(0, 10);
                CardGameCanvas.setPaintMode(PAINT_MENU);
                CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);
                break;
            }
            case SCREEN_HUMAN_TURN: {
                // Key 7 switches between the card cursor (selectorKind -1) and the group selector
                // (0). Leaving the selector also resets the search.
                if (keysPressed[7]) {
                    hintMode = 0;
                    if (CardGameCanvas.selectorKind == -1) {
                        CardGameCanvas.selectorKind = 0;
                        hintMode = 2;
                    } else {
                        CardGameCanvas.players[CardGameCanvas.activePlayer].clearFlags();
                        CardGameCanvas.selectorKind = -1;
                        CardGameCanvas.cursorStep = 0;
                    }
                } else if (keysPressed[9]) {
                    CardGameCanvas.hintMode = 0;
                    CardGameCanvas.selectorKind = -1;
                    // With leads set, key 9 opens the group selector instead of searching.
                    if (CardGameCanvas.players[CardGameCanvas.activePlayer].leads) {
                        if (CardGameCanvas.selectorKind == -1) {
                            CardGameCanvas.selectorKind = 0;
                        }
                        return;
                    } else {
                        // Each press continues the search where cursorStep stopped, trying the
                        // last played category first, then mode 5, then mode 6. A stage with
                        // nothing left moves comboPhase on and restarts cursorStep, so repeated
                        // presses cycle through every group that tryPlay accepts. A stage that
                        // fails plays the error sound.
                        boolean allFound = true;
                        if (CardGameCanvas.comboPhase == 0 &&
                                !this.applyMove(CardGameCanvas.players[CardGameCanvas.activePlayer],
                                        PokerRules.lastCategory, true)) {
                            CardGameCanvas.comboPhase = 1;
                            CardGameCanvas.cursorStep = 0;
                            allFound = false;
                        }
                        if (CardGameCanvas.comboPhase == 1 &&
                                !this.applyMove(CardGameCanvas.players[CardGameCanvas.activePlayer], 5, true)) {
                            CardGameCanvas.comboPhase = 2;
                            CardGameCanvas.cursorStep = 0;
                            allFound = false;
                        }
                        if (CardGameCanvas.comboPhase == 2 &&
                                !this.applyMove(CardGameCanvas.players[CardGameCanvas.activePlayer], 6, true)) {
                            CardGameCanvas.comboPhase = 0;
                            CardGameCanvas.cursorStep = 0;
                            allFound = false;
                        }
                        if (!allFound) {
                            CardGameCanvas.playSound(2, 1);
                        }
                    }
                }
                // A pass sets phase 1; it is refused while leads is set.
                if (keysPressed[1]) {
                    if (!CardGameCanvas.players[CardGameCanvas.activePlayer].leads) {
                        CardGameCanvas.players[CardGameCanvas.activePlayer].phase = 1;
                        CardGameCanvas.playSound(3, 1);
                        CardGameCanvas.selectorKind = -1;
                    }
                    return;
                }
                if (keysPressed[5]) {
                    CardGameCanvas.talkMode = 0;
                    CardGameCanvas.npcIndex = -1;
                    CardGameCanvas.animTimer = 0;
                    CardGameCanvas.hintMode = 0;
                    // unplayable stays true when no card is chosen.
                    boolean unplayable = true;
                    for (int i = 0; i < players[activePlayer].itemCount; ++i) {
                        if (!players[activePlayer].itemChosen[i]) continue;
                        unplayable = false;
                        break;
                    }
                    boolean lastOne = false;
                    // A last single card is played at once when leads is set, or when the last
                    // play was a single card (lastCategory 0) that it can beat. The chosen-card
                    // checks below are skipped.
                    if (players[activePlayer].itemCount == 1) {
                        if (players[activePlayer].leads) {
                            lastOne = true;
                        } else if (PokerRules.lastCategory == 0 &&
                                PlayStrategy.canBeat(players[activePlayer].items[0], PokerRules.lastHand[0], true)) {
                            lastOne = true;
                        }
                        if (lastOne) {
                            players[activePlayer].itemChosen[0] = true;
                            players[activePlayer].slots[0] = 101;
                            players[activePlayer].addSlot(players[activePlayer].items[0]);
                            players[activePlayer].phase = 2;
                            playSound(1, 1);
                            lastOne = false;
                            return;
                        }
                    }
                    // Nothing chosen without leads counts as a pass. Otherwise the chosen
                    // cards go to PokerRules.tryPlay, and a play at index 5 or more gets the same
                    // sound that screen 109 plays for those.
                    if (unplayable && !players[activePlayer].leads) {
                        players[activePlayer].phase = 1;
                        playSound(3, 1);
                        selectorKind = -1;
                    } else if (PokerRules.tryPlay(players[activePlayer], true)) {
                        if (players[activePlayer].category >= 5) {
                            playSound(4, 1);
                        } else {
                            playSound(1, 1);
                        }
                        players[activePlayer].phase = 2;
                        selectorKind = -1;
                    } else {
                        playSound(2, 1);
                    }
                } else if (keysPressed[10] || keysPressed[12]) {
                    CardGameCanvas.setPaintMode(PAINT_MENU);
                    CardGameCanvas.scene.openPage(ScreenController.STATE_GAME_MENU);
                } else if (keysPressed[11]) {
                    CardGameCanvas.screenChanged = true;
                    CardGameCanvas.setScreen(STATE_SCORE_VIEW);
                }
                // In cursor mode, keys 4 and 6 move with wrap, so with 8 cards, moving left from 0
                // gives 7. Key 2 chooses the card only if addSlot accepts it, and key 8 unchooses
                // it and removes it from the slots.
                if (CardGameCanvas.selectorKind == -1) {
                    CardGameCanvas.hintMode = 0;
                    if (keysPressed[4] &&
                            --CardGameCanvas.cursorIndex < 0) {
                        CardGameCanvas.cursorIndex =
                                CardGameCanvas.players[CardGameCanvas.activePlayer].itemCount - 1;
                    }
                    if (keysPressed[6] &&
                            ++CardGameCanvas.cursorIndex >= CardGameCanvas.players[CardGameCanvas.activePlayer].itemCount) {
                        CardGameCanvas.cursorIndex = 0;
                    }
                    if (keysPressed[2] &&
                            !CardGameCanvas.players[CardGameCanvas.activePlayer].itemChosen[CardGameCanvas.cursorIndex] &&
                            CardGameCanvas.players[CardGameCanvas.activePlayer].addSlot(CardGameCanvas.players[CardGameCanvas.activePlayer].items[CardGameCanvas.cursorIndex])) {
                        CardGameCanvas.players[CardGameCanvas.activePlayer].itemChosen[CardGameCanvas.cursorIndex] = true;
                    }
                    if (keysPressed[8] &&
                            CardGameCanvas.players[CardGameCanvas.activePlayer].itemChosen[CardGameCanvas.cursorIndex]) {
                        CardGameCanvas.players[CardGameCanvas.activePlayer].itemChosen[CardGameCanvas.cursorIndex] = false;
                        CardGameCanvas.players[CardGameCanvas.activePlayer].removeSlot(CardGameCanvas.players[CardGameCanvas.activePlayer].items[CardGameCanvas.cursorIndex]);
                    }
                    break;
                }
                // Key 2 moves to the nearest lower kind whose flag is set. Going below 0 wraps to
                // the highest set flag, or to 6 when no flag is set, and the continue then ends
                // the loop.
                if (keysPressed[2]) {
                    CardGameCanvas.hintMode = 0;
                    CardGameCanvas.cursorStep = 0;
                    for (int c = CardGameCanvas.selectorKind - 1; c >= -1; --c) {
                        if (c < 0) {
                            CardGameCanvas.selectorKind = 6;
                            for (int l = CardGameCanvas.selectorKind; l >= 0; --l) {
                                if (!players[activePlayer].flags[l]) continue;
                                CardGameCanvas.selectorKind = l;
                                break;
                            }
                            continue;
                        }
                        if (!CardGameCanvas.players[CardGameCanvas.activePlayer].flags[c]) continue;
                        CardGameCanvas.selectorKind = c;
                        break;
                    }
                }
                // Key 8 moves to the next higher kind whose flag is set, and when none is found,
                // reaching 7 wraps the selector to 0.
                if (keysPressed[8]) {
                    CardGameCanvas.hintMode = 0;
                    CardGameCanvas.cursorStep = 0;
                    for (int c = CardGameCanvas.selectorKind + 1; c <= 7; ++c) {
                        if (c < 7) {
                            if (!CardGameCanvas.players[CardGameCanvas.activePlayer].flags[c]) continue;
                            CardGameCanvas.selectorKind = c;
                            break;
                        }
                        CardGameCanvas.selectorKind = 0;
                    }
                }
                // Key 6 previews the next group of the shown kind without a rules check. When
                // there is none, the search restarts and slots 0 to 4 are set to 101, the value
                // the last-card path writes into slot 0.
                if (keysPressed[6]) {
                    CardGameCanvas.hintMode = 0;
                    if (!this.applyMove(CardGameCanvas.players[CardGameCanvas.activePlayer],
                            CardGameCanvas.selectorKind, false)) {
                        CardGameCanvas.comboPhase = 1;
                        CardGameCanvas.cursorStep = 0;
                        for (int l = 0; l < 5; ++l) {
                            CardGameCanvas.players[CardGameCanvas.activePlayer].slots[l] = 101;
                        }
                    }
                }
                break;
            }
            case STATE_SCORE_VIEW: {
                CardGameCanvas.screenChanged = true;
                CardGameCanvas.setScreen(SCREEN_HUMAN_TURN);
                break;
            }
            case STATE_SETTLEMENT: {
                // Step 2 moves the coins and step 3 decides what follows; steps 1 and 2 also
                // repaint through screenChanged.
                ++CardGameCanvas.stepCounter;
                CardGameCanvas.screenChanged = true;
                if (CardGameCanvas.stepCounter == 2) {
                    CardGameCanvas.playSound(10, 1);
                    for (int i = 0; i < 4; ++i) {
                        if (i != CardGameCanvas.lastPlayer) {
                            // Each loser spends its cost and the winner adds its own, which
                            // computeCosts set to their total. Every cost is then cleared so the
                            // next round starts from 0.
                            CardGameCanvas.players[i].spendCoins(CardGameCanvas.players[i].cost);
                        } else {
                            CardGameCanvas.players[i].addCoins(CardGameCanvas.players[i].cost);
                        }
                        CardGameCanvas.players[i].cost = 0;
                    }
                    break;
                }
                if (CardGameCanvas.stepCounter == 3) {
                    // The human seat at 0 coins or fewer ends the game before the opponents are
                    // checked.
                    if (CardGameCanvas.players[0].coins <= 0) {
                        CardGameCanvas.loadWord(4);
                        CardGameCanvas.titleBkImage = null;
                        CardGameCanvas.titleBkImage = GraphicsUtil.loadImage("box.png");
                        CardGameCanvas.playSound(8, 1);
                        CardGameCanvas.setScreen(STATE_GAME_OVER);
                        return;
                    }
                    int[] coins = new int[4];
                    boolean gameOver = false;
                    // Any opponent at 0 coins or fewer ends the game. Every seat then gets its
                    // kind*2+7 portrait and its coins copied for ranking.
                    for (int i = 1; i < 4; ++i) {
                        if (CardGameCanvas.players[i].coins > 0) continue;
                        for (int j = 0; j < 4; ++j) {
                            CardGameCanvas.bigCharImages[CardGameCanvas.players[j].type] = CardGameCanvas.loadBigCharacter(CardGameCanvas.players[j].kind * 2 + 7);
                            coins[j] = CardGameCanvas.players[j].coins;
                            gameOver = true;
                        }
                    }
                    if (gameOver) {
                        // After sorting, coins is walked from its last entry to its first. Each
                        // nonzero value is matched to the first seat not yet ranked that holds
                        // that coin count, and the ranked flags stop two equal values from
                        // matching the same seat.
                        GraphicsUtil.sortArray(coins, coins.length);
                        for (int i = 0; i < 4; ++i) {
                            CardGameCanvas.winnerRanks[i][0] = -1;
                        }
                        int index = 3;
                        int finishers = 0;
                        boolean[] ranked = new boolean[4];
                        for (int i = index; i >= 0; --i) {
                            for (int j = 0; j < 4; ++j) {
                                if (coins[i] == 0 || coins[i] != CardGameCanvas.players[j].coins || ranked[j]) continue;
                                ranked[j] = true;
                                CardGameCanvas.winnerRanks[finishers][0] = CardGameCanvas.players[j].type;
                                CardGameCanvas.winnerRanks[finishers++][1] = CardGameCanvas.players[j].coins;
                                break;
                            }
                        }
                        CardGameCanvas.loadWord(2);
                        CardGameCanvas.screenChanged = true;
                        CardGameCanvas.titleBkImage = null;
                        CardGameCanvas.titleBkImage = GraphicsUtil.loadImage("box.png");
                        CardGameCanvas.playSound(6, 1);
                        CardGameCanvas.setScreen(STATE_RANKING);
                        return;
                    }
                    // When nobody is out of coins, portraits go back to each seat's kind and a new
                    // deal starts with the coins carried over.
                    for (int i = 0; i < 4; ++i) {
                        CardGameCanvas.bigCharImages[CardGameCanvas.players[i].type] = CardGameCanvas.loadBigCharacter(CardGameCanvas.players[i].kind);
                    }
                    CardGameCanvas.resetGame();
                }
                break;
            }
            case STATE_ROUND_WIN: {
                // A key on the round-win screen starts the settlement, at the step checkPlayerOut
                // set to 0.
                CardGameCanvas.playSound(6, 1);
                CardGameCanvas.setScreen(STATE_SETTLEMENT);
                break;
            }
            case STATE_GAME_OVER: {
                CardGameCanvas.setPaintMode(PAINT_MENU);
                CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);
                break;
            }
        }
    }

    public void loadAssets() {
        // Each call runs one step and then raises loadStep. Step 10 reads the height of
        // titleNameImage, which step 6 loads, so the steps have to run in order.
        switch (loadStep) {
            case 0: {
                titleBkImage = GraphicsUtil.loadImage("title_bk.png");
                bkImage = GraphicsUtil.loadImage("bk.png");
                arrowImage = GraphicsUtil.loadImage("arrow2.png");
                selectPointerImage = GraphicsUtil.loadImage("select_pointer.png");
                break;
            }
            case 1: {
                pointerAltImage = GraphicsUtil.loadImage("pointer.png");
                sayBoxImage = GraphicsUtil.loadImage("say_box.png");
                titleManImage = GraphicsUtil.loadImage("title_man.png");
                break;
            }
            case 2: {
                pockerBlackImage = GraphicsUtil.loadImage("pocker_black.png");
                lastImage = GraphicsUtil.loadImage("last.png");
                noImage = GraphicsUtil.loadImage("no.png");
                break;
            }
            case 3: {
                pockerNumImage = GraphicsUtil.loadImage("pocker_num.png");
                heartImage = GraphicsUtil.loadImage("heart.png");
                selectBoxAltImage = GraphicsUtil.loadImage("select_box.png");
                break;
            }
            case 4: {
                pockerFlowerImage = GraphicsUtil.loadImage("pocker_flower.png");
                flowerImage = GraphicsUtil.loadImage("flower3.png");
                CardGameCanvas.loadWord(9);
                break;
            }
            case 5: {
                faceImage = GraphicsUtil.loadImage("face.png");
                passImage = GraphicsUtil.loadImage("pass.png");
                scoreImage = GraphicsUtil.loadImage("score.png");
                break;
            }
            case 6: {
                pockerBoxImage = GraphicsUtil.loadImage("pocker_box.png");
                playBoxImage = GraphicsUtil.loadImage("play_box.png");
                titleNameImage = GraphicsUtil.loadImage("title_name.png");
                break;
            }
            case 7: {
                numberImage = GraphicsUtil.loadImage("number.png");
                selectBoxImage = GraphicsUtil.loadImage("select_box.png");
                npcPockerImage = GraphicsUtil.loadImage("npc_pocker.png");
                break;
            }
            case 8: {
                pointerImage = GraphicsUtil.loadImage("pointer.png");
                selectWordImage = GraphicsUtil.loadImage("select_word.png");
                winnerImage = GraphicsUtil.loadImage("winner.png");
                // Six character name images and six eye images are loaded, one for each character
                // kind 0 to 5.
                for (int i = 0; i < 6; ++i) {
                    CardGameCanvas.characterNameImages[i] = GraphicsUtil.loadImage("character_name0" + i + ".png");
                    CardGameCanvas.bigEyeImages[i] = GraphicsUtil.loadImage("big_character_eye0" + i + ".png");
                }
                CardGameCanvas.scoreIcons[0] = GraphicsUtil.loadImage("2x.png");
                CardGameCanvas.scoreIcons[1] = GraphicsUtil.loadImage("big10.png");
                break;
            }
            case 9: {
                for (int i = 0; i < 2; ++i) {
                    CardGameCanvas.scoreFrameImages[i] = GraphicsUtil.loadImage("score0" + i + ".png");
                }
                infoBarImage = GraphicsUtil.loadImage("info_bar.png");
                smallNumberImage = GraphicsUtil.loadImage("small_number.png");
                break;
            }
            case 10: {
                selectBarImage = GraphicsUtil.loadImage("selectbar.png");
                for (int i = 0; i < 2; ++i) {
                    CardGameCanvas.anmBoxImages[i] = GraphicsUtil.loadImage("anm_box0" + i + ".png");
                }
                // The title name starts fully above the screen; the title screen then slides it
                // down to LAYOUT[210].
                titleX = 0;
                titleY = 0 - titleNameImage.getHeight();
                break;
            }
        }
        ++loadStep;
    }

    public static Image loadBigCharacter(int i) {
        // Returns null when the load throws. The index is appended after "big_character0", so 3
        // loads big_character03.png and 17 loads big_character017.png.
        Image temp = null;
        try {
            temp = GraphicsUtil.loadImage("big_character0" + i + ".png");
        } catch (Exception e) {}
        return temp;
    }
}
