// Plain stand-in for AndEngine's IParticleInitializer, written from this project's calls.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/** Sets up a particle once, when it is emitted. */
public interface IParticleInitializer<T extends IEntity> {
	void onInitializeParticle(Particle<T> pParticle);
}
