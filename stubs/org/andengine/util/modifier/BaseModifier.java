// Plain stand-in for AndEngine's BaseModifier, written from this project's calls: fires the listener's
// started and finished callbacks exactly once per run (again after reset()).
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	private final IModifierListener<T> mListener;
	private boolean mStarted;
	private boolean mFinished;

	protected BaseModifier(final IModifierListener<T> pListener) {
		mListener = pListener;
	}

	/** Starts the run if it has not started yet. */
	protected void start(final T pItem) {
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
			onStarted(pItem);
		}
	}

	/** Hook run once at the start, after the listener. */
	protected void onStarted(final T pItem) {
	}

	protected void finish(final T pItem) {
		mFinished = true;
		if (mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}
}
