// Plain stand-in for AndEngine's Background, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

/** A plain colour background; nothing is drawn. */
public class Background {
	public Background(final Color pColor) {
	}
}
