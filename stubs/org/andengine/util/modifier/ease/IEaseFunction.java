// Plain stand-in for AndEngine's IEaseFunction, written from this project's calls.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Eased progress, 0 at the start and 1 at pDuration. */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
