/*
 * Stand-in for WiEngine's ScrollableLayer: its scrollable children sit in a content node, placed
 * in the layer's own coordinates. Offset 0 leaves them where they were placed; a positive offset
 * scrolls right or down, kept so the content covers the layer where it can. A drag along the
 * scrolling axis scrolls; a tap releases on the enabled Button under it, at its scrolled place.
 */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

public class ScrollableLayer extends Layer {
	public interface IScrollableLayerCallback {
		void onScrollOffsetChanged(int layer);

		void onScrollableChildNotVisible(int layer, int child);

		void onStartFling(int layer);

		void onEndFling(int layer);
	}

	static final float DRAG_DISTANCE = 10;

	final Node content = new Node();
	boolean vertical;
	float offsetX, offsetY;
	WYPoint down, last;
	boolean dragging;

	public static ScrollableLayer make() {
		ScrollableLayer layer = new ScrollableLayer();
		layer.touchEnabled = true;
		layer.content.relativeAnchorPoint = false;
		layer.addChild(layer.content);
		return layer;
	}

	/** Nothing here calls back: the game's callbacks do no work. */
	public void setCallback(IScrollableLayerCallback callback) {
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	/** Room for a scroll bar, which is not drawn here. */
	public void setRightMargin(float margin) {
	}

	public void addScrollableChild(Node child) {
		content.addChild(child);
		layout();
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float x) {
		offsetX = x;
		layout();
	}

	public void setOffsetY(float y) {
		offsetY = y;
		layout();
	}

	private void layout() {
		float left = 0, right = 0, bottom = 0, top = 0;
		boolean first = true;
		for (Node child : content.children) {
			WYPoint p1 = child.toParent(0, 0);
			WYPoint p2 = child.toParent(child.width, child.height);
			left = first ? p1.x : Math.min(left, p1.x);
			bottom = first ? p1.y : Math.min(bottom, p1.y);
			right = first ? p2.x : Math.max(right, p2.x);
			top = first ? p2.y : Math.max(top, p2.y);
			first = false;
		}
		offsetX = Math.max(left, Math.min(offsetX, right - width));
		offsetY = Math.max(height - top, Math.min(offsetY, -bottom));
		content.setPosition(-offsetX, offsetY);
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		down = getBoundingBoxRelativeToWorld().containsPoint(p) ? p : null;
		last = p;
		dragging = false;
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		if (down == null) {
			return false;
		}
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		dragging |= Math.abs(vertical ? p.y - down.y : p.x - down.x) > DRAG_DISTANCE;
		if (dragging) {
			if (vertical) {
				setOffsetY(offsetY + p.y - last.y);
			} else {
				setOffsetX(offsetX - (p.x - last.x));
			}
		}
		last = p;
		return dragging;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		if (down == null || dragging) {
			return dragging;
		}
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		for (Node child : content.frontToBack()) {
			WYRect box = child.getBoundingBoxRelativeToWorld();
			if (child instanceof Button && ((Button) child).enabled && box.containsPoint(p)) {
				((Button) child).selector.invoke();
				return true;
			}
		}
		return false;
	}
}
