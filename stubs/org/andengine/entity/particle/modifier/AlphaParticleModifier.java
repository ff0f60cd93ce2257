// Plain stand-in for AndEngine's AlphaParticleModifier, written from this project's calls.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

/** Changes a particle's alpha from pFromAlpha to pToAlpha over the part of its life from pFromTime to pToTime (s). */
public class AlphaParticleModifier<T extends IEntity> extends TimedParticleModifier<T> {
	public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) {
		super(pFromTime, pToTime, pFromAlpha, pToAlpha);
	}

	@Override
	void apply(T pEntity, float pValue) {
		pEntity.setAlpha(pValue);
	}
}
