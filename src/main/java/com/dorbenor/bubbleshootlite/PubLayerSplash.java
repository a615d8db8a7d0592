/*
 * Builds the splash screen: a background stretched over the window, then a loading label and three
 * hopping dots laid out on a 480-wide design scaled to the real width. The constructor also
 * schedules two one-shot callbacks: of_load_sound after 0.1 s, and after 2 s a method named
 * of_openMainLayer on the activity passed in.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.view.KeyEvent;

import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

public class PubLayerSplash extends PubLayer {

	Activity main_activity;
	GameStateManager gameStateManager;

	public PubLayerSplash(Activity act, GameStateManager gsm) {

		this.main_activity = act;
		this.gameStateManager = gsm;

		this.setKeyEnabled(true);

		WYSize lr_size = Director.getInstance().getWindowSize();

		Sprite lo_background = Sprite.make(R.drawable.background_menu);
		lo_background.setAnchor(0, 0);
		lo_background.setPosition(0, 0);
		lo_background.setContentSize(lr_size.width, lr_size.height);
		lo_background.setAutoFit(true);
		this.addChild(lo_background);
		// Scale factor from the 480-unit design width; a 960-wide window gives 2, putting the
		// loading label at x 70 with size 618 by 110.
		float lf_zoom = lr_size.width / 480;

		// Centres each sprite vertically: half the window height minus half its scaled height (55
		// for the label, 26 for the dots).
		float lf_loading_y = (lr_size.height / 2) - ((55 * lf_zoom) / 2);

		float lf_dot_y = (lr_size.height / 2) - ((26 * lf_zoom) / 2);

		WYRect lr_loading = WYRect.make(35 * lf_zoom, lf_loading_y,
				(309 * lf_zoom), (55 * lf_zoom));
		WYRect lr_dot_01 = WYRect.make(357 * lf_zoom, lf_dot_y,
				(26 * lf_zoom), (26 * lf_zoom));
		WYRect lr_dot_02 = WYRect.make(387 * lf_zoom, lf_dot_y,
				(26 * lf_zoom), (26 * lf_zoom));
		WYRect lr_dot_03 = WYRect.make(417 * lf_zoom, lf_dot_y,
				(26 * lf_zoom), (26 * lf_zoom));

		this.of_create_label_sprite(lr_loading, R.drawable.label_loading, 1);
		Sprite lo_sprite_dot_01 = this.of_create_label_sprite(lr_dot_01,
				R.drawable.label_dot, 1);
		Sprite lo_sprite_dot_02 = this.of_create_label_sprite(lr_dot_02,
				R.drawable.label_dot, 1);
		Sprite lo_sprite_dot_03 = this.of_create_label_sprite(lr_dot_03,
				R.drawable.label_dot, 1);

		// Start and end are both the dot's centre, so the dot hops in place once, 6 design units
		// high, in 0.1 s.
		JumpTo lo_jump_01 = (JumpTo) JumpTo.make(0.1f, lr_dot_01.midX(),
				lr_dot_01.midY(), lr_dot_01.midX(), lr_dot_01.midY(),
				6 * lf_zoom, 1).autoRelease();
		JumpTo lo_jump_02 = (JumpTo) JumpTo.make(0.1f, lr_dot_02.midX(),
				lr_dot_02.midY(), lr_dot_02.midX(), lr_dot_02.midY(),
				6 * lf_zoom, 1).autoRelease();
		JumpTo lo_jump_03 = (JumpTo) JumpTo.make(0.1f, lr_dot_03.midX(),
				lr_dot_03.midY(), lr_dot_03.midX(), lr_dot_03.midY(),
				6 * lf_zoom, 1).autoRelease();
		// Every dot's sequence lasts 0.3 s, with dot 1 jumping at 0 s, dot 2 at 0.1 s and dot 3 at
		// 0.2 s, so the ripple stays in step across repeats.
		DelayTime lo_delay_01 = (DelayTime) DelayTime.make(0.2f).autoRelease();
		DelayTime lo_delay_02_1 = (DelayTime) DelayTime.make(0.1f)
				.autoRelease();
		DelayTime lo_delay_02_2 = (DelayTime) DelayTime.make(0.1f)
				.autoRelease();
		DelayTime lo_delay_03 = (DelayTime) DelayTime.make(0.2f).autoRelease();

		Sequence lo_seq_1 = (Sequence) Sequence.make(lo_jump_01, lo_delay_01)
				.autoRelease();
		Sequence lo_seq_2 = (Sequence) Sequence.make(lo_delay_02_1, lo_jump_02,
				lo_delay_02_2).autoRelease();
		Sequence lo_seq_3 = (Sequence) Sequence.make(lo_delay_03, lo_jump_03)
				.autoRelease();

		// Ten 0.3 s cycles run for 3 s, past the 2 s mark at which the main layer is opened.
		Repeat lo_repeat_1 = (Repeat) Repeat.make(lo_seq_1, 10).autoRelease();
		Repeat lo_repeat_2 = (Repeat) Repeat.make(lo_seq_2, 10).autoRelease();
		Repeat lo_repeat_3 = (Repeat) Repeat.make(lo_seq_3, 10).autoRelease();

		lo_sprite_dot_01.runAction(lo_repeat_1);
		lo_sprite_dot_02.runAction(lo_repeat_2);
		lo_sprite_dot_03.runAction(lo_repeat_3);

		// The method is named by a string, so the compiler does not check that the activity has
		// of_openMainLayer(float).
		this.scheduleOnce(new TargetSelector(act, "of_openMainLayer(float)",
				new Object[] { 0f }), 2f);
		this.scheduleOnce(new TargetSelector(this, "of_load_sound(float)",
				new Object[] { 0f }), 0.1f);
	}

	/**
	 * Runs once, 0.1 s after construction, to fill PubSoundPool with effects; delta is unused.
	 */
	public void of_load_sound(float delta) {

		PubSoundPool.of_pre_load(Director.getInstance().getContext());
	}

	public static void of_load_sound_effect() {

	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Returning true consumes the back key so it cannot leave the splash; other keys return
		// false and pass on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return false;
	}

}
