// Small replacement for rlforj's BresLos, written from this project's calls.
package rlforj.los;

/**
 * Bresenham line of sight: blocked by an obstacle strictly between the two ends. Symmetric also
 * tries the line drawn from the end to the start and accepts either.
 */
public class BresLos implements ILosAlgorithm {
	private final boolean mSymmetric;

	public BresLos(boolean pSymmetric) {
		mSymmetric = pSymmetric;
	}

	@Override
	public boolean existsLineOfSight(ILosBoard pBoard, int pStartX, int pStartY, int pEndX, int pEndY, boolean pCalculateProject) {
		return clear(pBoard, pStartX, pStartY, pEndX, pEndY) || (mSymmetric && clear(pBoard, pEndX, pEndY, pStartX, pStartY));
	}

	private static boolean clear(ILosBoard pBoard, int x, int y, int pEndX, int pEndY) {
		final int dx = Math.abs(pEndX - x), dy = -Math.abs(pEndY - y);
		final int sx = x < pEndX ? 1 : -1, sy = y < pEndY ? 1 : -1;
		int err = dx + dy;
		while (x != pEndX || y != pEndY) {
			final int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
			if ((x != pEndX || y != pEndY) && pBoard.isObstacle(x, y)) {
				return false;
			}
		}
		return true;
	}
}
