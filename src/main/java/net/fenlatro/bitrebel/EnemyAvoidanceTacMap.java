/*
 * Builds a grid of avoidance scores around enemies and serves them through getScore. Each onUpdate
 * call handles one object from a saved iterator over the world's ENEMY_MASK objects, stamping
 * drawmap near the end of its path and on its current tile. When the iterator runs out and some
 * path was stamped, drawmap is copied into map, tiles above 30 are drawn, and drawmap is zeroed.
 * So map changes only once per pass, and a pass takes one update per enemy plus one.
 */
package net.fenlatro.bitrebel;

import java.util.Iterator;

import net.fenlatro.bitrebel.components.ITacticalMap;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class EnemyAvoidanceTacMap implements ITacticalMap, IUpdateHandler {
    /**
     * Published grid: [x][y][0] is the score and [x][y][1] is the hashCode of the object that
     * wrote it.
     */
    private int [][][] map;
    private int [][][] drawmap;
    private boolean dirty = false;
    private World world;

    public EnemyAvoidanceTacMap(int width, int height, World w) {
        map = new int[width][height][2];
        drawmap = new int[width][height][2];
        for (int x = 0; x < map.length; x++) {
            for (int y = 0; y < map[x].length; y++) {
                map[x][y][0] = 0;
                map[x][y][1] = 0;
                drawmap[x][y][0] = 0;
                drawmap[x][y][1] = 0;
            }
        }
        world = w;
    }

    @Override
    public int getScore(int x, int y, int hash) {
        if (hash != map[x][y][1]) {
            return map[x][y][0];
        }
        return 0;
    }
    /**
     * Kept between updates so each call handles one object, and null means the next call starts a
     * new pass.
     */
    Iterator<GameObject> iterator;
    @Override
    public void reset() {
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (iterator == null) {
        iterator = world.getObjectsFromMask(Factory.ENEMY_MASK).iterator(); }
        if (iterator.hasNext()) {
            GameObject o = iterator.next();
            if (o != null && o.get("path") != null) {
                PathComponent pc = (PathComponent) o.get("path");
                if (pc.getPath() != null && pc.getPath().length > 0) {
                    dirty = true;
                    // Stamps the tile stopThreshold steps before the path's end, clamped to index
                    // 0. Example: a path of length 10 with threshold 2 gives index 7.
                    int i = Math.max(0, pc.getPath().length - (pc.getStopThreshold() + 1) );
                    // Writes a 3x3 stamp: 200 in the centre, 30 on the sides and 20 on the
                    // corners. Writes overwrite rather than add, so the last object wins. A tile on
                    // the map edge gets no stamp, since the stamp would reach past the map.
                    if (world.contains(pc.getPath()[i][0] - 1, pc.getPath()[i][1] - 1)
                            && world.contains(pc.getPath()[i][0] + 1, pc.getPath()[i][1] + 1)) {
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1] - 1][0] = 20;
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1] - 1][0] = 30;
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1] - 1][0] = 20;
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1]][0] = 30;
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1]][0] = 200;
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1]][0] = 30;
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1] + 1][0] = 20;
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1] + 1][0] = 30;
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1] + 1][0] = 20;

                        // Owner tags let getScore ignore an object's own stamp.
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1] - 1][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1] - 1][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1] - 1][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1]][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1]][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1]][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0] - 1][pc.getPath()[i][1] + 1][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0]][pc.getPath()[i][1] + 1][1] = o.hashCode();
                        drawmap[pc.getPath()[i][0] + 1][pc.getPath()[i][1] + 1][1] = o.hashCode();
                    }
                }
            }
            // This marking does not set dirty, so a pass where no enemy had a path leaves map
            // unchanged and drawmap uncleared.
            if (o != null) {
                if (o != null && o.getSprite() != null && o.getSprite().getShape() != null
                        && world.contains(World.tx(o), World.ty(o))) {
                    // The object's current tile also scores 200, while it is on the map.
                    drawmap[World.tx(o)][World.ty(o)][0] = 200;
                    drawmap[World.tx(o)][World.ty(o)][1] = o.hashCode();
                }
            }
        } else {
            iterator = null;
            if (dirty) {
                for (int x = 0; x < map.length; x++) {
                    for (int y = 0; y < map[x].length; y++) {
                        map[x][y][0] = drawmap[x][y][0];
                        map[x][y][1] = drawmap[x][y][1];
                        // Only the written values 20, 30 and 200 appear here, so only the 200
                        // tiles reach drawPath.
                        if (map[x][y][0] > 30) {
                            world.drawPath(new Integer[][]{{x, y}}, false);
                        }
                        drawmap[x][y][0] = 0;
                        drawmap[x][y][1] = 0;
                    }
                }
            }
            dirty = false;
        }
    }

}
