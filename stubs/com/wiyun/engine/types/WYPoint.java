/* Stand-in for WiEngine's point type. */
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	public static WYPoint make(float x, float y) {
		WYPoint p = new WYPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static float distance(WYPoint p1, WYPoint p2) {
		return (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
	}
}
