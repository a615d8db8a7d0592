/* Stand-in for WiEngine's Show. */
package com.wiyun.engine.actions;

public class Show extends InstantAction {
	public static Show make() {
		return new Show();
	}

	@Override
	protected void update(float t) {
		target.setVisible(true);
	}
}
