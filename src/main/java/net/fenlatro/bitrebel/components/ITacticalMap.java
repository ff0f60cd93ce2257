package net.fenlatro.bitrebel.components;

/**
 * Gives an integer score for a unit type at an x, y position.
 */
public interface ITacticalMap {
	int getScore(int unitType, int x, int y);
}
