// Plain stand-in for AndEngine's FillResolutionPolicy, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.options.resolutionpolicy;

/** The camera fills the whole content view; the engine's touch mapping assumes this. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
