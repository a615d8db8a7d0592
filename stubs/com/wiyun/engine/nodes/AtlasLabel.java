/* Stand-in for WiEngine's AtlasLabel: text drawn from a CharMap's cells; its width is the sum of its characters' cells. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class AtlasLabel extends Node {
	Texture2D texture;
	CharMap map;
	String text;

	public static AtlasLabel make(String text, Texture2D tex, CharMap map) {
		AtlasLabel label = new AtlasLabel();
		label.texture = tex;
		label.map = map;
		label.setText(text);
		return label;
	}

	public void setText(String text) {
		this.text = text;
		float w = 0, h = 0;
		for (int i = 0; i < text.length(); i++) {
			WYRect r = map.rects.get((int) text.charAt(i));
			if (r != null) {
				w += r.size.width;
				h = Math.max(h, r.size.height);
			}
		}
		setContentSize(w, h);
	}

	public String getText() {
		return text;
	}
}
