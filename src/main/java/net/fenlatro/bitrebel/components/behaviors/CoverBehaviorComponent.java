/*
 * Sends the object once to the next cover spot from the world, as soon as its path component
 * exists and holds no path.
 */
package net.fenlatro.bitrebel.components.behaviors;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class CoverBehaviorComponent extends BehaviorComponent implements
		IUpdateHandler {

	private boolean done = false;

	public CoverBehaviorComponent(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void reset() {
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!done
				&& gameObject.get("path") != null
				&& (((PathComponent) gameObject.get("path")).getPath() == null || ((PathComponent) gameObject
						.get("path")).getPath().length == 0)) {
			int[] cover = ((World) gameObject.getLevel()).getNextCover();
			((PathComponent) gameObject.get("path")).findPath(
					cover[0], cover[1], " enemy find cover from player.");
			// Set even when findPath fails, so each object asks for cover at most once.
			done = true;
		}
	}

}
