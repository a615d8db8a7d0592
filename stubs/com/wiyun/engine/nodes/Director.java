/*
 * Stand-in for WiEngine's Director. No GL and no drawing: it keeps the scene stack, runs a clock
 * of frames posted on the main Looper (so time runs with Android's clock), and hands the engine
 * view's touches and keys to the running scene's nodes. A scene change takes effect at the next
 * frame, where the old scene gets jOnExit and the new one jOnEnter and
 * jOnEnterTransitionDidFinish.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Director {
	static final long FRAME_MS = 16;
	private static final Director instance = new Director();
	/** Kept for the decoding of resources, which nothing here reads: no image is drawn. */
	static ResourceDecoder resourceDecoder;

	View view;
	Handler handler;
	final ArrayList<Scene> stack = new ArrayList<Scene>();
	Scene running;
	boolean paused = true;
	long lastFrame;
	final Runnable frame = new Runnable() {
		public void run() {
			frame();
		}
	};

	public static Director getInstance() {
		return instance;
	}

	public static void setResourceDecoder(ResourceDecoder decoder) {
		resourceDecoder = decoder;
	}

	/** Starts afresh on this view: no scene, clock stopped until resume(). */
	public void attachInView(View view) {
		end();
		this.view = view;
		handler = new Handler(Looper.getMainLooper());
		view.requestFocus();
	}

	public Context getContext() {
		return view.getContext();
	}

	/** The engine view's size; before its first layout, the display's. */
	public WYSize getWindowSize() {
		if (view.getWidth() > 0) {
			return WYSize.make(view.getWidth(), view.getHeight());
		}
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return WYSize.make(dm.widthPixels, dm.heightPixels);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	public Scene getRunningScene() {
		return running;
	}

	public void runWithScene(Scene scene) {
		stack.clear();
		stack.add(scene);
	}

	public void pushScene(Scene scene) {
		stack.add(scene);
	}

	public void popScene() {
		if (!stack.isEmpty()) {
			stack.remove(stack.size() - 1);
		}
	}

	public void replaceScene(Scene scene) {
		popScene();
		pushScene(scene);
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(frame);
	}

	public void resume() {
		if (paused) {
			paused = false;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(frame);
		}
	}

	public void end() {
		if (handler != null) {
			pause();
		}
		if (running != null) {
			running.onExit();
		}
		running = null;
		stack.clear();
	}

	void frame() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		Scene top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != running) {
			if (running != null) {
				running.onExit();
			}
			running = top;
			if (top != null) {
				top.onEnter();
				top.onEnterTransitionDidFinish();
			}
		}
		if (running != null) {
			ArrayList<Node.Timer> due = new ArrayList<Node.Timer>();
			running.tick(dt, due);
			Collections.sort(due, new Comparator<Node.Timer>() {
				public int compare(Node.Timer a, Node.Timer b) {
					return Float.compare(a.left, b.left);
				}
			});
			for (Node.Timer t : due) {
				if (t.node.isRunning()) {
					t.selector.invoke();
				}
			}
		}
		if (!paused) {
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	/** Touch-enabled (or key-enabled) nodes of the running scene, front to back, parents first. */
	private void collect(Node node, boolean touch, ArrayList<Node> out) {
		if (touch ? node.touchEnabled : node.keyEnabled) {
			out.add(node);
		}
		for (Node child : node.frontToBack()) {
			collect(child, touch, out);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (running == null) {
			return false;
		}
		ArrayList<Node> nodes = new ArrayList<Node>();
		collect(running, true, nodes);
		for (Node node : nodes) {
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handled = node.wyTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = node.wyTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handled = node.wyTouchesEnded(event);
				break;
			default:
				handled = false;
			}
			if (handled) {
				return true;
			}
		}
		return false;
	}

	public boolean onKeyDown(KeyEvent event) {
		if (running == null) {
			return false;
		}
		ArrayList<Node> nodes = new ArrayList<Node>();
		collect(running, false, nodes);
		for (Node node : nodes) {
			if (node.wyKeyDown(event)) {
				return true;
			}
		}
		return false;
	}
}
