/*
 * Tracks ammo per stock id and the selected stock, and pushes each selection into the object's
 * "shooter" component. The pushed values are the stock number and the reload, recoil and burst
 * values taken from the World factory, along with the "animation" component's shift and pose.
 * restock and fire update counts and report ammo to listeners at once. Changes to the set of held
 * stocks are flagged and reported on the next onUpdate.
 */
package net.fenlatro.bitrebel.components;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * 
 * attach to a GameObject to allow it to select which bullet stock to fire
 * 
 */

public class ShooterSelectorComponent extends Component implements IUpdateHandler {

	/**
	 * Set by inventory changes and cleared after listeners are told in onUpdate.
	 */
	private boolean inventoryChanged = false;

	/**
	 * Stays -1 until a stock held in the inventory is selected.
	 */
	public int currentSelection = -1;
	public HashMap<Integer, Integer> inventory = new HashMap<Integer, Integer>();
	public ArrayList<ShooterSelectorListener> listeners = new ArrayList<ShooterSelectorListener>();

	/**
	 * Selecting these ids sets animation shift 0; every other id sets 1.
	 */
	private int [] meleeWeapons = new int [] { 2, 5, 9 };
	
	public ShooterSelectorComponent(GameObject gameObject) {
		super(gameObject);
	}

	public void addListener(ShooterSelectorListener object) {
		listeners.add(object);
		// A new listener receives the current key set on the next update.
		inventoryChanged = true; // force update
	}
	
	private boolean isMelee(int i){
		boolean t = false;
		for (int j : meleeWeapons){
			if (j == i){
				t = true;
				break;
			}
		}
		return t;
	}

	/**
	 * Example: restock(7, 20) for a new id stores 0, may select 7, then stores 20 and reports
	 * ammoChanged(7, 20).
	 */
	public void restock(int id, int bullets) {
		if (!inventory.containsKey(id)) {
			equip(id); // adds the stock with no ammo and may select it
		}
		// equip stores 0 first, so get(id) is never null here.
		inventory.put(id, inventory.get(id) + bullets);
		for (ShooterSelectorListener l : listeners) {
			l.ammoChanged(id, inventory.get(id));
		}
	}

	public int getCurrentSelectedAmmo() {
		return (inventory.get(getCurrentSelection()) == null) ? 0 : inventory.get(getCurrentSelection());
	}

	public void fire(int id) {
		// Unboxing throws NullPointerException if id is not in inventory.
		inventory.put(id, inventory.get(id) - 1);
		for (ShooterSelectorListener l : listeners) {
			l.ammoChanged(id, inventory.get(id));
		}
		// At zero or below the stock is dropped; the next selection is the first key in HashMap
		// order, and with an empty inventory the selection is left as it was.
		if (inventory.get(id) < 1) {
			inventory.remove(id);
			if (inventory.size() >= 1) {
				setCurrentSelection(inventory.keySet().iterator().next());
			}
			inventoryChanged = true;
		}
	}

	/**
	 * Keeps the given map itself and does not change the selection.
	 */
	public void setInventory(HashMap<Integer, Integer> inventory) {
		this.inventory = inventory;
		inventoryChanged = true;
	}

	public HashMap<Integer, Integer> getInventory() {
		return inventory;
	}

	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public void reset() {

	}

	@Override
	public void onUpdate(float elapsed) {
		if (inventoryChanged) {
			for (ShooterSelectorListener l : listeners) {
				l.inventoryChanged(inventory.keySet());
			}
			inventoryChanged = false;
		}
	}

	/**
	 * Overwrites any existing count with 0; ids 5 and 9 are added without being selected.
	 */
	public void equip(Integer id) {
		inventory.put(id, 0);
		if (id != 5 && id != 9){
			setCurrentSelection(id);
		}
		inventoryChanged = true;
	}

	public int getCurrentSelection() {
		return currentSelection;
	}

	/**
	 * The field changes only for held ids, but the shooter's num is set to the argument either
	 * way, and timings come from the field.
	 */
	public void setCurrentSelection(int currentSelection) {
		if (inventory.containsKey(currentSelection)) {
			this.currentSelection = currentSelection;
		}
		((ShooterComponent) gameObject.get("shooter")).setNum(currentSelection);
		if (isMelee(currentSelection) && gameObject.containsKey("animation")){
			((AnimationComponent) gameObject.get("animation")).setShift(0);
			((AnimationComponent) gameObject.get("animation")).shootAnimation(3);
		}else if (gameObject.containsKey("animation")){
			((AnimationComponent) gameObject.get("animation")).setShift(1);
			((AnimationComponent) gameObject.get("animation")).shootAnimation(3);
		}
		if (gameObject.containsKey("animation")) {
			((AnimationComponent) gameObject.get("animation")).steeredRight(((MoveComponent) gameObject.get("move")));
		}
		
		// Read as reload period, recoil period and burst size, with burst truncated to int.
		float [] info =((World)  gameObject.getLevel()).getFactory().getShootingTimes(this.currentSelection);
		((ShooterComponent) gameObject.get("shooter")).setReloadPeriod(info[0]);
		((ShooterComponent) gameObject.get("shooter")).setRecoilPeriod(info[1]);
		((ShooterComponent) gameObject.get("shooter")).setBurstSize((int) info[2]);
	}

}
