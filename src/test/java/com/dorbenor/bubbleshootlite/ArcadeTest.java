/*
 * Plays arcade mode end to end. startArcade taps the arcade button and waits out the start delay.
 * setBoard rewrites the shared board arrays and rebuilds the sprites. Each test then drives shots,
 * the clock, the back key or dialog buttons, and checks the manager's fields and the layer.
 * RecordingAd is swapped into the manager to capture ad requests.
 */
package com.dorbenor.bubbleshootlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.Arrays;

import org.junit.Test;

/** Arcade: the start, shooting, the clock and rows, level ends and the pause dialog. */
public class ArcadeTest extends GameTestBase {

	/**
	 * The menu is still running 100 ms after the tap, and by 900 ms the game layer has replaced
	 * it.
	 */
	LayerGame startArcade() {
		LayerMain menu = startToMenu();
		tap(menu.rButtonArcade);
		idle(100);
		assertSame("the start waits 0.16 s", menu, screen(LayerMain.class));
		idle(800);
		return screen(LayerGame.class);
	}

	/** A point on the line from the launcher to the target, low enough to be a shot's touch. */
	WYPoint toward(LayerGame layer, WYPoint target) {
		// Halving the sum keeps the touch on the aiming line: a launcher at (240, 100) and a
		// target at (240, 700) give (240, 400).
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		return WYPoint.make((launcher.x + target.x) / 2, (launcher.y + target.y) / 2);
	}

	/** An empty board but for the given balls, {row, col, colour, attribute} each. */
	void setBoard(LayerGame layer, int[]... balls) {
		// Only rows below rowcount are cleared. Attributes are zeroed along with colours, so no
		// special ball is left behind.
		for (int i = 0; i < game.rowcount; i++) {
			Arrays.fill(game.screen[i], 0);
			Arrays.fill(game.screen_attribute[i], 0);
		}
		for (int[] b : balls) {
			game.screen[b[0]][b[1]] = b[2];
			game.screen_attribute[b[0]][b[1]] = b[3];
		}
		// Rebuilt from the arrays so the drawn balls match the new board.
		layer.of_reset_sprites(0);
	}

	int[][] copy(int[][] board) {
		// Each row is cloned, because copying only the outer array would share rows with the live
		// board.
		int[][] c = new int[board.length][];
		for (int i = 0; i < board.length; i++) {
			c[i] = board[i].clone();
		}
		return c;
	}

	@Test
	public void arcadeButtonStartsLevelOneFromItsTemplate() {
		LayerGame layer = startArcade();
		assertEquals(4, game.gameactiontype);
		assertEquals(1, game.gamelevel);
		assertEquals(3, game.gamemodel);
		assertEquals(7, game.colorcount);
		assertEquals(10, game.columncount);
		// Each of the ten columns is one equal share of the board's width.
		assertEquals(screen(LayerGame.class).rMain_init.size.width / 10, layer.boxlength, 0.01f);
		// Starting arcade is counted once in the saved preferences.
		assertEquals(1, PubFun3.of_read_times(activity));
		assertEquals("001", layer.numberLevel.getText());
		// The level-1 target of 1000 is shown padded to five digits.
		assertEquals("01000", layer.numberTargetScore.getText());

		// two new rows on top of template [1] of model 3
		String[] template = { "1122334450", "1122334455", "6677112230", "6677112233" };
		// Template row i lands at board row i + 2, because the two new rows sit above it.
		for (int i = 0; i < template.length; i++) {
			for (int j = 0; j < 10; j++) {
				assertEquals(template[i].charAt(j) - '0', game.screen[i + 2][j]);
			}
		}
		// Each new row holds colours from 1 to colorcount in columns 0 to 8 and leaves column 9
		// empty.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 9; j++) {
				assertTrue(game.screen[i][j] >= 1 && game.screen[i][j] <= 7);
			}
			assertEquals(0, game.screen[i][9]);
		}
	}

	@Test
	public void aSavedGameIsResumed() {
		startArcade();
		int[][] saved = copy(game.screen);
		// Back opens the pause dialog, and its menu button leaves the game, which should save the
		// board.
		back();
		LayerGame layer = screen(LayerGame.class);
		tap(layer.r_dialog_0_menu);
		idle(400);
		LayerMain menu = screen(LayerMain.class);

		tap(menu.rButtonArcade);
		idle(700);
		// A new layer is built, yet its board equals the one copied before leaving.
		assertNotSame(layer, screen(LayerGame.class));
		assertArrayEquals(saved, game.screen);
	}

	@Test
	public void aShotAimsSticksPopsThreeAndDropsWhatHangsFromThem() {
		LayerGame layer = startArcade();
		// Two 1s hang from row 0, and a 3 hangs below them only.
		setBoard(layer, new int[] { 0, 0, 1, 0 }, new int[] { 0, 1, 1, 0 }, new int[] { 1, 0, 3, 0 });
		game.ppl_next_color = 1;
		game.ppl_second_color = 2;
		WYPoint target = layer.points_screen[0][2];
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();

		touch(MotionEvent.ACTION_DOWN, toward(layer, target));
		idle(100);
		// atan2(dx, dy) measures the angle from straight up, with positive values to the right.
		// The launcher's rotation must match it within half a degree.
		double angle = Math.toDegrees(Math.atan2(target.x - launcher.x, target.y - launcher.y));
		assertEquals(angle, layer.sprite_ppl_desk2.getRotation(), 0.5);
		touch(MotionEvent.ACTION_UP, toward(layer, target));
		// The ball is placed on release at once. The popping only plays out during the later idle.
		assertEquals(1, game.screen[0][2]);
		assertEquals(1, game.ppl_shot_count);
		assertEquals("the second ball moves up", 2, game.ppl_next_color);

		idle(1500);
		for (int[] row : game.screen) {
			assertArrayEquals(new int[10], row);
		}
		// three popped at combo 1, the hanging one dropped at combo 2, then the empty-board bonus
		assertEquals(3 * 10 + 20 + 2 * 100, game.score_current);
		// 30 + 20 + 200 = 250, shown padded to "00250".
		assertEquals("00250", layer.numberCurrentScore.getText());
	}

	@Test
	public void aShotIntoTheOpenSticksToRowZero() {
		LayerGame layer = startArcade();
		setBoard(layer, new int[] { 0, 0, 1, 0 });
		game.ppl_next_color = 4;
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		// A slope of 10 across per 150 up. The search starts at column 1 because column 0 is
		// already taken.
		tap(WYPoint.make(launcher.x + 10, launcher.y + 150));
		int landed = -1;
		for (int j = 1; j < 10; j++) {
			if (game.screen[0][j] == 4) {
				landed = j;
			}
		}
		WYPoint cell = layer.points_screen[0][landed];
		// The straight line's x at the landed cell's height is launcher.x + dy × 10 / 150, and the
		// landed cell may lie up to one box from it.
		float xAtRowZero = launcher.x + (cell.y - launcher.y) * 10 / 150;
		assertEquals(xAtRowZero, cell.x, layer.boxlength);
	}

	@Test
	public void aShotStraightUpAnEmptyColumnSticksToRowZero() {
		LayerGame layer = startArcade();
		setBoard(layer, new int[] { 0, 0, 1, 0 });
		game.ppl_next_color = 4;
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		tap(WYPoint.make(launcher.x, launcher.y + 150));
		// Rounds the launcher's offset from column 0's centre to a column: an offset of 3.4 boxes
		// gives 3.9, which truncates to column 3.
		int below = (int) ((launcher.x - layer.points_screen[0][0].x) / layer.boxlength + 0.5f);
		assertEquals(4, game.screen[0][below]);
		assertEquals(1, game.ppl_shot_count);
	}

	@Test
	public void diamondsJoinTheListTimeBallsAddTimeClearBallsClearTheirColour() {
		LayerGame layer = startArcade();
		// Shooting a 1 at (0,2) joins the two specially marked 1s, with attributes 21 and 10, into
		// a group of three. The 1 at (0,5) touches only 3s and is not part of that group.
		setBoard(layer, new int[] { 0, 0, 1, 21 }, new int[] { 0, 1, 1, 10 }, new int[] { 0, 4, 3, 0 },
				new int[] { 0, 5, 1, 0 }, new int[] { 0, 6, 3, 0 });
		game.ppl_next_color = 1;
		// Starting 30 s short of full time leaves room to see the added time.
		game.time_left = game.time_all - 30;
		float before = game.time_left;
		tap(toward(layer, layer.points_screen[0][2]));
		idle(1000);
		assertEquals(Arrays.asList(1), game.diamond_list_colors);
		assertEquals("the colour-clear ball took the far 1 too", 0, game.screen[0][5]);
		assertEquals(3, game.screen[0][4]);
		assertTrue(game.time_left >= before + 4);
	}

	@Test
	public void theSecondBallSwapsWhenTappedAndTheLauncherSlidesOnThePanel() {
		LayerGame layer = startArcade();
		game.ppl_next_color = 1;
		game.ppl_second_color = 2;
		// Tapping the second ball swaps the two colours.
		tap(layer.sprite_ppl_second.getAbsolutePosition());
		assertEquals(2, game.ppl_next_color);
		assertEquals(1, game.ppl_second_color);

		WYRect panel = layer.rect_ppl_panel_down;
		WYPoint from = layer.sprite_ppl_desk1.getAbsolutePosition();
		// The drag ends 30% of the way across the lower panel, at the desk's own height. The desk
		// and the loaded ball must both follow it exactly.
		WYPoint to = WYPoint.make(panel.minX() + panel.size.width * 0.3f, from.y);
		drag(from, to);
		idle(300);
		assertEquals(to.x, layer.sprite_ppl_desk1.getAbsolutePosition().x, 0.01f);
		assertEquals(to.x, layer.sprite_ppl_next.getAbsolutePosition().x, 0.01f);
		assertEquals("no shot from the panel", 0, game.ppl_shot_count);
	}

	@Test
	public void theClockTicksLowersTheBoardAndAddsRowsAndADialogHoldsIt() {
		LayerGame layer = startArcade();
		setBoard(layer, new int[] { 0, 0, 1, 0 });
		float t0 = game.time_left;
		float y0 = game.ppl_distance_y;
		// One second of idling is one clock tick.
		idle(1000);
		assertEquals(t0 - 1, game.time_left, 0.01f);
		assertEquals("a nearly empty board lowers every tick", y0 - layer.boxlength_rowheight,
				game.ppl_distance_y, 0.01f);
		idle(1000);
		assertEquals("at the bottom two rows come in", 2 * layer.boxlength_rowheight,
				game.ppl_distance_y, 0.01f);
		// The original ball from row 0 has been pushed down by the two new rows.
		assertEquals(1, game.screen[2][0]);

		// While the back-key dialog is open, three seconds pass with no time lost. A second back
		// closes the dialog, and the clock runs again.
		back();
		float held = game.time_left;
		idle(3000);
		assertEquals(held, game.time_left, 0.01f);
		back();
		idle(1000);
		assertTrue(game.time_left < held);
	}

	@Test
	public void theFireLineShowsWithOneFreeRowLeft() {
		LayerGame layer = startArcade();
		// last is the lowest row still open once ppl_rowdown_count rows have come down. With 13
		// rows and none down, last is 12: a ball at row 11 shows the fire line, and a ball at row
		// 10 does not.
		int last = game.rowcount - game.ppl_rowdown_count - 1;
		setBoard(layer, new int[] { last - 1, 0, 1, 0 });
		layer.of_ppl_set_fire_line_state();
		assertTrue(layer.movie_fire_wall.isVisible());
		setBoard(layer, new int[] { last - 2, 0, 1, 0 });
		layer.of_ppl_set_fire_line_state();
		assertFalse(layer.movie_fire_wall.isVisible());
	}

	@Test
	public void timeOutPaysTheDiamondsAndLosesBelowTheTarget() {
		LayerGame layer = startArcade();
		// The time-out is expected to pay 200 in all for these two diamonds.
		game.of_add_diamond_list(layer, 2, layer.rScoreSelecting);
		game.of_add_diamond_list(layer, 3, layer.rScoreSelecting);
		// One second left, so the next tick ends the level; 2.5 s covers the ending.
		game.time_left = 1;
		idle(2500);
		assertEquals(50 + 150, game.score_finishing);
		assertTrue(layer.ib_dialog_enabled);
		assertEquals(2, layer.dialog_type);
		// The finishing score replaces the current one. At 200 against a target of 1000, dialog
		// type 2 (the loss) opens.
		assertEquals(game.score_finishing, game.score_current);

		tap(layer.r_dialog_2_retry);
		idle(400);
		assertNotSame(layer, screen(LayerGame.class));
		// Retry replays the same level on a new layer.
		assertEquals(1, game.gamelevel);
	}

	@Test
	public void reachingTheTargetWinsAndNextPlaysTheNextLevel() {
		LayerGame layer = startArcade();
		// A score of twice the target, with both records raised to match. ibPassCurrentAim marks
		// the target as reached.
		game.score_current = game.score_max = game.score_max_today = 2 * game.score_target;
		game.ibPassCurrentAim = true;
		game.time_left = 1;
		idle(2000);
		assertEquals(1, layer.dialog_type);
		// Three stars, as the star test gives for double the target.
		assertEquals(3, game.ppl_4_stage_state);

		tap(layer.r_dialog_1_next);
		idle(400);
		LayerGame next = screen(LayerGame.class);
		assertNotSame(layer, next);
		assertEquals(2, game.gamelevel);
		assertEquals(0, game.score_current);
		// Level 2's target of 1600 is 600 above level 1's 1000.
		assertEquals(1600, game.score_target);
		// The 2000 reached is saved as both the all-time best and today's best for model 3.
		assertEquals(2000, PubFun3.of_read_maxscore(activity, 3));
		assertEquals(2000, PubFun3.of_read_maxscore_today(activity, 3));
		assertFalse(next.ib_dialog_enabled);
	}

	@Test
	public void pauseDialogResumesRetriesTogglesAndLeavesAndEverySecondPauseAsksForAnAd() {
		LayerGame layer = startArcade();
		RecordingAd ad = new RecordingAd(activity);
		game.ad = ad;
		tap(layer.rButtonPause);
		assertTrue(layer.ib_dialog_enabled);
		assertEquals(0, layer.dialog_type);
		tap(layer.r_dialog_0_resume);
		idle(400);
		assertFalse(layer.ib_dialog_enabled);
		// The first pause asks for no ad. The second pause sends one 50009 request.
		assertTrue(ad.messages.isEmpty());

		tap(layer.rButtonPause);
		idle(10);
		assertEquals(Arrays.asList(50009), ad.messages);
		// The dialog's music button flips the shared PubSoundPool flag.
		tap(layer.r_dialog_0_music);
		assertFalse(PubSoundPool.ib_music);
		back();
		idle(10);
		assertFalse("back answers the open dialog", layer.ib_dialog_enabled);

		// Back reopens the dialog so its retry button can be tapped.
		back();
		tap(layer.r_dialog_0_retry);
		idle(400);
		LayerGame retried = screen(LayerGame.class);
		assertNotSame(layer, retried);

		// The retried layer's own dialog is used to leave for the menu.
		back();
		tap(retried.r_dialog_0_menu);
		idle(400);
		screen(LayerMain.class);
	}

	@Test
	public void everyThirdLevelAsksForAnAdOnce() {
		LayerGame layer = startArcade();
		RecordingAd ad = new RecordingAd(activity);
		game.ad = ad;
		// Finishing level 3 twice still yields a single 50009 request.
		game.gamelevel = 3;
		layer.of_finish_one_level();
		layer.of_finish_one_level();
		idle(10);
		assertEquals(Arrays.asList(50009), ad.messages);
	}
}
