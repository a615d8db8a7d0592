/* Stand-in for WiEngine's Texture2D: no GL texture, only the image's pixel size read from its resource. */
package com.wiyun.engine.opengl;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class Texture2D extends BaseObject {
	final int width, height;

	Texture2D(int resId) {
		Resources res = Director.getInstance().getContext().getResources();
		TypedValue value = new TypedValue();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try (InputStream in = res.openRawResource(resId, value)) {
			BitmapFactory.decodeResourceStream(res, value, in, null, opts);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		width = opts.outWidth;
		height = opts.outHeight;
	}

	public static Texture2D make(int resId) {
		return TextureManager.getInstance().get(resId);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
