/*
 * Picks a target among the map's obstacle tiles and fires at it on each update. Whenever the owner
 * reaches a tile, onTile scans the whole map and stores the nearest tile whose obstacle value is
 * above zero. fire then aims the shooter at that stored tile, and issues no shot until a target
 * has been found.
 */
package net.fenlatro.bitrebel.components.aimers;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.common.GameObject;

/**
 * Fires at the nearest obstacle tile.
 */
public class TileAimingComponent extends AimingComponent implements MoveListener {
    /**
     * Integer.MIN_VALUE means no target yet; fire shoots only once both coordinates are zero or
     * more.
     */
    private int targetTileX = Integer.MIN_VALUE;
    private int targetTileY = Integer.MIN_VALUE;

    /**
     * Creates a new component associated with the specified game object.
     *
     * @param gameObject owner of the component
     */
    public TileAimingComponent(GameObject gameObject) {
        super(gameObject);
    }

    public int getTargetTileX() {
        return targetTileX;
    }

    public void setTargetTileX(int tileX) {
        this.targetTileX = tileX;
    }

    public int getTargetTileY() {
        return targetTileY;
    }

    public void setTargetTileY(int tileY) {
        this.targetTileY = tileY;
    }

    @Override
    public void fire(float secondsElapsed) {
        ShooterComponent sc = (ShooterComponent) gameObject.get("shooter");
        if (targetTileX >= 0 && targetTileY >= 0) {
            // The angle comes from tile deltas, and the distance is scaled to pixels at 16 per
            // tile: a target 3 tiles right and 4 down gives 48 and 64, so 80.
            sc.fire(
                    (float) Math.atan2(targetTileY - World.ty(gameObject), targetTileX - World.tx(gameObject)),
                    (float) Math.sqrt(Math.pow((targetTileY - World.ty(gameObject)) * 16, 2) + Math.pow((targetTileX - World.tx(gameObject)) * 16, 2)),
                    secondsElapsed
            );
        }

    }


    @Override
    public void steeredUp(MoveComponent mc) {

    }

    @Override
    public void steeredDown(MoveComponent mc) {

    }

    @Override
    public void steeredLeft(MoveComponent mc) {

    }

    @Override
    public void steeredRight(MoveComponent mc) {

    }

    @Override
    public void stopped(MoveComponent mc) {

    }

    @Override
    public void onTile(MoveComponent mc, int tx, int ty) {
        // Only a strictly smaller squared distance replaces the target, so ties keep the first
        // tile found, scanning column by column. If the map has no obstacle, the previous target
        // is left unchanged.
        int closestSq = Integer.MAX_VALUE;
        for (int i = 0; i < ((World) gameObject.getLevel()).getMap().getTileColumns(); i++)
            for (int j = 0; j < ((World) gameObject.getLevel()).getMap().getTileRows(); j++)
                if (((World) gameObject.getLevel()).getObstacle(i, j) > 0) {
                    int distsq = (World.tx(gameObject) - i) * (World.tx(gameObject) - i) + (World.ty(gameObject) - j) * (World.ty(gameObject) - j);
                    if (distsq < closestSq) {
                        closestSq = distsq;
                        targetTileX = i;
                        targetTileY = j;
                    }
                }

    }
}
