// Part of the plain AndEngine stand-in, written from this project's calls: base of the entity
// modifiers that set a value over a duration, eased (linear without an ease function).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;

	protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pListener);
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
	}

	/** Sets the value at eased progress pPercentage (0 at the start, 1 at the end). */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);

	@Override
	protected void onStarted(final IEntity pItem) {
		onSetValue(pItem, 0);
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		start(pItem);
		final float remaining = mDuration - mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= remaining) {
			used = Math.max(0, remaining);
			mSecondsElapsed = mDuration;
			onSetValue(pItem, 1);
			finish(pItem);
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += used;
			onSetValue(pItem, mEaseFunction != null ? mEaseFunction.getPercentage(mSecondsElapsed, mDuration) : mSecondsElapsed / mDuration);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		mSecondsElapsed = 0;
	}
}
