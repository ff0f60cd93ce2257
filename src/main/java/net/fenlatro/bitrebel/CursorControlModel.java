/*
 * Splits touches into firing and moving, with inputState holding the mode of the gesture: 0 idle,
 * 1 firing, 2 moving. A press on the move cursor starts a move, and each drag onto a new tile asks
 * the player's pathfinding component for a path from the player's tile and marks it on the height
 * layer. Release hands the last path found to the player's path component. Any other press or drag
 * goes to world.inputFire.
 */
package net.fenlatro.bitrebel;

import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.PathFindingComponent;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class CursorControlModel implements ControlModel {
    private World world;
    /**
     * Set on every press and returned to 0 on every release.
     */
    int inputState = 0;
    /**
     * Never reset, so a new move drag that starts on the same tile as the last one waits for a
     * tile change before it searches.
     */
    private int lastTouchTileX = -1;
    private int lastTouchTileY = -1;

    public CursorControlModel(World world) {
        this.world = world;
    }

    @Override
    public boolean isFiring() {
        return inputState == 1;
    }
    Integer[][] inputPath;

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        if (pSceneTouchEvent.getMotionEvent().getAction() == TouchEvent.ACTION_DOWN) {
            if (world.moveCursor.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                // Handle movement
                world.moveCursor.registerEntityModifier(new AlphaModifier(0.25f, 0.0f, 1.0f));
                inputState = 2;
            } else {
                // Handle firing
                inputState = 1;
                world.inputFire(pSceneTouchEvent);
            }
        }
        // Outside a move, each drag fires again.
        if (pSceneTouchEvent.getMotionEvent().getAction() == TouchEvent.ACTION_MOVE && inputState != 2) {
            inputState = 1;
            world.inputFire(pSceneTouchEvent);
        } else if (pSceneTouchEvent.getMotionEvent().getAction() == TouchEvent.ACTION_MOVE &&
                (lastTouchTileX != World.tx(pSceneTouchEvent.getX()) || lastTouchTileY != World.ty(pSceneTouchEvent.getY()))) {
            // Move drags only act when the touch reaches a new tile, so the path search runs once
            // per tile crossed.
            lastTouchTileX = World.tx(pSceneTouchEvent.getX());
            lastTouchTileY = World.ty(pSceneTouchEvent.getY());
            // The touch point is converted into the player sprite's local space, then shifted 11
            // units up and left.
            float[] pos = world.player.getSprite().getShape().convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            world.moveCursor.setPosition(pos[0] - 11, pos[1] - 11);
            PathFindingComponent pf = (PathFindingComponent)world.player.get("pathfinding");
            Integer[][] tryPath = pf.getPath(World.tx(world.player), World.ty(world.player), World.tx(pSceneTouchEvent.getX()), World.ty(pSceneTouchEvent.getY()));
            // A null or empty result keeps the previous path and its markers.
            if (tryPath != null && tryPath.length > 0) {
                inputPath = tryPath;
                world.clearPathMarkers();
                // mark every step of the path except the starting tile
                for (int j = 0; j < inputPath.length; j++) {
                    if (j == 0) {
                        continue;
                    } if (world.contains(inputPath[j][0], inputPath[j][1]) && world.height.getTMXTile(inputPath[j][0], inputPath[j][1]).getGlobalTileID() != World.blackGUID) {
                        world.height.getTMXTile(inputPath[j][0], inputPath[j][1]).setGlobalTileID(world.map, world.height, World.markerGUID);
                    }
                }
                world.height.submit();
            }
        }
        if (pSceneTouchEvent.getMotionEvent().getAction() == TouchEvent.ACTION_UP) {
            // A move with no path found falls to the else branch, which hides the target cursor
            // and leaves the move cursor as it is.
            if (inputState == 2 && inputPath != null) {
                PathComponent path = (PathComponent) world.player.get("path");
                path.setPath(inputPath);
                // Slides the move cursor to (-11, -11) over 0.2 seconds while it fades out.
                world.moveCursor.registerEntityModifier(new MoveModifier(0.2f, world.moveCursor.getX(),
                        -11f, world.moveCursor.getY(), -11f));
                world.clearPathMarkers();
                world.height.submit();
                inputPath = null;
                world.moveCursor.registerEntityModifier(new AlphaModifier(0.25f, 1.0f, 0.0f));
                inputState = 0;
            } else {
                world.targetCursor.setVisible(false);
                inputState = 0;
            }
        }
        return true;
    }
}
