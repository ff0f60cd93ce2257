// Plain stand-in for AndEngine's EaseExponentialIn, written from this project's calls.
package org.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
	private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

	public static EaseExponentialIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return (t <= 0) ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
