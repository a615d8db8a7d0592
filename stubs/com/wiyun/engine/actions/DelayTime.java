/* Stand-in for WiEngine's DelayTime. */
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
	DelayTime(float duration) {
		super(duration);
	}

	public static DelayTime make(float duration) {
		return new DelayTime(duration);
	}

	@Override
	protected void update(float t) {
	}
}
