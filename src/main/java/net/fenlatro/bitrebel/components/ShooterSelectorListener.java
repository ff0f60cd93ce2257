/*
 * Receives per-stock ammo counts and the set of held stock ids.
 */
package net.fenlatro.bitrebel.components;

import java.util.Set;

public interface ShooterSelectorListener {
	public void ammoChanged(int id, int ammo);

	public void inventoryChanged(Set<Integer> keySet);
}
