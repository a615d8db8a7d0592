/* Stand-in for WiEngine's CharMap: where each character sits in a label's texture. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.types.WYRect;

import java.util.HashMap;

public class CharMap extends BaseObject {
	final HashMap<Integer, WYRect> rects = new HashMap<Integer, WYRect>();

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, int c) {
		rects.put(c, rect);
	}
}
