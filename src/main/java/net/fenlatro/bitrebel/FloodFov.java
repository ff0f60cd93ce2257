/*
 * Flood-fills from a start tile and reports every tile it reaches to an IFloodFovBoard. An
 * explicit stack spreads the fill to all eight neighbours, but only out of tiles whose global ID
 * is in floorGuids, so other tiles are visited yet stop the fill. Bounds come from the layer,
 * while mark is sized by worldWidth and worldHeight, which must be at least the layer's size.
 */
package net.fenlatro.bitrebel;

import java.util.Set;
import java.util.Stack;

import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXTiledMap;

public class FloodFov {
    class Point {
        int col;
        int row;
        public Point(int col, int row) {
            this.col = col;
            this.row = row;
        }
    }
    public void flood(TMXTiledMap world, TMXLayer layer, int col, int row, Set<Integer> floorGuids, IFloodFovBoard fovboard, int worldWidth, int worldHeight) {
        Stack<Point> toFill = new Stack<Point>();
        toFill.add(new Point(col, row));
        boolean[][] mark = new boolean[worldWidth][worldHeight];
        while (!toFill.isEmpty()) {
            Point check = toFill.pop();
            if (check.row < 0 || check.col < 0 || check.row >= layer.getTileRows() || check.col >= layer.getTileColumns()) {
                continue;
            }
            // The start tile is exempt from this check, so it is processed, and visited, again
            // whenever a neighbour pushes it back.
            if (mark[check.col][check.row] && (check.col != col || check.row != row)) {
                continue;
            }
            // Tiles with thresholdGUID are never marked, so they are visited again each time a neighbour
            // reaches them.
            mark[check.col][check.row] = layer.getTMXTile(check.col, check.row).getGlobalTileID() != World.thresholdGUID;
            fovboard.visit(check.col, check.row);
            // The fill spreads only through tile IDs in floorGuids. The start tile always spreads.
            if (!floorGuids.contains(layer.getTMXTile(check.col, check.row).getGlobalTileID())) {
                if (check.col != col || check.row != row) {
                    continue;
                }
            }
            // Diagonals are pushed too, and the stack makes the fill depth-first, which changes
            // only the order of visits.
            toFill.push(new Point(check.col, check.row - 1));
            toFill.push(new Point(check.col, check.row + 1));
            toFill.push(new Point(check.col - 1, check.row));
            toFill.push(new Point(check.col + 1, check.row));
            toFill.push(new Point(check.col - 1, check.row - 1));
            toFill.push(new Point(check.col + 1, check.row + 1));
            toFill.push(new Point(check.col - 1, check.row + 1));
            toFill.push(new Point(check.col + 1, check.row - 1));
        }
    }
}
