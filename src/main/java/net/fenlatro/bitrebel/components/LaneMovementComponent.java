/*
 * Moves a game object between a fixed list of horizontal lanes given as tile rows. moveUp and
 * moveDown only change the target lane index; each frame onUpdate steers the object's
 * MoveComponent up or down toward row lane * 16 and stops vertical motion once there.
 */
package net.fenlatro.bitrebel.components;

import java.util.List;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class LaneMovementComponent extends Component implements
		IUpdateHandler {
	private int movingDirection;
	private List<Integer> lanes;
	private int currentLaneIndex;
	private int currentLane;

	public LaneMovementComponent(List<Integer> lanes, GameObject gameObject) {
		super(gameObject);
		
		this.lanes = lanes;
		currentLaneIndex = 0;
		// The lane list must be non-empty, since index 0 is read here.
		currentLane = lanes.get(currentLaneIndex);
	}
	
	public void moveUp() {
		// A request in the direction already being travelled is ignored, and the index is clamped
		// to the list's ends; moveDown follows the same rule.
		if (movingDirection != -1 && currentLaneIndex > 0) currentLaneIndex--;
	}
	
	public void moveDown() {
		if (movingDirection != 1 && currentLaneIndex < lanes.size() - 1) currentLaneIndex++;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Vertical steering stops once the truncated y is within one frame's step of lane * 16,
		// since a step can pass over the exact row.
		float step = ((MoveComponent) gameObject.get("move")).getSpeed() * pSecondsElapsed;
		// E.g. lane 3 targets y 48; with speed 64 and 0.016 s the step is about 1.02, so truncated
		// y from 47 to 49 counts as arrived.
		if (((int)gameObject.getSprite().getShape().getY()) < lanes.get(currentLaneIndex) * 16 - step) {
			movingDirection = 1;
			((MoveComponent) gameObject.get("move")).steerDown();
		} else if (((int)gameObject.getSprite().getShape().getY()) > lanes.get(currentLaneIndex) * 16 + step) {
			movingDirection = -1;
			((MoveComponent) gameObject.get("move")).steerUp();
		} else {
			((MoveComponent) gameObject.get("move")).stopVertical();
			movingDirection = 0;
		}
	}

	@Override
	public void reset() {

	}

}
