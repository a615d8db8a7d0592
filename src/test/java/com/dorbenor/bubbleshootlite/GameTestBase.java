/*
 * Drives MainActivity under Robolectric. start sets up the activity and keeps its
 * GameStateManager. idle advances the main looper's clock so scheduled callbacks and handler
 * messages run. touch, tap, drag and back send real input through the activity. screen casts the
 * running scene's first child, so every scene checked is expected to hold its layer at index 0.
 */
package com.dorbenor.bubbleshootlite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the game as a player does: the launcher activity, touches, the back key, the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	MainActivity activity;
	GameStateManager game;

	void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = activity.gameStateManager;
	}

	LayerMain startToMenu() {
		if (activity == null) {
			start();
		}
		// The splash hands over to the menu after 2 s, and 2100 ms allows a margin.
		idle(2100);
		return screen(LayerMain.class);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The running scene's layer. */
	<T> T screen(Class<T> type) {
		return type.cast(Director.getInstance().getRunningScene().getChildren().get(0));
	}

	/** A touch at a point in the engine's coordinates (y up). */
	void touch(int action, WYPoint p) {
		long now = SystemClock.uptimeMillis();
		// Engine y grows upward and Android's grows downward, so y is flipped against the window
		// height: y 100 in an 800-high window becomes 700.
		float y = Director.getInstance().getWindowSize().height - p.y;
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x, y, 0));
	}

	void tap(WYPoint p) {
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	void tap(WYRect r) {
		tap(WYPoint.make(r.midX(), r.midY()));
	}

	void drag(WYPoint from, WYPoint to) {
		touch(MotionEvent.ACTION_DOWN, from);
		// A move halfway and a move at the end give the layer two moves before the release.
		touch(MotionEvent.ACTION_MOVE, WYPoint.make((from.x + to.x) / 2, (from.y + to.y) / 2));
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
