/* Stand-in for WiEngine's Animation: a list of frames (a texture or a texture rect) with their delays. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public class Animation extends BaseObject {
	public final ArrayList<Float> delays = new ArrayList<Float>();
	public final ArrayList<Object> frames = new ArrayList<Object>();

	public Animation(int id) {
	}

	public void addFrame(float delay, Texture2D tex) {
		delays.add(delay);
		frames.add(tex);
	}

	public void addFrame(float delay, WYRect rect) {
		delays.add(delay);
		frames.add(rect);
	}
}
