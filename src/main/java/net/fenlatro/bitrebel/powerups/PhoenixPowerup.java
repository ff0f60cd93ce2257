/*
 * Calls restock(9, 5) on the player's shooterselector component when the player reaches this
 * powerup's tile.
 */
package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.common.GameObject;

/**
 * Phoenix powerup
 * 
 */
public class PhoenixPowerup extends PowerupComponent {

	public PhoenixPowerup(GameObject object, int sound) {
		super(object, sound);
	}

	@Override
	public boolean act(GameObject player) {
		// give player phoenix
		if (player.containsKey("shooterselector")){
			((ShooterSelectorComponent)player.get("shooterselector")).restock(9,5);
			// The base onTile then plays the pickup sound and kills this object.
			return true;
		}
		return false;
	}

}
