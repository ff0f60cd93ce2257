/*
 * Holds one grid tile for the path search: its coordinates, g and f scores, a collidable flag and
 * the node it was reached from. Equality and hashing use only the coordinates, while ordering uses
 * only the f score.
 */
package net.fenlatro.bitrebel.components;

public class PathNode implements Comparable<PathNode> {

	private int fscore = 0;
	private int gscore = 0;
	private int gx;
	private int gy;
	private boolean collidable;
	/**
	 * Null for the start node, which ends path reconstruction.
	 */
	private PathNode cameFrom;

	public PathNode(int gx, int gy, boolean collidable) {
		this.gx = gx;
		this.gy = gy;
		this.collidable = collidable;
	}

	public PathNode getCameFrom() {
		return cameFrom;
	}

	public void setCameFrom(PathNode cameFrom) {
		this.cameFrom = cameFrom;
	}

	public boolean isCollidable() {
		return collidable;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public int getFscore() {
		return fscore;
	}

	public void setFscore(int fscore) {
		this.fscore = fscore;
	}

	public int getGscore() {
		return gscore;
	}

	public void setGscore(int gscore) {
		this.gscore = gscore;
	}

	@Override
	public int compareTo(PathNode t) {
		// Ascending f, so a priority queue yields the lowest f first; nodes on different tiles
		// with equal f compare as 0.
		return (new Integer(fscore)).compareTo(new Integer(t.getFscore()));
	}

	public int getGx() {
		return gx;
	}

	public int getGy() {
		return gy;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PathNode other = (PathNode) obj;
		return (this.gx == other.gx && this.gy == other.gy);
	}

	@Override
	public int hashCode() {
		// Example: (2,3) gives 113 * 37 + 3 = 4184.
		return (this.gx + 111) * 37 + this.gy;
	}
}
