/*
 * Collects spawn requests as a TMX map loads and lays them out in a column-by-row grid that
 * callers empty cell by cell. Each tile property named after a known actor type becomes a Spawn at
 * that tile; spawn() copies every request into the grid, and spawn(x,y) takes one cell and counts
 * it toward allSpawned.
 */
package net.fenlatro.bitrebel;

import java.util.ArrayList;
import java.util.List;

import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;

public class Spawner implements TMXLoader.ITMXTilePropertiesListener {
	List<Spawn> spawnreqs = new ArrayList<Spawn>();
	public boolean start = false;
	int h = 0;
	int w = 0;
	Spawn spawns[][] = null;
	Factory factory;
	public Spawner(Factory factory) {
		this.factory = factory;
	}
	@Override
	public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap,
			TMXLayer pTMXLayer, TMXTile pTMXTile,
			TMXProperties<TMXTileProperty> pTMXTileProperties) {
		if (spawns == null) {
			// Allocated on the first tile callback, indexed [column][row] and sized from the whole
			// map, so later tiles reuse it.
			spawns = new Spawn[pTMXTiledMap.getTileColumns()][pTMXTiledMap.getTileRows()];
		}
		for (TMXTileProperty p : pTMXTileProperties) {
			if (Factory.getActors().contains(p.getName())) {
				Spawn s = new Spawn();
				s.x = pTMXTile.getTileColumn();
				s.y = pTMXTile.getTileRow();
				s.type = p.getName();
				// unknown or missing pattern names fall back to NONE
				Factory.MovementPattern pattern;
				try {
					// valueOf throws IllegalArgumentException for a name with no matching constant
					// and NullPointerException for a null value.
					pattern = Factory.MovementPattern.valueOf(p.getValue());
				} catch (IllegalArgumentException | NullPointerException e) {
					pattern = Factory.MovementPattern.NONE;
				}
				s.pattern = pattern;
				spawnreqs.add(s);
			}
		}
		w = pTMXLayer.getTileColumns();
		h = pTMXLayer.getTileRows();
	}
	int spawnedCount = 0;
	
	public boolean allSpawned() {
		// With no requests this is true at once, since 0 >= 0.
		return spawnedCount>=spawnreqs.size();
	}
	public List<Spawn> getSpawnreqs() {
		return spawnreqs;
	}
	public Spawn[][] getSpawns() {
		return spawns;
	}
	
	public Spawn spawn(int x,int y) { //removes and returns the spawn at x,y
		Spawn s = spawns[x][y];
		spawns[x][y] = null;
		spawnedCount++;
		return s;
	}
	
	public void spawn() {
		for (Spawn s:spawnreqs) {
			spawns[s.x][s.y] = s;
		}
	}
}
