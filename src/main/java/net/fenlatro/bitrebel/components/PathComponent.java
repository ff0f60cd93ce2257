/*
 * Walks a game object along a list of tile waypoints by handing the current waypoint to its
 * target-tile component each frame and advancing when the object's tile matches it. findPath
 * builds the list either as one straight-line waypoint or from the pathfinding component; setPath
 * installs it, restarts at step 0 and draws it. At the final waypoint, the behavior stops,
 * reverses the path or restarts it.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.debug.Debug;

public class PathComponent extends Component implements IUpdateHandler {

	public enum Behavior {
		STOP_ON_DONE, BACKTRACK_ON_DONE, CIRCLE_ON_DONE
	};

	public enum Method {
		STRAIGHT_LINE, ASTAR
	};

	/**
	 * Rows are [tile x, tile y]; the path is empty until one is set.
	 */
	private Integer[][] path = new Integer[0][0];

	private int step = 0;
	/**
	 * Starts true, so onUpdate does nothing until setPath installs a path.
	 */
	private boolean endReached = true;
	/**
	 * Number of final waypoints skipped before the path counts as finished.
	 */
	private int stopThreshold = 0;
	private boolean on = true;

	private Behavior behavior;
	private Method method;

	public PathComponent(GameObject gameObject, Behavior behavior, Method method) {
		super(gameObject);
		this.behavior = behavior;
		this.method = method;
	}
	
	public Integer[][] getPath() {
		return(path);
	}

	public int getStopThreshold() {
		return stopThreshold;
	}

	public void setStopThreshold(int stopThreshold) {
		this.stopThreshold = stopThreshold;
	}

	public void setPath(Integer[][] path) {
		// A null or empty path is ignored, and the old path and step stay.
		if (path != null && path.length > 0) {
			this.path = path;
			step = 0;
			endReached = false;
			((World) gameObject.getLevel()).drawPath(path, true);
		}
	}

	public boolean findPath(int gx, int gy, String purpose) {
		boolean found = true;
		Debug.i("PATH FIND REQUESTED TO " + gx + "," + gy + " in order to " + purpose);
		if (method == Method.STRAIGHT_LINE) {
			Integer[][] waypoint = new Integer[1][2];
			waypoint[0][0] = gx;
			waypoint[0][1] = gy;
			setPath(waypoint);
		} else if (method == Method.ASTAR) {
			// The start tile is the object's pixel position divided by 16.
			Integer[][] foundPath = ((PathFindingComponent) getGameObject().get("pathfinding"))
					.getPath((int) gameObject.getSprite().getShape().getX()
							/ 16, (int) gameObject.getSprite()
							.getShape().getY()
							/ 16, gx, gy);
			setPath(foundPath);
			// False when no path comes back; the previous path then stays in use.
			found = foundPath != null && foundPath.length > 0;
		} else {
			found = false;
		}
		return(found);
	}

	public int getInterval() {
		return 5;
	}

	public Integer[] getNextWaypoint() {
		if (path == null || path.length == 0) {
			return null;
		} else if (path.length < 2) {
			// With one waypoint, this returns the object's current tile, not the waypoint.
			return new Integer[] {
					(int) gameObject.getSprite().getShape().getX()
							/ 16,
					(int) gameObject.getSprite().getShape().getY()
							/ 16 };
		}
		return path[step];
	}

	public int getStep() {
		return step;
	}

	public boolean isEndReached() {
		return endReached;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!on) {
			return;
		}

		// Needs a targettile component; without one the path never advances.
		if (gameObject.get("targettile") == null) {
			return;
		}
		if (!endReached) {
			((TargetTileComponent) gameObject.get("targettile")).setOn(true);
			((TargetTileComponent) gameObject.get("targettile")).setTarget(path[step][0], path[step][1]);

			if (path[step][0] == World.tx(gameObject)
					&& path[step][1] == World.ty(gameObject)) {
				// Last counted index: length 5 with threshold 1 gives step 3, and a threshold at
				// or past the length gives 0.
				if (step == Math.max(0, path.length - (stopThreshold + 1))) {

					switch (behavior) {
					case STOP_ON_DONE:
						endReached = true;
						break;
					case BACKTRACK_ON_DONE:
						// reverse the path so it is walked back to the start
						Integer[][] pathnew = new Integer[path.length][2];
						for (int c = path.length - 1; c >= 0; c--) {
							pathnew[path.length - 1 - c] = path[c];
						}
						path = pathnew;
						break;
					default:
						break;
					}
					// STOP leaves step 0 with endReached set, BACKTRACK walks the reversed path
					// from its start, and CIRCLE restarts the same path.
					step = 0;
				} else {
					step++;
				}
			}
		}
	}

	@Override
	public void reset() {
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
}
