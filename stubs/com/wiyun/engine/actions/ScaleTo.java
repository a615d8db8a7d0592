/* Stand-in for WiEngine's ScaleTo. */
package com.wiyun.engine.actions;

public class ScaleTo extends IntervalAction {
	final float from, to;

	ScaleTo(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	public static ScaleTo make(float duration, float from, float to) {
		return new ScaleTo(duration, from, to);
	}

	@Override
	protected void update(float t) {
		target.setScale(from + (to - from) * t);
	}

	@Override
	public IntervalAction reverse() {
		return new ScaleTo(duration, to, from);
	}
}
