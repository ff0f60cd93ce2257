/*
 * Scrolls a pointer westward across a spawn grid, one 16-pixel column at a time, handing each
 * column's spawns to the world as the pointer reaches it. After the map's tiles load, spawn()
 * fills the grid, start() sets the running flag, and onUpdate advances the pointer each frame
 * until it leaves the grid.
 */
package net.fenlatro.bitrebel;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;

public class WestEnemyScroller extends Spawner implements IUpdateHandler {

	private float pointer; //keeps value for west scroller in pixels

	/**
	 * Hides Spawner's grid of the same name; spawn() fills this one from the inherited spawnreqs.
	 */
	Spawn spawns[][];

	private int checkedColumn = -1;
	public boolean start = false;

	private float scrollSpeed;

	private World world;

	private float locationX;

	private float locationY;

	public WestEnemyScroller(float scrollSpeed, World world, float locationX, float locationY, Factory factory) {
		super(factory);
		this.scrollSpeed = scrollSpeed;
		this.world = world;
		this.locationX = locationX;
		this.locationY = locationY;
	}

	public void onLoadResources() {

	}

	@Override
	public void spawn() {
		for (Spawn s:spawnreqs) {
			spawns[s.x][s.y] = s;
		}
	}

	@Override
	public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap,
			TMXLayer pTMXLayer, TMXTile pTMXTile,
			TMXProperties<TMXTileProperty> pTMXTileProperties) {
		super.onTMXTileWithPropertiesCreated(pTMXTiledMap, pTMXLayer, pTMXTile, pTMXTileProperties);
		if (spawns == null) {
			spawns = new Spawn[pTMXLayer.getTileColumns()][pTMXLayer.getTileRows()];
			// Starts at the pixel x of the last column, e.g. 10 columns gives 9 * 16 = 144.
			pointer = (spawns.length-1)*16;
		}
	}

	public boolean isPastEnd() {
		int tilex = (int)pointer/16;
		return tilex<0;
	}

	@Override
	public void reset() {

	}

	public void start() {
		if (spawns != null) this.start=true;
	}
	public void stop() {
		this.start=false;
	}
	public void restart() {
		checkedColumn = -1;
		// Leaves the grid as it is, so cells emptied in the earlier pass stay empty unless spawn()
		// runs again; needs the grid to exist.
		pointer = (spawns.length-1)*16;
		checkedColumn = -1;
		start = true;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (start) {
			pointer -= scrollSpeed * pSecondsElapsed;
			// Columns are handled in order, at most one per frame, so a frame that moves the
			// pointer past several columns skips none. Each is handled once per pass.
			int tilex = Math.max((int)pointer/16, checkedColumn - 1);
			if (tilex==checkedColumn) {
				return;
			}
			// Leaving the grid stops scrolling.
			if (tilex>=0 && tilex<spawns.length) {
				checkedColumn = tilex;
				for (int j=0;j<spawns[tilex].length;j++) {
					if (spawns[tilex][j]==null) continue;
					// Each actor appears at locationX's tile column, in locationY's tile row plus
					// its grid row j.
					world.addGameObject(world.getFactory().spawnActor(spawns[tilex][j].type, (int)locationX/16, (int)(locationY/16f)+j, spawns[tilex][j].pattern, world.player));
					spawns[tilex][j]=null;
				}
			} else {
				stop();
			}
		}
	}
}
