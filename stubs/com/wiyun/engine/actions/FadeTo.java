/* Stand-in for WiEngine's FadeTo. */
package com.wiyun.engine.actions;

public class FadeTo extends IntervalAction {
	final int from, to;

	FadeTo(float duration, int from, int to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	public static FadeTo make(float duration, int from, int to) {
		return new FadeTo(duration, from, to);
	}

	@Override
	protected void update(float t) {
		target.setAlpha(Math.round(from + (to - from) * t));
	}
}
