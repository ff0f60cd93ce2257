/*
 * Calls restock(4, 50) on the player's shooterselector component when the player reaches this
 * powerup's tile.
 */
package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.common.GameObject;

/**
 * Laser powerup
 * 
 */
public class LaserPowerup extends PowerupComponent {

	public LaserPowerup(GameObject object, int sound) {
		super(object, sound);
	}

	@Override
	public boolean act(GameObject player) {
		// give player laser
		if (player.containsKey("shooterselector")){
			((ShooterSelectorComponent)player.get("shooterselector")).restock(4,50);
			return true;
		}
		// Without that component the powerup is neither used nor removed.
		return false;
	}

}
