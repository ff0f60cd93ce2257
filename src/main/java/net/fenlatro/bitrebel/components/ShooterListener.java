/*
 * Called once per spawned projectile with the shooter's uncorrected aim angle and distance.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.common.GameObject;

public interface ShooterListener {
	public void fired(GameObject projectile, float rad, float dist);
}
