/* Stand-in for WiEngine's CrossFadeTransition: nothing is faded, the scene simply follows after the duration. */
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class CrossFadeTransition extends TransitionScene {
	CrossFadeTransition(float duration, Scene scene) {
		super(duration, scene);
	}

	public static CrossFadeTransition make_2(float duration, Scene scene) {
		return new CrossFadeTransition(duration, scene);
	}
}
