/* Stand-in for WiEngine's RepeatForever. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	FiniteTimeAction action;

	RepeatForever(FiniteTimeAction action) {
		this.action = action;
	}

	public static RepeatForever make(FiniteTimeAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		action.start(target);
	}

	@Override
	public void step(float dt) {
		action.step(dt);
		if (action.isDone()) {
			float over = action.overshoot();
			action.start(target);
			action.step(over);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public Action copy() {
		RepeatForever c = (RepeatForever) super.copy();
		c.action = (FiniteTimeAction) action.copy();
		return c;
	}
}
