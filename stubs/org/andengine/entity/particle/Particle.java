// Plain stand-in for AndEngine's Particle, written from this project's calls (the particle system's bookkeeping).
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

/** An emitted entity with its velocity (px/s) and age (s). */
public class Particle<T extends IEntity> {
	private final T mEntity;
	float mVelocityX, mVelocityY, mLifeTime;

	Particle(T pEntity) {
		mEntity = pEntity;
	}

	public T getEntity() {
		return mEntity;
	}

	/** Seconds since the particle was emitted. */
	public float getLifeTime() {
		return mLifeTime;
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}
}
