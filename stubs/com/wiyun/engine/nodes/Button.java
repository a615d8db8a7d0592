/* Stand-in for WiEngine's Button: a node the size of its normal image that calls its selector when clicked while enabled. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	TargetSelector selector;
	boolean enabled = true;

	public static Button make(Node normal, Node selected, Node disabled, Node focused,
			TargetSelector selector) {
		Button b = new Button();
		b.selector = selector;
		b.setContentSize(normal.getWidth(), normal.getHeight());
		return b;
	}

	/** The pressed look is not drawn here. */
	public void setClickScale(float scale) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
