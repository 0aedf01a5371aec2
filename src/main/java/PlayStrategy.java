/*
 * Picks the computer player's next play. Each time choosePlay acts, it first catalogues the pairs,
 * triples, straights, full houses, quads and same-suit runs in the hero's hand. Each group is
 * stored as a list of indices into hero.items. It then searches those groups for a play that leads
 * or beats PokerRules.lastHand. collectGroups writes static arrays and counts that the whole class
 * shares, so searchPattern and searchPatternBackward read whatever the latest collectGroups calls
 * left, and canGoOut overwrites them too. A chosen play goes into hero.slots, with hero.category
 * set to its pattern number, 0 for a single up to 6 for a same-suit run.
 */
import app.ui.GameCanvas;
import app.ui.GraphicsUtil;

/**
 * 出牌策略。
 * <p>电脑AI：分析单牌、对子、三条、顺子、葫芦、四带一、同花顺等牌型，选择出牌。</p>
 */
public class PlayStrategy {

	/**
	 * Each row holds five indices into hero.items that form one run, written by
	 * collectGroups(hero, 3). Only rows below straightCount are current. Quads, full houses,
	 * same-suit runs, triples and pairs use the same row layout, each with its own count.
	 */
	public static int[][] straightGroups = new int[13][5];
	public static int straightCount;
	public static int[][] quadGroups = new int[13][5];
	public static int[][] fullHouseGroups = new int[13][5];
	public static int fullHouseCount;
	public static int quadGroupCount;
	/**
	 * Group totals by pattern, stored at index patternType - 1: [0] pairs, [1] triples, [2]
	 * straights, [3] full houses, [4] quads, [5] same-suit runs. choosePlay reads them to decide
	 * whether to risk a top card or a bomb.
	 */
	public static int[] groupCounts = new int[6];
	public static int[][] straightFlushGroups = new int[13][5];
	public static int straightFlushCount;
	public static int[][] tripleGroups = new int[13][3];
	public static int tripleCount;
	public static int[][] pairGroups = new int[13][2];
	public static int pairCount;
	/**
	 * Call counter for the wait at the top of choosePlay.
	 */
	public static int turnCount;
	public static int pendingCount;
	/**
	 * Set to 0 at the start of the pair, triple, straight and quad scans, then set to the last
	 * matched index.
	 */
	public static int scanIndex;


	/** 出牌策略入口 */
	public static void choosePlay(Hero hero) {
		// Counts calls and returns until the counter passes toFrames(4). The decision is then
		// made once and the counter starts again.
		if (turnCount++ < GameCanvas.toFrames(4)) {
			return;
		}
		// Zeroing first matters because the straight, quad and same-suit scans return early on
		// hands under five cards without writing their totals. Without this, the previous turn's
		// counts would stay.
		for (int i = 0; i < 6; i++) {
			groupCounts[i] = 0;
		}
		turnCount = 0;
		// The order matters: pairs (1) and triples (2) must be collected before full houses (4),
		// which combine the triples and pairs just found. i = 0 matches no branch in
		// collectGroups.
		for (int i = 0; i < 7; i++) {
			collectGroups(hero, i);
		}
		int[] handSizes = new int[4];
		for (int i = 0; i < 4; i++) {
			if (i != hero.type) {
				handSizes[i] = CardGameCanvas.players[i].itemCount;
			} else {
				// 101 is larger than any hand size the 13-row group arrays allow. After the sort,
				// handSizes[0] is therefore read as the smallest opponent hand. This relies on
				// sortArray(…, -1) ordering upward, as the 100 padding in collectGroups also does.
				handSizes[i] = 101;
			}
		}
		GraphicsUtil.sortArray(handSizes, -1);
		// Leading: tries full house, straight, triple, pair, then single, with no beat check. The
		// first hit is the largest such pattern the hand holds.
		if (hero.leads) {
			int i;
			boolean found = false;
			for (i = 4; i >= 0; i--) {
				if (searchPattern(hero, i, false)) {
					found = true;
					break;
				}
			}
			// When the play is a single and two cards remain, items[1] is led alone instead. The
			// exception is when it has rank 14 and another player's last card also has rank 14
			// with a larger value. Overwriting slots[0] drops the single the search picked.
			if (hero.category == 0 && hero.itemCount == 2) {
				boolean singleOk = true;
				if (hero.itemCount == 2 && hero.items[1] % 15 == 14) {
					for (i = 0; i < 4; i++) {
						if (i != hero.type && CardGameCanvas.players[i].items[CardGameCanvas.players[i].itemCount - 1] % 15 == 14
								&& CardGameCanvas.players[i].items[CardGameCanvas.players[i].itemCount - 1] > hero.items[1]) {
							singleOk = false;
						}
					}
				}
				if (singleOk) {
					hero.slots[0] = 101;
					hero.addSlot(hero.items[1]);
					hero.phase = 2;
					CardGameCanvas.playSound(1, 1);
					hero.category = 0;
					return;
				}
			}
			// With a single chosen and some opponent at six cards or fewer, slot 0 is replaced by
			// the first rank-14 card that beats lastHand[0]. There is no return, so the closing
			// steps below still set phase and sound.
			if (hero.category == 0 && handSizes[0] <= 6) {
				for (i = 0; i < hero.itemCount; i++) {
					if (hero.items[i] % 15 == 14 && canBeat(hero.items[i], PokerRules.lastHand[0], true)) {
						hero.slots[0] = 101;
						hero.addSlot(hero.items[i]);
						hero.category = 0;
						break;
					}
				}
			}
			// When no smaller pattern was found, quads and same-suit runs are tried only if the
			// hero holds at most randomRange(6, 8) cards or an opponent holds at most
			// randomInt(5). Otherwise these bombs are held back.
			if (!found) {
				if (hero.itemCount <= GraphicsUtil.randomRange(6, 8) || handSizes[0] <= GraphicsUtil.randomInt(5)) {
					for (i = 6; i >= 5; i--) {
						if (searchPattern(hero, i, false)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					// On the opening lead, the card whose exact value is 2 is played, matching the
					// opening rule that searchPattern enforces.
					if (hero.opening) {
						for (i = 0; i < hero.itemCount; i++) {
							if (hero.items[i] == 2) {
								hero.addSlot(hero.items[i]);
								break;
							}
						}
					} else {
						// Not opening: if an opponent is near out and the last category was a
						// single, one random chance leads a beating rank-14 card. A second chance
						// leads any beating card. Failing both, items[0] is led.
						for (i = 0; i < 5; i++) {
							hero.slots[i] = 101;
						}
						if (handSizes[0] <= GraphicsUtil.randomRange(7, 9) && PokerRules.lastCategory == 0) {
							if (GraphicsUtil.randomInt(3) == 1) {
								for (i = 0; i < hero.itemCount; i++) {
									if (hero.items[i] % 15 == 14 && canBeat(hero.items[i], PokerRules.lastHand[0], true)) {
										hero.addSlot(hero.items[i]);
										hero.phase = 2;
										CardGameCanvas.playSound(1, 1);
										hero.category = 0;
										return;
									}
								}
							}
							for (i = 0; i < 5; i++) {
								hero.slots[i] = 101;
							}
							if (handSizes[0] <= GraphicsUtil.randomRange(5, 7) && GraphicsUtil.randomInt(3) == 1) {
								for (i = 0; i < hero.itemCount; i++) {
									if (canBeat(hero.items[i], PokerRules.lastHand[0], true)) {
										hero.addSlot(hero.items[i]);
										hero.phase = 2;
										hero.category = 0;
										return;
									}
								}
							}
						}
						// Fallback: items[0] is led as a single.
						hero.slots[0] = 101;
						hero.addSlot(hero.items[0]);
					}
					hero.category = 0;
				}
			}
			hero.opening = false;
			hero.phase = 2;
			// category 5 or more means quads or a same-suit run, which uses sound 4.
			if (hero.category >= 5) {
				CardGameCanvas.playSound(4, 1);
			} else {
				CardGameCanvas.playSound(1, 1);
			}
		} else {
			int i;
			// Following: half the time, a bomb is tried first. The conditions are that an opponent
			// is near out, or the hero holds two or more straights or two or more full houses, and
			// the last play is below category 5. Quads come first, then a same-suit run, with no
			// beat check since either outranks the lower category.
			if (GraphicsUtil.randomInt(2) == 1 && (handSizes[0] <= GraphicsUtil.randomRange(7, 9) || groupCounts[2] >= 2 || groupCounts[3] >= 2)
					&& PokerRules.lastCategory < 5) {
				for (i = 5; i <= 6; i++) {
					if (searchPattern(hero, i, false)) {
						hero.phase = 2;
						CardGameCanvas.playSound(4, 1);
						return;
					}
				}
			}
			// Looks for the same category as the last play, this time requiring it to beat.
			if (searchPattern(hero, PokerRules.lastCategory, true)) {
				// Same two-card rule as in the lead branch: play items[1] alone unless a larger
				// rank-14 card is held elsewhere.
				if (hero.category == 0 && hero.itemCount == 2) {
					boolean singleOk = true;
					if (hero.itemCount == 2 && hero.items[1] % 15 == 14) {
						for (i = 0; i < 4; i++) {
							if (i != hero.type && CardGameCanvas.players[i].items[CardGameCanvas.players[i].itemCount - 1] % 15 == 14
									&& CardGameCanvas.players[i].items[CardGameCanvas.players[i].itemCount - 1] > hero.items[1]) {
								singleOk = false;
							}
						}
					}
					if (singleOk) {
						hero.slots[0] = 101;
						hero.addSlot(hero.items[1]);
						hero.phase = 2;
						CardGameCanvas.playSound(1, 1);
						return;
					}
				}
				// A play whose first slot is not rank 14 is made at once. A rank-14 lead card is
				// kept back unless one of the checks below sets playBetter. If none does, control
				// falls through and the found play is discarded.
				if (hero.slots[0] % 15 != 14) {
					hero.phase = 2;
					CardGameCanvas.playSound(1, 1);
					return;
				}
				boolean playBetter = false;
				if (GraphicsUtil.randomInt(3) == 1) {
					playBetter = true;
				}
				// For pairs and full houses, the top card is spent when the hand still has plenty
				// of other groups: three pairs, two triples, or any straight or full house.
				if (!playBetter && (hero.category == 1 || hero.category == 4)
						&& (groupCounts[0] >= 3 || groupCounts[1] >= 2 || groupCounts[2] >= 1 || groupCounts[3] >= 1)) {
					playBetter = true;
				}
				// For singles, the top card is spent when many groups remain or at most three
				// cards are left. For example, with 3 cards left playBetter is true regardless of
				// the random draw.
				if (hero.category == 0) {
					if (groupCounts[0] >= 3 || groupCounts[1] >= 2 || groupCounts[2] >= 2 || groupCounts[3] >= 2) {
						playBetter = true;
					}
					if (hero.itemCount <= 3) {
						playBetter = true;
					}
				}
				if (playBetter) {
					hero.phase = 2;
					CardGameCanvas.playSound(1, 1);
					return;
				}
			}
			// Over quads only a same-suit run can answer. mustBeat is false here, so the first run
			// in the hand is played whatever its rank.
			if (PokerRules.lastCategory == 5 && searchPattern(hero, 6, false)) {
				hero.phase = 2;
				CardGameCanvas.playSound(4, 1);
				return;
			}
			// Clears whatever a refused search left in the slots.
			for (i = 0; i < 5; i++) {
				hero.slots[i] = 101;
			}
			// These are the same fallbacks as in the lead branch, except the rank-14 single has a
			// 1-in-2 chance and the plain beating single has no extra random gate.
			if (handSizes[0] <= GraphicsUtil.randomRange(7, 9) && PokerRules.lastCategory == 0) {
				if (GraphicsUtil.randomInt(2) == 1) {
					for (i = 0; i < hero.itemCount; i++) {
						if (hero.items[i] % 15 == 14 && canBeat(hero.items[i], PokerRules.lastHand[0], true)) {
							hero.addSlot(hero.items[i]);
							hero.phase = 2;
							CardGameCanvas.playSound(1, 1);
							hero.category = 0;
							return;
						}
					}
				}
				for (i = 0; i < 5; i++) {
					hero.slots[i] = 101;
				}
				if (handSizes[0] <= GraphicsUtil.randomRange(5, 7)) {
					for (i = 0; i < hero.itemCount; i++) {
						if (canBeat(hero.items[i], PokerRules.lastHand[0], true)) {
							hero.addSlot(hero.items[i]);
							hero.phase = 2;
							CardGameCanvas.playSound(1, 1);
							hero.category = 0;
							return;
						}
					}
				}
			}
			// Nothing was played; phase 1 and sound 3 record that.
			hero.phase = 1;
			CardGameCanvas.playSound(3, 1);
		}
	}

	/** 在手牌中寻找指定牌型 */
	public static boolean searchPattern(Hero hero, int patternType,
			boolean mustBeat) {
		// Each branch either fills hero.slots through addSlot, sets hero.category and returns
		// true, or returns false. The slots are reset to 101 first, so a new search never mixes
		// with an earlier one.
		int i, j, k;
		boolean followable = true;
		boolean valid = true;
		for (i = 0; i < 5; i++) {
			hero.slots[i] = 101;
		}
		// Only the first opponent that can go out matters. While one exists, the search runs
		// forward one time in five and backward otherwise.
		for (i = 0; i < 4; i++) {
			if (CardGameCanvas.players[i].canGoOut && i != hero.type) {
				if (GraphicsUtil.randomInt(5) == 2) {
					followable = true;
				} else {
					followable = false;
				}
				break;
			}
		}
		if (!followable) {
			return searchPatternBackward(hero, patternType, mustBeat);
		}
		// Singles: the first card in items order that is ungrouped and beats lastHand[0] is
		// played. While opening, only the card of value 2 qualifies.
		if (patternType == 0) {
			for (i = 0; i < hero.itemCount; i++) {
				// Cards that collectGroups marked in itemChosen belong to some group. Single
				// plays here take only cards outside every group.
				if (!hero.itemChosen[i]
						&& canBeat(hero.items[i],
								PokerRules.lastHand[0], mustBeat)) {
					if (!hero.opening) {
						hero.addSlot(hero.items[i]);
						hero.category = 0;
						return true;
					}
					if (hero.items[i] == 2) {
						hero.addSlot(hero.items[i]);
						hero.category = 0;
						return true;
					}
				}
			}
			return false;
		}
		// Pairs are compared by their second card against lastHand[1]. A higher rank wins; an
		// equal rank wins only with a larger raw value.
		if (patternType == 1) {
			for (i = 0; i < pairCount; i++) {
				if (canBeat(hero.items[pairGroups[i][1]],
						PokerRules.lastHand[1], mustBeat)) {
					// valid keeps its initial true unless opening is set. In that case each
					// candidate must contain the value-2 card, checked through hasCardValue.
					if (hero.opening) {
						valid = false;
						for (j = 0; j < 2; j++) {
							if (hasCardValue(hero, pairGroups[i][j], 2)) {
								valid = true;
								break;
							}
						}
					}
					if (valid) {
						hero.addSlot(hero.items[pairGroups[i][0]]);
						hero.addSlot(hero.items[pairGroups[i][1]]);
						hero.category = 1;
						return true;
					}
				}
			}
			return false;
		}
		// Triples are compared by their third card against lastHand[0].
		if (patternType == 2) {
			for (i = 0; i < tripleCount; i++) {
				if (canBeat(hero.items[tripleGroups[i][2]],
						PokerRules.lastHand[0], mustBeat)) {
					if (hero.opening) {
						valid = false;
						for (j = 0; j < 3; j++) {
							if (hasCardValue(hero, tripleGroups[i][j], 2)) {
								valid = true;
								break;
							}
						}
					}
					if (valid) {
						hero.addSlot(hero.items[tripleGroups[i][0]]);
						hero.addSlot(hero.items[tripleGroups[i][1]]);
						hero.addSlot(hero.items[tripleGroups[i][2]]);
						hero.category = 2;
						return true;
					}
				}
			}
			return false;
		}
		// Quads are compared by their fourth card against lastHand[0]; a fifth card is then
		// attached to make five.
		if (patternType == 5) {
			for (i = 0; i < quadGroupCount; i++) {
				if (canBeat(hero.items[quadGroups[i][3]],
						PokerRules.lastHand[0], mustBeat)) {
					if (hero.opening) {
						valid = false;
						for (j = 0; j < 4; j++) {
							if (hasCardValue(hero, quadGroups[i][j], 2)) {
								valid = true;
								break;
							}
						}
					}
					if (valid) {
						hero.addSlot(hero.items[quadGroups[i][0]]);
						hero.addSlot(hero.items[quadGroups[i][1]]);
						hero.addSlot(hero.items[quadGroups[i][2]]);
						hero.addSlot(hero.items[quadGroups[i][3]]);
						hero.category = 5;
						// The fifth card is the first card outside every group. If all cards are
						// grouped, it is the first card whose index lies outside the quad's range
						// from quadGroups[i][0] to quadGroups[i][3].
						for (j = 0; j < hero.itemCount; j++) {
							if (!hero.itemChosen[j]) {
								hero.addSlot(hero.items[j]);
								return true;
							}
						}
						for (j = 0; j < hero.itemCount; j++) {
							if (j < quadGroups[i][0]
									|| j > quadGroups[i][3]) {
								hero.addSlot(hero.items[j]);
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		// Straights: if either this run's first card or the last hand's first card has rank 14,
		// the first cards are compared. Otherwise the fifth cards are compared against
		// lastHand[4].
		if (patternType == 3) {
			for (i = 0; i < straightCount; i++) {
				boolean beaten = false;
				if (hero.items[straightGroups[i][0]] % 15 == 14
						|| PokerRules.lastHand[0] % 15 == 14) {
					if (canBeat(hero.items[straightGroups[i][0]],
							PokerRules.lastHand[0], mustBeat)) {
						beaten = true;
					}
				} else if (canBeat(hero.items[straightGroups[i][4]],
						PokerRules.lastHand[4], mustBeat)) {
					beaten = true;
				}
				if (hero.opening) {
					valid = false;
					for (j = 0; j < 5; j++) {
						if (hasCardValue(hero, straightGroups[i][j], 2)) {
							valid = true;
							break;
						}
					}
				}
				if (beaten && valid) {
					// A run that starts at rank 13 (built by collectGroups as 13, 14, 2, 3, 4)
					// gives way to the first run starting at rank 14 (14, 2, 3, 4, 5) when one
					// exists. That run is played without its own beat or opening check.
					if (hero.items[straightGroups[i][0]] % 15 == 13) {
						for (j = 0; j < straightCount; j++) {
							if (hero.items[straightGroups[j][0]] % 15 == 14) {
								hero.addSlot(hero.items[straightGroups[j][0]]);
								hero.addSlot(hero.items[straightGroups[j][1]]);
								hero.addSlot(hero.items[straightGroups[j][2]]);
								hero.addSlot(hero.items[straightGroups[j][3]]);
								hero.addSlot(hero.items[straightGroups[j][4]]);
								hero.category = 3;
								return true;
							}
						}
					}
					hero.addSlot(hero.items[straightGroups[i][0]]);
					hero.addSlot(hero.items[straightGroups[i][1]]);
					hero.addSlot(hero.items[straightGroups[i][2]]);
					hero.addSlot(hero.items[straightGroups[i][3]]);
					hero.addSlot(hero.items[straightGroups[i][4]]);
					hero.category = 3;
					return true;
				}
			}
			return false;
		}
		// Full house: the triple's third card must beat lastHand[0]. It is joined with the first
		// pair of a different rank that passes the opening rule.
		if (patternType == 4) {
			if (tripleCount > 0 && pairCount > 0) {
				for (i = 0; i < tripleCount; i++) {
					if (canBeat(hero.items[tripleGroups[i][2]],
							PokerRules.lastHand[0], mustBeat)) {
						hero.addSlot(hero.items[tripleGroups[i][0]]);
						hero.addSlot(hero.items[tripleGroups[i][1]]);
						hero.addSlot(hero.items[tripleGroups[i][2]]);
						for (j = 0; j < pairCount; j++) {
							if (hero.items[pairGroups[j][0]] % 15 != hero.items[tripleGroups[i][0]] % 15) {
								hero.addSlot(hero.items[pairGroups[j][0]]);
								hero.addSlot(hero.items[pairGroups[j][1]]);
								hero.category = 4;
								if (hero.opening) {
									valid = false;
									for (k = 0; k < 3; k++) {
										if (hasCardValue(hero, tripleGroups[i][k], 2)) {
											valid = true;
											break;
										}
									}
									if (!valid) {
										for (k = 0; k < 2; k++) {
											if (hasCardValue(hero, pairGroups[j][k], 2)) {
												valid = true;
												break;
											}
										}
									}
								}
								if (valid) {
									return true;
								}
								// The refused pair leaves the slots, so the next pair can take them.
								hero.removeSlot(hero.items[pairGroups[j][0]]);
								hero.removeSlot(hero.items[pairGroups[j][1]]);
							}
						}
					}
					// Reached when the triple cannot beat, or when every pair was refused. It
					// clears the triple's three cards before the next triple is tried.
					for (j = 0; j < 5; j++) {
						hero.slots[j] = 101;
					}
				}
				return false;
			}
			return false;
		}
		// Same-suit runs use the same rank-14 comparison as plain straights, without the rank-13
		// preference.
		if (patternType == 6) {
			for (i = 0; i < straightFlushCount; i++) {
				boolean beaten = false;
				if (hero.items[straightFlushGroups[i][0]] % 15 == 14
						|| PokerRules.lastHand[0] % 15 == 14) {
					if (canBeat(hero.items[straightFlushGroups[i][0]],
							PokerRules.lastHand[0], mustBeat)) {
						beaten = true;
					}
				} else if (canBeat(hero.items[straightFlushGroups[i][4]],
						PokerRules.lastHand[4], mustBeat)) {
					beaten = true;
				}
				if (hero.opening) {
					valid = false;
					for (j = 0; j < 5; j++) {
						if (hasCardValue(hero, straightFlushGroups[i][j], 2)) {
							valid = true;
							break;
						}
					}
				}
				if (beaten && valid) {
					hero.addSlot(hero.items[straightFlushGroups[i][0]]);
					hero.addSlot(hero.items[straightFlushGroups[i][1]]);
					hero.addSlot(hero.items[straightFlushGroups[i][2]]);
					hero.addSlot(hero.items[straightFlushGroups[i][3]]);
					hero.addSlot(hero.items[straightFlushGroups[i][4]]);
					hero.category = 6;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/** 反向搜索牌型（从大往小） */
	public static boolean searchPatternBackward(Hero hero,
			int patternType, boolean mustBeat) {
		// Mirrors searchPattern but walks each group list from its last entry down. The single
		// search here accepts grouped cards too, scanning items from the end. Same-suit runs are
		// still scanned from index 0.
		int i, j;
		boolean valid = true;
		for (i = 0; i < 5; i++) {
			hero.slots[i] = 101;
		}
		if (patternType == 0) {
			if (hero.itemCount > 0) {
				for (i = hero.itemCount - 1; i >= 0; i--) {
					if (canBeat(hero.items[i], PokerRules.lastHand[0], mustBeat)) {
						if (!hero.opening) {
							hero.addSlot(hero.items[i]);
							hero.category = 0;
							return true;
						}
						if (hero.items[i] == 2) {
							hero.addSlot(hero.items[i]);
							hero.category = 0;
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		if (patternType == 1) {
			if (pairCount > 0) {
				for (i = pairCount - 1; i >= 0; i--) {
					if (canBeat(hero.items[pairGroups[i][1]], PokerRules.lastHand[1], mustBeat)) {
						if (hero.opening) {
							valid = false;
							for (j = 0; j < 2; j++) {
								if (hasCardValue(hero, pairGroups[i][j], 2)) {
									valid = true;
									break;
								}
							}
						}
						if (valid) {
							hero.addSlot(hero.items[pairGroups[i][0]]);
							hero.addSlot(hero.items[pairGroups[i][1]]);
							hero.category = 1;
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		if (patternType == 2) {
			if (tripleCount > 0) {
				for (i = tripleCount - 1; i >= 0; i--) {
					if (canBeat(hero.items[tripleGroups[i][2]], PokerRules.lastHand[0], mustBeat)) {
						if (hero.opening) {
							valid = false;
							for (j = 0; j < 3; j++) {
								if (hasCardValue(hero, tripleGroups[i][j], 2)) {
									valid = true;
									break;
								}
							}
						}
						if (valid) {
							hero.addSlot(hero.items[tripleGroups[i][0]]);
							hero.addSlot(hero.items[tripleGroups[i][1]]);
							hero.addSlot(hero.items[tripleGroups[i][2]]);
							hero.category = 2;
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		if (patternType == 5) {
			if (quadGroupCount > 0) {
				for (i = quadGroupCount - 1; i >= 0; i--) {
					if (canBeat(hero.items[quadGroups[i][3]], PokerRules.lastHand[0], mustBeat)) {
						if (hero.opening) {
							valid = false;
							for (j = 0; j < 4; j++) {
								if (hasCardValue(hero, quadGroups[i][j], 2)) {
									valid = true;
									break;
								}
							}
						}
						if (valid) {
							hero.addSlot(hero.items[quadGroups[i][0]]);
							hero.addSlot(hero.items[quadGroups[i][1]]);
							hero.addSlot(hero.items[quadGroups[i][2]]);
							hero.addSlot(hero.items[quadGroups[i][3]]);
							hero.category = 5;
							for (j = 0; j < hero.itemCount; j++) {
								if (!hero.itemChosen[j]) {
									hero.addSlot(hero.items[j]);
									return true;
								}
							}
							for (j = 0; j < hero.itemCount; j++) {
								if (j < quadGroups[i][0] || j > quadGroups[i][3]) {
									hero.addSlot(hero.items[j]);
									return true;
								}
							}
						}
					}
				}
				return false;
			}
			return false;
		}
		if (patternType == 3) {
			if (straightCount > 0) {
				for (i = straightCount - 1; i >= 0; i--) {
					boolean beaten = false;
					if (hero.items[straightGroups[i][0]] % 15 == 14
							|| PokerRules.lastHand[0] % 15 == 14) {
						if (canBeat(hero.items[straightGroups[i][0]], PokerRules.lastHand[0], mustBeat)) {
							beaten = true;
						}
					} else if (canBeat(hero.items[straightGroups[i][4]], PokerRules.lastHand[4], mustBeat)) {
						beaten = true;
					}
					if (hero.opening) {
						valid = false;
						for (j = 0; j < 5; j++) {
							if (hasCardValue(hero, straightGroups[i][j], 2)) {
								valid = true;
								break;
							}
						}
					}
					if (beaten && valid) {
						if (hero.items[straightGroups[i][0]] % 15 == 13) {
							for (j = 0; j < straightCount; j++) {
								if (hero.items[straightGroups[j][0]] % 15 == 14) {
									hero.addSlot(hero.items[straightGroups[j][0]]);
									hero.addSlot(hero.items[straightGroups[j][1]]);
									hero.addSlot(hero.items[straightGroups[j][2]]);
									hero.addSlot(hero.items[straightGroups[j][3]]);
									hero.addSlot(hero.items[straightGroups[j][4]]);
									hero.category = 3;
									return true;
								}
							}
						}
						hero.addSlot(hero.items[straightGroups[i][0]]);
						hero.addSlot(hero.items[straightGroups[i][1]]);
						hero.addSlot(hero.items[straightGroups[i][2]]);
						hero.addSlot(hero.items[straightGroups[i][3]]);
						hero.addSlot(hero.items[straightGroups[i][4]]);
						hero.category = 3;
						return true;
					}
				}
				return false;
			}
			return false;
		}
		if (patternType == 4) {
			if (tripleCount > 0 && pairCount > 0) {
				if (tripleCount > 0) {
					for (i = tripleCount - 1; i >= 0; i--) {
						if (canBeat(hero.items[tripleGroups[i][2]], PokerRules.lastHand[0], mustBeat)) {
							hero.addSlot(hero.items[tripleGroups[i][0]]);
							hero.addSlot(hero.items[tripleGroups[i][1]]);
							hero.addSlot(hero.items[tripleGroups[i][2]]);
							for (j = 0; j < pairCount; j++) {
								if (hero.items[pairGroups[j][0]] % 15 != hero.items[tripleGroups[i][0]] % 15) {
									hero.addSlot(hero.items[pairGroups[j][0]]);
									hero.addSlot(hero.items[pairGroups[j][1]]);
									hero.category = 4;
									if (hero.opening) {
										valid = false;
										for (int k = 0; k < 3; k++) {
											if (hasCardValue(hero, tripleGroups[i][k], 2)) {
												valid = true;
												break;
											}
										}
										if (!valid) {
											for (int k = 0; k < 2; k++) {
												if (hasCardValue(hero, pairGroups[j][k], 2)) {
													valid = true;
													break;
												}
											}
										}
									}
									if (valid) {
										return true;
									}
									// The refused pair leaves the slots, so the next pair can take them.
									hero.removeSlot(hero.items[pairGroups[j][0]]);
									hero.removeSlot(hero.items[pairGroups[j][1]]);
								}
							}
						}
						for (j = 0; j < 5; j++) {
							hero.slots[j] = 101;
						}
					}
					return false;
				}
				return false;
			}
			return false;
		}
		if (patternType == 6) {
			for (i = 0; i < straightFlushCount; i++) {
				boolean beaten = false;
				if (hero.items[straightFlushGroups[i][0]] % 15 == 14
						|| PokerRules.lastHand[0] % 15 == 14) {
					if (canBeat(hero.items[straightFlushGroups[i][0]],
							PokerRules.lastHand[0], mustBeat)) {
						beaten = true;
					}
				} else if (canBeat(hero.items[straightFlushGroups[i][4]],
						PokerRules.lastHand[4], mustBeat)) {
					beaten = true;
				}
				if (hero.opening) {
					valid = false;
					for (j = 0; j < 5; j++) {
						if (hasCardValue(hero, straightFlushGroups[i][j], 2)) {
							valid = true;
							break;
						}
					}
				}
				if (beaten && valid) {
					hero.addSlot(hero.items[straightFlushGroups[i][0]]);
					hero.addSlot(hero.items[straightFlushGroups[i][1]]);
					hero.addSlot(hero.items[straightFlushGroups[i][2]]);
					hero.addSlot(hero.items[straightFlushGroups[i][3]]);
					hero.addSlot(hero.items[straightFlushGroups[i][4]]);
					hero.category = 6;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/** 判断手牌是否能打过目标牌 */
	public static boolean canBeat(int cardValue, int targetValue,
			boolean mustBeat) {
		// With mustBeat false every card qualifies; the searches use this to play bombs or leads
		// regardless of the table.
		if (!mustBeat) {
			return true;
		}
		// Rank (value % 15) decides first, and raw value breaks ties. Example: 17 vs 2 are both
		// rank 2 and 17 > 2, so true. 5 vs 18 gives rank 5 vs rank 3, so true without looking at
		// raw values.
		if (cardValue % 15 >= targetValue % 15) {
			if (cardValue % 15 == targetValue % 15) {
				if (cardValue > targetValue) {
					return true;
				}
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/** 判断手牌是否能一次性出完 */
	public static boolean canGoOut(Hero hero) {
		// One card always goes out. For 2, 3 or 5 cards the whole hand must form exactly one pair,
		// triple or five-card pattern; any other size returns false. Rebuilding the groups
		// overwrites the shared group arrays, groupCounts, hero.itemChosen and hero.flags.
		if (hero.itemCount == 1) {
			return true;
		}
		if (hero.itemCount == 2 || hero.itemCount == 3 || hero.itemCount == 5) {
			for (int i = 0; i < 7; i++) {
				collectGroups(hero, i);
			}
			if (hero.itemCount == 2 && pairCount == 1) {
				return true;
			}
			if (hero.itemCount == 3 && tripleCount == 1) {
				return true;
			}
			if (hero.itemCount == 5 && (straightCount == 1
					|| fullHouseCount == 1 || quadGroupCount == 1 || straightFlushCount == 1)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Compares the exact card value, not the rank. While hero.opening is set, a play is accepted
	 * only if one of its cards has the value 2.
	 */
	public static boolean hasCardValue(Hero hero, int index, int value) {
		if (hero.items[index] == value) {
			return true;
		}
		return false;
	}

	/**
	 * True when both values fall in the same block 2 + 15i to 14 + 15i for one i from 0 to 3. For
	 * example, 20 and 29 both lie in 17..29, so true, while 14 and 17 give false. Any value with
	 * value % 15 below 2 lies in no block and gives false.
	 */
	public static boolean inSameSuit(int a, int b) {
		for (int i = 0; i < 4; i++) {
			if (a >= 2 + i * 15 && a <= 14 + i * 15
					&& b >= 2 + i * 15 && b <= 14 + i * 15) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 收集某种牌型的所有组合
	 * @param patternType 1=对子, 2=三条, 3=顺子, 4=葫芦, 5=四带一, 6=同花顺
	 */
	public static void collectGroups(Hero hero, int patternType) {
		int i, j, k;
		// Each scan marks matched cards in hero.itemChosen and sets hero.flags[patternType].
		// Nothing here clears those marks, so they accumulate across calls.
		if (patternType == 1) {
			pairCount = 0;
			scanIndex = 0;
			for (i = scanIndex; i < hero.itemCount - 1; i++) {
				// Skips a card whose rank equals the most recent pair's rank, so each run of
				// same-rank cards yields one pair. This holds when cards of a rank sit next to
				// each other in items: with one rank at indices 0, 1, 2, only (0, 1) is stored.
				if (pairCount != 0 && hero.items[i] % 15 == hero.items[pairGroups[pairCount - 1][0]] % 15) {
					continue;
				}
				// Pairs a card with the first later card of the same rank.
				for (j = i + 1; j < hero.itemCount; j++) {
					if (hero.items[i] % 15 == hero.items[j] % 15) {
						hero.flags[1] = true;
						hero.itemChosen[i] = true;
						hero.itemChosen[j] = true;
						pairGroups[pairCount][0] = i;
						pairGroups[pairCount][1] = j;
						scanIndex = j;
						pairCount++;
						break;
					}
				}
			}
			groupCounts[patternType - 1] = pairCount;
			return;
		}
		if (patternType == 2) {
			tripleCount = 0;
			scanIndex = 0;
			boolean found = false;
			for (i = scanIndex; i < hero.itemCount - 1; i++) {
				// The same one-group-per-rank skip as for pairs, keyed on the last triple's first
				// card.
				if (tripleCount != 0 && hero.items[i] % 15 == hero.items[tripleGroups[tripleCount - 1][0]] % 15) {
					continue;
				}
				found = false;
				for (j = i + 1; j < hero.itemCount; j++) {
					if (hero.items[i] % 15 == hero.items[j] % 15) {
						for (k = j + 1; k < hero.itemCount; k++) {
							if (hero.items[j] % 15 == hero.items[k] % 15) {
								hero.flags[2] = true;
								hero.itemChosen[i] = true;
								hero.itemChosen[j] = true;
								hero.itemChosen[k] = true;
								tripleGroups[tripleCount][0] = i;
								tripleGroups[tripleCount][1] = j;
								tripleGroups[tripleCount][2] = k;
								tripleCount++;
								scanIndex = k;
								found = true;
								break;
							}
						}
					}
					if (found) {
						break;
					}
				}
			}
			groupCounts[patternType - 1] = tripleCount;
			return;
		}
		if (patternType == 3) {
			straightCount = 0;
			scanIndex = 0;
			int[] run = new int[5];
			if (hero.itemCount < 5) {
				return;
			}
			// Pass one builds at most one run of the form 13, 14, 2, 3, 4, using the first card of
			// each rank. It stops after the first rank-13 card and stores the run only if all five
			// ranks were found.
			for (i = 0; i < hero.itemCount; i++) {
				j = 0;
				if (hero.items[i] % 15 == 13) {
					run[j++] = i;
					for (k = 0; k < hero.itemCount; k++) {
						if (hero.items[k] % 15 == 14) {
							run[j++] = k;
							for (int n = 0; n < 3; n++) {
								for (int m = 0; m < hero.itemCount; m++) {
									if (hero.items[m] % 15 == n + 2) {
										run[j++] = m;
										break;
									}
								}
							}
							if (j == 5) {
								for (int n = 0; n < 5; n++) {
									hero.itemChosen[run[n]] = true;
									straightGroups[straightCount][n] = run[n];
								}
								hero.flags[3] = true;
								straightCount++;
							}
							break;
						}
					}
					break;
				}
			}
			j = 0;
			// Pass two builds ordinary runs without rank 14. Each start index looks for cards
			// whose rank is the start rank plus 1, plus 2, and so on. Example: ranks 5, 5, 6, 7,
			// 8, 9 at indices 0..5 give the run 0, 2, 3, 4, 5. The start at index 1 is then
			// skipped because its rank matches that run's first card.
			for (i = 0; i < hero.itemCount - 4; i++) {
				if (straightCount != 0 && hero.items[i] % 15 == hero.items[straightGroups[straightCount - 1][0]] % 15) {
					continue;
				}
				j = 0;
				run[j++] = i;
				for (k = 1; k < hero.itemCount; k++) {
					// j doubles as the next rank offset, so a repeated rank is taken only once.
					// Rank 14 is excluded here, so such runs stop below it.
					if (hero.items[k] % 15 != 14 && hero.items[i] % 15 + j == hero.items[k] % 15) {
						run[j++] = k;
					}
					if (j == 5) {
						for (int n = 0; n < 5; n++) {
							hero.itemChosen[run[n]] = true;
							straightGroups[straightCount][n] = run[n];
						}
						straightCount++;
						scanIndex = i + 1;
						hero.flags[3] = true;
						break;
					}
				}
			}
			j = 0;
			// Pass three builds at most one run of 14, 2, 3, 4, 5 from the first rank-14 card,
			// appended after the other runs.
			for (i = 0; i < hero.itemCount; i++) {
				j = 0;
				if (hero.items[i] % 15 == 14) {
					run[j++] = i;
					for (k = 0; k < 4; k++) {
						for (int n = 0; n < hero.itemCount; n++) {
							if (hero.items[n] % 15 == k + 2) {
								run[j++] = n;
								break;
							}
						}
					}
					if (j == 5) {
						for (k = 0; k < 5; k++) {
							hero.itemChosen[run[k]] = true;
							straightGroups[straightCount][k] = run[k];
						}
						hero.flags[3] = true;
						straightCount++;
					}
					break;
				}
			}
			groupCounts[patternType - 1] = straightCount;
			return;
		}
		// Quads are four cards of one rank at indices i < j < k < n.
		if (patternType == 5) {
			quadGroupCount = 0;
			if (hero.itemCount < 5) {
				return;
			}
			scanIndex = 0;
			boolean found = false;
			for (i = scanIndex; i < hero.itemCount - 1; i++) {
				found = false;
				for (j = i + 1; j < hero.itemCount; j++) {
					if (hero.items[i] % 15 == hero.items[j] % 15) {
						for (k = j + 1; k < hero.itemCount; k++) {
							if (hero.items[j] % 15 == hero.items[k] % 15) {
								for (int n = k + 1; n < hero.itemCount; n++) {
									if (hero.items[k] % 15 == hero.items[n] % 15) {
										hero.itemChosen[i] = true;
										hero.itemChosen[j] = true;
										hero.itemChosen[k] = true;
										hero.itemChosen[n] = true;
										quadGroups[quadGroupCount][0] = i;
										quadGroups[quadGroupCount][1] = j;
										quadGroups[quadGroupCount][2] = k;
										quadGroups[quadGroupCount][3] = n;
										// Column 4 gets the lowest index not in the four, giving a
										// five-card play. For example, with the quad at 1..4, p =
										// 0 is stored.
										for (int p = 0; p < hero.itemCount; p++) {
											int q = 0;
											for (int r = 0; r < 4; r++) {
												if (p == quadGroups[quadGroupCount][r]) {
													q = 1;
													break;
												}
											}
											if (q == 0) {
												quadGroups[quadGroupCount][4] = p;
												break;
											}
										}
										quadGroupCount++;
										hero.flags[5] = true;
										scanIndex = n;
										found = true;
										break;
									}
								}
							}
							if (found) {
								break;
							}
						}
					}
					if (found) {
						break;
					}
				}
			}
			groupCounts[patternType - 1] = quadGroupCount;
			return;
		} else if (patternType == 4) {
			fullHouseCount = 0;
			for (i = 0; i < tripleCount; i++) {
				for (int p = 0; p < pairCount; p++) {
					if (hero.items[pairGroups[p][0]] % 15 != hero.items[tripleGroups[i][0]] % 15) {
						for (int c = 0; c < 3; c++) {
							fullHouseGroups[fullHouseCount][c] = tripleGroups[i][c];
						}
						fullHouseGroups[fullHouseCount][3] = pairGroups[p][0];
						fullHouseGroups[fullHouseCount][4] = pairGroups[p][1];
						fullHouseCount++;
						hero.flags[4] = true;
						break;
					}
				}
			}
			groupCounts[patternType - 1] = fullHouseCount;
			return;
		}
		if (patternType == 6) {
			straightFlushCount = 0;
			if (hero.itemCount < 5) {
				return;
			}
			// The hand's values are copied into a 13-slot array padded with 100 and sorted. With
			// the upward order the loop below relies on, the hand's values fill positions 0 to
			// itemCount - 1.
			int[] sorted = new int[13];
			int[] indices = new int[13];
			for (i = 0; i < 13; i++) {
				sorted[i] = 100;
			}
			for (i = 0; i < hero.itemCount; i++) {
				sorted[i] = hero.items[i];
			}
			GraphicsUtil.sortArray(sorted, -1);
			// Maps each sorted position back to the first index in items with the same value.
			for (i = 0; i < hero.itemCount; i++) {
				for (j = 0; j < hero.itemCount; j++) {
					if (sorted[i] == hero.items[j]) {
						indices[i] = j;
						break;
					}
				}
			}
			int[] run = new int[13];
			j = 0;
			// Same-suit version of the 13, 14, 2, 3, 4 pass: every card must share the rank-13
			// card's block.
			for (i = 0; i < hero.itemCount; i++) {
				j = 0;
				if (hero.items[i] % 15 == 13) {
					run[j++] = i;
					for (k = 0; k < hero.itemCount; k++) {
						if (hero.items[k] % 15 == 14 && inSameSuit(hero.items[i], hero.items[k])) {
							run[j++] = k;
							for (int n = 0; n < 3; n++) {
								for (int m = 0; m < hero.itemCount; m++) {
									if (hero.items[m] % 15 == n + 2 && inSameSuit(hero.items[i], hero.items[m])) {
										run[j++] = m;
										break;
									}
								}
							}
							if (j == 5) {
								for (int n = 0; n < 5; n++) {
									hero.itemChosen[run[n]] = true;
									straightFlushGroups[straightFlushCount][n] = run[n];
								}
								straightFlushCount++;
								hero.flags[6] = true;
							}
							break;
						}
					}
					break;
				}
			}
			j = 0;
			// Same-suit ordinary runs walk the sorted values and need raw values exactly pv + 1
			// through pv + 4, which keeps them within one block. For example, 20, 21, 22, 23, 24
			// match in turn and form one run.
			for (i = 0; i < hero.itemCount - 4; i++) {
				k = 0;
				j = 0;
				run[j++] = indices[i];
				int pv = sorted[i];
				for (int nv = k + 1; nv < hero.itemCount; nv++) {
					// Rank-14 cards are excluded, and inSameSuit is checked as well as the raw
					// value step.
					if (sorted[nv] % 15 != 14 && pv + j == sorted[nv] && inSameSuit(pv, sorted[nv])) {
						k++;
						run[j++] = indices[nv];
					}
					if (j == 5) {
						for (int n = 0; n < 5; n++) {
							hero.itemChosen[run[n]] = true;
							straightFlushGroups[straightFlushCount][n] = run[n];
						}
						straightFlushCount++;
						hero.flags[6] = true;
						break;
					}
				}
			}
			j = 0;
			// Same-suit version of the 14, 2, 3, 4, 5 pass, all in the block of the first rank-14
			// card.
			for (i = 0; i < hero.itemCount; i++) {
				j = 0;
				if (hero.items[i] % 15 == 14) {
					run[j++] = i;
					for (k = 0; k < 4; k++) {
						for (int m = 0; m < hero.itemCount; m++) {
							if (hero.items[m] % 15 == k + 2 && inSameSuit(hero.items[i], hero.items[m])) {
								run[j++] = m;
								break;
							}
						}
					}
					if (j == 5) {
						for (k = 0; k < 5; k++) {
							hero.itemChosen[run[k]] = true;
							straightFlushGroups[straightFlushCount][k] = run[k];
						}
						straightFlushCount++;
						hero.flags[6] = true;
					}
					break;
				}
			}
			groupCounts[patternType - 1] = straightFlushCount;
		}
	}
}
