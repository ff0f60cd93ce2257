// Plain stand-in for AndEngine's AnimatedSprite, written from this project's calls: plays frames of
// its tiled region by durations in ms, once, pLoopCount times or looping until replaced or stopped.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * This class extends Sprite directly, while AndEngine's AnimatedSprite extends TiledSprite, so
 * setCurrentTileIndex and the other tile methods are missing here.
 */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;

	private final int mTileCount;
	private int mCurrentTileIndex;
	private Animation mAnimation;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	/** Every tile in order, each for pFrameDurationEach ms. */
	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pListener) {
		final long[] durations = new long[mTileCount];
		Arrays.fill(durations, pFrameDurationEach);
		final int[] frames = new int[mTileCount];
		for (int i = 0; i < mTileCount; i++) {
			frames[i] = i;
		}
		animate(durations, frames, pLoop, pListener);
	}

	/** Loops. */
	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		animate(pFrameDurations, pFrames, pLoop, null);
	}

	/** Loops. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final IAnimationListener pListener) {
		animate(pFrameDurations, pFrames, true, pListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop, final IAnimationListener pListener) {
		animate(pFrameDurations, pFrames, pLoop ? LOOP_CONTINUOUS : 1, pListener);
	}

	/** Plays the frames pLoopCount times; replaces any running animation. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pListener) {
		// Frame durations and frames are not checked for equal length here, unlike AndEngine,
		// which throws IllegalArgumentException. If the durations array is shorter than the
		// frames, the failure comes only later, in update, as an index out of bounds.
		mAnimation = pFrames.length == 0 ? null : new Animation(pFrameDurations, pFrames, pLoopCount, pListener);
		if (mAnimation != null) {
			mCurrentTileIndex = pFrames[0];
		}
	}

	public void stopAnimation() {
		mAnimation = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimation != null) {
			mAnimation.update(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private class Animation {
		private final long[] mDurations;
		private final int[] mFrames;
		private final int mLoopCount;
		private final IAnimationListener mListener;
		private final long mTotalDuration;
		private boolean mStarted;
		private int mFrame;
		private int mLoopsDone;
		private float mElapsedMs;

		Animation(final long[] pDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pListener) {
			mDurations = pDurations;
			mFrames = pFrames;
			mLoopCount = pLoopCount;
			mListener = pListener;
			long total = 0;
			for (final long duration : pDurations) {
				total += duration;
			}
			mTotalDuration = total;
		}

		/** Stops early when a callback replaces or stops this animation. */
		void update(final float pSecondsElapsed) {
			final AnimatedSprite sprite = AnimatedSprite.this;
			if (!mStarted) {
				mStarted = true;
				if (mListener != null) {
					mListener.onAnimationStarted(sprite, mLoopCount);
					if (mAnimation != this) {
						return;
					}
				}
			}
			mElapsedMs += pSecondsElapsed * 1000;
			while (mElapsedMs >= mDurations[mFrame]) {
				mElapsedMs -= mDurations[mFrame];
				final int oldFrame = mFrame;
				mFrame++;
				if (mFrame == mFrames.length) {
					mLoopsDone++;
					final int remaining = mLoopCount == LOOP_CONTINUOUS ? LOOP_CONTINUOUS : mLoopCount - mLoopsDone;
					if (mListener != null) {
						mListener.onAnimationLoopFinished(sprite, remaining, mLoopCount);
						if (mAnimation != this) {
							return;
						}
					}
					if (remaining == 0) {
						mAnimation = null;
						if (mListener != null) {
							mListener.onAnimationFinished(sprite);
						}
						return;
					}
					mFrame = 0;
					if (mTotalDuration <= 0) {
						mElapsedMs = 0;
					}
				}
				// Only the stored index changes here, whereas AndEngine's sprite would also switch
				// the tile region it draws.
				mCurrentTileIndex = mFrames[mFrame];
				if (mListener != null) {
					mListener.onAnimationFrameChanged(sprite, oldFrame, mFrame);
					if (mAnimation != this) {
						return;
					}
				}
				if (mTotalDuration <= 0 && mFrame == 0) {
					return;
				}
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
