/*
 * Calls restock(5, 3) on the player's shooterselector component when the player reaches this
 * powerup's tile.
 */
package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.common.GameObject;

/**
 * Molotov cocktail powerup
 * 
 */
public class MolotovPowerup extends PowerupComponent {

	public MolotovPowerup(GameObject object, int sound) {
		super(object, sound);
	}

	@Override
	public boolean act(GameObject player) {
		// give player molotov
		if (player.containsKey("shooterselector")){
			((ShooterSelectorComponent)player.get("shooterselector")).restock(5,3);
			return true;
		}
		// A player lacking that component leaves the powerup on the map.
		return false;
	}

}
