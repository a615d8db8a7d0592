/* Stand-in for WiEngine's Action: stepped by the Director's clock on the node it runs on. */
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Node;

public abstract class Action extends BaseObject implements Cloneable {
	protected Node target;

	public void start(Node target) {
		this.target = target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();

	public Action copy() {
		try {
			return (Action) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
