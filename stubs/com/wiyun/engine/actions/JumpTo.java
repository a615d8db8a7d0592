/* Stand-in for WiEngine's JumpTo: moves in a straight line while hopping the given height the given number of times. */
package com.wiyun.engine.actions;

public class JumpTo extends IntervalAction {
	final float x1, y1, x2, y2, height;
	final int jumps;

	JumpTo(float duration, float x1, float y1, float x2, float y2, float height, int jumps) {
		super(duration);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.height = height;
		this.jumps = jumps;
	}

	public static JumpTo make(float duration, float x1, float y1, float x2, float y2, float height,
			int jumps) {
		return new JumpTo(duration, x1, y1, x2, y2, height, jumps);
	}

	@Override
	protected void update(float t) {
		float f = t >= 1 ? 0 : (t * jumps) % 1;
		target.setPosition(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t + height * 4 * f * (1 - f));
	}
}
