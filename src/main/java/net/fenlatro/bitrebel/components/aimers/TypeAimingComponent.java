/*
 * Aims and fires at the nearest game object of one given type when it is in range and visible.
 * onTile runs as the owner reaches a tile, clears the target and selects it again. fire runs on
 * each update, drops a target whose type has changed or whose sprite is gone, and shoots at the
 * target's current position with a random angle error. Between tile arrivals the same target is
 * kept, so range and sight are not rechecked while it moves.
 */
package net.fenlatro.bitrebel.components.aimers;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.common.GameObject;

import rlforj.los.ILosAlgorithm;
import rlforj.los.ShadowCasting;

/**
 * Aim in line of sight at objects of specified type.
 */
public class TypeAimingComponent extends AimingComponent implements MoveListener {
    /**
     * a random number generator for firing with fixed accuracy parameter
     */
    Random random = new Random();
    /**
     * target to shoot at
     */
    GameObject target = null;
    /**
     * a monster can't fire if the other is far-off, this is squared to avoid unnecessary sqrt's in los computations
     */
    private final float maxDistanceSq;
    /**
     * random shooting accuracy
     */
    private float accuracy;
    /**
     * type of objects to shoot at
     */
    private int type;

    public TypeAimingComponent(float maxDistance, GameObject gameObject, float accuracy, int type) {
        super(gameObject);
        // The range is stored squared so onTile can compare it directly with summed squares; a
        // range of 100 becomes 10000.
        this.maxDistanceSq = maxDistance * maxDistance;
        this.accuracy = accuracy;
        this.type = type;
    }


    @Override
    public void fire(float secondsElapsed) {
        if (target != null && (target.getType() != type || target.getSprite() == null))
            target = null;
        ShooterComponent sc;
        if ((sc = (ShooterComponent) gameObject.get("shooter")) != null &&
                sc.canFire() && target != null) {
            float direction_x = target.getSprite().getShape().getX() -
                    gameObject.getSprite().getShape().getX();
            float direction_y = target.getSprite().getShape().getY() -
                    gameObject.getSprite().getShape().getY();
            float target_dist = (float) Math.sqrt(Math.pow(direction_x, 2) + Math.pow(direction_y, 2));
            // The error is up to 2π times (1 - accuracy), with a random sign. Accuracy 1 always
            // aims straight, while accuracy 0.75 strays by up to π/2 either way.
            float aim_mistake = 2 * (float) Math.PI * (1 - accuracy) * random.nextFloat(), rad;
            rad = (float) Math.atan2(direction_y, direction_x);
            if (!random.nextBoolean())
                aim_mistake = -aim_mistake;
            rad += aim_mistake;
            sc.fire(rad, target_dist, secondsElapsed);
            // The animation gets 0 when the target is to the left and 1 otherwise.
            if (gameObject.get("animation") != null)
                ((AnimationComponent) gameObject.get("animation")).shootAnimation(direction_x < 0 ? 0 : 1);
        }
    }

    @Override
    public void onTile(MoveComponent mc, int tx, int ty) {
        // Because of this starting cap, an object about 1000 pixels or more away is never picked.
        float closestDistSq = 999999f;
        GameObject closestSlave = null;
        target = null;
        for (GameObject slave : gameObject.getLevel().getGameObjectsIter())
            if (slave.getType() == type) {
                float dist_x = slave.getSprite().getShape().getX() -
                        gameObject.getSprite().getShape().getX();
                float dist_y = slave.getSprite().getShape().getY() -
                        gameObject.getSprite().getShape().getY();
                if (Math.pow(dist_x, 2) +
                        Math.pow(dist_y, 2) < closestDistSq) {
                    closestDistSq = (float) (Math.pow(dist_x, 2) +
                            Math.pow(dist_y, 2));
                    closestSlave = slave;
                }
            }
        // Only the single nearest object is tested for range and sight. If it fails, no target is
        // set, even when a farther object would pass.
        if (closestSlave != null) {
            float dist_x = closestSlave.getSprite().getShape().getX() -
                    gameObject.getSprite().getShape().getX();
            float dist_y = closestSlave.getSprite().getShape().getY() -
                    gameObject.getSprite().getShape().getY();
            if (Math.pow(dist_x, 2) + Math.pow(dist_y, 2) <= maxDistanceSq) {
                ILosAlgorithm losAlgorithm = new ShadowCasting();
                // Sight is tested between tile positions using shadow casting, not between sprite
                // positions.
                if (losAlgorithm.existsLineOfSight((World) gameObject.getLevel(), World.tx(gameObject), World.ty(gameObject),
                        World.tx(closestSlave), World.ty(closestSlave), false)) {
                    target = closestSlave;
                }
            }
        }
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
    public void steeredUp(MoveComponent mc) {

    }

    @Override
    public void stopped(MoveComponent mc) {

    }

    @Override
    public void reset() {

    }
}
