// Small replacement for rlforj's ILosBoard, written from this project's calls.
package rlforj.los;

/** A tile board the line-of-sight algorithms look through. */
public interface ILosBoard {
	/** True when (x, y) lies on the board. */
	boolean contains(int x, int y);

	/** True when (x, y) blocks sight. */
	boolean isObstacle(int x, int y);

	/** Field-of-view hook; existsLineOfSight never calls it. */
	void visit(int x, int y);
}
