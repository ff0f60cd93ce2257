package net.fenlatro.common.component;

import android.content.Context;
import android.media.AudioManager;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.GameObjectContext;

/**
 * Plays sounds for a game object through the level's sound pool.
 */
public class AudioComponent extends Component {

	public AudioComponent(GameObject gameObject) {
		super(gameObject);
	}

	/**
	 * Loads a raw sound resource into the level's sound pool once.
	 * 
	 * @param rawResource
	 *            the resource, or -1 for no sound
	 * @return the id to pass to playSound: the resource itself, or -1
	 */
	public int addSound(int rawResource) {
		if (rawResource == -1)
			return -1;
		GameObjectContext level = gameObject.getLevel();
		if (!level.getSoundPoolMap().containsKey(rawResource))
			level.getSoundPoolMap().put(rawResource,
					level.getSoundPool().load(level, rawResource, 1));
		return rawResource;
	}

	/**
	 * Plays a sound added before, at the music stream's volume. -1 or an unknown id plays nothing.
	 * 
	 * @param id
	 *            the id addSound returned
	 */
	public void playSound(int id) {
		GameObjectContext level = gameObject.getLevel();
		Integer soundId = level.getSoundPoolMap().get(id);
		if (soundId == null)
			return;
		AudioManager am = (AudioManager) level.getSystemService(Context.AUDIO_SERVICE);
		float vol = am.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		level.getSoundPool().play(soundId, vol, vol, 1, 0, 1f);
	}

}
