/* Stand-in for WiEngine's TextureManager: a cache of textures by resource id. */
package com.wiyun.engine.opengl;

import java.util.HashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	final HashMap<Integer, Texture2D> textures = new HashMap<Integer, Texture2D>();

	public static TextureManager getInstance() {
		return instance;
	}

	Texture2D get(int resId) {
		Texture2D tex = textures.get(resId);
		if (tex == null) {
			tex = new Texture2D(resId);
			textures.put(resId, tex);
		}
		return tex;
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
