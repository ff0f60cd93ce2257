/*
 * Releases actors row by row as a pointer moves south across the map at scrollSpeed pixels per
 * second, 16 pixels per tile. The first tile callback sizes spawns and zeroes the pointer, and
 * spawn() must come after it to file the inherited requests by x and y. Once started, onUpdate
 * handles the row under the pointer and creates each pending actor at a fixed row from locationY
 * and a column offset from locationX. Each actor has tile targeting off and is steered up. The
 * pass stops after the last row.
 */
package net.fenlatro.bitrebel;

import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.TargetTileComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;

/**
 * Keeps actors from spawning in unviewed area. Scrolls along the map row by row for valid locations to spawn actors
 */
public class SouthEnemyScroller extends Spawner implements IUpdateHandler {
    /**
     * Pending spawns indexed [column][row], with each entry cleared once its actor is created.
     */
    Spawn [][] spawns;
    private float pointer = 0f;
    private int checkedRow = -1;
    public boolean start = false;
    private float scrollSpeed;
    private World world;
    private float locationX;
    private float locationY;

    public SouthEnemyScroller(float scrollSpeed, World w, float locationX, float locationY, Factory f) {
        super(f);
        this.scrollSpeed = scrollSpeed;
        this.world = w;
        this.locationX = locationX;
        this.locationY = locationY;
    }
    public void onLoadResources(){}

    @Override
    public void spawn() {
        for (Spawn s : spawnreqs) {
            spawns[s.x][s.y] = s;
        }
    }

    @Override
    public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties) {
        super.onTMXTileWithPropertiesCreated(pTMXTiledMap, pTMXLayer, pTMXTile, pTMXTileProperties);
        if (spawns == null) {
            spawns = new Spawn[pTMXLayer.getTileColumns()][pTMXLayer.getTileRows()];
            // Only the first tile callback sizes the grid and zeroes the pointer.
            pointer = 0;

        }

    }

    public boolean isPastEnd() {
        // Uses column 0's length as the row count, so spawns needs at least one column.
        int tiley = (int) pointer / 16;
        return tiley >= spawns[0].length;
    }

    public void start() {
        if (spawns != null) {
            start = true;
        }
    }

    public void stop() {
        start = false;
    }

    public void restart() {
        // A pointer of -1 still maps to row 0, since (int) -1f / 16 is 0 in integer division. Rows
        // emptied on an earlier pass stay empty.
        pointer = -1;
        checkedRow = -1;
        pointer = -1;
        checkedRow = -1;
        start = true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (start) {
            pointer += scrollSpeed * pSecondsElapsed;
            // Rows are checked in order, at most one per frame, so a frame that moves the pointer
            // past several rows skips none. Each row is checked once per pass.
            int tiley = Math.min((int) pointer / 16, checkedRow + 1);
            if (tiley != checkedRow) {
                if (tiley < spawns[0].length) {
                    checkedRow = tiley;
                    for (int x = 0; x < spawns.length; x++) {
                        if (spawns[x][tiley] != null) {
                            // Example: locationX 32 and locationY 160 put the actor from column 3
                            // at tile (5, 10).
                            int spawnTileX = (int) (locationX / 16.0f) + x;
                            int spawnTileY = (int) (locationY / 16.0f);
                            GameObject obj = world.getFactory().spawnActor(spawns[x][tiley].type, spawnTileX, spawnTileY, spawns[x][tiley].pattern, world.player);
                            if (obj.get("targettile") != null) {
                                ((TargetTileComponent) obj.get("targettile")).setOn(false);
                            }
                            if (obj.get("move") != null) {
                                ((MoveComponent) obj.get("move")).steerUp();
                            }
                            world.addGameObject(obj);
                            spawns[x][tiley] = null; // don't spawn a second time
                        }
                    }
                } else {
                    stop();
                }
            }
        }
    }

}
