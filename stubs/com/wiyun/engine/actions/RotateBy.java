/* Stand-in for WiEngine's RotateBy. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RotateBy extends IntervalAction {
	final float angle;
	float start;

	RotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static RotateBy make(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		start = target.getRotation();
	}

	@Override
	protected void update(float t) {
		target.setRotation(start + angle * t);
	}
}
