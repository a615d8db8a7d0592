/*
 * Stand-in for WiEngine's Node: a tree of children with z order and tags, a transform (position,
 * anchor, scale; rotation is kept but not used for hit tests), running actions and one-shot
 * timers, both advanced by the Director's clock while the node is in the running scene. Nothing
 * is drawn.
 */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * Keeps the node tree, transform, actions and timers as plain fields. Unlike WiEngine, adding a
 * child to a running node or removing one from it calls neither onEnter nor onExit here. A child's
 * callbacks therefore come only from onEnter and onExit run down from one of its ancestors.
 */
public class Node extends BaseObject {
	Node parent;
	final ArrayList<Node> children = new ArrayList<Node>();
	int zOrder;
	int tag;
	float x, y, width, height;
	float anchorX = 0.5f, anchorY = 0.5f;
	boolean relativeAnchorPoint = true;
	float scaleX = 1, scaleY = 1, rotation;
	boolean visible = true;
	int alpha = 255;
	boolean touchEnabled, keyEnabled;
	INodeVirtualMethods virtualMethods;
	final ArrayList<Action> actions = new ArrayList<Action>();
	final ArrayList<Timer> timers = new ArrayList<Timer>();

	static class Timer {
		Node node;
		TargetSelector selector;
		float left;
	}

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(Node child, int z, int tag) {
		child.parent = this;
		child.zOrder = z;
		child.tag = tag;
		children.add(child);
	}

	/**
	 * The cleanup flag is ignored. In WiEngine, true stops the removed child's actions and timers.
	 * Here they stay in the child's own lists and advance again if the child is later added back
	 * under the running scene.
	 */
	public void removeChild(Node child, boolean cleanup) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		for (Node child : getChildren()) {
			if (child.tag == tag) {
				removeChild(child, cleanup);
				return;
			}
		}
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node child : getChildren()) {
			removeChild(child, cleanup);
		}
	}

	public ArrayList<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setRelativeAnchorPoint(boolean relative) {
		relativeAnchorPoint = relative;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	/** Maps a point of this node's content (origin bottom-left) into its parent's space. */
	WYPoint toParent(float px, float py) {
		float ax = relativeAnchorPoint ? anchorX * width : 0;
		float ay = relativeAnchorPoint ? anchorY * height : 0;
		return WYPoint.make(x + (px - ax) * scaleX, y + (py - ay) * scaleY);
	}

	WYPoint toWorld(float px, float py) {
		WYPoint p = WYPoint.make(px, py);
		for (Node n = this; n != null; n = n.parent) {
			p = n.toParent(p.x, p.y);
		}
		return p;
	}

	/** Position of this node's anchor in world space. */
	public WYPoint getAbsolutePosition() {
		return parent == null ? WYPoint.make(x, y) : parent.toWorld(x, y);
	}

	public WYRect getBoundingBoxRelativeToWorld() {
		WYPoint p1 = toWorld(0, 0);
		WYPoint p2 = toWorld(width, height);
		return WYRect.make(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x),
				Math.abs(p2.y - p1.y));
	}

	public void runAction(Action action) {
		action.start(this);
		actions.add(action);
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void stopAllActions(boolean includeChildren) {
		stopAllActions();
		if (includeChildren) {
			for (Node child : getChildren()) {
				child.stopAllActions(true);
			}
		}
	}

	public void scheduleOnce(TargetSelector selector, float delay) {
		Timer t = new Timer();
		t.node = this;
		t.selector = selector;
		t.left = delay;
		timers.add(t);
	}

	public void setJavaVirtualMethods(INodeVirtualMethods methods) {
		virtualMethods = methods;
	}

	public boolean isRunning() {
		Node root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root == Director.getInstance().running;
	}

	/** Children front to back: higher z first, and the later added first within a z. */
	ArrayList<Node> frontToBack() {
		ArrayList<Node> list = new ArrayList<Node>();
		for (int i = children.size() - 1; i >= 0; i--) {
			int at = 0;
			while (at < list.size() && list.get(at).zOrder >= children.get(i).zOrder) {
				at++;
			}
			list.add(at, children.get(i));
		}
		return list;
	}

	void onEnter() {
		if (virtualMethods != null) {
			virtualMethods.jOnEnter();
		}
		for (Node child : getChildren()) {
			child.onEnter();
		}
	}

	void onEnterTransitionDidFinish() {
		if (virtualMethods != null) {
			virtualMethods.jOnEnterTransitionDidFinish();
		}
		for (Node child : getChildren()) {
			child.onEnterTransitionDidFinish();
		}
	}

	void onExit() {
		if (virtualMethods != null) {
			virtualMethods.jOnExit();
		}
		for (Node child : getChildren()) {
			child.onExit();
		}
	}

	/** One clock step: actions advance, and due timers are collected for the Director to fire. */
	void tick(float dt, ArrayList<Timer> due) {
		for (Action a : new ArrayList<Action>(actions)) {
			a.step(dt);
			if (a.isDone()) {
				actions.remove(a);
			}
		}
		for (Timer t : new ArrayList<Timer>(timers)) {
			t.left -= dt;
			if (t.left <= 0) {
				timers.remove(t);
				due.add(t);
			}
		}
		for (Node child : getChildren()) {
			child.tick(dt, due);
		}
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}
}
