/* Stand-in for WiEngine's Hide. */
package com.wiyun.engine.actions;

public class Hide extends InstantAction {
	public static Hide make() {
		return new Hide();
	}

	@Override
	protected void update(float t) {
		target.setVisible(false);
	}
}
