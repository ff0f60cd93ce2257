// Plain stand-in for AndEngine's PointParticleEmitter, written from this project's calls.
package org.andengine.entity.particle.emitter;

/** Emits every particle at its centre. */
public class PointParticleEmitter implements IParticleEmitter {
	protected float mCenterX, mCenterY;

	public PointParticleEmitter(float pCenterX, float pCenterY) {
		setCenter(pCenterX, pCenterY);
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	@Override
	public void getPosition(float[] pOut) {
		pOut[0] = mCenterX;
		pOut[1] = mCenterY;
	}
}
