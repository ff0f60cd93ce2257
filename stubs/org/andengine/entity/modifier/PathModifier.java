// Plain stand-in for AndEngine's PathModifier, written from this project's calls: moves the entity
// through the path's points at constant speed over the duration (segments share it by length).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class PathModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final Path mPath;
	private final IPathModifierListener mPathListener;
	private final float[] mSegmentDurations;
	private int mSegment;
	private float mSegmentElapsed;

	/**
	 * A path of fewer than two points gives no segments here, so the modifier finishes on its
	 * first update; AndEngine's PathModifier throws an IllegalArgumentException for such a path.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IPathModifierListener pPathListener) {
		super(null);
		mPath = pPath;
		mPathListener = pPathListener;
		final int segments = Math.max(0, pPath.mXs.length - 1);
		mSegmentDurations = new float[segments];
		float length = 0;
		for (int i = 0; i < segments; i++) {
			length += pPath.getSegmentLength(i);
		}
		for (int i = 0; i < segments; i++) {
			mSegmentDurations[i] = pDuration * (length > 0 ? pPath.getSegmentLength(i) / length : 1f / segments);
		}
	}

	@Override
	protected void onStarted(final IEntity pItem) {
		if (mPathListener != null) {
			mPathListener.onPathStarted(this, pItem);
		}
		if (mPath.mXs.length > 0) {
			pItem.setPosition(mPath.mXs[0], mPath.mYs[0]);
		}
		if (mSegmentDurations.length > 0 && mPathListener != null) {
			mPathListener.onPathWaypointStarted(this, pItem, 0);
		}
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		start(pItem);
		float remaining = pSecondsElapsed;
		while (mSegment < mSegmentDurations.length) {
			final float duration = mSegmentDurations[mSegment];
			if (remaining < duration - mSegmentElapsed) {
				mSegmentElapsed += remaining;
				remaining = 0;
				final float p = mSegmentElapsed / duration;
				pItem.setPosition(mPath.mXs[mSegment] + (mPath.mXs[mSegment + 1] - mPath.mXs[mSegment]) * p, mPath.mYs[mSegment] + (mPath.mYs[mSegment + 1] - mPath.mYs[mSegment]) * p);
				break;
			}
			remaining -= Math.max(0, duration - mSegmentElapsed);
			mSegmentElapsed = 0;
			pItem.setPosition(mPath.mXs[mSegment + 1], mPath.mYs[mSegment + 1]);
			if (mPathListener != null) {
				mPathListener.onPathWaypointFinished(this, pItem, mSegment);
			}
			mSegment++;
			if (mSegment < mSegmentDurations.length && mPathListener != null) {
				mPathListener.onPathWaypointStarted(this, pItem, mSegment);
			}
		}
		if (mSegment == mSegmentDurations.length) {
			finish(pItem);
			if (mPathListener != null) {
				mPathListener.onPathFinished(this, pItem);
			}
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public void reset() {
		super.reset();
		mSegment = 0;
		mSegmentElapsed = 0;
	}

	public static class Path {
		private final float[] mXs;
		private final float[] mYs;

		public Path(final float[] pXs, final float[] pYs) {
			mXs = pXs;
			mYs = pYs;
		}

		private float getSegmentLength(final int pIndex) {
			return (float) Math.hypot(mXs[pIndex + 1] - mXs[pIndex], mYs[pIndex + 1] - mYs[pIndex]);
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}
}
