// Plain stand-in for AndEngine's LoopModifier, written from this project's calls: runs a modifier
// pLoopCount times (LOOP_CONTINUOUS: forever), with 0-based loop numbers for its loop listener.
package org.andengine.util.modifier;

/**
 * Seconds left after the inner modifier finishes carry into the next loop in the same update,
 * unless it used none; count 0 finishes on first update.
 */
public class LoopModifier<T> extends BaseModifier<T> {
	public static final int LOOP_CONTINUOUS = -1;

	private final IModifier<T> mModifier;
	private final int mLoopCount;
	private final ILoopModifierListener<T> mLoopListener;
	private int mLoop;

	public LoopModifier(final IModifier<T> pModifier, final int pLoopCount, final ILoopModifierListener<T> pLoopListener, final IModifierListener<T> pListener) {
		super(pListener);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
		mLoopListener = pLoopListener;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (isFinished()) {
			return 0;
		}
		float remaining = pSecondsElapsed;
		start(pItem);
		if (mLoopCount == 0) {
			finish(pItem);
			return 0;
		}
		while (true) {
			final float used = mModifier.onUpdate(remaining, pItem);
			remaining -= used;
			if (!mModifier.isFinished()) {
				break;
			}
			if (mLoopListener != null) {
				mLoopListener.onLoopFinished(this, mLoop, mLoopCount);
			}
			mLoop++;
			if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
				finish(pItem);
				break;
			}
			startLoop();
			if (remaining <= 0 || used <= 0) {
				break;
			}
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	protected void onStarted(final T pItem) {
		if (mLoopCount != 0) {
			startLoop();
		}
	}

	private void startLoop() {
		mModifier.reset();
		if (mLoopListener != null) {
			mLoopListener.onLoopStarted(this, mLoop, mLoopCount);
		}
	}

	@Override
	public void reset() {
		super.reset();
		mLoop = 0;
		mModifier.reset();
	}

	public interface ILoopModifierListener<T> {
		void onLoopStarted(LoopModifier<T> pLoopModifier, int pLoop, int pLoopCount);

		void onLoopFinished(LoopModifier<T> pLoopModifier, int pLoop, int pLoopCount);
	}
}
