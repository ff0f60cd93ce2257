// Plain stand-in for AndEngine's ScaleParticleModifier, written from this project's calls.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

/** Changes a particle's scale from pFromScale to pToScale over the part of its life from pFromTime to pToTime (s). */
public class ScaleParticleModifier<T extends IEntity> extends TimedParticleModifier<T> {
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {
		super(pFromTime, pToTime, pFromScale, pToScale);
	}

	@Override
	void apply(T pEntity, float pValue) {
		pEntity.setScale(pValue);
	}
}
