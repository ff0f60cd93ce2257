// Plain stand-in for AndEngine's Font, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.font;

/** Keeps the size given to FontFactory; no glyphs are rendered. */
public class Font {
	private final float mSize;

	public Font(final float pSize) {
		mSize = pSize;
	}

	public float getSize() {
		return mSize;
	}

	/** Nothing to upload. */
	public void load() {
	}
}
