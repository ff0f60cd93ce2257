package net.fenlatro.bitrebel.components;

/**
 * Gives an integer score at an x, y position for the object with the given hash.
 */
public interface ITacticalMap {
	int getScore(int x, int y, int hash);
}
