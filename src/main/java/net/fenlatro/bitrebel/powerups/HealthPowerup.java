/*
 * Heals a player that has a health component by 50 when the player reaches this powerup's tile.
 */
package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.common.GameObject;

/**
 * Heals player by 50.
 * 
 */
public class HealthPowerup extends PowerupComponent {

	public HealthPowerup(GameObject object, int sound) {
		super(object, sound);
	}

	@Override
	public boolean act(GameObject player) {
		if (player.containsKey("health")){
			// At full health act returns false, so the powerup stays on the map.
			if (!((HealthComponent)player.get("health")).isFullHealth()){
				((HealthComponent)player.get("health")).heal(50);
				return true;				
			}
		}
		return false;
	}

}
