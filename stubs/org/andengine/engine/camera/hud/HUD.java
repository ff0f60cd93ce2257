// Plain stand-in for AndEngine's HUD, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** A scene in camera space, fixed on screen; Camera.setHUD gives it its camera. Touched before the scene. */
public class HUD extends CameraScene {
	public HUD() {
		super(null);
	}
}
