/* Stand-in for WiEngine's Sequence: runs its actions one after another, time left over passing to the next. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	FiniteTimeAction[] actions;
	int current;

	Sequence(FiniteTimeAction[] actions) {
		super(0);
		for (FiniteTimeAction a : actions) {
			duration += a.duration;
		}
		this.actions = actions;
	}

	public static Sequence make(FiniteTimeAction... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		current = 0;
		if (actions.length > 0) {
			actions[0].start(target);
		}
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		while (current < actions.length) {
			actions[current].step(dt);
			if (!actions[current].isDone()) {
				return;
			}
			dt = actions[current].overshoot();
			if (++current < actions.length) {
				actions[current].start(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Action copy() {
		Sequence c = (Sequence) super.copy();
		c.actions = new FiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++) {
			c.actions[i] = (FiniteTimeAction) actions[i].copy();
		}
		return c;
	}
}
