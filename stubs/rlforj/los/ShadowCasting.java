// Small replacement for rlforj's ShadowCasting, written from this project's calls.
package rlforj.los;

/**
 * Recursive shadow casting over the eight octants around the start tile, out to the end tile's
 * distance: the end tile is visible when it is lit. Obstacles are lit but cast shadows.
 */
public class ShadowCasting implements ILosAlgorithm {
	private static final int[][] OCTANTS = {{1, 0, 0, -1, -1, 0, 0, 1}, {0, 1, -1, 0, 0, -1, 1, 0}, {0, 1, 1, 0, 0, -1, -1, 0}, {1, 0, 0, 1, -1, 0, 0, -1}};
	private ILosBoard mBoard;
	private int mStartX, mStartY, mEndX, mEndY, mRadius;
	private boolean mLit;

	@Override
	public boolean existsLineOfSight(ILosBoard pBoard, int pStartX, int pStartY, int pEndX, int pEndY, boolean pCalculateProject) {
		mBoard = pBoard;
		mStartX = pStartX;
		mStartY = pStartY;
		mEndX = pEndX;
		mEndY = pEndY;
		mRadius = Math.max(Math.abs(pEndX - pStartX), Math.abs(pEndY - pStartY));
		mLit = mRadius == 0;
		for (int o = 0; o < 8 && !mLit; o++) {
			castLight(1, 1f, 0f, OCTANTS[0][o], OCTANTS[1][o], OCTANTS[2][o], OCTANTS[3][o]);
		}
		mBoard = null;
		return mLit;
	}

	/** Scans rows from pRow outwards between the slopes pStart and pEnd of one octant. */
	private void castLight(int pRow, float pStart, float pEnd, int xx, int xy, int yx, int yy) {
		if (pStart < pEnd) {
			return;
		}
		float newStart = 0f;
		for (int j = pRow; j <= mRadius && !mLit; j++) {
			boolean blocked = false;
			final int dy = -j;
			for (int dx = -j; dx <= 0; dx++) {
				final int x = mStartX + dx * xx + dy * xy, y = mStartY + dx * yx + dy * yy;
				final float leftSlope = (dx - 0.5f) / (dy + 0.5f), rightSlope = (dx + 0.5f) / (dy - 0.5f);
				if (pStart < rightSlope) {
					continue;
				}
				if (pEnd > leftSlope) {
					break;
				}
				if (x == mEndX && y == mEndY) {
					mLit = true;
					return;
				}
				final boolean obstacle = mBoard.isObstacle(x, y);
				if (blocked) {
					if (obstacle) {
						newStart = rightSlope;
					} else {
						blocked = false;
						pStart = newStart;
					}
				} else if (obstacle && j < mRadius) {
					blocked = true;
					castLight(j + 1, pStart, leftSlope, xx, xy, yx, yy);
					newStart = rightSlope;
				}
			}
			if (blocked) {
				break;
			}
		}
	}
}
