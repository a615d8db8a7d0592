/*
 * Shows the stage-selection screen for the current stage type. Per-stage lock state and scores are
 * read from SharedPreferences, and each stage becomes one button in a vertical ScrollableLayer.
 * Music, sound and back are hit-tested against rectangles in wyTouchesBegan. Tapping an opened
 * stage schedules of_goto_stage, which pushes a LayerGame scene on top of this one. When this
 * layer is entered again, jOnEnter either refreshes the rows in place or rebuilds the whole screen
 * if gameState.gamestagetype has changed.
 */
package com.dorbenor.bubbleshootlite;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.transitions.CrossFadeTransition;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

// 选关
public class LayerSelectStage extends PubLayer implements INodeVirtualMethods,
		ScrollableLayer.IScrollableLayerCallback {
	/**
	 * Shared game state: gamestagetype selects which stage list is shown, and gamelevel is written
	 * just before a game scene is pushed.
	 */
	GameStateManager gameState;

	/**
	 * Captured at construction; jOnEnter compares it with the current type to decide between
	 * refreshing and rebuilding.
	 */
	public int stagetype = 0; // 进入本界面时的地图类型
	public AtlasLabel[] label_stage; // 关卡标签
	public AtlasLabel[] label_score_max;
	public AtlasLabel[] label_score_last;
	public Sprite[] sStages; // 背景图片
	public Button[] buttons;
	/**
	 * Per-stage state read from preferences: 9 marks a locked stage, and 0 to 3 index the button
	 * textures directly.
	 */
	public int[] ii_state;
	public int[] ii_score_max;
	public int[] ii_score_last;
	public int ii_count;
	/**
	 * Index of the last opened stage; onButtonClicked ignores any index above it, and
	 * of_reset_stage_view refreshes only rows up to it.
	 */
	public int ii_top_visible = 0;
	/**
	 * Recomputed in of_init_face as the number of whole rows that fit in rMain.
	 */
	public int ii_count_visible = 6;
	public WYRect rButtonExit, rButtonMusic, rButtonSound, rMain;
	public Sprite sButtonBack, sButtonMusic, sButtonSound;
	
	ScrollableLayer layer_scroll;
	WYPoint point_touch_down;
	WYPoint point_touch_last;
	float button_height = 84.0f;
	Sprite back;
	WYRect rtop, rdown;
	Boolean ib_ismoved;
	
	/**
	 * Cleared when a stage launch is scheduled and set again in of_goto_stage, so a second tap
	 * during the delay is ignored.
	 */
	boolean ib_can_touch = true;
	
	/**
	 * of_init must run before of_init_face because ii_count and the state arrays size every view
	 * array. setJavaVirtualMethods(this) routes the engine's jOnEnter and related callbacks to
	 * this object.
	 */
	public LayerSelectStage(final GameStateManager gs) {
		gameState = gs;
		WYSize s = Director.getInstance().getWindowSize();
		back = Sprite.make(R.drawable.background_stage);
		back.setAnchor(0, 0);
		back.setPosition(0, 0);
		back.setContentSize(s.width, s.height);
		back.setAutoFit(true);
		this.addChild(back, 0);
		
		stagetype = gs.gamestagetype;
		this.of_init();
		this.of_init_face();
		this.setTouchEnabled(true);
		this.setJavaVirtualMethods(this);
	}

	/**
	 * Loads ii_count and the three per-stage arrays for gameState.gamestagetype. ii_top_visible
	 * becomes the opened count minus one, clamped to 0; for example, 3 opened stages give index 2,
	 * and 0 opened stages give 0.
	 */
	private void of_init() {
		if (gameState.gamestagetype == 0) {
			this.ii_count = StageConfig.COUNT_STAGE_0;
		} else if (gameState.gamestagetype == 1) {
			this.ii_count = StageConfig.COUNT_STAGE_1;
		} else {
			// For an unknown type the scene is popped and ii_count keeps its current value, so on
			// first construction every array is empty.
			this.of_exit();
		}
		SharedPreferences sh = gameState.activity_main.getSharedPreferences(
				PubFun3.CONFIG_NAME, 0);

		ii_state = new int[this.ii_count];
		ii_score_max = new int[this.ii_count];
		ii_score_last = new int[this.ii_count];
		for (int i = 0; i < this.ii_count; i++) {
			String ls_key_state = StageConfig.get_state_key(
					gameState.gamestagetype, i);
			String ls_key_score_max = StageConfig.get_score_max_key(
					gameState.gamestagetype, i);
			String ls_key_score_last = StageConfig.get_score_last_key(
					gameState.gamestagetype, i);

			// A missing key yields 9, so stages never saved count as locked.
			ii_state[i] = sh.getInt(ls_key_state, 9);
			ii_score_max[i] = sh.getInt(ls_key_score_max, 0);
			ii_score_last[i] = sh.getInt(ls_key_score_last, 0);

			// Stage 0 is forced open when nothing has been saved for it, so at least one row is
			// always playable.
			if (i == 0 && ii_state[0] == 9) {
				ii_state[0] = 0;
			}
			if (ii_state[i] != 9) {
				ii_top_visible = i;
			}
		}
		// Overrides the index found in the loop with the count reported by StageConfig.
		ii_top_visible = StageConfig.of_get_opened_count(
				gameState.activity_main, gameState.gamestagetype) - 1;
		if (ii_top_visible < 0) {
			ii_top_visible = 0;
		}
	}

	public void of_exit() {
		Director.getInstance().popScene();
	}

	/**
	 * Layout is designed for 480x800 and scaled by lax (width) and lay (height). On a 720x1280
	 * window, lax is 1.5 and lay is 1.6; rMain is then 1280 - 2*224 = 832 high, button_height is
	 * 114, and ii_count_visible is (int)7.29 = 7.
	 */
	public void of_init_face() {

		WYSize s = Director.getInstance().getWindowSize();

		float lax = s.width / 480.0f;
		float lay = s.height / 800.0f;
		
		// rtop covers the top 175 design pixels and rdown the bottom 183; panels are drawn over
		// these bands.
		this.rtop = WYRect.make(0, s.height - 175.0f*lay, s.width, 175.0f*lay);
		this.rdown = WYRect.make(0,0, s.width, 183.0f*lay);

		this.rButtonMusic = WYRect.make(438.0f * lax, s.height - 52.0f * lax
				+ 1000.0f, 40.0f * lax, 40.0f * lax);
		this.rButtonSound = WYRect.make(386.0f * lax, s.height - 52.0f * lax
				+ 1000.0f, 40.0f * lax, 40.0f * lax);
		this.rButtonExit = WYRect.make(327.0f * lax, 80.0f * lax,
				151 * lax, 57 * lax);
		this.rMain = WYRect.make(37.0f * lax, 140.0f * lay, 406.0f * lax,
				s.height - 140.0f * lay - 140.0f * lay);
		this.button_height = 76.0f*lax;
		this.ii_count_visible = (int)(this.rMain.size.height/this.button_height);

		this.sButtonMusic = of_create_label_sprite(this.rButtonMusic,
				R.drawable.button_music, 3);
		this.sButtonSound = of_create_label_sprite(this.rButtonSound,
				R.drawable.button_sound, 3);
		// Must follow creation of both sprites, because it sets their textures.
		of_set_button_pic_by_status();
		this.sButtonBack = of_create_label_sprite(this.rButtonExit,
				R.drawable.button_back, 3);

		// The scroll layer is centred on rMain through the relative anchor point, so its content
		// coordinates start at rMain's lower-left corner.
		this.layer_scroll = ScrollableLayer.make();
		this.layer_scroll.setContentSize(this.rMain.size.width,
				this.rMain.size.height);
		this.layer_scroll.setRelativeAnchorPoint(true);
		this.layer_scroll.setPosition(this.rMain.midX(), this.rMain.midY());
		this.layer_scroll.setCallback(this);
		this.layer_scroll.setVertical(true);
		this.layer_scroll.setRightMargin(DP(0.0f));
		this.addChild(this.layer_scroll, 2);

		this.of_init_stage_sprite();
		layer_scroll.setOffsetX(layer_scroll.getWidth());
		
		// The top panel image depends on the stage type; both panels are added after the scroll
		// layer at the same z order 2.
		if(gameState.gamestagetype==0)
			this.of_create_label_sprite(this.rtop, R.drawable.panel_stage_up_0, 2);
		else
			this.of_create_label_sprite(this.rtop, R.drawable.panel_stage_up_1, 2);
		this.of_create_label_sprite(this.rdown, R.drawable.panel_stage_down, 2);
	}

	/**
	 * Builds one Button per stage inside the scroll layer, with stage number and score labels as
	 * its children, then sets the initial vertical scroll offset.
	 */
	private void of_init_stage_sprite() {
		WYSize s = Director.getInstance().getWindowSize();
		float lax = s.width / 480.0f;
		
		this.sStages = new Sprite[this.ii_count];
		this.label_stage = new AtlasLabel[this.ii_count];
		this.label_score_max = new AtlasLabel[this.ii_count];
		this.label_score_last = new AtlasLabel[this.ii_count];
		this.buttons = new Button[this.ii_count];

		final CharMap map1 = this.of_get_number_map(1);
		Texture2D texture1 = Texture2D.make(R.drawable.number1);

		final CharMap map4 = this.of_get_number_map(4);
		Texture2D texture4 = Texture2D.make(R.drawable.number4);

		// Scales the atlas glyphs so that stage digits come out about 17x23 design pixels and
		// score digits are scaled to the same target size.
		final float stage_scy = 23.0f * lax / DP(25.0f), stage_scx = 17.0f * lax
				/ DP(20.0f), score_scy = 23.0f * lax
				/ DP(24.0f), score_scx = 17.0f * lax
				/ DP(14.0f);

		// States must be 0 to 3 or 9: the states 0 to 3 select tex[0] to tex[3], and 9 selects
		// tex[4].
		Texture2D[] tex = new Texture2D[5];
		tex[0] = Texture2D.make(R.drawable.pic_button_stage0);
		tex[1] = Texture2D.make(R.drawable.pic_button_stage1);
		tex[2] = Texture2D.make(R.drawable.pic_button_stage2);
		tex[3] = Texture2D.make(R.drawable.pic_button_stage3);
		tex[4] = Texture2D.make(R.drawable.pic_button_stage9);
		
		// 只开放第一关时，在列表顶部留出空白
		float y_adding = 0.0f;
		// y_adding moves every row by the same amount and is subtracted again from the scroll
		// offset, so the two adjustments stay consistent.
		if(ii_top_visible==0){
			y_adding = (this.rMain.maxY()-this.rtop.minY())*0.5f;
			Sprite lsadding = Sprite.make(R.drawable.pic_none);
			lsadding.setContentSize(y_adding, y_adding);
			lsadding.setPosition(y_adding/2.0f, this.rMain.size.height-y_adding/2.0f);
			this.layer_scroll.addScrollableChild(lsadding);
		}
		
		float x1 = this.rMain.size.width/2.0f;
		float w1 = this.rMain.size.width;
		// Centre y of stage 0's row at the top of the scroll content.
		float y1 = this.rMain.size.height-this.button_height/2.0f-y_adding;

		for (int i = 0; i < this.ii_count; i++) {
			if (this.ii_state[i] == 9)
				this.sStages[i] = Sprite.make(tex[4]);
			else
				this.sStages[i] = Sprite.make(tex[this.ii_state[i]]);

			
			this.sStages[i].setContentSize(w1,this.button_height);
			
			// Stage 0 sits at y1 and each later stage one row below, so the scroll offset below
			// counts rows from stage 0.
			float yy = y1-i*this.button_height;
			this.sStages[i].setAutoFit(true);

			// The same sprite serves as normal and selected image; the TargetSelector passes index
			// i to onButtonClicked.
			this.buttons[i] = Button.make(this.sStages[i], this.sStages[i],
					null, null, new TargetSelector(this,
							"onButtonClicked(int)", new Object[] { i }));
			this.buttons[i].setPosition(x1, yy);
			this.buttons[i].setClickScale(1.1f);
			this.layer_scroll.addScrollableChild(this.buttons[i]);

			String ls_score_max = "";
			String ls_score_last = "";
			String ls_stage = (i + 1) + "";

			// The best score is shown only when it is between 1 and 9998, and the last score only
			// when it is positive; otherwise the label text is empty.
			if (this.ii_score_max[i] > 0 && this.ii_score_max[i] < 9999)
				ls_score_max = this.ii_score_max[i] + "";
			if (this.ii_score_last[i] > 0)
				ls_score_last = this.ii_score_last[i] + "";

			this.label_stage[i] = AtlasLabel.make(ls_stage, texture4, map4);
			this.label_score_max[i] = AtlasLabel.make(ls_score_max, texture1,
					map1);
			this.label_score_last[i] = AtlasLabel.make(ls_score_last, texture1,
					map1);

			this.label_stage[i].setScale(stage_scx, stage_scy);
			this.label_score_max[i].setScale(score_scx, score_scy);
			this.label_score_last[i].setScale(score_scx, score_scy);

			// Positions are relative to the button, because the labels are added as its children.
			float y_stage = this.button_height / 2.0f + 3.0f * lax;
			float x_stage = 48.0f * lax;
			this.label_stage[i].setPosition(x_stage, y_stage);
			float y_score = this.button_height / 2.0f - 7.0f * lax;
			float x_score_last = 126.0f * lax;
			float x_score_max = 206.0f * lax;

			this.label_score_max[i].setPosition(x_score_max, y_score);
			this.label_score_last[i].setPosition(x_score_last, y_score);

			this.buttons[i].addChild(this.label_stage[i]);
			this.buttons[i].addChild(this.label_score_max[i]);
			this.buttons[i].addChild(this.label_score_last[i]);

			// A locked row shows only its locked texture and cannot be clicked.
			if (this.ii_state[i] == 9) {
				this.label_stage[i].setVisible(false);
				this.label_score_max[i].setVisible(false);
				this.label_score_last[i].setVisible(false);
				this.buttons[i].setEnabled(false);
			}
		}
		

		// Scrolls so that the last opened row sits near the bottom of the view. With
		// ii_top_visible 10 and ii_count_visible 7, the offset is 5 rows; any top index up to 5
		// gives 0.
		float dis = Math.max(0, this.ii_top_visible - this.ii_count_visible + 2)
				* button_height-y_adding;
		this.layer_scroll.setOffsetY(dis);

		layer_scroll.setOffsetX(0);
	}

	/**
	 * Re-reads preferences and updates the existing sprites in place. It requires
	 * of_init_stage_sprite to have run with the same ii_count. Rows are only unlocked here, never
	 * hidden, and the scroll offset is not recomputed.
	 */
	public void of_reset_stage_view() {
		this.of_init();
		Texture2D[] tex = new Texture2D[5];
		tex[0] = Texture2D.make(R.drawable.pic_button_stage0);
		tex[1] = Texture2D.make(R.drawable.pic_button_stage1);
		tex[2] = Texture2D.make(R.drawable.pic_button_stage2);
		tex[3] = Texture2D.make(R.drawable.pic_button_stage3);
		tex[4] = Texture2D.make(R.drawable.pic_button_stage9);

		for (int i = 0; i <= this.ii_top_visible; i++) {
			if (this.ii_state[i] == 9)
				this.sStages[i].setTexture(tex[4]);
			else
				this.sStages[i].setTexture(tex[this.ii_state[i]]);

			String ls_score_max = "";
			String ls_score_last = "";

			if (this.ii_score_max[i] > 0 && this.ii_score_max[i] < 9999)
				ls_score_max = this.ii_score_max[i] + "";
			if (this.ii_score_last[i] > 0)
				ls_score_last = this.ii_score_last[i] + "";

			this.label_score_max[i].setText(ls_score_max);
			this.label_score_last[i].setText(ls_score_last);

			if (this.ii_state[i] < 9) {
				this.label_score_max[i].setVisible(true);
				this.label_score_last[i].setVisible(true);
				this.label_stage[i].setVisible(true);
				this.buttons[i].setEnabled(true);
			}
		}

	}

	/**
	 * Converts the touch to GL coordinates to match the rectangles, and records the down point. It
	 * returns true only when one of the three top buttons handled the touch.
	 */
	public boolean wyTouchesBegan(MotionEvent event) {
		if(!this.ib_can_touch)
			return false;
		WYPoint loc = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		this.point_touch_down = loc;
		point_touch_last = loc;
		this.ib_ismoved = false;
		if (this.rButtonMusic.containsPoint(loc)) {
			onButtonMusicClicked();
			return true;
		} else if (this.rButtonSound.containsPoint(loc)) {
			onButtonSoundClicked();
			return true;
		} else if (this.rButtonExit.containsPoint(loc)) {
			onButtonExitClicked();
			return true;
		}
		return false;
	}

	/**
	 * The knock sound plays at once, while the launch is scheduled through of_once with a 0.16
	 * delay; ib_can_touch stays false until of_goto_stage runs.
	 */
	public void onButtonClicked(final int index) {
		if(index<=this.ii_top_visible && this.ib_can_touch){
			this.ib_can_touch = false;
			PubSoundPool.play_action(PubSoundPool.sound_knock);
			of_once("of_goto_stage(float,int)", index, 0.16f);
		}
	}

	/**
	 * Pushing rather than replacing keeps this layer on the stack, so popping the game calls
	 * jOnEnter here again and refreshes the rows.
	 */
	public void of_goto_stage(float delay, int stage) {

		this.gameState.gamelevel = stage + 1;// 关卡索引从0开始，关卡号从1开始
		
		Scene scene = Scene.make();
		scene.addChild(new LayerGame(gameState), 0);

		scene.autoRelease(true);
		Director.getInstance().pushScene(scene);
		this.ib_can_touch = true;
	}

	/**
	 * Toggles music, persists the flag under "ibmusic", stops the music or starts the menu track,
	 * and then refreshes both icons.
	 */
	public void onButtonMusicClicked() {
		of_button_down_imitate(sButtonMusic);
		if (PubSoundPool.ib_music) {
			PubSoundPool.ib_music = false;
			PubFun3.of_save_key(gameState.activity_main, "ibmusic", false);
			PubSoundPool.of_stop();
		} else {
			PubSoundPool.ib_music = true;
			PubFun3.of_save_key(gameState.activity_main, "ibmusic", true);
			PubSoundPool.of_play(gameState.activity_main,R.raw.music_menu);
		}
		of_set_button_pic_by_status();
	}

	/**
	 * Toggles sound effects, persists the flag under "ibsound", and then refreshes both icons.
	 */
	public void onButtonSoundClicked() {
		of_button_down_imitate(sButtonSound);
		if (PubSoundPool.get_sound()) {
			PubSoundPool.set_sound(false);
			PubFun3.of_save_key(gameState.activity_main, "ibsound", false);
		} else {
			PubSoundPool.set_sound(true);
			PubFun3.of_save_key(gameState.activity_main, "ibsound", true);
		}
		of_set_button_pic_by_status();
	}

	public void onButtonExitClicked() {
		of_button_down_imitate(sButtonBack);
		this.of_exit();
	}

	/**
	 * Stops earlier actions and resets the scale first, so rapid taps don't stack scaling; the
	 * sprite grows by 1.2 over 0.1 seconds and then runs the reverse back to its size.
	 */
	public void of_button_down_imitate(Sprite s) {
		s.stopAllActions();
		s.setScale(1.0f);

		final IntervalAction scaleUp = (IntervalAction) ScaleBy.make(0.1f,
				1.2f).autoRelease();
		final IntervalAction scaleDown = (IntervalAction) scaleUp.reverse()
				.autoRelease();

		final IntervalAction seq = (IntervalAction) Sequence.make(scaleUp,
				scaleDown).autoRelease();
		s.runAction(seq);
		PubSoundPool.play_action(PubSoundPool.sound_knock);
	}

	/**
	 * Textures follow the current flags, so the icons match the state after every toggle.
	 */
	public void of_set_button_pic_by_status() {
		Texture2D t1;
		if (PubSoundPool.ib_music)
			t1 = Texture2D.make(R.drawable.button_music);
		else
			t1 = Texture2D.make(R.drawable.button_music_disabled);
		this.sButtonMusic.setTexture(t1);
		Texture2D t2;
		if (PubSoundPool.get_sound())
			t2 = Texture2D.make(R.drawable.button_sound);
		else
			t2 = Texture2D.make(R.drawable.button_sound_disabled);
		this.sButtonSound.setTexture(t2);
	}

	public void onScrollableChildNotVisible(int arg0, int arg1) {

	}

	public void onScrollOffsetChanged(int arg0) {

	}

	@Override
	public void jDraw() {

	}

	/**
	 * Called on each entry, including returning from a game. For the same type, the rows are
	 * refreshed; for a different type, all textures are dropped and this scene is replaced by a
	 * fresh LayerSelectStage built for the new type.
	 */
	@Override
	public void jOnEnter() {
		if (stagetype == gameState.gamestagetype) {
			this.of_reset_stage_view();
		} else {
			TextureManager.getInstance().removeAllTextures();
			Scene scene = Scene.make();
			scene.addChild(new LayerSelectStage(gameState), 0);
			scene.autoRelease(true);
			Director.getInstance().replaceScene(scene);
		}
	}

	@Override
	public void jOnEnterTransitionDidFinish() {

	}

	/**
	 * Shows or hides the back, music and sound sprites together; their touch rectangles stay
	 * active either way.
	 */
	public void of_set_button_visible_all(boolean v) {
		this.sButtonBack.setVisible(v);
		this.sButtonMusic.setVisible(v);
		this.sButtonSound.setVisible(v);
	}

	
	/**
	 * Only when gameState.ib_begin_next is set, pushes a new game scene wrapped in a
	 * CrossFadeTransition with duration 0.
	 */
	public void of_begin_next(float delay) {
		if(gameState.ib_begin_next){
			Scene scene = Scene.make();
			scene.addChild(new LayerGame(gameState),0);
			scene.autoRelease(true);
			
			TransitionScene t2 = (TransitionScene) CrossFadeTransition.make_2(0,scene).autoRelease();
			
			Director.getInstance().pushScene(t2);
		}
	}

	/**
	 * Records that the list was flung; wyTouchesBegan resets the flag on each touch-down.
	 */
	public void onStartFling(int arg0) {
		this.ib_ismoved = true;
	}

	@Override
	public void jOnExit() {

	}

	@Override
	public void onEndFling(int arg0) {
	}
}
