// Plain stand-in for AndEngine's ScreenOrientation, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
