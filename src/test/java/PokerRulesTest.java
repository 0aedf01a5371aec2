/*
 * Checks how PokerRules ranks a hand into categories, which plays tryPlay accepts and how played
 * rows stack on the table. A fresh PokerRules is made before each test, so every test starts from
 * an empty table. sorted() pads up to five cards with 101, then sortHand and rankHand run in
 * tryPlay's order. rankHand may reorder the slots, which the rotation test reads back. Seats come
 * from Phone.seat with their slots already filled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** PokerRules: the categories of a hand, what may be played, and the table. */
public class PokerRulesTest {

    @Before
    public void newTable() throws Exception {
        Phone.start();
        new PokerRules();
    }

    /** Five slots holding the cards, sorted and categorised as tryPlay does. */
    private static int[] sorted(int... cards) {
        int[] slots = {101, 101, 101, 101, 101};
        System.arraycopy(cards, 0, slots, 0, cards.length);
        PokerRules.sortHand(slots);
        return slots;
    }

    private static int rank(int... cards) {
        return PokerRules.rankHand(sorted(cards));
    }

    @Test
    public void ranksEachCategory() {
        // Categories 0 to 6 are: single, pair, triple, straight, full house, four of a kind with a
        // fifth card, and straight flush (ranks 5 to 9 in one suit).
        assertEquals(0, rank(5));
        assertEquals(1, rank(5, 20));
        assertEquals(2, rank(5, 20, 35));
        assertEquals(3, rank(3, 19, 5, 6, 7));
        assertEquals(4, rank(3, 18, 33, 7, 22));
        assertEquals(5, rank(9, 24, 39, 54, 5));
        assertEquals(6, rank(20, 21, 22, 23, 24));
    }

    @Test
    public void refusesHandsOfNoCategory() {
        // Two pairs with a fifth card, ranks 5 and 6 together, four of a rank without a fifth
        // card, and a run broken at 8 all give -1.
        assertEquals(-1, rank(3, 18, 5, 7, 22));
        assertEquals(-1, rank(5, 6));
        assertEquals(-1, rank(5, 20, 35, 50));
        assertEquals(-1, rank(3, 4, 5, 6, 8));
    }

    @Test
    public void wrapRunsAreRotatedAndGroupsPutFirst() {
        // A wrapping run in one suit is rotated so that 13 and 14 come before 2, 3 and 4.
        int[] slots = sorted(2, 3, 4, 13, 14);
        assertEquals(6, PokerRules.rankHand(slots));
        assertArrayEquals(new int[] {13, 14, 2, 3, 4}, slots);

        // Card 29 is rank 14 in another suit, so 14, 2, 3, 4, 5 is a plain straight, rotated to
        // put 29 first.
        slots = sorted(2, 18, 4, 5, 29);
        assertEquals(3, PokerRules.rankHand(slots));
        assertArrayEquals(new int[] {29, 2, 18, 4, 5}, slots);

        // In a full house the triple of 7s comes first as 37, 22, 7, then the pair as 17, 2.
        slots = sorted(2, 17, 7, 22, 37);
        assertEquals(4, PokerRules.rankHand(slots));
        assertArrayEquals(new int[] {37, 22, 7, 17, 2}, slots);

        // Four of a kind moves ahead of its fifth card, 5.
        slots = sorted(5, 9, 24, 39, 54);
        assertEquals(5, PokerRules.rankHand(slots));
        assertArrayEquals(new int[] {9, 24, 39, 54, 5}, slots);
    }

    @Test
    public void theOpeningPlayMustHoldCardTwo() {
        Hero opener = Phone.seat(1, true, 3, 18);
        opener.opening = true;
        // Without card 2 the opening play is refused and lastSeat stays -1.
        assertFalse(PokerRules.tryPlay(opener, true));
        assertEquals(-1, PokerRules.lastSeat);

        opener = Phone.seat(1, true, 17, 2);
        opener.opening = true;
        // The pair 17 and 2 is accepted. After the call with true, the table records seat 1,
        // category 1 and card 2 first, and opening is cleared.
        assertTrue(PokerRules.tryPlay(opener, false));
        assertTrue(PokerRules.tryPlay(opener, true));
        assertEquals(1, PokerRules.lastSeat);
        assertEquals(1, PokerRules.lastCategory);
        assertEquals(2, PokerRules.lastHand[0]);
        assertFalse(opener.opening);
    }

    @Test
    public void aFollowerMustBeatTheSameCategoryUnlessItPlaysFourOfAKindOrAStraightFlush() {
        // Against seat 1's pair of 4s (4 and 19), a lower pair, a triple and a three-card set are
        // refused, while four 9s with a fifth card take the table as category 5.
        assertTrue(PokerRules.tryPlay(Phone.seat(1, true, 4, 19), true));

        assertFalse(PokerRules.tryPlay(Phone.seat(2, false, 3, 18), true));
        assertFalse(PokerRules.tryPlay(Phone.seat(2, false, 5, 20, 35), true));
        assertFalse(PokerRules.tryPlay(Phone.seat(2, false, 4, 34, 6), true));
        assertTrue(PokerRules.tryPlay(Phone.seat(2, false, 4, 34), false));
        assertTrue(PokerRules.tryPlay(Phone.seat(2, false, 9, 24, 39, 54, 5), true));
        assertEquals(5, PokerRules.lastCategory);

        // Four 8s can't beat four 9s, a straight flush can, and four 13s can't beat the straight
        // flush.
        assertFalse(PokerRules.tryPlay(Phone.seat(3, false, 8, 23, 38, 53, 5), true));
        assertTrue(PokerRules.tryPlay(Phone.seat(3, false, 20, 21, 22, 23, 24), true));
        assertEquals(6, PokerRules.lastCategory);
        assertFalse(PokerRules.tryPlay(Phone.seat(1, false, 13, 28, 43, 58, 3), true));
    }

    @Test
    public void runsCompareTheirTopCardUnlessABigTwoLeadsThem() {
        // Over the run 3 to 7, the run 2 to 6 is refused and the run 4 to 8 is accepted. Then 14,
        // 2, 3, 4, 5 led by 29 beats it. The same ranks with 14 as the ace are refused, but with
        // 59 they are accepted.
        assertTrue(PokerRules.tryPlay(Phone.seat(1, true, 3, 19, 5, 6, 7), true));
        assertFalse(PokerRules.tryPlay(Phone.seat(2, false, 2, 18, 4, 20, 21), true));
        assertTrue(PokerRules.tryPlay(Phone.seat(2, false, 4, 20, 21, 22, 38), true));
        assertTrue(PokerRules.tryPlay(Phone.seat(3, false, 29, 2, 18, 4, 5), true));
        assertFalse(PokerRules.tryPlay(Phone.seat(1, false, 14, 17, 3, 19, 35), false));
        assertTrue(PokerRules.tryPlay(Phone.seat(1, false, 59, 17, 3, 19, 35), false));
    }

    @Test
    public void playsStackInRowsAndASeatLeadingAgainOrAFullTableClearsThem() {
        Hero first = Phone.seat(1, true, 4);
        PokerRules.tryPlay(first, true);
        PokerRules.addRow(first.slots);
        Hero second = Phone.seat(2, false, 5);
        PokerRules.tryPlay(second, true);
        PokerRules.addRow(second.slots);
        assertEquals(2, PokerRules.tableRows);

        // When a seat leads again, the two rows are cleared.
        PokerRules.tryPlay(Phone.seat(2, true, 6), true);
        assertEquals(0, PokerRules.tableRows);

        // Five rows added from empty end with a single row holding 6, so a table of four rows
        // clears before the fifth row goes on.
        for (int i = 0; i < 5; i++) {
            PokerRules.addRow(new int[] {i + 2});
        }
        assertEquals(1, PokerRules.tableRows);
        assertEquals(6, PokerRules.table[0][0]);
    }
}
