// Small replacement for rlforj's ILosAlgorithm, written from this project's calls.
package rlforj.los;

/** A line-of-sight test between two tiles. */
public interface ILosAlgorithm {
	/** True when the end tile is visible from the start tile; calculateProject is ignored. */
	boolean existsLineOfSight(ILosBoard pBoard, int pStartX, int pStartY, int pEndX, int pEndY, boolean pCalculateProject);
}
