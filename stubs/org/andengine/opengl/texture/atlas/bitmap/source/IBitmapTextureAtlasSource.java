// Plain stand-in for AndEngine's IBitmapTextureAtlasSource, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture.atlas.bitmap.source;

/** An image to be placed on an atlas; only its pixel size is known. */
public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}
