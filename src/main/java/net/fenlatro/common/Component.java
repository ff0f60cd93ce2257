package net.fenlatro.common;

/**
 * A class for components to inherit from. 
 *
 */
public abstract class Component {

	/**
	 * The owning object, set once by the constructor. The level calls kill on every component when
	 * it removes this object.
	 */
	protected GameObject gameObject;

	/**
	 * Generic game object component.
	 * 
	 * @param gameObject
	 */
	public Component(GameObject gameObject) {
		this.gameObject = gameObject;
	}

	/** Get the parent game object. */
	public GameObject getGameObject() {
		return gameObject;
	}

	/**
	 * Kill method to remove touch/update handlers.
	 */
	public void kill() {

	}

}
