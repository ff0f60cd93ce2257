// Plain stand-in for AndEngine's TMXLayer, written from this project's calls (nothing drawn).
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

/** A named grid of tiles; an entity so it can be attached to the scene. */
public class TMXLayer extends Entity {
	private final String mName;
	private final TMXTile[][] mTiles;

	TMXLayer(String pName, int pColumns, int pRows) {
		mName = pName;
		mTiles = new TMXTile[pRows][pColumns];
	}

	public String getName() {
		return mName;
	}

	/** No bounds check: an off-layer cell throws. */
	public TMXTile getTMXTile(int pColumn, int pRow) {
		return mTiles[pRow][pColumn];
	}

	void setTMXTile(TMXTile pTile) {
		mTiles[pTile.getTileRow()][pTile.getTileColumn()] = pTile;
	}

	/** Uploads changed tile ids; nothing is drawn here, so it does nothing. */
	public void submit() {
	}

	public int getTileColumns() {
		return mTiles.length == 0 ? 0 : mTiles[0].length;
	}

	public int getTileRows() {
		return mTiles.length;
	}
}
