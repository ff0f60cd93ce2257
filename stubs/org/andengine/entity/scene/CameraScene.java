// Plain stand-in for AndEngine's CameraScene, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

/** A scene laid out in camera space: (0,0) is the camera view's top left, wherever the camera is. */
public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public void setCamera(final Camera pCamera) {
		mCamera = pCamera;
	}

	/** Takes a scene-coordinate event and hands it on in camera-space coordinates. */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (mCamera == null) {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}
		return super.onSceneTouchEvent(new TouchEvent(pSceneTouchEvent.getAction(), pSceneTouchEvent.getX() - mCamera.getXMin(), pSceneTouchEvent.getY() - mCamera.getYMin(), pSceneTouchEvent.getMotionEvent()));
	}
}
