/*
 * Holds the card rules and the shared table state for a game where hands of one, two, three or
 * five cards are played over the last committed hand. shuffle passes deck and deckCards to
 * GraphicsUtil.shuffleInto, and nextCard deals deck in index order. tryPlay sorts a hero's slots
 * with sortHand, categorises them with rankHand and checks them against lastCategory and lastHand
 * through beats; commitPlay records the winner. finishTurn runs a turn: it commits the chosen
 * hand, appends it to table with addRow and calls hero.removeItems. All of this state is static
 * and shared.
 */
import javax.microedition.lcdui.Graphics;

import app.ui.GameCanvas;
import app.ui.GameConstants;
import app.ui.GraphicsUtil;

// A card is suit * 15 + rank (rank 2..14); 101 marks an empty slot.
public class PokerRules {

    public static final int[][] sampleHands = {{36, 51, 13, 12, 14, 15}};

    public static final int MAX_HAND_CARDS = 3;

    public static final int HAND_SIZE = 5;

    public static final int MAX_TABLE_ROWS = 4;

    /**
     * Four runs of 13: suit 0 is 2 to 14, suit 1 is 17 to 29, suit 2 is 32 to 44 and suit 3 is 47
     * to 59, 52 values matching DECK_SIZE.
     */
    public static final int[] deckCards = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 29, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
            42, 43, 44, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58,
            59};

    public static final int SINGLE = 0;

    public static final int STRAIGHT_FLUSH = 6;

    public static final int TRIPLE = 2;

    public static final int PAIR = 1;

    public static final int DECK_SIZE = 52;

    /**
     * Played hands, one per row, up to MAX_TABLE_ROWS rows of HAND_SIZE cards; only the first
     * tableRows rows are drawn.
     */
    public static int[][] table;

    public static int tableRows;

    /**
     * lastSeat holds the type of the hero that committed last, and lastCategory its category; both
     * are -1 before any commit.
     */
    public static int lastSeat;

    public static int lastCategory;

    /**
     * Copy of the slots of the last committed hand, compared by beats.
     */
    public static int[] lastHand = new int[HAND_SIZE];

    public static int[] deck = new int[DECK_SIZE];

    /**
     * Position of the next card nextCard deals; reset to 0 by reset.
     */
    public static int deckIndex;

    static {
        table = new int[MAX_TABLE_ROWS][HAND_SIZE];
    }

    public PokerRules() {
        reset();
    }


    /**
     * Categorises a hand ordered by sortHand: 0 single, 1 pair, 2 three of a kind, 3 straight, 4
     * full house (three of one rank and two of another), 5 four of a kind, 6 straight flush, -1
     * otherwise. Cards must be packed at the front, and four cards give -1. The array may be
     * reordered.
     */
    public static int rankHand(int[] cards) {
        int count = 0;
        int first = 0;
        for (int i = 0; i < cards.length; i++) {

            if (cards[i] != 101){
                count++;
            }
        }

        // With sorted input a pair or triple only needs the front cards to share a rank (value %
        // 15); count 0, an all-101 hand, falls through to -1, as do four cards.
        if (count == 1) {
            return SINGLE;
        }
        else if (count == 2 && cards[0] % 15 == cards[1] % 15) {
            return PAIR;
        }
        else if (count == 3
                && (cards[0] % 15 == cards[1] % 15 && cards[1] % 15 == cards[2] % 15)) {
            return TRIPLE;
        }
        else if (count == 5) {
            // Consecutive ranks on the sorted hand make a straight, for example ranks 5, 6, 7, 8,
            // 9.
            if (cards[0] % 15 + 1 == cards[1] % 15
                    && cards[1] % 15 + 1 == cards[2] % 15
                    && cards[2] % 15 + 1 == cards[3] % 15
                    && cards[3] % 15 + 1 == cards[4] % 15) {

                // A straight flush needs every card inside the suit range of cards[0], suit*15+2
                // to suit*15+14; for 32 that is 32 to 44.
                int suit = cards[0] / 15;

                int same = 0;

                for (int i = 0; i < HAND_SIZE; i++) {

                    if (cards[i] >= (suit * 15 + 2)
                            && cards[i] <= (suit * 15 + 14)) {

                        same++;

                    }

                }

            if (same == HAND_SIZE) {
                return STRAIGHT_FLUSH;
            } else {
                return 3;
            }

            }
            else if (cards[0] % 15 == 2 && cards[1] % 15 == 3 && cards[2] % 15 == 4
                    && cards[3] % 15 == 13 && cards[4] % 15 == 14) {

                // Sorted ranks 2, 3, 4, 13, 14 wrap round; they are rotated to 13, 14, 2, 3, 4
                // before the suit test.
                first = cards[3];
                int temp = cards[4];

                cards[4] = cards[2];
                cards[3] = cards[1];
                cards[2] = cards[0];
                cards[1] = temp;
                cards[0] = first;

                int suit = cards[0] / 15;

                int same = 0;

                for (int i = 0; i < HAND_SIZE; i++) {
                    if (cards[i] >= suit * 15 + 2
                            && cards[i] <= suit * 15 + 14) {
                        same++;
                    }
                }

                if (same == HAND_SIZE) {
                    return STRAIGHT_FLUSH;
                } else {
                    return 3;
                }

            } else if (cards[4] % 15 == 14 && cards[0] % 15 == 2
                    && cards[1] % 15 == 3 && cards[2] % 15 == 4
                    && cards[3] % 15 == 5) {

                // Sorted ranks 2, 3, 4, 5, 14 become 14, 2, 3, 4, 5, putting the ace in slot 0
                // where beats looks for it.
                first = cards[4];

                cards[4] = cards[3];
                cards[3] = cards[2];
                cards[2] = cards[1];
                cards[1] = cards[0];
                cards[0] = first;

                int suit = cards[0] / 15;

                int same = 0;

                for (int i = 0; i < HAND_SIZE; i++) {
                    if (cards[i] >= suit * 15 + 2
                            && cards[i] <= suit * 15 + 14) {

                        same++;

                    }

                }

                if (same == HAND_SIZE) {

                    return STRAIGHT_FLUSH;

                } else {
                    return 3;
                }

            }

            // Four of a kind: for each i, later cards of the same rank are counted and three
            // matches mean four equal cards. Sorting places them at 0 to 3 or at 1 to 4.
            first = -1;

            for (int i = 0; i < HAND_SIZE; i++) {
                int same = 0;
                for (int j = i + 1; j < HAND_SIZE; j++) {
                    if (cards[i] % 15 == cards[j] % 15) {
                        if (same == 0) {
                            first = i;
                        }
                        same++;
                        if (same == HAND_SIZE - 2) {
                            // When they start at index 1, 3, 9, 9, 9, 9 becomes 9, 9, 9, 9, 3, so
                            // slot 0 holds the quad rank for beats.
                            if (first != 0)
                            {
                                // move the single card to the end
                                int temp = cards[0];
                                for (int k = 0; k < 4; k++) {
                                    cards[k] = cards[k + 1];
                                }
                                cards[4] = temp;
                                return 5;
                            } else {
                                return 5;
                            }
                        }
                    }
                }
            }

            // Full house on a sorted hand: the first two and the last two match, and the middle
            // card joins one side, as in 5, 5, 9, 9, 9 or 9, 9, 9, 5, 5.
            if (cards[0] % 15 == cards[1] % 15 && cards[3] % 15 == cards[4] % 15
                    && (cards[1] % 15 == cards[2] % 15 || cards[2] % 15 == cards[3] % 15)) {

                // Pair-first hands are reversed, so 5, 5, 9, 9, 9 becomes 9, 9, 9, 5, 5 and slot 0
                // holds the triple's rank.
                if (cards[0] % 15 != cards[2] % 15) {

                    int[] temp = new int[HAND_SIZE];

                    temp[0] = cards[4];
                    temp[1] = cards[3];
                    temp[2] = cards[2];
                    temp[3] = cards[1];
                    temp[4] = cards[0];


                    for (int i = 0; i < HAND_SIZE; i++) {
                        cards[i] = temp[i];
                    }

                    return 4;

                } else {
                    return 4;
                }

            }

        }

        // Reached for two or three cards of mixed rank, four cards, an empty hand and five cards
        // with no pattern, including five of one suit out of sequence.
        return -1;

    }


    /**
     * Tests whether player's slots can be played now, and records the play when commit is set.
     * Slots are sorted and player.category is set to the category even when commit is false.
     */
    public static boolean tryPlay(Hero player, boolean commit) {

        boolean played = false;

        // Slot 0 is tested before sorting; 101 there returns false without touching the hero.
        if (player.slots[0] == 101) {
            return played;
        }

        sortHand(player.slots);

        // The stored category is what beats and commitPlay read later.
        player.category = rankHand(player.slots);

        // Invalid shapes are refused before any lead or comparison rule.
        if (player.category == -1) {
            return false;
        } else if (player.leads) {

            // A trial (commit false) keeps the opening-turn flags for the real play.
            if (!player.opening) {

                player.leads = !commit;
                played = true;
            } else {

                // the hand has to contain card 2
                for (int i = 0; i < HAND_SIZE; i++) {

                    // Card 2 is rank 2 of suit 0, the smallest value in deckCards; the first
                    // committed lead clears both leads and opening.
                    if (player.slots[i] == 2) {
                        played = true;

                        player.leads = !commit;
                        player.opening = !commit;
                        break;
                    }
                }
                if (!played) {
                    return false;
                }
            }

        } else if (player.category == lastCategory
                || (player.category >= 5)) {
            // Otherwise the hand must match the last category, unless it is 5 or 6. Those win
            // outright over a lower category, for example four of a kind over a pair, go through
            // beats against the same one and lose to a higher one.
            if (player.category >= 5) {
                if (player.category > lastCategory) {
                    played = true;
                } else if (player.category == lastCategory) {

                    played = beats(player);

                }
            } else {
                // The same category below 5 is decided by beats; a different category below 5
                // leaves played false.
                played = beats(player);
            }
        }

        // Only a passing check with commit set records the play in lastSeat, lastCategory and
        // lastHand.
        if (commit && played) {

            commitPlay(player);

        }
        return played;
    }


    /**
     * Picks one card from each hand at the same slot and compares rank, then full value on a tie,
     * so with equal ranks the higher suit wins. Slot 0 is the default, which after rankHand holds
     * the single, the triple, the quad rank or the triple of a full house.
     */
    public static boolean beats(Hero player) {
        int type = 0;
        int handCard = player.slots[0];
        int tableCard = lastHand[0];
        if (player.category == 3
                || player.category == STRAIGHT_FLUSH) {
            // Straights compare their top card in slot 4, except when either hand has an ace in
            // slot 0, the 14, 2, 3, 4, 5 form, where slot 0 of both is used.
            if (player.slots[0] % 15 == 14 || lastHand[0] % 15 == 14) {
                handCard = player.slots[0];
            } else {
                handCard = player.slots[4];
                tableCard = lastHand[4];
            }
        } else if (player.category == PAIR) {
            // Pairs compare slot 1, the higher-valued card after sortCards, so 9 and 24 against 39
            // and 54 compares 24 with 54 and loses.
            handCard = player.slots[1];
            tableCard = lastHand[1];
        }
        if (handCard % 15 < tableCard % 15) {
            return false;
        } else if (handCard % 15 == tableCard % 15) {
            // Equal ranks fall back to the full value, so 24 beats 9 because suit 1 outranks suit
            // 0.
            if (handCard > tableCard) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


    public static void clearTable() {

        // tableRows of 0 hides every row from paintTable; -1 marks each position empty.
        tableRows = 0;

        for (int i = 0; i < MAX_TABLE_ROWS; i++) {

            for (int j = 0; j < HAND_SIZE; j++) {

                table[i][j] = -1;

            }

        }

    }


    public static void paintTable(Graphics g) {

        for (int i = 0; i < tableRows; i++) {
            for (int j = 0; j < HAND_SIZE; j++) {
                // Entries of 101 are left blank, so a short hand draws only its real cards. Row i
                // sits at LAYOUT[38 + 2i], LAYOUT[39 + 2i] and column j is offset by j *
                // LAYOUT[28]; row 1 uses LAYOUT[40] and LAYOUT[41].
                if (table[i][j] != 101) {

                    paintCard(
                            g,
                            GameConstants.LAYOUT[i * 2 + 38] + j
                                    * GameConstants.LAYOUT[28],
                            GameConstants.LAYOUT[i * 2 + 39], table[i][j],
                            false);

                }

            }
        }

    }


    /**
     * With faceDown set, only frame 0 is drawn. Otherwise number frames run 13, 14, 2 to 12 twice:
     * suits 1 and 2 use frames 13 to 25, suits 0 and 3 frames 0 to 12. The suit frame equals the
     * suit, so 36 draws number frame 19 and suit frame 2.
     */
    public static void paintCard(Graphics g, int x, int y, int card, boolean faceDown) {

        if (faceDown) {

            // Frame 0 of pockerBlackImage is the card back.
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerBlackImage, x, y, 0,
                    GameConstants.LAYOUT[14], GameConstants.LAYOUT[15]);

        } else {

            // Frame 1 is the face drawn under the number and suit.
            GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerBlackImage, x, y, 1,
                    GameConstants.LAYOUT[14], GameConstants.LAYOUT[15]);

            // Values 17 to 44 cover suits 1 and 2.
            if (card >= 17 && card <= 44) {

                if (card % 15 == 13) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3, 13,
                            GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                } else if (card % 15 == 14) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3,
                            14, GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                } else {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3,
                            13 + card % 15, GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                }

                // Values up to 29 in this branch are suit 1.
                if (card <= 29) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerFlowerImage, x + 2, y + 15, 1,
                            GameConstants.LAYOUT[18], GameConstants.LAYOUT[19]);

                } else {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerFlowerImage, x + 2, y + 15, 2,
                            GameConstants.LAYOUT[18], GameConstants.LAYOUT[19]);
                }

            } else {

                if (card % 15 == 13) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3, 0,
                            GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                } else if (card % 15 == 14) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3, 1,
                            GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                } else {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerNumImage, x + 2, y + 3,
                            card % 15, GameConstants.LAYOUT[16], GameConstants.LAYOUT[17]);

                }

                // Values up to 14 in this branch are suit 0, the rest suit 3.
                if (card <= 14) {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerFlowerImage, x + 2, y + 15, 0,
                            GameConstants.LAYOUT[18], GameConstants.LAYOUT[19]);

                } else {

                    GraphicsUtil.drawImageClipLeft(g, CardGameCanvas.pockerFlowerImage, x + 2, y + 15, 3,
                            GameConstants.LAYOUT[18], GameConstants.LAYOUT[19]);

                }

            }

        }

    }


    public void reset() {
        // Only tableRows is reset, so old table entries remain but are not painted; lastSeat and
        // lastCategory of -1 mean no hand has been committed yet.
        deckIndex = 0;
        tableRows = 0;
        shuffle();
        lastSeat = -1;
        lastCategory = -1;
    }


    public static void addRow(int[] cardIds) {

        // Once all MAX_TABLE_ROWS rows are used the table is cleared first, so the new hand
        // becomes row 0. cardIds must have at most HAND_SIZE entries.
        if (tableRows > table.length - 1) {

            clearTable();

        }

        for (int i = 0; i < cardIds.length; i++) {

            table[tableRows][i] = cardIds[i];

        }

        tableRows++;

    }


    public static void finishTurn(Hero hero) {

        // A computer hero has PlayStrategy.choosePlay run before its phase is checked.
        if (hero.autoPlay) {
            PlayStrategy.choosePlay(hero);
        }
        if (hero.phase == 2) {
            // commitPlay runs before addRow because it may clear the table when the same hero
            // played last; addRow copies the slots before removeItems is called with them.
            commitPlay(hero);
            addRow(hero.slots);
            hero.removeItems(hero.slots);
            hero.canGoOut = PlayStrategy.canGoOut(hero);
            hero.clearFlags();
            GameCanvas.setScreen(CardGameCanvas.STATE_PLAY_EFFECT);
        } else if (hero.phase == 1) {
            // Phase 1 only clears flags; any other phase leaves the hero unchanged.
            hero.clearFlags();
        }
    }


    public void shuffle() {

        GraphicsUtil.shuffleInto(deck, deckCards);

    }


    public int nextCard() {

        // Returns -1 once all 52 cards are dealt, until reset reshuffles.
        if (deckIndex < DECK_SIZE) {

            return deck[deckIndex++];

        }

        return -1;

    }


    public static void commitPlay(Hero hero) {

        // When the same hero type committed the previous play too, the table is cleared so its new
        // hand starts a fresh set of rows.
        if (lastSeat == hero.type) {

            clearTable();

        }

        lastSeat = hero.type;
        lastCategory = hero.category;

        // Starts an effect at LAYOUT[77 + 2t], LAYOUT[78 + 2t] for hero type t.
        CardGameCanvas.effects.setup(GameConstants.LAYOUT[hero.type * 2 + 77], GameConstants.LAYOUT[hero.type * 2 + 78], 0, 2, -1, -1);

        // All HAND_SIZE slots are copied, 101 entries included, so beats sees the layout rankHand
        // produced.
        for (int i = 0; i < HAND_SIZE; i++) {

            lastHand[i] = hero.slots[i];

        }

    }


    /**
     * Only the first size entries are rank-sorted, so the 101 slots must already sit at the end.
     */
    public static void sortHand(int[] cards) {

        int size = 0;

        // GraphicsUtil.sortArray runs over the whole array first; then size counts the non-101
        // entries and only that prefix is rank-sorted, so 40, 3, 101, 101, 101 gives size 2 and
        // ends as 3, 40.
        GraphicsUtil.sortArray(cards, -1);

        for (int i = 0; i < cards.length; i++) {

            if (cards[i] != 101){
                size++;
            }
        }

        sortCards(cards, size);

    }


    /**
     * Bubble sort by rank, with ties broken by full value, so equal ranks go in suit order: 2
     * before 17. A size of -1 sorts the whole array.
     */
    public static void sortCards(int[] cards, int size) {

        if (size == -1) {

            size = cards.length;

        }

        boolean sorted = true;

        // Full passes repeat until one makes no swap; a size of 0 or 1 makes a single empty pass.
        do {
            sorted = true;
            for (int i = 0; i < size - 1; i++) {
                if (cards[i] % 15 > cards[i + 1] % 15) {

                    int swap = cards[i + 1];
                    cards[i + 1] = cards[i];
                    cards[i] = swap;

                    sorted = false;

                } else if (cards[i] % 15 == cards[i + 1] % 15) {

                    if (cards[i] > cards[i + 1]) {

                        int swap = cards[i + 1];
                        cards[i + 1] = cards[i];
                        cards[i] = swap;

                        sorted = false;

                    }

                }

            }

        } while (!sorted);

    }

}
