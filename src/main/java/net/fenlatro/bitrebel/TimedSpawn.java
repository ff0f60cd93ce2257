/*
 * A Spawn with two extra integer fields, count and period.
 */
package net.fenlatro.bitrebel;

public class TimedSpawn extends Spawn {

	public int count;
	public int period;

}
