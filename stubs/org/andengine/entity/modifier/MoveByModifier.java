// Plain stand-in for AndEngine's MoveByModifier, written from this project's calls: moves by
// (dX, dY) over the duration, relative to wherever the entity is, so other moves still add up.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends DurationEntityModifier {
	private final float mX;
	private final float mY;
	private float mPercentage;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(final float pDuration, final float pX, final float pY, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float delta = pPercentage - mPercentage;
		mPercentage = pPercentage;
		pItem.setPosition(pItem.getX() + mX * delta, pItem.getY() + mY * delta);
	}

	@Override
	public void reset() {
		super.reset();
		mPercentage = 0;
	}
}
