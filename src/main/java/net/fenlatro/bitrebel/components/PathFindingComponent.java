/*
 * Finds a route across the World tile grid with a best-first search over the eight neighbours of
 * each tile. A straight step costs 10, a diagonal step costs 14, and the estimate to the goal is
 * the Manhattan distance times 10. PathNode objects carry the scores, sit in a priority queue
 * ordered by f score, and are closed by tile. The result lists {gx, gy} pairs from start to end,
 * or is an empty array when no route is found.
 */
package net.fenlatro.bitrebel.components;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.PriorityQueue;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.util.debug.Debug;

public class PathFindingComponent extends Component {

	/**
	 * Optional per-tile extra cost; while null, no tactical cost is added.
	 */
	ITacticalMap tacMap;
	/**
	 * When true, threshold tiles block the search, both as the target and as neighbours.
	 */
	private boolean stopOnThreshold = false;

	public PathFindingComponent(GameObject gameObject) {
		super(gameObject);
	}

	public ITacticalMap getTacMap() {
		return tacMap;
	}

	public void setTacMap(ITacticalMap tacMap) {
		this.tacMap = tacMap;
	}

	public boolean isStopOnThreshold() {
		return stopOnThreshold;
	}

	public void setStopOnThreshold(boolean stopOnThreshold) {
		this.stopOnThreshold = stopOnThreshold;
	}

	public Integer[][] getPath(int start_gx, int start_gy, int end_gx, int end_gy) {
		// quick check for an impassable target
		if (((World) gameObject.getLevel()).isCollidable(end_gx, end_gy) || (stopOnThreshold && ((World) gameObject.getLevel()).isThreshold(end_gx, end_gy))) {
			return new Integer[0][0];
		}

		// Keys match by tile coordinates only (PathNode.equals/hashCode), so a freshly built node
		// for a closed tile is found; the String value is never read.
		Hashtable<PathNode, String> closed = new Hashtable<PathNode, String>(100);
		PriorityQueue<PathNode> open = new PriorityQueue<PathNode>(100); // fringe
		PathNode e;
		PathNode neigh;
		int tentative_g_score;
		int tacMapCost;
		open.clear();
		closed.clear();

		open.add(new PathNode(start_gx, start_gy, false));
		open.peek().setGscore(0);
		open.peek().setFscore(heuristic_cost_estimate(start_gx, start_gy, end_gx, end_gy));

		// Passed to the tactical map so it can score tiles for this particular object.
		int hash = gameObject.hashCode();
		while (!open.isEmpty()) {

			e = open.poll();
			// The goal is tested when a node leaves the queue, not when it is added.
			if ((e.getGx() == end_gx) && (e.getGy() == end_gy)) {
				return reconstruct_path(e);
			}

			closed.put(e, "");

			// give up after too many expanded nodes
			if (closed.size() > 1200) {
				// Collidable neighbours closed below also count toward this limit.
				return new Integer[0][0];
			}

			// add neighbors
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					if (i != 0 || j != 0) { // don't add self
						// A neighbour counts as collidable if its tile is a wall, lies outside the
						// world, or is a threshold while stopOnThreshold is set.
						neigh = new PathNode(e.getGx() + i, e.getGy() + j, (((World) gameObject.getLevel()).isCollidable((e.getGx() + i), (e.getGy() + j)) || !((World) gameObject.getLevel()).contains(e.getGx() + i, e.getGy() + j))
								|| (stopOnThreshold && ((World) gameObject.getLevel()).isThreshold((e.getGx() + i), (e.getGy() + j))));
						if (!closed.containsKey(neigh)) {

							// if it's not in the set, let's compute its g_score
							tentative_g_score = e.getGscore();
							// Example: from g = 20, a diagonal step gives 34 and a straight step
							// gives 30.
							if ((i != 0) && (j != 0)) { // diagonal
								tentative_g_score += 14;
							} else {
								tentative_g_score += 10;
							}

							neigh.setCameFrom(e);

							// impassable neighbours are closed right away
							if (neigh.isCollidable()) {
								closed.put(neigh, "");
								continue;
							}

							// A node already in the queue keeps the g and f it was given first.
							if (!open.contains(neigh)) {
								neigh.setGscore(tentative_g_score);
								tacMapCost = 0;
								if (tacMap != null) {
									tacMapCost = tacMap.getScore(neigh.getGx(), neigh.getGy(), hash);
								}
								if (tacMapCost > 0) {
									Debug.i("avoiding enemy!!");
								}
								// The tactical cost raises only f, not g, so it does not carry
								// into later steps. Example: g 14, cost 0, tile (3,4) with goal
								// (0,0) gives 14 + 70 = 84.
								neigh.setFscore(tentative_g_score + tacMapCost + heuristic_cost_estimate(neigh.getGx(), neigh.getGy(), end_gx, end_gy));
								open.add(neigh);
							}
						}
					}
				}
			}
		}

		return new Integer[0][0];

	}

	private int heuristic_cost_estimate(int sgx, int sgy, int egx, int egy) {
		return (Math.abs(egy - sgy) + Math.abs(egx - sgx)) * 10;
	}

	/**
	 * Walks the cameFrom links back from the goal and prepends each tile; the start node has no
	 * cameFrom, so it ends up first.
	 */
	private Integer[][] reconstruct_path(PathNode e) {
		LinkedList<Integer[]> path = new LinkedList<Integer[]>();
		Integer[] vals = new Integer[] { e.getGx(), e.getGy() };
		path.addLast(vals);
		PathNode c = e;
		while (c.getCameFrom() != null) {
			vals = new Integer[] { c.getCameFrom().getGx(), c.getCameFrom().getGy() };
			path.addFirst(vals);
			c = c.getCameFrom();
		}
		return path.toArray(new Integer[0][0]);
	}

}
