// Plain stand-in for AndEngine's IParticleModifier, written from this project's calls.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/** Changes a particle as it ages; called when it is emitted and on every update after. */
public interface IParticleModifier<T extends IEntity> {
	void onUpdateParticle(Particle<T> pParticle);
}
