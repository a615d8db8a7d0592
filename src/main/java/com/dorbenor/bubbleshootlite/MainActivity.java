/*
 * Builds the engine's GL view and attaches the director to it, then creates one GameStateManager
 * with its PubAd and runs the splash scene. of_openMainLayer swaps that scene for the main menu,
 * which shares the same manager. Activity pause, resume and destroy are passed on to the director.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.os.Bundle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import lqh.china.adpub.PubAd;

/**
 * The launcher: the engine's view, the game state with its ads, and the splash, which calls
 * of_openMainLayer after 2 s.
 */
public class MainActivity extends Activity {

	GameStateManager gameStateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WYGLSurfaceView view = new WYGLSurfaceView(this);
		setContentView(view);
		Director.getInstance().attachInView(view);

		gameStateManager = new GameStateManager(this);
		// The ad is set before the splash receives the manager, so every later layer reaches this
		// PubAd through the manager.
		gameStateManager.ad = new PubAd(this);

		Scene scene = Scene.make();
		scene.addChild(new PubLayerSplash(this, gameStateManager));
		Director.getInstance().runWithScene(scene);
	}

	/**
	 * The float argument fits the engine's timed-callback form and is unused. Each call builds a
	 * fresh scene and a fresh LayerMain.
	 */
	public void of_openMainLayer(float delta) {
		Scene scene = Scene.make();
		scene.addChild(new LayerMain(gameStateManager));
		Director.getInstance().replaceScene(scene);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Director.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.getInstance().resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Director.getInstance().end();
	}
}
