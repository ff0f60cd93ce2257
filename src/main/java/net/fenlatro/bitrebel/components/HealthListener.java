/*
 * Callback that HealthComponent invokes with health after each heal or damage.
 */
package net.fenlatro.bitrebel.components;

public abstract interface HealthListener {
	void run(float newValue);
}
