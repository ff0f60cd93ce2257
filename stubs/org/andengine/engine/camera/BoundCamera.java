// Plain stand-in for AndEngine's BoundCamera, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.camera;

/** No bounds are set by the project, so it behaves as a plain Camera. */
public class BoundCamera extends Camera {
	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
