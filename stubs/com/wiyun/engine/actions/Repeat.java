/* Stand-in for WiEngine's Repeat: runs its action the given number of times. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Repeat extends IntervalAction {
	FiniteTimeAction action;
	final int times;
	int done;

	Repeat(FiniteTimeAction action, int times) {
		super(action.duration * times);
		this.action = action;
		this.times = times;
	}

	public static Repeat make(FiniteTimeAction action, int times) {
		return new Repeat(action, times);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		done = 0;
		action.start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		action.step(dt);
		if (action.isDone() && ++done < times) {
			float over = action.overshoot();
			action.start(target);
			action.step(over);
		}
	}

	@Override
	public boolean isDone() {
		return done >= times;
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Action copy() {
		Repeat c = (Repeat) super.copy();
		c.action = (FiniteTimeAction) action.copy();
		return c;
	}
}
