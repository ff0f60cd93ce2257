// Plain stand-in for AndEngine's Background, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

/** A plain colour background; only the colour is kept. */
public class Background {
	private final Color mColor;

	public Background(final Color pColor) {
		mColor = pColor;
	}

	public Color getColor() {
		return mColor;
	}
}
