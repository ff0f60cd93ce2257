/*
 * Each frame, while on, this picks a random citizen within range 8 of the object's tile whenever
 * it has no usable target. It then asks for a new path toward that citizen, but only when the
 * citizen's tile has changed.
 */
package net.fenlatro.bitrebel.components.behaviors;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class CitizenRushBehaviorComponent extends BehaviorComponent implements IUpdateHandler {

	int lasttx;
	private GameObject target = null;

	/**
	 * Starts at -1, so the first target on any non-negative row always counts as a change and
	 * triggers a path.
	 */
	int lastty = -1;

	public CitizenRushBehaviorComponent(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void reset() {

	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (isOn()) {
			if (target == null || target.getSprite() == null
					|| target.getType() == -1) {
				target = ((World) gameObject.getLevel()).getRandomGameObject(
						World.tx(gameObject), World.ty(gameObject), 8, Factory.TYPE_CITIZEN);
			}
			if (target != null
					&& target.getSprite() != null
					&& target.getSprite().getShape() != null
					&& gameObject.get("path") != null) {

				// Rounds the pixel position to the nearest 16-pixel tile: x 23 gives 31/16 = 1,
				// and x 24 gives 32/16 = 2.
				int tx = (int) (target.getSprite().getShape().getX() + 8) / 16;
				int ty = (int) (target.getSprite().getShape().getY() + 8) / 16;
				if (lasttx != tx || lastty != ty) {
					lasttx = tx;
					lastty = ty;
					((PathComponent) gameObject.get("path"))
							.findPath(tx, ty, " to seek citizen.");
				}
			}
		}
	}
}
