/* Stand-in for WiEngine's Shake: jitters the node around where it started, then puts it back. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;

public class Shake extends IntervalAction {
	final float radius;
	WYPoint start;

	Shake(float duration, float radius) {
		super(duration);
		this.radius = radius;
	}

	public static Shake make(float duration, float radius) {
		return new Shake(duration, radius);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		start = WYPoint.make(target.getPositionX(), target.getPositionY());
	}

	@Override
	protected void update(float t) {
		float r = t >= 1 ? 0 : radius;
		target.setPosition(start.x + (float) (Math.random() * 2 - 1) * r,
				start.y + (float) (Math.random() * 2 - 1) * r);
	}
}
