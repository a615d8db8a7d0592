/* Stand-in for WiEngine's Layer: a window-sized node placed by its bottom-left corner that can take touches and keys. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	public Layer() {
		WYSize size = Director.getInstance().getWindowSize();
		setContentSize(size.width, size.height);
		relativeAnchorPoint = false;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
	}
}
