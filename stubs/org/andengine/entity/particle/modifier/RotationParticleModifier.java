// Plain stand-in for AndEngine's RotationParticleModifier, written from this project's calls.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

/** Changes a particle's rotation (degrees) from pFromRotation to pToRotation over the part of its life from pFromTime to pToTime (s). */
public class RotationParticleModifier<T extends IEntity> extends TimedParticleModifier<T> {
	public RotationParticleModifier(float pFromTime, float pToTime, float pFromRotation, float pToRotation) {
		super(pFromTime, pToTime, pFromRotation, pToRotation);
	}

	@Override
	void apply(T pEntity, float pValue) {
		pEntity.setRotation(pValue);
	}
}
