/*
 * Tests puzzle mode through the UI and the shared game state. openStageTypes, openStageList and
 * playStage build on each other, so every one of them starts again from the main menu. Each tap is
 * followed by an idle long enough for the next screen to appear, and only then is screen() asked
 * for it. Board tests write game.screen and the ppl_ fields directly, then call
 * of_reset_sprites(0) before shooting. They check results in the game fields, the layer's dialog
 * and the StageConfig values saved in the activity's preferences.
 */
package com.dorbenor.bubbleshootlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;

import java.util.Arrays;

import org.junit.Test;

/** Puzzle: stage types, the stage list and the puzzle game. */
public class PuzzleTest extends GameTestBase {

	LayerSelectStageType openStageTypes() {
		LayerMain menu = startToMenu();
		tap(menu.rButtonPuzzle);
		idle(300);
		return screen(LayerSelectStageType.class);
	}

	/**
	 * Waits 600 because the stage list appears only 0.5 s after the tap, as the stage-type test
	 * checks, so 300 would be too short.
	 */
	LayerSelectStage openStageList() {
		LayerSelectStageType types = openStageTypes();
		tap(types.rButtonStageType);
		idle(600);
		return screen(LayerSelectStage.class);
	}

	/**
	 * index counts list buttons from 0, and index 0 plays gamelevel 1. The idle of 300 covers the
	 * 0.16 s delay before the game opens.
	 */
	LayerGame playStage(int index) {
		LayerSelectStage list = openStageList();
		tap(list.buttons[index].getBoundingBoxRelativeToWorld());
		idle(300);
		return screen(LayerGame.class);
	}

	/**
	 * Each string is one board row with one digit per column, and every row after the last string
	 * must be all 0. For example, { "12" } on a two-column board wants screen[0][0] to be 1,
	 * screen[0][1] to be 2 and every later row to be empty. A string shorter than columncount
	 * throws, and strings past rowcount are not checked.
	 */
	void assertRows(String[] rows) {
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.columncount; j++) {
				int want = i < rows.length ? rows[i].charAt(j) - '0' : 0;
				assertEquals("cell " + i + "," + j, want, game.screen[i][j]);
			}
		}
	}

	@Test
	public void stageTypesSwipeOpenOnlyWhatIsUnlockedAndShowTheirCounts() {
		LayerSelectStageType types = openStageTypes();
		assertEquals("01", types.numberCurrents[0].getText());
		assertEquals("99", types.numberTotals[0].getText());
		assertEquals("00", types.numberCurrents[1].getText());
		assertSame(Texture2D.make(R.drawable.pic_stagetype_1_lock), types.sStageTypes[1].getTexture());

		// Drags start at the button centre. Moving 40 units left steps to the next type, and
		// moving 40 units right steps back.
		WYPoint centre = WYPoint.make(types.rButtonStageType.midX(), types.rButtonStageType.midY());
		drag(centre, WYPoint.make(centre.x - 20, centre.y));
		assertEquals("20 units neither swipes", 0, types.current_stagetype);
		idle(600);
		assertSame("nor opens", types, screen(LayerSelectStageType.class));

		drag(centre, WYPoint.make(centre.x - 40, centre.y));
		assertEquals(1, types.current_stagetype);
		tap(centre);
		idle(600);
		assertSame("type 1 is locked", types, screen(LayerSelectStageType.class));
		drag(centre, WYPoint.make(centre.x - 40, centre.y));
		drag(centre, WYPoint.make(centre.x - 40, centre.y));
		assertEquals(2, types.current_stagetype);
		drag(centre, WYPoint.make(centre.x + 40, centre.y));
		drag(centre, WYPoint.make(centre.x + 40, centre.y));
		assertEquals(0, types.current_stagetype);
		// After 200 more, the type-0 picture has settled at the button centre, within 0.01.
		idle(200);
		assertEquals(centre.x, types.sStageTypes[0].getAbsolutePosition().x, 0.01f);

		// The idles of 400 and then 200 bracket the 0.5 s delay: the type screen is still shown at
		// 0.4 s and the list at 0.6 s.
		tap(centre);
		idle(400);
		assertSame("the list opens 0.5 s after the tap", types, screen(LayerSelectStageType.class));
		idle(200);
		LayerSelectStage list = screen(LayerSelectStage.class);
		assertEquals(0, game.gamestagetype);

		// Exit goes back one level on each screen: from the list to the types, then from the types
		// to the main menu.
		tap(list.rButtonExit);
		idle(100);
		assertSame(types, screen(LayerSelectStageType.class));
		tap(types.rButtonExit);
		idle(100);
		screen(LayerMain.class);
	}

	@Test
	public void theStageListScrollsAndOpensOpenStagesOnly() {
		start();
		// Saves a result for stage 0 of type 0 after start() and before the list is built, so row
		// 0 shows 12 as both last and best score.
		StageConfig.of_save_score(activity, 0, 0, 12, 2);
		LayerSelectStage list = openStageList();
		assertEquals(99, list.buttons.length);
		assertSame(Texture2D.make(R.drawable.pic_button_stage2), list.sStages[0].getTexture());
		assertSame(Texture2D.make(R.drawable.pic_button_stage9), list.sStages[1].getTexture());
		assertEquals("1", list.label_stage[0].getText());
		assertEquals("12", list.label_score_last[0].getText());
		assertEquals("12", list.label_score_max[0].getText());
		assertFalse(list.buttons[1].isEnabled());

		WYPoint row0 = list.buttons[0].getAbsolutePosition();
		// A 100-unit drag moves the rows by the same 100, and the drag back restores their start
		// position.
		drag(row0, WYPoint.make(row0.x, row0.y + 100));
		assertEquals("dragging up scrolls", row0.y + 100, list.buttons[0].getAbsolutePosition().y, 0.01f);
		drag(row0, WYPoint.make(row0.x, row0.y - 100));
		assertEquals(row0.y, list.buttons[0].getAbsolutePosition().y, 0.01f);

		tap(list.buttons[1].getBoundingBoxRelativeToWorld());
		idle(300);
		assertSame("a locked row does not open", list, screen(LayerSelectStage.class));
		// The idles of 100 and then 100 bracket the 0.16 s delay before the game opens.
		tap(list.buttons[0].getBoundingBoxRelativeToWorld());
		idle(100);
		assertSame("the stage opens 0.16 s after the tap", list, screen(LayerSelectStage.class));
		idle(100);
		screen(LayerGame.class);
		assertEquals(5, game.gameactiontype);
		assertEquals(1, game.gamelevel);
	}

	@Test
	public void theListScrollsToTheLastOpenedStage() {
		start();
		// With 11 stages opened, the list opens scrolled so that button 10, the eleventh and last
		// opened, lies inside rMain.
		StageConfig.of_save_opened_count(activity, 0, 11);
		LayerSelectStage list = openStageList();
		assertTrue(list.rMain.containsPoint(list.buttons[10].getAbsolutePosition()));
	}

	@Test
	public void aPuzzleBoardComesFromItsTemplateOrTheDefaultShape() {
		playStage(0);
		assertRows(new String[] { "1122112210", "1212121211", "3344334430" });
		assertEquals(16, game.ppl_shot_total);

		// While stage 1 is still running, a score is saved for stage index 4 and 5 stages are
		// opened. back() and the dialog's menu button then return to a list that must reflect
		// this.
		StageConfig.of_save_score(activity, 0, 4, 0, 0);
		StageConfig.of_save_opened_count(activity, 0, 5);
		back();
		tap(screen(LayerGame.class).r_dialog_0_menu);
		idle(400);
		LayerSelectStage list = screen(LayerSelectStage.class);
		assertTrue("the list refreshed on return", list.buttons[4].isEnabled());
		tap(list.buttons[4].getBoundingBoxRelativeToWorld());
		idle(300);
		assertEquals(5, game.gamelevel);
		// Stage 5 is checked by shape only: rows 0 to 2, with columns 1 to 3 on even rows and 1 to
		// 4 on odd rows. For example, row 1 wants balls in columns 1 to 4 and none in column 0 or
		// 5.
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.columncount; j++) {
				boolean inside = i < 3 && j >= 1 && j <= (i % 2 == 0 ? 3 : 4);
				assertEquals("cell " + i + "," + j, inside, game.screen[i][j] > 0);
			}
		}
	}

	@Test
	public void clearingTheBoardWinsSavesOpensTheNextStageAndNextPlaysIt() {
		LayerGame layer = playStage(0);
		idle(300);
		// Empties the board except for two colour-1 balls at row 0, columns 0 and 1, and makes the
		// next ball colour 1.
		for (int[] row : game.screen) {
			Arrays.fill(row, 0);
		}
		game.screen[0][0] = game.screen[0][1] = 1;
		game.ppl_next_color = 1;
		layer.of_reset_sprites(0);
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		WYPoint target = layer.points_screen[0][2];
		// Tapping halfway between the launcher and cell [0][2] aims the shot along that line. The
		// idle of 3000 covers the flight and the dialog.
		tap(WYPoint.make((launcher.x + target.x) / 2, (launcher.y + target.y) / 2));
		idle(3000);

		assertTrue(layer.ib_dialog_enabled);
		assertEquals(1, layer.dialog_type);
		assertEquals("1 shot of 16", 3, game.ppl_5_stage_state);
		// The state key is read with a default of 9, so a missing entry fails instead of passing.
		assertEquals(3, activity.getSharedPreferences(PubFun3.CONFIG_NAME, 0).getInt(
				StageConfig.get_state_key(0, 0), 9));
		assertEquals(1, StageConfig.of_get_score_best(activity, 0, 0));
		assertEquals(2, StageConfig.of_get_opened_count(activity, 0));

		// Next replaces the layer with a new one for stage 2, whose five template rows are then
		// checked.
		tap(layer.r_dialog_1_next);
		idle(400);
		assertNotSame(layer, screen(LayerGame.class));
		assertEquals(2, game.gamelevel);
		assertRows(new String[] { "1122334450", "5511223344", "3344551120", "2233445511", "1122334450" });
	}

	@Test
	public void aFullBoardLoses() {
		LayerGame layer = playStage(0);
		idle(300);
		// Rows 0 to last are filled with 1 + (i+j)%2*(1+i%3). Row 0 reads 1,2,1,2…, row 1 reads
		// 3,1,3,1… and row 2 reads 1,4,1,4…, so only colours 1 to 4 are used and colour 7 below
		// differs from all of them.
		int last = game.rowcount - game.ppl_rowdown_count - 1;
		for (int i = 0; i <= last; i++) {
			for (int j = 0; j < game.columncount; j++) {
				game.screen[i][j] = 1 + (i + j) % 2 * (1 + i % 3);
			}
		}
		game.ppl_next_color = 7;
		layer.of_reset_sprites(0);
		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		// Aims nearly straight up. The check runs right after the tap, before any idle, and
		// already finds the 7 in row last+1.
		tap(WYPoint.make(launcher.x + 5, launcher.y + 100));
		assertTrue("the ball stuck below the last row",
				Arrays.stream(game.screen[last + 1]).anyMatch(c -> c == 7));
		idle(2000);
		assertTrue(layer.ib_dialog_enabled);
		assertEquals(2, layer.dialog_type);

		// The menu button of the type-2 dialog returns to the stage list.
		tap(layer.r_dialog_2_menu);
		idle(400);
		screen(LayerSelectStage.class);
	}

	@Test
	public void aBoardTheClockLowersFullEndsThePuzzleAndTakesNoMoreShots() {
		LayerGame layer = playStage(0);
		idle(300);
		int last = game.rowcount - game.ppl_rowdown_count - 1;
		// Fills one row fewer than aFullBoardLoses, so the board is not full at first.
		for (int i = 0; i < last; i++) {
			for (int j = 0; j < game.columncount; j++) {
				game.screen[i][j] = 1 + (i + j) % 2 * (1 + i % 3);
			}
		}
		layer.of_reset_sprites(0);
		assertFalse(game.of_is_ppl_full());
		// Sets the clock one count below the lowering time, so the idle that follows passes that
		// time and the board is lowered.
		game.ppl_timer_count = game.of_get_pp_one_down_time() - 1;
		idle(1000);
		assertTrue("the clock lowered the board full", game.of_is_ppl_full());

		WYPoint launcher = layer.sprite_ppl_next.getAbsolutePosition();
		// The same shot as in aFullBoardLoses is now refused, and ppl_shot_count stays 0.
		tap(WYPoint.make(launcher.x + 5, launcher.y + 100));
		assertEquals("no shot after the level ended", 0, game.ppl_shot_count);
		idle(3000);
		assertTrue(layer.ib_dialog_enabled);
		assertEquals(2, layer.dialog_type);
	}
}
