/*
 * Releases actors column by column as a pointer moves east across the map at scrollSpeed pixels
 * per second, 16 pixels per tile. The first tile callback sizes spawns to the layer, and only then
 * may spawn() file each inherited request by its x and y. Once started, onUpdate handles the
 * column under the pointer and creates each pending actor at a fixed x tile from locationX and a
 * row offset from locationY. Each actor has tile targeting off and is steered left. The pass stops
 * itself after the last column.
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
 * Keeps actors from spawning in unviewed area. Scrolls along the map for valid locations to spawn actors
 */
public class EastEnemyScroller extends Spawner implements IUpdateHandler {
    /**
     * Pending spawns indexed [column][row]. The array is null until the first tile callback, and
     * each entry is cleared once its actor is created.
     */
    Spawn [][] spawns;
    private float pointer = 0f;
    private int checkedColumn = -1;
    /**
     * start() sets this only once spawns exists, because onUpdate indexes spawns.
     */
    public boolean start = false;
    private float scrollSpeed;
    private World world;
    private float locationX;
    private float locationY;

    public EastEnemyScroller(float scrollSpeed, World w, float locationX, float locationY, Factory f) {
        super(f);
        this.scrollSpeed = scrollSpeed;
        this.world = w;
        this.locationX = locationX;
        this.locationY = locationY;
    }
    public void onLoadResources(){}

    @Override
    public void spawn() {
        // spawns must already be sized by onTMXTileWithPropertiesCreated, and a request outside
        // the layer's columns or rows throws.
        for (Spawn s : spawnreqs) {
            spawns[s.x][s.y] = s;
        }
    }

    @Override
    public void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties) {
        super.onTMXTileWithPropertiesCreated(pTMXTiledMap, pTMXLayer, pTMXTile, pTMXTileProperties);
        if (spawns == null) {
            spawns = new Spawn[pTMXLayer.getTileColumns()][pTMXLayer.getTileRows()];

        }

    }

    public boolean isPastEnd() {
        // Example: pointer 40.0 gives column 2, and the pass counts as past the end once the
        // column reaches the layer width.
        int tilex = (int) pointer / 16;
        return tilex >= spawns.length;
    }

    public void start() {
        if (spawns != null) {
            start = true;
        }
    }

    public void stop() {
        start = false;
    }

    /**
     * Rewinds only the pointer and the column; spawns is not refilled, so columns emptied on an
     * earlier pass release nothing.
     */
    public void restart() {
        pointer = 0f;
        checkedColumn = -1;
        start = true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (start) {
            pointer += scrollSpeed * pSecondsElapsed;
            // Columns are checked in order, at most one per frame, so a frame that moves the
            // pointer past several columns skips none. Each column is checked once per pass.
            int tilex = Math.min((int) pointer / 16, checkedColumn + 1);
            if (tilex != checkedColumn) {
                if (tilex < spawns.length) {
                    checkedColumn = tilex;
                    for (int y = 0; y < spawns[tilex].length; y++) {
                        if (spawns[tilex][y] != null) {
                            // Example: locationX 100 and locationY 40 put the actor from row 3 at
                            // tile (6, 5), and every actor shares that x tile.
                            int spawnTileX = (int) locationX / 16;
                            int spawnTileY = (int) (locationY / 16.0f) + y;
                            GameObject obj = world.getFactory().spawnActor(spawns[tilex][y].type, spawnTileX, spawnTileY, spawns[tilex][y].pattern, world.player);
                            if (obj.get("targettile") != null) {
                                ((TargetTileComponent) obj.get("targettile")).setOn(false);
                            }
                            if (obj.get("move") != null) {
                                ((MoveComponent) obj.get("move")).steerLeft();
                            }
                            world.addGameObject(obj);
                            spawns[tilex][y] = null; // don't spawn a second time
                        }
                    }
                } else {
                    stop();
                }
            }
        }
    }
}
