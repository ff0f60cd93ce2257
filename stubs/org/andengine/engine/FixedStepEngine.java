// Plain stand-in for AndEngine's FixedStepEngine, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

/** Runs whole updates of exactly 1/pStepsPerSecond s each, as many as the elapsed time holds; the rest carries over. */
public class FixedStepEngine extends Engine {
	private final long mStepNanos;
	private final float mStepSeconds;
	private long mAccumulatedNanos;

	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions);
		mStepNanos = 1_000_000_000L / pStepsPerSecond;
		mStepSeconds = 1f / pStepsPerSecond;
	}

	@Override
	protected void onTick(final long pMillisElapsed) {
		mAccumulatedNanos += pMillisElapsed * 1_000_000L;
		while (mAccumulatedNanos >= mStepNanos) {
			mAccumulatedNanos -= mStepNanos;
			onUpdate(mStepSeconds);
		}
	}
}
