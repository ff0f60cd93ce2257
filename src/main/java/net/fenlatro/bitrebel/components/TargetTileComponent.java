/*
 * On each update while on, steers the "move" component toward the pixel position of a target tile
 * (tile times 16). Each axis is handled on its own, and an axis stops only when aligned exactly.
 * The target starts as the object's own tile at construction and changes through setTarget.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class TargetTileComponent extends Component implements IUpdateHandler {

	private boolean on = true;
	int targetX, targetY;

	public TargetTileComponent(GameObject gameObject) {
		super(gameObject);
		targetX = World.tx(gameObject);
		targetY = World.ty(gameObject);
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		if (!this.on && on) {
			this.on = on;
		} else {
			this.on = on;
		}
	}

	@Override
	public void reset() {

	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (on) {
			// steer towards the target tile (16px tiles)
			MoveComponent mc = (MoveComponent) gameObject.get("move");
			if (mc != null) {
				// Positions are truncated, so with target tile 3 (pixel 48) an x of 47.9 becomes
				// 47 and still steers right.
				int mx = (int) gameObject.getSprite().getShape().getX();
				int my = (int) gameObject.getSprite().getShape().getY();
				if (mx - targetX * 16 < 0) {
					mc.steerRight();
				} else if (mx - targetX * 16 > 0) {
					mc.steerLeft();
				} else {
					mc.stopHorizontal();
				}
				if (my - targetY * 16 < 0) {
					mc.steerDown();
				} else if (my - targetY * 16 > 0) {
					mc.steerUp();
				} else {
					mc.stopVertical();
				}
			}
		}
	}

	/**
	 * Tile coordinates, not pixels.
	 */
	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}
}
