package net.fenlatro.bitrebel.components.aimers;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.bitrebel.components.chargeups.ChargeUp;
import net.fenlatro.common.GameObject;

import rlforj.los.BresLos;
import rlforj.los.ILosAlgorithm;

/**
 * Aims at player using a line of sight algorithm.
 * Lazy aiming: it takes ~0.5 sec for an object to read player position.
 */
public class PlayerAimingComponent extends AimingComponent implements MoveListener {

    /**
     * player's x position minus this object's x position
     */
    float direction_x;
    /**
     * player's y position minus this object's y position
     */
    float direction_y;
    /**
     * a random number generator for firing with fixed accuracy parameter
     */
    Random random = new Random();
    /**
     * distance between this object and the player
     */
    float target_dist = Float.MAX_VALUE;
    /**
     * index of the current scan step (unused)
     */
    int scan_index = 0;
    /**
     * if this monster can see player
     */
    boolean los = false;
    /**
     * los algorithm
     */
    ILosAlgorithm losAlgorithm = new BresLos(true);
    /**
     * charge-up that delays shots, may be null
     */
    ChargeUp chargeUp = null;
    /**
     * time since the player's position was last read
     */
    float timer = 0;
    /**
     * Position of eyes relative to all objects tile position.
     * [dx, dy]
     */
    private int[] eyeTilePosition = new int[]{0, 0};
    /**
     * if the object sees through obstacles
     */
    private boolean xrayVision = false;
    /**
     * random shooting accuracy
     */
    private float accuracy;
    /**
     * a monster can't fire if player is far-off
     */
    private float maxRange;
    /**
     * if it must wait for charge up before shooting again
     */
    boolean sequentialcharge;
    private boolean animatedShooting;

    /**
     * Creates a new component associated with the specified game object.
     *
     * @param gameObject owner of the component
     * @param acc        accuracy of shots
     * @param maxRange   player will be unreachable if it goes beyond this range
     */
    public PlayerAimingComponent(GameObject gameObject, float acc, float maxRange, boolean sequentialcharge, boolean animatedShooting) {
        super(gameObject);
        this.accuracy = acc;
        this.maxRange = maxRange;
        this.sequentialcharge = sequentialcharge;
        this.animatedShooting = animatedShooting;
    }

    /**
     * Returns the field itself, so changes the caller makes to the array move the eye offset.
     */
    public int[] getEyeTilePosition() {
        return eyeTilePosition;
    }

    public void setEyeTilePosition(int[] eyeTilePosition) {
        this.eyeTilePosition = eyeTilePosition;
    }

    /**
     * Returns true if this creature can see everything without obstacles.
     * In this case line of sight algorithm won't be used.
     *
     * @return whether this creature sees through obstacles
     */
    public boolean isXrayVision() {
        return xrayVision;
    }

    /**
     * Set to true if this creature can see everything without obstacles.
     * This will improve efficiency by avoiding path discovery using los algorithm.
     *
     * @param xrayVision whether this creature sees through obstacles
     */
    public void setXrayVision(boolean xrayVision) {
        this.xrayVision = xrayVision;
    }

    /**
     * get charge-up ability which is used to emulate charge up time for guns.
     *
     * @return maybe null
     */
    public ChargeUp getChargeUp() {
        return chargeUp;
    }

    /**
     * set charge-up ability which is used to emulate charge up time for guns.
     *
     * @param chargeUp
     */
    public void setChargeUp(ChargeUp chargeUp) {
        // sequentialcharge picks the mode. If true, the shot is fired only when the charge-up
        // finishes. If false, the callback does nothing and fire() shoots at once while charging.
        // Setting a new charge-up attaches its callback again.
        this.chargeUp = chargeUp;
        if (this.chargeUp != null) {
            if (sequentialcharge)
                chargeUp.setWhenFinished(new Runnable() {
                    @Override
                    public void run() {
                        // Aim error is uniform up to 2π(1 − accuracy) radians. For example,
                        // accuracy 0.9 gives up to ±0.63 rad, and accuracy 1 gives none. Direction
                        // and distance are read when the charge finishes, not when it started.
                        float aim_mistake = 2 * (float) Math.PI * (1 - accuracy) * random.nextFloat(), rad;
                        rad = (float) Math.atan2(direction_y, direction_x);
                        // A coin flip picks the sign, so misses fall on either side equally.
                        if (!random.nextBoolean())
                            aim_mistake = -aim_mistake;
                        rad += aim_mistake;
                        ((ShooterComponent) gameObject.get("shooter")).fire(rad, target_dist, 0);
                        hasFired(rad);
                        if (gameObject.get("animation") != null) {
                            ((AnimationComponent) gameObject.get("animation")).interrupt();
                            ((AnimationComponent) gameObject.get("animation")).shootAnimation(direction_x < 0 ? 0 : 1);
                        }
                    }
                });
            else
                chargeUp.setWhenFinished(new Runnable() {
                    @Override
                    public void run() {
                        // shots are fired directly in fire()
                    }
                });
        }
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        // The player's position is read at most every 0.5 s. Resetting to 0 drops the overshoot:
        // with 0.2 s frames, reads happen at 0.6 s, 1.2 s, and so on.
        timer += pSecondsElapsed;
        if (timer > 0.5) {
            timer = 0;
            // If the player has no sprite or no "move" component, the last direction and distance
            // stay. Before the first read, target_dist is Float.MAX_VALUE, so range checks fail.
            if (gameObject.getLevel().getPlayer().getSprite() != null &&
                    gameObject.getLevel().getPlayer().get("move") != null)
            {
                direction_x = gameObject.getLevel().getPlayer().getSprite().getShape().getX() -
                        gameObject.getSprite().getShape().getX();
                direction_y = gameObject.getLevel().getPlayer().getSprite().getShape().getY() -
                        gameObject.getSprite().getShape().getY();
                // Uses the same units as the shape coordinates. For example, an offset of (30, 40)
                // gives 50.
                target_dist = (float) Math.sqrt(Math.pow(direction_x, 2) + Math.pow(direction_y, 2));
            }
        }
    }

    @Override
    public void fire(final float secondsElapsed) {
        ShooterComponent sc;
        // Needs a ready shooter, line of sight, and the player within maxRange. los changes only
        // in onTile, so it can lag behind movement.
        if ((sc = (ShooterComponent) gameObject.get("shooter")) != null &&
                sc.canFire() && los && target_dist <= maxRange) {
            if (chargeUp != null) {
                // Sequential mode only starts charging; the shot comes from the whenFinished
                // callback.
                if (this.sequentialcharge)
                    chargeUp.charge();
                else {
                    // Non-sequential mode charges and fires in the same call.
                    chargeUp.charge();
                    float aim_mistake = 2 * (float) Math.PI * (1 - accuracy) * random.nextFloat(), rad;
                    rad = (float) Math.atan2(direction_y, direction_x);
                    if (!random.nextBoolean())
                        aim_mistake = -aim_mistake;
                    rad += aim_mistake;
                    sc.fire(rad, target_dist, secondsElapsed);
                    hasFired(rad);
                    // Only this branch checks animatedShooting; the other firing paths animate
                    // whenever an "animation" component exists.
                    if (animatedShooting && gameObject.get("animation") != null) {
                        ((AnimationComponent) gameObject.get("animation")).shootAnimation(direction_x < 0 ? 0 : 1);
                    }
                }
            } else {
                // With no charge-up, the shot fires whenever the shooter can fire.
                float aim_mistake = 2 * (float) Math.PI * (1 - accuracy) * random.nextFloat(), rad;
                rad = (float) Math.atan2(direction_y, direction_x);
                if (!random.nextBoolean())
                    aim_mistake = -aim_mistake;
                rad += aim_mistake;
                sc.fire(rad, target_dist, secondsElapsed);
                hasFired(rad);
                if (gameObject.get("animation") != null)
                    ((AnimationComponent) gameObject.get("animation")).shootAnimation(direction_x < 0 ? 0 : 1);
            }
        }
    }

    /**
     * method that is called after object has actually fired
     *
     * @param firing_angle the rad used to fire
     */
    protected void hasFired(float firing_angle) {

    }

    @Override
    public void reset() {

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
        // X-ray vision sets los regardless of distance; fire() still enforces maxRange.
        if (xrayVision) {
            los = true;
            return;
        }
        // Uses the distance from the last 0.5 s read, so it may be stale. The eye offset shifts
        // only this object's tile, not the player's.
        if (target_dist <= maxRange)
            los = losAlgorithm.existsLineOfSight((World) gameObject.getLevel(), World.tx(gameObject) + eyeTilePosition[0], World.ty(gameObject) + eyeTilePosition[1],
                    World.tx(gameObject.getLevel().getPlayer()), World.ty(gameObject.getLevel().getPlayer()), false);
        else
            los = false;

    }


}
