package net.fenlatro.common;

import java.util.Map;

/**
 * Factory function that provides new game objects given a name.
 * 
 */
public interface GameObjectFactory {
	
	/**
	 * Create a new game object from a name.
	 * 
	 * @param name name of game object to create
	 * @param x x tile position of new game object
	 * @param y y tile position of new game object
	 * @return the new game object
	 */
	public GameObject createNewGameObject(String name, int x, int y, Map<String,Object> properties);
	
}
