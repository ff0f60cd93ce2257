// Part of the plain stand-in for AndEngine's particle modifiers, written from this project's calls.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/**
 * Moves one value of a particle from pFromValue to pToValue while its age runs from pFromTime to
 * pToTime; before pFromTime it leaves the particle alone, after pToTime it holds pToValue.
 */
abstract class TimedParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	private final float mFromTime, mToTime, mFromValue, mToValue;

	TimedParticleModifier(float pFromTime, float pToTime, float pFromValue, float pToValue) {
		mFromTime = pFromTime;
		mToTime = pToTime;
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	@Override
	public void onUpdateParticle(Particle<T> pParticle) {
		final float age = pParticle.getLifeTime();
		if (age >= mFromTime) {
			final float done = age >= mToTime ? 1 : (age - mFromTime) / (mToTime - mFromTime);
			apply(pParticle.getEntity(), mFromValue + (mToValue - mFromValue) * done);
		}
	}

	abstract void apply(T pEntity, float pValue);
}
