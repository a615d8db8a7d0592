/* Stand-in for WiEngine's Animate: shows an Animation's frames on a Sprite, each for its delay. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Animate extends IntervalAction {
	final Animation animation;

	Animate(Animation animation) {
		super(0);
		for (float d : animation.delays) {
			duration += d;
		}
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	protected void update(float t) {
		float time = t * duration;
		int i = 0;
		while (i < animation.frames.size() - 1 && time >= animation.delays.get(i)) {
			time -= animation.delays.get(i++);
		}
		Object frame = animation.frames.get(i);
		if (frame instanceof Texture2D) {
			((Sprite) target).setTexture((Texture2D) frame);
		} else {
			((Sprite) target).setTextureRect((WYRect) frame);
		}
	}
}
