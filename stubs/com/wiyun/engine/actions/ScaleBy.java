/* Stand-in for WiEngine's ScaleBy. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class ScaleBy extends IntervalAction {
	final float by;
	float startX, startY;

	ScaleBy(float duration, float by) {
		super(duration);
		this.by = by;
	}

	public static ScaleBy make(float duration, float by) {
		return new ScaleBy(duration, by);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		startX = target.getScaleX();
		startY = target.getScaleY();
	}

	@Override
	protected void update(float t) {
		float f = 1 + (by - 1) * t;
		target.setScale(startX * f, startY * f);
	}

	@Override
	public IntervalAction reverse() {
		return new ScaleBy(duration, 1 / by);
	}
}
