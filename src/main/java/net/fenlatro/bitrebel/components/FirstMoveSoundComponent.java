/*
 * Holds a sound id and a played flag as a move listener on a game object; every MoveListener
 * callback, onTile included, has an empty body, so move events change nothing here.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

public class FirstMoveSoundComponent extends Component implements MoveListener {
	private boolean played = false;
	private int sound;
	
	@Override
	public void steeredUp(MoveComponent mc) {}

	@Override
	public void steeredDown(MoveComponent mc) {}

	@Override
	public void steeredLeft(MoveComponent mc) {}

	@Override
	public void steeredRight(MoveComponent mc) {}

	@Override
	public void stopped(MoveComponent mc) {}

	public FirstMoveSoundComponent(int sound, GameObject gameObject) {
		super(gameObject);
		this.sound = sound;
	}

	@Override
	public void onTile(MoveComponent mc, int tx, int ty) {
	}

}
