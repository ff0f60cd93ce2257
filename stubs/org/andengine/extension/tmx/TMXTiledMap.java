// Plain stand-in for AndEngine's TMXTiledMap, written from this project's calls (nothing drawn).
package org.andengine.extension.tmx;

import java.util.ArrayList;

/** A loaded map: its size in tiles, properties, tilesets and layers in file order. */
public class TMXTiledMap {
	final int mTileColumns, mTileRows;
	final TMXProperties<TMXProperty> mProperties = new TMXProperties<TMXProperty>();
	final ArrayList<TMXTileSet> mTileSets = new ArrayList<TMXTileSet>();
	final ArrayList<TMXLayer> mLayers = new ArrayList<TMXLayer>();

	TMXTiledMap(int pTileColumns, int pTileRows) {
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileColumns() {
		return mTileColumns;
	}

	public int getTileRows() {
		return mTileRows;
	}

	public TMXProperties<TMXProperty> getTMXTiledMapProperties() {
		return mProperties;
	}

	public ArrayList<TMXTileSet> getTMXTileSets() {
		return mTileSets;
	}

	public ArrayList<TMXLayer> getTMXLayers() {
		return mLayers;
	}
}
