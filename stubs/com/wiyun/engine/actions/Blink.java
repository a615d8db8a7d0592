/* Stand-in for WiEngine's Blink: hidden for the first half of each blink, visible again at the end. */
package com.wiyun.engine.actions;

public class Blink extends IntervalAction {
	final int times;

	Blink(float duration, int times) {
		super(duration);
		this.times = times;
	}

	public static Blink make(float duration, int times) {
		return new Blink(duration, times);
	}

	@Override
	protected void update(float t) {
		target.setVisible(t >= 1 || (t * times) % 1 >= 0.5f);
	}
}
