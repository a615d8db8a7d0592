/* Stand-in for WiEngine's Sprite: keeps its texture; sized to the texture until told otherwise. Nothing is drawn. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	Texture2D texture;

	public static Sprite make(int resId) {
		return make(Texture2D.make(resId));
	}

	public static Sprite make(Texture2D tex) {
		return make(tex, WYRect.make(0, 0, tex.getWidth(), tex.getHeight()));
	}

	public static Sprite make(Texture2D tex, WYRect rect) {
		Sprite s = new Sprite();
		s.texture = tex;
		s.setContentSize(rect.size.width, rect.size.height);
		return s;
	}

	public void setTexture(Texture2D tex) {
		texture = tex;
	}

	public Texture2D getTexture() {
		return texture;
	}

	/* How the texture is drawn, which it is not here. */
	public void setTextureRect(WYRect rect) {
	}

	public void setAutoFit(boolean autoFit) {
	}
}
