// Plain stand-in for AndEngine's FontFactory, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	/** Only the size is kept: texture size, typeface and colour have no effect here. */
	public static Font create(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight, final Typeface pTypeface, final float pSize, final int pColor) {
		return new Font(pSize);
	}
}
