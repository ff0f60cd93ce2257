// Plain stand-in for AndEngine's TextureRegion, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture.region;

/** A region of an atlas: only its pixel size is kept, which sizes the sprites made from it. */
public class TextureRegion {
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
