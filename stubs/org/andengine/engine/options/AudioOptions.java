// Plain stand-in for AndEngine's AudioOptions, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.options;

public class AudioOptions {
	/** No effect: music is always available here. */
	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}
}
