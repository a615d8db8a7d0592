/* Stand-in for WiEngine's RepeatForever: a Repeat that never runs out. */
package com.wiyun.engine.actions;

public class RepeatForever extends Repeat {
	RepeatForever(FiniteTimeAction action) {
		super(action, Integer.MAX_VALUE);
	}

	public static RepeatForever make(FiniteTimeAction action) {
		return new RepeatForever(action);
	}
}
