// Plain stand-in for AndEngine's Color, written from this project's calls.
package org.andengine.util.color;

/**
 * Keeps no alpha, unlike AndEngine's Color; packing always writes full alpha.
 */
public class Color {
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(1, 0, 0);

	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public int getABGRPackedInt() {
		return (0xFF << 24) | (channel(mBlue) << 16) | (channel(mGreen) << 8) | channel(mRed);
	}

	private static int channel(final float pValue) {
		return Math.round(Math.max(0, Math.min(1, pValue)) * 255);
	}
}
