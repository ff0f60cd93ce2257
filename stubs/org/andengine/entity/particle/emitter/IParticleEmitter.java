// Plain stand-in for AndEngine's IParticleEmitter, written from this project's calls.
package org.andengine.entity.particle.emitter;

/** Chooses where the next particle appears, in the particle system's coordinates. */
public interface IParticleEmitter {
	/** Writes the next spawn point into pOut[0], pOut[1]. */
	void getPosition(float[] pOut);
}
