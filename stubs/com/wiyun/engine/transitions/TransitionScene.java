/* Stand-in for WiEngine's TransitionScene: shows nothing for its duration, then the Director replaces it with its scene. */
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.utils.TargetSelector;

public class TransitionScene extends Scene {
	final Scene scene;

	protected TransitionScene(float duration, Scene scene) {
		this.scene = scene;
		scheduleOnce(new TargetSelector(this, "finish(float)", new Object[] { 0f }), duration);
	}

	public void finish(float delta) {
		Director.getInstance().replaceScene(scene);
	}
}
