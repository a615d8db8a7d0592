/* Stand-in for WiEngine's rectangle type: origin is the bottom-left corner, y grows upward. */
package com.wiyun.engine.types;

public class WYRect {
	public WYPoint origin;
	public WYSize size;

	public static WYRect make(float x, float y, float width, float height) {
		WYRect r = new WYRect();
		r.origin = WYPoint.make(x, y);
		r.size = WYSize.make(width, height);
		return r;
	}

	public float minX() {
		return origin.x;
	}

	public float midX() {
		return origin.x + size.width / 2;
	}

	public float maxX() {
		return origin.x + size.width;
	}

	public float minY() {
		return origin.y;
	}

	public float midY() {
		return origin.y + size.height / 2;
	}

	public float maxY() {
		return origin.y + size.height;
	}

	public boolean containsPoint(float x, float y) {
		return x >= minX() && x <= maxX() && y >= minY() && y <= maxY();
	}

	public boolean containsPoint(WYPoint p) {
		return containsPoint(p.x, p.y);
	}
}
