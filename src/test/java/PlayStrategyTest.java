/*
 * Checks three parts of PlayStrategy: its single-card comparison, its test for a hand that goes
 * out in one play, and the groups collectGroups gathers per category into static lists and counts.
 * holding() builds a sorted seat and runs collectGroups for categories 0 to 6, so each test reads
 * the counts and hero.flags left by the latest call. Those lists are shared, so several checks
 * make sure that groups from an earlier hand do not show up for a later one. The last test feeds
 * applyMove the table's category, then 5, then 6, as key 9's search does.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** PlayStrategy: beating a card, going out, and the groups a hand holds. */
public class PlayStrategyTest {

    @Before
    public void startPhone() throws Exception {
        Phone.start();
    }

    /** A seat holding the cards, sorted as the deal sorts them, with every group collected. */
    private static Hero holding(int... cards) {
        Hero hero = new Hero();
        for (int card : cards) {
            // Items are sorted before collecting because the groups store indices into items, and
            // the later checks map those indices back to cards.
            hero.addItem(card);
        }
        PokerRules.sortCards(hero.items, hero.itemCount);
        for (int type = 0; type < 7; type++) {
            PlayStrategy.collectGroups(hero, type);
        }
        return hero;
    }

    private static int[] cards(Hero hero, int[] indices) {
        int[] cards = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            cards[i] = hero.items[indices[i]];
        }
        return cards;
    }

    /** The category of a group, as tryPlay finds it. */
    private static int category(Hero hero, int[] indices) {
        int[] cards = cards(hero, indices);
        // rankHand is given the sorted copy, so the hero's items are left as they were.
        PokerRules.sortHand(cards);
        return PokerRules.rankHand(cards);
    }

    @Test
    public void canBeatComparesRanksThenFullValues() {
        // Rank is the card % 15, as 2 and 17 pair up. With true, ranks compare first, so 18 (rank
        // 3) beats 32 (rank 2); equal ranks fall back to the full value, so 32 beats 17. Card 3
        // cannot beat 59 (rank 14) with true, but card 2 beats 59 with false.
        assertTrue(PlayStrategy.canBeat(18, 32, true));
        assertTrue(PlayStrategy.canBeat(32, 17, true));
        assertFalse(PlayStrategy.canBeat(17, 32, true));
        assertFalse(PlayStrategy.canBeat(17, 17, true));
        assertFalse(PlayStrategy.canBeat(3, 59, true));
        assertTrue(PlayStrategy.canBeat(2, 59, false));
    }

    @Test
    public void aHandGoesOutOnlyAsOneWholeGroup() {
        // Only one whole group goes out: a single, the pair 5 and 20, a triple, the straight 3 to
        // 7, or four 9s with a fifth card. Four cards of one rank alone, the non-pair 5 and 21
        // (ranks 5 and 6) and the broken run 3, 4, 5, 6, 8 are refused.
        assertTrue(PlayStrategy.canGoOut(holding(5)));
        assertTrue(PlayStrategy.canGoOut(holding(5, 20)));
        assertFalse(PlayStrategy.canGoOut(holding(5, 21)));
        assertTrue(PlayStrategy.canGoOut(holding(5, 20, 35)));
        assertFalse(PlayStrategy.canGoOut(holding(5, 20, 35, 50)));
        assertTrue(PlayStrategy.canGoOut(holding(3, 19, 5, 6, 7)));
        assertTrue(PlayStrategy.canGoOut(holding(9, 24, 39, 54, 5)));
        assertFalse(PlayStrategy.canGoOut(holding(3, 19, 5, 6, 8)));

        // a straight flush seen before is not this hand's
        holding(20, 21, 22, 23, 24);
        Hero mixed = new Hero();
        for (int card : new int[] {3, 19, 5, 6, 8}) {
            mixed.addItem(card);
        }
        assertFalse(PlayStrategy.canGoOut(mixed));

        // after a play the cards left are what goes out
        Hero rest = holding(5, 7, 23);
        // removeItems gets five slots with 101 in the unused ones. Taking out card 5 leaves 7 and
        // 23, ranks 7 and 8, which can't go out together.
        rest.removeItems(new int[] {5, 101, 101, 101, 101});
        assertFalse(PlayStrategy.canGoOut(rest));
    }

    @Test
    public void collectsPairsTriplesFullHousesAndFourOfAKind() {
        // Ranks 3, 3, 6, 6, 6 and 11 give a pair of 3s and a pair of 6s, one triple of 6s and the
        // full house built from them, listed triple first.
        Hero hero = holding(3, 18, 6, 21, 36, 11);
        assertEquals(2, PlayStrategy.pairCount);
        assertEquals(1, PlayStrategy.tripleCount);
        assertEquals(1, PlayStrategy.fullHouseCount);
        assertArrayEquals(new int[] {6, 21, 36, 3, 18}, cards(hero, PlayStrategy.fullHouseGroups[0]));
        assertTrue(hero.flags[1] && hero.flags[2] && hero.flags[4]);
        assertFalse(hero.flags[3] || hero.flags[5] || hero.flags[6]);

        // Four 9s plus card 3 make one four-of-a-kind group, with the fifth card last.
        hero = holding(9, 24, 39, 54, 3);
        assertEquals(1, PlayStrategy.quadGroupCount);
        assertArrayEquals(new int[] {9, 24, 39, 54, 3}, cards(hero, PlayStrategy.quadGroups[0]));
        assertTrue(hero.flags[5]);

        // with fewer than five cards no four of a kind or straight flush is left from before
        holding(9, 24, 39, 54);
        assertEquals(0, PlayStrategy.quadGroupCount);
        assertEquals(0, PlayStrategy.straightFlushCount);
    }

    @Test
    public void collectsRunsOfEachShape() {
        // Each run has mixed suits plus a spare card 40: ranks 3 to 7; 13, 14, 2, 3, 4; and 14, 2,
        // 3, 4, 5. Each must be found as one category-3 group without flag 6.
        int[][] runs = {{3, 19, 5, 21, 7}, {13, 29, 2, 18, 4}, {29, 2, 18, 4, 20}};
        for (int[] run : runs) {
            Hero hero = holding(run[0], run[1], run[2], run[3], run[4], 40);
            assertEquals(1, PlayStrategy.straightCount);
            assertEquals(3, category(hero, PlayStrategy.straightGroups[0]));
            assertTrue(hero.flags[3]);
            assertFalse(hero.flags[6]);
        }
    }

    @Test
    public void collectsAndFlagsStraightFlushesOfEachShape() {
        // The same three shapes in one suit: 20 to 24 (ranks 5 to 9); 43, 44, 32, 33, 34 (ranks
        // 13, 14, 2, 3, 4); and 44 with 32 to 35 (ranks 14, 2 to 5).
        int[][] runs = {{20, 21, 22, 23, 24}, {43, 44, 32, 33, 34}, {44, 32, 33, 34, 35}};
        for (int[] run : runs) {
            Hero hero = holding(run[0], run[1], run[2], run[3], run[4], 3);
            assertEquals(1, PlayStrategy.straightFlushCount);
            assertEquals(6, category(hero, PlayStrategy.straightFlushGroups[0]));
            assertTrue(hero.flags[6]);
        }
    }

    @Test
    public void keyNinesSearchTakesAStraightFlushOverTheTable() {
        // Seat 1 leads the pair 13 and 28, setting the table's category to 1.
        assertTrue(PokerRules.tryPlay(Phone.seat(1, true, 13, 28), true));
        Hero hero = holding(20, 21, 22, 23, 24, 3);
        // key 9 tries the table's kind, then four of a kind, then straight flushes
        CardGameCanvas.cursorStep = 0;
        assertFalse(Phone.canvas.applyMove(hero, PokerRules.lastCategory, true));
        CardGameCanvas.cursorStep = 0;
        assertFalse(Phone.canvas.applyMove(hero, 5, true));
        CardGameCanvas.cursorStep = 0;
        assertTrue(Phone.canvas.applyMove(hero, 6, true));
        assertEquals(6, hero.category);
        assertArrayEquals(new int[] {20, 21, 22, 23, 24}, hero.slots);
    }
}
