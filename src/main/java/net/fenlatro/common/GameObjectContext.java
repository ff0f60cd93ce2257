package net.fenlatro.common;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenlatro.common.component.TouchComponent;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Provides contextual functions for game objects and components.
 * 
 */
public abstract class GameObjectContext extends SimpleBaseGameActivity implements IUpdateHandler {
	
	/** The main scene. */
	protected Scene scene;
	/** The main game entity. */
	protected Entity mainLayer = new Entity();
	/** The background entities. **/
	protected Entity skyLayer = new Entity(), sceneryLayer = new Entity();
	/** Game objects for this level. */
	protected List<GameObject> gameObjects = new ArrayList<GameObject>();
	/** The map storing sounds. */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/** The sound pool for this level. */
	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

	/**
	 * Get the sound pool for this level.
	 * 
	 * @return the sound pool.
	 */
	public SoundPool getSoundPool() {
		return soundPool;
	}
	/**
	 * Gets the player for this level.
	 * @return the player
	 */
	public abstract GameObject getPlayer();
	
	/**
	 * Get a copy of the game objects for this level.
	 * 
	 * @return
	 */
	public List<GameObject> getGameObjectsCopy() {
		// A snapshot, safe to iterate while objects are added or killed.
		return new ArrayList<GameObject>(gameObjects);
	}
	
	/**
	 * Get an iterable over the game objects for this level.
	 * 
	 * @return
	 */
	public Iterable<GameObject> getGameObjectsIter() {
		// The live list; use the copy when the list may change during iteration.
		return gameObjects;
	}
	
	/**
	 * Set the sound pool for this level.
	 * 
	 * @param soundPool
	 *            the sound pool.
	 */
	public void setSoundPool(SoundPool soundPool) {
		this.soundPool = soundPool;
	}
	
	/**
	 * Get a game object at some index of this level.
	 * 
	 * @param location
	 * @return
	 */
	public GameObject get(int location) {
		return gameObjects.get(location);
	}
	
	/**
	 * Get the number of game objects in this level.
	 * 
	 * @return
	 */
	public int size() {
		return gameObjects.size();
	}
	
	/**
	 * Gets the map of stored sound IDs.
	 * @return the sound map
	 */
	public HashMap<Integer, Integer> getSoundPoolMap() {
		return soundPoolMap;
	}
	
	/**
	 * Sets the map of stored sound IDs.
	 * @param soundPoolMap the sound map
	 */
	public void setSoundPoolMap(HashMap<Integer, Integer> soundPoolMap) {
		this.soundPoolMap = soundPoolMap;
	}
	
	/**
	 * Get the tile size for the level
	 * @return
	 */
	public abstract int getTileSize();	
	/**
	 * Returns the X position of the camera on the map. For scrolling.
	 * 
	 * @return the x
	 */
	public int getCameraX() {
		// 0 means no scrolling unless a subclass overrides this.
		return 0;
	}
	
	/**
	 * Returns the Y position of the camera on the map. For scrolling.
	 * 
	 * @return the y
	 */
	public int getCameraY() {
		return 0;
	}
	
	/**
	 * Get the main game entity layer.
	 * @return
	 */
	public Entity getMainLayer() {
		return mainLayer;
	}
	
	/**
	 * Set the main game entity layer.
	 * @param entity
	 */
	public void setMainLayer(Entity entity) {
		this.mainLayer = entity;
	}

    /**
     * Get the current scene.
     * @return the scene the game is rendered on.
     */
    public Scene getScene() {
    	return scene;
    }
	
	/**
	 * Get the scenery layer for the game.
	 * @return
	 */
	public Entity getSceneryLayer() {
		return sceneryLayer;
	}
	
	/**
	 * Set the scenery layer for the game.
	 * @param entity
	 */
	public void setSceneryLayer(Entity entity) {
		this.sceneryLayer = entity;
	}
	
	/**
	 * Get the sky layer for the game.
	 * @return
	 */
	public Entity getSkyLayer() {
		return skyLayer;
	}
	
	/**
	 * Set the sky layer for the game.
	 * @param entity
	 */
	public void setSkyLayer(Entity entity) {
		this.skyLayer = entity;
	}

	/**
	 * Logs an event in the context of the level.
	 * @param eventName the event name
	 * @param actor the object performing the event
	 */
	public abstract void logEvent(String eventName, GameObject actor);
	
	/**
	 * Add a game object to the level.
	 * 
	 * @param object
	 */
	public void addGameObject(final GameObject object) {
		// Null is rejected at once on the calling thread rather than later on the update thread.
		if (object == null) {
			throw new IllegalArgumentException(
					"cannot add null game objects.");
		} else {
			// The object is not in the level, drawn or updated until this runnable runs.
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// this must be run on the update thread for proper
					// registration of handlers
					gameObjects.add(object);
					
					// The sprite is optional; objects without one are never attached to the main
					// layer.
					if (object.getSprite() != null)
						mainLayer.attachChild(object.getSprite().getEntity());
					for (Component c : object.getAllComponents()) {
						if (c instanceof IUpdateHandler)
							scene.registerUpdateHandler((IUpdateHandler) c);
						if (c instanceof TouchComponent)
							scene.registerTouchArea((TouchComponent) c);
					}
				}
			});
		}
	}
	
	/**
	 * Kill a game object. This will be run on the update thread.
	 */
	public void kill(final GameObject gameObject) {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				// Guards repeated kills: a second queued kill of the same object finds it gone and
				// does nothing.
				if (gameObjects.contains(gameObject)) {
					gameObjects.remove(gameObject);
					if (gameObject.containsKey("sprite")
							|| gameObject.getSprite() != null) {
						// Modifiers are cleared before detaching so none keep acting on the
						// removed entity.
						gameObject.getSprite().getEntity().clearEntityModifiers();
						gameObject.getSprite().getEntity().detachSelf();
					}
					// Every update handler is unregistered before any component's kill runs.
					for (Component c : gameObject.getAllComponents()) {
						if (c instanceof IUpdateHandler) {
							scene.unregisterUpdateHandler((IUpdateHandler) c);
						}
					}
					// Lets components release outside hooks, such as a powerup's move listener.
					for (Component c : gameObject.getAllComponents()) {
						c.kill();
					}
					// Cleared last, so component kills still see the full map.
					gameObject.clear();
				}
			}
		});
	}
}
