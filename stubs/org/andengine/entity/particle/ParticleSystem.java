// Plain stand-in for AndEngine's ParticleSystem, written from this project's calls (nothing drawn).
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Emits particles made by the factory at the emitter's point, at a rate between minRate and
 * maxRate per second while fewer than maxParticles are alive. Particles are its children; each
 * update moves them by their velocity and applies the modifiers. A particle that leaves the
 * system (detaches itself) is forgotten.
 */
public class ParticleSystem<T extends IEntity> extends Entity {
	private final IEntityFactory<T> mFactory;
	private final IParticleEmitter mEmitter;
	private final float mMinRate, mMaxRate;
	private final int mMaxParticles;
	private final ArrayList<IParticleInitializer<T>> mInitializers = new ArrayList<IParticleInitializer<T>>();
	private final ArrayList<IParticleModifier<T>> mModifiers = new ArrayList<IParticleModifier<T>>();
	private final ArrayList<Particle<T>> mParticles = new ArrayList<Particle<T>>();
	private final float[] mPosition = new float[2];
	private float mDue;

	public ParticleSystem(IEntityFactory<T> pFactory, IParticleEmitter pEmitter, float pMinRate, float pMaxRate, int pMaxParticles) {
		mFactory = pFactory;
		mEmitter = pEmitter;
		mMinRate = pMinRate;
		mMaxRate = pMaxRate;
		mMaxParticles = pMaxParticles;
	}

	public void addParticleInitializer(IParticleInitializer<T> pInitializer) {
		mInitializers.add(pInitializer);
	}

	public void addParticleModifier(IParticleModifier<T> pModifier) {
		mModifiers.add(pModifier);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for (Iterator<Particle<T>> it = mParticles.iterator(); it.hasNext();) {
			final Particle<T> particle = it.next();
			final T entity = particle.getEntity();
			if (entity.getParent() != this) {
				it.remove();
				continue;
			}
			particle.mLifeTime += pSecondsElapsed;
			if (particle.mVelocityX != 0 || particle.mVelocityY != 0) {
				entity.setPosition(entity.getX() + particle.mVelocityX * pSecondsElapsed, entity.getY() + particle.mVelocityY * pSecondsElapsed);
			}
			modify(particle);
		}
		mDue += pSecondsElapsed * (mMinRate + (float) Math.random() * (mMaxRate - mMinRate));
		for (; mDue >= 1 && mParticles.size() < mMaxParticles; mDue--) {
			mEmitter.getPosition(mPosition);
			final Particle<T> particle = new Particle<T>(mFactory.create(mPosition[0], mPosition[1]));
			for (IParticleInitializer<T> initializer : mInitializers) {
				initializer.onInitializeParticle(particle);
			}
			mParticles.add(particle);
			attachChild(particle.getEntity());
			modify(particle);
		}
		mDue -= (int) mDue; // no backlog while the system is full
	}

	private void modify(Particle<T> pParticle) {
		for (IParticleModifier<T> modifier : mModifiers) {
			modifier.onUpdateParticle(pParticle);
		}
	}
}
