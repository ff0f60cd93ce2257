// Plain stand-in for AndEngine's Entity, written from this project's calls: a scene-graph node with
// update handlers, entity modifiers, children and a 2D transform (nothing is drawn).
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * Holds the scene graph and transform in plain fields; unlike AndEngine's Entity it has no skew,
 * culling or ignore-update flags, so nothing stops an attached child from updating.
 */
public class Entity implements IEntity {
	private IEntity mParent;
	private final List<IEntity> mChildren = new ArrayList<>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<>();
	private int mZIndex;
	private boolean mVisible = true;

	protected float mX;
	protected float mY;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	protected float mRed = 1;
	protected float mGreen = 1;
	protected float mBlue = 1;
	protected float mAlpha = 1;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	/** Runs update handlers, then entity modifiers, then children; each over a snapshot. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
				if (mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if (!mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[0])) {
				if (mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished()) {
						mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if (!mChildren.isEmpty()) {
			for (final IEntity child : mChildren.toArray(new IEntity[0])) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public void setParent(final IEntity pParent) {
		mParent = pParent;
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	@Override
	public void attachChild(final IEntity pEntity) {
		// There is no check that pEntity already has a parent, unlike AndEngine, which throws
		// IllegalStateException; here a second attach leaves it in both child lists.
		mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	@Override
	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	@Override
	public int getChildCount() {
		return mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return mChildren.get(pIndex);
	}

	/** Stable sort by z-index. */
	@Override
	public void sortChildren() {
		Collections.sort(mChildren, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
	}

	@Override
	public int getZIndex() {
		return mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setX(final float pX) {
		mX = pX;
	}

	@Override
	public void setY(final float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public float getRotation() {
		return mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	@Override
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public float getScaleY() {
		return mScaleY;
	}

	@Override
	public void setScaleX(final float pScaleX) {
		mScaleX = pScaleX;
	}

	@Override
	public void setScaleY(final float pScaleY) {
		mScaleY = pScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	@Override
	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(final float pScaleCenterX) {
		mScaleCenterX = pScaleCenterX;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		mScaleCenterY = pScaleCenterY;
	}

	@Override
	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	@Override
	public void setColor(final Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		mAlpha = 1; // the project's colours are opaque
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	/** Drops all modifiers; their listeners never fire. */
	@Override
	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// This gives a new array on each call, while AndEngine's Entity returns a shared temporary
		// array that the next such call overwrites.
		return convertLocalToSceneCoordinates(pX, pY, new float[2]);
	}

	/** Scales about the scale centre, rotates about the rotation centre, translates; then up through the parents. */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY, final float[] pReuse) {
		final float sx = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		final float sy = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		final double rad = Math.toRadians(mRotation);
		final float cos = (float) Math.cos(rad);
		final float sin = (float) Math.sin(rad);
		final float dx = sx - mRotationCenterX;
		final float dy = sy - mRotationCenterY;
		final float px = mX + mRotationCenterX + cos * dx - sin * dy;
		final float py = mY + mRotationCenterY + sin * dx + cos * dy;
		if (mParent != null) {
			return mParent.convertLocalToSceneCoordinates(px, py, pReuse);
		}
		pReuse[0] = px;
		pReuse[1] = py;
		return pReuse;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = mParent != null ? mParent.convertSceneToLocalCoordinates(pX, pY) : new float[] { pX, pY };
		final double rad = Math.toRadians(mRotation);
		final float cos = (float) Math.cos(rad);
		final float sin = (float) Math.sin(rad);
		final float dx = p[0] - mX - mRotationCenterX;
		final float dy = p[1] - mY - mRotationCenterY;
		final float sx = mRotationCenterX + cos * dx + sin * dy;
		final float sy = mRotationCenterY - sin * dx + cos * dy;
		p[0] = mScaleX == 0 ? mScaleCenterX : mScaleCenterX + (sx - mScaleCenterX) / mScaleX;
		p[1] = mScaleY == 0 ? mScaleCenterY : mScaleCenterY + (sy - mScaleCenterY) / mScaleY;
		return p;
	}
}
