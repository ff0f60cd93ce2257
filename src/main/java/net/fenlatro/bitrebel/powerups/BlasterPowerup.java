/*
 * Calls restock(0, 15) on the player's shooterselector component when the player reaches this
 * powerup's tile.
 */
package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.common.GameObject;

/**
 * Blaster powerup.
 * 
 */
public class BlasterPowerup extends PowerupComponent {

	public BlasterPowerup(GameObject object, int sound) {
		super(object, sound);
	}

	@Override
	public boolean act(GameObject player) {
		if (player.containsKey("shooterselector")){
			((ShooterSelectorComponent)player.get("shooterselector")).restock(0, 15);
			// True tells the base class to play the sound and remove this powerup.
			return true;
		}
		return false;
	}

}
