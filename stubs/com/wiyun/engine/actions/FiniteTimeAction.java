/* Stand-in for WiEngine's FiniteTimeAction: runs for a duration, applying update(t) with t from 0 to 1. */
package com.wiyun.engine.actions;

public abstract class FiniteTimeAction extends Action {
	protected float duration;
	protected float elapsed;

	protected FiniteTimeAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(com.wiyun.engine.nodes.Node target) {
		super.start(target);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** How far past its end this action has been stepped. */
	float overshoot() {
		return elapsed - duration;
	}

	protected abstract void update(float t);
}
