// Plain stand-in for AndEngine's TMXTile, written from this project's calls (nothing drawn).
package org.andengine.extension.tmx;

/** One cell of a layer: its global tile id and its column and row. */
public class TMXTile {
	private final int mColumn, mRow;
	private int mGlobalTileID;

	TMXTile(int pGlobalTileID, int pColumn, int pRow) {
		mGlobalTileID = pGlobalTileID;
		mColumn = pColumn;
		mRow = pRow;
	}

	public int getGlobalTileID() {
		return mGlobalTileID;
	}

	/** Takes effect at once; the layer's submit() has nothing to redraw here. */
	public void setGlobalTileID(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, int pGlobalTileID) {
		mGlobalTileID = pGlobalTileID;
	}

	public int getTileColumn() {
		return mColumn;
	}

	public int getTileRow() {
		return mRow;
	}
}
