/*
 * MoveComponent calls a steered method each frame it applies that direction, stopped when halted,
 * and onTile on entering a tile.
 */
package net.fenlatro.bitrebel.components;

/**
 * Listens for movements made by the MoveComponent.
 */
public interface MoveListener {
	public void steeredUp(MoveComponent mc);
	public void steeredDown(MoveComponent mc);
	public void steeredLeft(MoveComponent mc);
	public void steeredRight(MoveComponent mc);
	public void stopped(MoveComponent mc);
	public void onTile(MoveComponent mc, int tx, int ty);
}
