/* Stand-in for WiEngine's InstantAction: applied at its first step. */
package com.wiyun.engine.actions;

public abstract class InstantAction extends FiniteTimeAction {
	protected InstantAction() {
		super(0);
	}
}
