// Plain stand-in for AndEngine's Music, written from this project's calls (nothing is decoded or played).
package org.andengine.audio.music;

/** Keeps the playing, paused, looping and volume state of a track. */
public class Music {
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1;

	public void play() {
		mPlaying = true;
		mPaused = false;
	}

	/** Pauses a playing track. */
	public void pause() {
		if (mPlaying) {
			mPlaying = false;
			mPaused = true;
		}
	}

	/** Plays a paused track on. */
	public void resume() {
		if (mPaused) {
			play();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isLooping() {
		return mLooping;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public float getVolume() {
		return mVolume;
	}

	public void setVolume(final float pVolume) {
		mVolume = pVolume;
	}
}
