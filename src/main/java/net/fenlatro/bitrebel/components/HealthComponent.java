/*
 * Tracks a game object's health, plays an optional hurt sound through its audio component, and
 * passes the new value to registered HealthListeners after each heal or damage. Healing is capped
 * at maxHealth, but damage has no floor, so health can go negative.
 */
package net.fenlatro.bitrebel.components;

import java.util.ArrayList;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

public class HealthComponent extends Component {
	private float health = 100;
	private boolean invincible = false;
	private ArrayList<HealthListener> listeners = new ArrayList<HealthListener>();
	int hurtSound = -1;

	public boolean add(HealthListener object) {
		return listeners.add(object);
	}
	
	/**
	 * Fixed at 100 with no setter; the constructor and setHealth can still set health above it,
	 * and only heal clamps.
	 */
	private float maxHealth = 100;

	public HealthComponent(GameObject gameObject, int health, int hurtSound) {
		super(gameObject);
		this.health = health;
		if (gameObject.get("audio") != null) {
			// The sound is registered once and the returned id kept; without an audio component
			// hurtSound stays -1.
			this.hurtSound = 
							((AudioComponent)gameObject.get("audio")).addSound(hurtSound);
		}
	}
	
	public void setHurtSound(int sound) {
		if (gameObject.containsKey("audio")) {
			hurtSound = ((AudioComponent)gameObject.get("audio")).addSound(sound);
		}
	}
	
	public float getHealth() {
		return health;
	}
	
	public boolean isInvincible() {
		return(invincible);
	}
	
	public void setInvincible(boolean value) {
		invincible = value;
	}

	public boolean isFullHealth() {
		return Math.abs(health - maxHealth) < 0.001f;
	}
	
	public void heal(float value) {
		// Math.abs turns a negative value into healing too, so heal never lowers health.
		health += Math.abs(value);
		if (health > maxHealth) health = maxHealth;
		for (HealthListener l : listeners) {
			l.run(health);
		}
	}
	
	public void setHealth(int amount) {
		health = amount;
	}
	
	public void damage(float amount) {
		// Invincibility only skips the subtraction; the sound, stun animation and listener calls
		// below still run.
		if (!invincible) {
			health -= amount;
		}
		
		if (gameObject.get("audio") != null) {
			((AudioComponent)gameObject.get("audio")).playSound(hurtSound);
		}
		
		if (gameObject.getSprite() != null && gameObject.containsKey("animation")) {
			((AnimationComponent)gameObject.get("animation")).stunAnimation(200);
		}
		
		if (health > 0) {
			if (hurtSound != -1 && gameObject.containsKey("audio")) {
				if (amount > 2) {
					((AudioComponent)gameObject.get("audio")).playSound(hurtSound);
				} else {
					// For small hits the sound plays only when health lands on or crosses a
					// multiple of ten, e.g. 41 taking 2 gives 39, and (39 + 2) % 10 = 1 < 9.
					if (health % 10 == 0 || (health + amount) %  10 < health % 10) {
						((AudioComponent)gameObject.get("audio")).playSound(hurtSound);
					}
					
				}
			}
		}
		
		
		for (HealthListener l : listeners) {
			if (l != null) {
				l.run(health);
			}
		}
	}
	
}
