// Plain stand-in for AndEngine's CircleParticleEmitter, written from this project's calls.
package org.andengine.entity.particle.emitter;

/** Emits each particle at a random point within the radius around its centre. */
public class CircleParticleEmitter extends PointParticleEmitter {
	private final float mRadius;

	public CircleParticleEmitter(float pCenterX, float pCenterY, float pRadius) {
		super(pCenterX, pCenterY);
		mRadius = pRadius;
	}

	@Override
	public void getPosition(float[] pOut) {
		final double angle = Math.random() * 2 * Math.PI, distance = mRadius * Math.sqrt(Math.random());
		pOut[0] = mCenterX + (float) (distance * Math.cos(angle));
		pOut[1] = mCenterY + (float) (distance * Math.sin(angle));
	}
}
