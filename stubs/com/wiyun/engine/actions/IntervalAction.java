/* Stand-in for WiEngine's IntervalAction. */
package com.wiyun.engine.actions;

public abstract class IntervalAction extends FiniteTimeAction {
	protected IntervalAction(float duration) {
		super(duration);
	}

	/** Only the scale actions are reversed by the game. */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}
}
