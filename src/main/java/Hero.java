/*
 * Holds one player's state at a card table: a coin balance capped at 9999, a hand of up to 13 card
 * values in items, five slots, per-turn flags, and a portrait whose position and blinking overlay
 * are drawn through GraphicsUtil with images from CardGameCanvas. The value 101 marks an empty
 * slot and a removed hand entry. resetState wipes the round by calling resetTurn, which calls
 * clearFlags, and then randomizeTimers. tick hands the player to PokerRules.finishTurn, and
 * removeItems relies on PokerRules.sortCards to order what remains.
 */
import app.ui.GameCanvas;
import app.ui.GameConstants;
import app.ui.GraphicsUtil;
import javax.microedition.lcdui.Graphics;

public class Hero {
    public int category;
    public int coins;
    public int type;
    public int faceUp;
    public int slotCount;
    public int portraitX;
    public int phase;
    public int portraitY;
    public boolean canGoOut;
    public boolean showCards;
    public boolean faceDown;
    public boolean wentOut;
    public boolean leads;
    public boolean ready;
    public boolean opening;
    public int timer;
    public int itemCount;
    public int kind;
    public int idleLine;
    /**
     * Only the first itemCount entries belong to the hand; addItem appends at index itemCount.
     */
    public int[] items = new int[13];
    public int[] itemBlinks;
    public boolean[] itemChosen = new boolean[13];
    /**
     * 101 marks a free slot; clearFlags sets all five to it and addSlot fills the first one it
     * finds.
     */
    public int[] slots;
    public int cost;
    public boolean[] flags;
    public boolean autoPlay = true;
    public int offDuration;
    public int onDuration;
    public int animState;
    public int animTimer;
    public int drawX;
    public int drawY;
    public int twoCount;
    public int longHand;

    public Hero() {
        // These arrays must exist before resetState runs, because clearFlags, reached through
        // resetTurn, writes all five slots.
        itemBlinks = new int[13];
        slots = new int[5];
        flags = new boolean[7];
        showCards = false;
        resetState();
    }

    public void tick() {
        PokerRules.finishTurn(this);
    }

    public boolean addSlot(int card) {
        // Scans from slot 0, so cards fill the lowest free slot first; returns false without
        // change when all five hold cards.
        for (int i = 0; i < 5; i++) {
            if (slots[i] == 101) {
                slots[i] = card;
                return true;
            }
        }
        return false;
    }

    public void addCoins(int amount) {
        coins += amount;
        if (coins >= 9999) {
            coins = 9999;
        }
    }

    /**
     * Returns true only when the charge empties the balance, which is then set to 0 rather than
     * going negative; with 50 coins, spending 50 or 80 gives 0 and true, spending 30 leaves 20 and
     * false.
     */
    public boolean spendCoins(int amount) {
        if (coins - amount <= 0) {
            coins = 0;
            return true;
        }
        coins -= amount;
        return false;
    }

    public void removeSlot(int card) {
        // Clears only the first slot holding card, so with duplicates one copy stays; no match
        // leaves the slots untouched.
        for (int i = 0; i < 5; i++) {
            if (slots[i] == card) {
                slots[i] = 101;
                return;
            }
        }
    }

    public void removeItems(int[] cards) {
        int removed = 0;
        // Each card value other than 101 removes at most one matching hand entry, so listing a
        // value twice removes two copies only when the hand holds two.
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == 101) {
                continue;
            }
            for (int j = 0; j < itemCount; j++) {
                if (cards[i] == items[j]) {
                    items[j] = 101;
                    removed++;
                    break;
                }
            }
        }
        // Example: items 3,5,7 with itemCount 3 and cards {5,101} give items 3,101,7 and removed
        // 1, so itemCount becomes 2 and the sort over 3 entries yields 3,7,101.
        itemCount -= removed;
        // The ascending sort of the entries held before the removal moves the 101 markers behind
        // the remaining items, as long as item values stay below 101. After that, the first
        // itemCount entries are sorted again.
        GraphicsUtil.sortArray(items, itemCount + removed);
        PokerRules.sortCards(items, itemCount);
    }

    /**
     * State 0 lasts onDuration calls and state 1 lasts offDuration calls. The counting happens
     * inside the draw, so the rate follows how often this is called.
     */
    public void drawAnimated(Graphics g, int x, int y, boolean restore) {
        if (animState == 0) {
            animTimer++;
            if (animTimer >= onDuration) {
                animState = 1;
                animTimer = 0;
            }
        } else if (animState == 1) {
            animTimer++;
            if (animTimer >= offDuration) {
                animState = 0;
                animTimer = 0;
            }
        }
        // -1 for x or y reuses the stored drawX/drawY; for type 1 with kind 3 or 5 the stored x is
        // shifted 10 pixels left, as in the two-argument drawAt.
        if (x == -1) {
            if (type == 1 && (kind == 3 || kind == 5)) {
                x = drawX - 10;
            } else {
                x = drawX;
            }
        }
        if (y == -1) {
            y = drawY;
        }
        // The overlay sits at the LAYOUT pair 151 + kind*6 and 152 + kind*6 relative to x,y; kind
        // 2, for example, reads entries 163 and 164.
        if (animState == 1) {
            GraphicsUtil.drawImageAt(g, CardGameCanvas.bigEyeImages[kind], x + GameConstants.LAYOUT[151 + kind * 6], y + GameConstants.LAYOUT[152 + kind * 6], 0);
        } else if (restore && animState == 0) {
            GraphicsUtil.drawImageClip(g, CardGameCanvas.bigCharImages[type], x + GameConstants.LAYOUT[151 + kind * 6], y + GameConstants.LAYOUT[152 + kind * 6], x + GameConstants.LAYOUT[151 + kind * 6], y + GameConstants.LAYOUT[152 + kind * 6], CardGameCanvas.bigEyeImages[kind].getWidth(), CardGameCanvas.bigEyeImages[kind].getHeight());
        }
    }

    /**
     * Centres the character image in a w by h box when the box is larger, then stores the placed
     * corner into drawX/drawY so later calls with -1 reuse it.
     */
    public void drawAt(Graphics g, int x, int y, int w, int h) {
        if (x == -1) {
            x = drawX;
        }
        if (y == -1) {
            y = drawY;
        }
        GraphicsUtil.drawImageCentered(g, CardGameCanvas.bigCharImages[type], x, y, w, h);
        drawX = GraphicsUtil.lastX;
        drawY = GraphicsUtil.lastY;
    }

    public void drawAt(Graphics g, int x, int y) {
        if (x == -1) {
            if (type == 1 && (kind == 3 || kind == 5)) {
                x = drawX - 10;
            } else {
                x = drawX;
            }
        }
        if (y == -1) {
            y = drawY;
        }
        GraphicsUtil.drawImageAt(g, CardGameCanvas.bigCharImages[type], x, y, 0);
        // Tested after the -1 substitution, so the position is stored back only when -100 was
        // passed and the image was centred.
        if (x == -100) {
            drawX = GraphicsUtil.lastX;
        }
        if (y == -100) {
            drawY = GraphicsUtil.lastY;
        }
    }

    /**
     * Clears itemCount and the round flags but not the items array itself.
     */
    public void resetState() {
        faceDown = false;
        canGoOut = false;
        itemCount = 0;
        opening = false;
        ready = true;
        timer = 0;
        resetTurn();
        randomizeTimers();
    }

    public void resetTurn() {
        // After a reset category is -1, so drawIcon needs a real category set before leads is
        // turned on.
        category = -1;
        leads = false;
        phase = 0;
        wentOut = false;
        cost = 0;
        clearFlags();
    }

    /**
     * Unselects all 13 hand entries and empties all five slots; items and itemCount are left as
     * they are.
     */
    public void clearFlags() {
        for (int i = 0; i < 13; i++) {
            itemChosen[i] = false;
        }
        for (int i = 0; i < 5; i++) {
            slots[i] = 101;
        }
    }

    /**
     * onDuration falls in 60..119 and offDuration in 10..29, since randomRange excludes its upper
     * bound; the start state is picked with even odds.
     */
    public void randomizeTimers() {
        onDuration = GraphicsUtil.randomRange(60, 120);
        offDuration = GraphicsUtil.randomRange(10, 30);
        if (GraphicsUtil.randomInt(2) == 1) {
            animState = 0;
        } else {
            animState = 1;
        }
    }

    /**
     * The mode parameter picks what is said, while this.type picks the box position from entries 59
     * + 2*type and the next one. Type 1 reads 61 and 62.
     */
    public void drawIcon(Graphics g, int mode) {
        // Mode 0 draws only while leads is set; kind 5 picks SPEECH_LINES row 7 by category, an
        // empty hand picks one of four row 8 lines anew on each call, and otherwise the first line
        // of the category row is shown.
        if (mode == 0) {
            if (leads) {
                GraphicsUtil.drawImageAt(g, CardGameCanvas.sayBoxImage, GameConstants.LAYOUT[59 + this.type * 2], GameConstants.LAYOUT[59 + this.type * 2 + 1], 0);
                if (kind == 5) {
                    GraphicsUtil.drawWrappedText(g, GameConstants.LAYOUT[59 + this.type * 2] + 6, GameConstants.LAYOUT[59 + this.type * 2 + 1] + 9, 75, 38, GameCanvas.fontHeight, GameConstants.SPEECH_LINES[7][category]);
                } else if (itemCount == 0) {
                    GraphicsUtil.drawWrappedText(g, GameConstants.LAYOUT[59 + this.type * 2] + 6, GameConstants.LAYOUT[59 + this.type * 2 + 1] + 9, 75, 38, GameCanvas.fontHeight, GameConstants.SPEECH_LINES[8][GraphicsUtil.randomInt(4)]);
                } else {
                    GraphicsUtil.drawWrappedText(g, GameConstants.LAYOUT[59 + this.type * 2] + 6, GameConstants.LAYOUT[59 + this.type * 2 + 1] + 9, 75, 38, GameCanvas.fontHeight, GameConstants.SPEECH_LINES[category][0]);
                }
            }
        } else {
            // Any other mode draws the box unconditionally with IDLE_LINES[idleLine], its text 3
            // pixels higher than in mode 0.
            GraphicsUtil.drawImageAt(g, CardGameCanvas.sayBoxImage, GameConstants.LAYOUT[59 + this.type * 2], GameConstants.LAYOUT[59 + this.type * 2 + 1], 0);
            GraphicsUtil.drawWrappedText(g, GameConstants.LAYOUT[59 + this.type * 2] + 6, GameConstants.LAYOUT[59 + this.type * 2 + 1] + 6, 75, 38, GameCanvas.fontHeight, GameConstants.IDLE_LINES[idleLine]);
        }
    }

    /**
     * The caller keeps itemCount under 13; a fourteenth add runs past the 13-entry array and
     * throws ArrayIndexOutOfBoundsException.
     */
    public void addItem(int item) {
        items[itemCount++] = item;
    }

    public void setPosition(int x, int y) {
        drawX = x;
        drawY = y;
    }

    /**
     * type selects the character image and the speech box position, kind selects the overlay image
     * and its LAYOUT offset.
     */
    public void setType(int type, int kind) {
        this.type = type;
        this.kind = kind;
    }
}
