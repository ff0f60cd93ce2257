// Plain stand-in for AndEngine's TouchOptions, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.options;

public class TouchOptions {
	/** No effect: the engine dispatches the first pointer only. */
	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		return this;
	}
}
