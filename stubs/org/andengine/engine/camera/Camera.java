// Plain stand-in for AndEngine's Camera, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;

/** The scene-coordinate view rectangle; it can chase an entity and carries the HUD (camera space). */
public class Camera {
	private float mXMin;
	private float mYMin;
	private final float mWidth;
	private final float mHeight;
	private IEntity mChaseEntity;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mXMin = pX;
		mYMin = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getXMin() {
		return mXMin;
	}

	public float getYMin() {
		return mYMin;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		mXMin = pCenterX - mWidth / 2;
		mYMin = pCenterY - mHeight / 2;
	}

	public void setChaseEntity(final IEntity pChaseEntity) {
		mChaseEntity = pChaseEntity;
	}

	public HUD getHUD() {
		return mHUD;
	}

	public void setHUD(final HUD pHUD) {
		mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** Centres on the chase entity (a rectangular shape's middle, else its origin), then updates the HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		if (mChaseEntity != null) {
			final boolean rect = mChaseEntity instanceof RectangularShape;
			final float[] c = mChaseEntity.convertLocalToSceneCoordinates(rect ? ((RectangularShape) mChaseEntity).getWidth() / 2 : 0, rect ? ((RectangularShape) mChaseEntity).getHeight() / 2 : 0);
			setCenter(c[0], c[1]);
		}
		if (mHUD != null) {
			mHUD.onUpdate(pSecondsElapsed);
		}
	}

	/** Whether the shape's scene-coordinate bounding box overlaps the current view. */
	public boolean isRectangularShapeVisible(final RectangularShape pShape) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		final float[] p = new float[2];
		for (int i = 0; i < 4; i++) {
			pShape.convertLocalToSceneCoordinates((i & 1) * pShape.getWidth(), (i >> 1) * pShape.getHeight(), p);
			minX = Math.min(minX, p[0]);
			maxX = Math.max(maxX, p[0]);
			minY = Math.min(minY, p[1]);
			maxY = Math.max(maxY, p[1]);
		}
		return minX < mXMin + mWidth && maxX > mXMin && minY < mYMin + mHeight && maxY > mYMin;
	}
}
