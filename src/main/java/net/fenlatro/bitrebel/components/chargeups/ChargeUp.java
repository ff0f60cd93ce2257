package net.fenlatro.bitrebel.components.chargeups;

import net.fenlatro.common.GameObject;

/**
 *		Runs a short animation on a game object before it acts, then runs the whenFinished callback.
 */
public abstract class ChargeUp {

	/**
	 * Subclasses call this without a null check when the charge-up ends, so setWhenFinished must
	 * be called before charge().
	 */
	protected Runnable whenFinished;
	protected GameObject gameObject;

	/**
	 * Sets runnable to be executed when it's finished charging.
	 * 
	 * @param whenFinished
	 *            The Runnable
	 */
	public void setWhenFinished(Runnable whenFinished) {
		this.whenFinished = whenFinished;
	}

	/**
	 * Every charge-up acts on this object's sprite and components.
	 */
	public ChargeUp(GameObject gameObject) {
		this.gameObject = gameObject;
	};

	/**
	 * Begins the charge-up.
	 */
	public abstract void charge();
}
