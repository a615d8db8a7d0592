/*
 * Calls the rules directly where possible. board installs a fresh empty board of any size on the
 * started game, and each test fills cells by hand, then calls one rule on GameStateManager,
 * PubFun2, PubFun3 or StageConfig. The star and unlock tests reach a LayerGame first, only to call
 * its stage-end methods.
 */
package com.dorbenor.bubbleshootlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules play rests on: board search, matching, templates, timing, records and stars. */
public class GameRulesTest extends GameTestBase {

	/** The started game's state with an empty board of the given size. */
	GameStateManager board(int rows, int cols) {
		// Reuses the activity if this test has already started it.
		if (activity == null) {
			start();
		}
		game.rowcount = rows;
		game.columncount = cols;
		// Both arrays are replaced, so their sizes follow the rows and cols given here.
		game.screen = new int[rows][cols];
		game.screen_attribute = new int[rows][cols];
		return game;
	}

	@Test
	public void theSearchFollowsTheStaggeredRowsDiagonals() {
		int[][] screen = { { 0, 5, 0, 0 }, { 5, 0, 5, 0 }, { 0, 5, 0, 5 } };
		// around receives the search's marks, and each cell reached is expected to hold 2.
		int[][] around = new int[3][4];
		int count = PubFun2.of_find_screen_around(1, 2, new int[] { 5 }, 0, 1, 3, 4, screen, around);
		assertEquals("(0,1) even -> (1,2) odd -> (2,1)", 3, count);
		assertEquals(2, around[2][1]);
		assertTrue("(1,0) is no neighbour of (0,1)", around[1][0] != 2);
		assertTrue(around[2][3] != 2);

		// around is not reset; only the count matters here.
		count = PubFun2.of_find_screen_around(1, 1, new int[] { 5 }, 0, 1, 3, 4, screen, around);
		assertEquals("without the staggered map only straight neighbours count", 1, count);
	}

	@Test
	public void matchingCountsTheGroupAndAColourClearBallAddsItsWholeColour() {
		GameStateManager g = board(4, 6);
		g.screen[0] = new int[] { 2, 2, 3, 2, 0, 0 };
		g.screen[1] = new int[] { 2, 3, 0, 0, 0, 0 };
		assertEquals(0, g.of_ppl_find_same(0, 4));
		assertEquals(3, g.of_ppl_find_same(0, 0));
		// The 2 at (0,3) is cut off by the 3 at (0,2), so it stays out of the group of (0,0),
		// (0,1) and (1,0).
		assertEquals(0, g.same[0][3]);
		assertEquals("below three the raw size", 1, g.of_ppl_find_same(0, 2));

		// Attribute 20 on (1,0) makes it a colour-clear ball. The count rises from 3 to 4 by
		// taking the far 2 at (0,3), which is marked 2 in same and 1 in screen_same_clearing.
		g.screen_attribute[1][0] = 20;
		assertEquals(4, g.of_ppl_find_same(0, 0));
		assertEquals(2, g.same[0][3]);
		assertEquals(1, g.screen_same_clearing[0][3]);
	}

	@Test
	public void ballsNotHangingFromRowZeroAreCountedAndAColourClearOneTakesItsColour() {
		GameStateManager g = board(4, 6);
		g.screen[0] = new int[] { 1, 0, 4, 0, 0, 0 };
		g.screen[1] = new int[] { 1, 0, 0, 0, 0, 0 };
		g.screen[3] = new int[] { 0, 0, 0, 4, 0, 0 };
		// (3,3) has no chain of balls up to row 0, so it is the one loose ball. Attached cells
		// read 1 in screen_attach, and loose cells read 0.
		assertEquals(1, g.of_ppl_find_no_attach());
		assertEquals(0, g.screen_attach[3][3]);
		assertEquals(1, g.screen_attach[1][0]);

		// Making the loose 4 a colour-clear ball also counts the 4 at (0,2), though it hangs from
		// row 0, and marks it for clearing.
		g.screen_attribute[3][3] = 20;
		assertEquals(2, g.of_ppl_find_no_attach());
		assertEquals(0, g.screen_attach[0][2]);
		assertEquals(1, g.screen_same_clearing[0][2]);
	}

	@Test
	public void templatesAreParsedTrimmedAndRandomWhereTheySayNine() {
		GameStateManager g = board(13, 10);
		g.gameactiontype = 5;
		g.gamestagetype = 0;
		g.gamelevel = 1;
		g.colorcount = 7;
		g.of_reset_screen();
		assertEquals("1212121211", join(g.screen[1]));
		assertEquals("0000000000", join(g.screen[3]));

		g.rowcount = 6;
		g.of_reset_screen();
		assertEquals("rows past rowcount-3 drop in pairs", "3344334430", join(g.screen[0]));
		assertEquals("0000000000", join(g.screen[1]));

		g.rowcount = 13;
		// Stage type 1, level 3: row 0 takes random colours in columns 0 to 8 instead of fixed
		// ones.
		g.gamestagetype = 1;
		g.gamelevel = 3;
		g.of_reset_screen();
		for (int j = 0; j < 9; j++) {
			assertTrue(g.screen[0][j] >= 1 && g.screen[0][j] <= 7);
		}
		assertEquals("1122334450", join(g.screen[4]));

		assertEquals("zero rows anywhere, not numbers never",
				2, g.of_get_space_row_count(new String[] { "000", "12", "x", "0" }));
	}

	String join(int[] row) {
		StringBuilder b = new StringBuilder();
		for (int c : row) {
			b.append(c);
		}
		return b.toString();
	}

	@Test
	public void shotAllowanceTimeLimitAndRowDropSpeed() {
		GameStateManager g = board(13, 10);
		g.screen[1] = new int[] { 0, 1, 2, 1, 2, 0, 0, 0, 0, 0 };
		assertEquals("1 2 1 each differ from all four neighbours and have one to the right", 12,
				g.of_get_target_shot_total());

		g.gamelevel = 10;
		// The time limit falls by 20 s over 30 levels: 108 s at level 10, 88 s at level 40.
		assertEquals(108, g.of_get_time_max(), 0.01f);
		g.gamelevel = 40;
		assertEquals(88, g.of_get_time_max(), 0.01f);

		// With one row already down and row 11 filled, the board counts as not empty for the
		// drop-time rules.
		g.ppl_rowdown_count = 1;
		Arrays.fill(g.screen[11], 1);
		g.gameactiontype = 4;
		g.gamelevel = 10;
		assertEquals("type 4 floors at 10", 10, g.of_get_pp_one_down_time());
		g.gameactiontype = 5;
		g.gamelevel = 3;
		assertEquals("type 5 at most 10", 10, g.of_get_pp_one_down_time());
		g.gamelevel = 12;
		assertEquals("type 5 at least 7", 7, g.of_get_pp_one_down_time());
		g.gamelevel = 10;
		assertEquals("every fifth level", 6, g.of_get_pp_one_down_time());
		Arrays.fill(g.screen[11], 0);
		assertEquals("an empty board drops every tick", 1, g.of_get_pp_one_down_time());
	}

	@Test
	public void theBoardIsFullWhenItsLastRowIsFullOrABallIsPastIt() {
		GameStateManager g = board(13, 10);
		// The last row is rowcount − ppl_rowdown_count − 1: 13 − 3 − 1 = 9 here, and 8 once four
		// rows are down.
		g.ppl_rowdown_count = 3;
		Arrays.fill(g.screen[9], 1);
		g.screen[9][9] = 0;
		assertTrue("row 9 is odd: ten slots", !g.of_is_ppl_full());
		g.ppl_rowdown_count = 4;
		Arrays.fill(g.screen[9], 0);
		Arrays.fill(g.screen[8], 0, 9, 1);
		assertTrue("row 8 is even: nine slots", g.of_is_ppl_full());
		g.screen[8][3] = 0;
		assertFalse(g.of_is_ppl_full());
		// A ball at row 10, below the last row 8, makes the board full despite the gap at (8,3).
		g.screen[10][0] = 2;
		assertTrue(g.of_is_ppl_full());
	}

	@Test
	public void aSavedGameLoadsBack() {
		GameStateManager g = board(13, 10);
		g.gamemodel = 3;
		g.gamestate = 1;
		g.gamelevel = 4;
		g.screen[0][1] = 5;
		g.screen_attribute[0][1] = 11;
		g.diamond_list_colors = new java.util.ArrayList<Integer>(Arrays.asList(3, 6));
		g.ppl_next_color = 2;
		g.ppl_second_color = 7;
		g.ppl_shot_count = 9;
		g.ppl_rowdown_count = 2;
		g.of_save_game();

		// Row 0 is copied before board() swaps in fresh arrays.
		int[][] saved = { g.screen[0].clone(), g.screen_attribute[0].clone() };
		// An empty board and changed fields show that loading really restores them.
		board(13, 10);
		g.gamelevel = 1;
		g.ppl_next_color = 0;
		assertTrue(g.of_load_game());
		assertEquals(4, g.gamelevel);
		// Level 4 gives 2800, continuing 1000, 1600, 2200 at 600 per level.
		assertEquals(2800, g.score_target);
		assertArrayEquals(saved[0], g.screen[0]);
		assertArrayEquals(saved[1], g.screen_attribute[0]);
		assertEquals(Arrays.asList(3, 6), g.diamond_list_colors);
		assertEquals(2, g.ppl_next_color);
		assertEquals(7, g.ppl_second_color);
		assertEquals(9, g.ppl_shot_count);
		assertEquals(2, g.ppl_rowdown_count);

		g.gamemodel = 2;
		assertFalse("each model has its own save", g.of_load_game());
	}

	@Test
	public void stageRecordsKeepTheFewestShotsRisingStatesAndAGrowingOpenedCount() {
		start();
		assertTrue(StageConfig.of_save_score(activity, 0, 5, 20, 1));
		// A worse shot count returns false, but its state 3 still raises the stored state.
		assertFalse(StageConfig.of_save_score(activity, 0, 5, 25, 3));
		assertEquals(20, StageConfig.of_get_score_best(activity, 0, 5));
		assertTrue(StageConfig.of_save_score(activity, 0, 5, 15, 2));
		assertFalse("0 never counts", StageConfig.of_save_score(activity, 0, 5, 0, 9));
		assertEquals(15, StageConfig.of_get_score_best(activity, 0, 5));
		assertEquals("states only rise; 9 never overwrites", 3,
				activity.getSharedPreferences(PubFun3.CONFIG_NAME, 0).getInt(StageConfig.get_state_key(0, 5), 9));

		// Type 0 starts with one stage open, and type 1 starts with none.
		assertEquals(1, StageConfig.of_get_opened_count(activity, 0));
		assertEquals(0, StageConfig.of_get_opened_count(activity, 1));
		StageConfig.of_save_opened_count(activity, 1, 5);
		// A lower count never replaces a higher one.
		StageConfig.of_save_opened_count(activity, 1, 3);
		assertEquals(5, StageConfig.of_get_opened_count(activity, 1));
	}

	@Test
	public void keysDefaultToOnAndBestScoresOnlyRise() {
		start();
		assertTrue(PubFun3.of_get_key(activity, "never_saved"));
		PubFun3.of_save_key(activity, "never_saved", false);
		assertFalse(PubFun3.of_get_key(activity, "never_saved"));

		// The save returns the record that stands afterwards, so saving 300 after 500 gives 500.
		assertEquals(500, PubFun3.of_save_maxscore(activity, 3, 500));
		assertEquals(500, PubFun3.of_save_maxscore(activity, 3, 300));
		// Each model's record and the daily record are separate: model 2 and today's record for
		// model 3 are still 0.
		assertEquals(0, PubFun3.of_read_maxscore(activity, 2));
		assertEquals(0, PubFun3.of_read_maxscore_today(activity, 3));
		assertEquals(300, PubFun3.of_save_maxscore_today(activity, 3, 300));
		assertEquals(300, PubFun3.of_read_maxscore_today(activity, 3));
	}

	/**
	 * Like ArcadeTest's start, but without checking the delay.
	 */
	LayerGame arcadeGame() {
		LayerMain menu = startToMenu();
		tap(menu.rButtonArcade);
		idle(800);
		return screen(LayerGame.class);
	}

	@Test
	public void starsComeFromTheScoreInArcadeAndFromShotsUsedInPuzzles() {
		LayerGame layer = arcadeGame();
		game.score_target = 1000;
		// Against a target of 1000: 1.1 times the target gives one star, 1.5 times gives two, and
		// twice gives three.
		int[][] scores = { { 1099, 0 }, { 1100, 1 }, { 1499, 1 }, { 1500, 2 }, { 2000, 3 } };
		for (int[] s : scores) {
			game.score_current = s[0];
			layer.of_succ_4(0);
			assertEquals("score " + s[0], s[1], game.ppl_4_stage_state);
		}

		game.ppl_shot_total = 20;
		// With an allowance of 20: 9 shots earn three stars, 10–13 earn two, 14–17 earn one, and
		// 18 earn none.
		int[][] shots = { { 9, 3 }, { 10, 2 }, { 13, 2 }, { 14, 1 }, { 17, 1 }, { 18, 0 } };
		for (int[] s : shots) {
			game.ppl_shot_count = s[0];
			layer.of_succ_5(0);
			assertEquals(s[0] + " shots", s[1], game.ppl_5_stage_state);
		}
		assertEquals("the fewest shots stay best", 9, game.ppl_shot_best);
	}

	@Test
	public void finishingStage98OfTypeZeroUnlocksTypeOne() {
		LayerGame layer = arcadeGame();
		game.gamestagetype = 0;
		// Finishing level 97 opens stage 98 of type 0. Finishing 98 then unlocks type 1 with one
		// stage and opens 99 of type 0.
		game.gamelevel = 97;
		layer.of_succ_5(0);
		assertFalse(PubFun3.of_is_stagetype2_unlock(activity));
		assertEquals(98, StageConfig.of_get_opened_count(activity, 0));

		game.gamelevel = 98;
		layer.of_succ_5(0);
		assertTrue(PubFun3.of_is_stagetype2_unlock(activity));
		assertEquals(1, StageConfig.of_get_opened_count(activity, 1));
		assertEquals(99, StageConfig.of_get_opened_count(activity, 0));
	}
}
