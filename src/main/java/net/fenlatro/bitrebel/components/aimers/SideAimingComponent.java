package net.fenlatro.bitrebel.components.aimers;

import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.common.GameObject;

/**
 * Fires continuously in a fixed direction.
 */
public class SideAimingComponent extends AimingComponent {

    private int[] vector;

    /**
     * Creates a new component associated with the specified game object.
     *
     * @param vector     firing direction [dx, dy]
     * @param gameObject owner of the component
     */
    public SideAimingComponent(int[] vector, GameObject gameObject) {
        super(gameObject);

        this.vector = vector;

    }


    @Override
    public void fire(float secondsElapsed) {
        ((ShooterComponent) gameObject.get("shooter")).fire((float) Math.atan2(vector[1], vector[0]), 1000f, secondsElapsed);
    }
}
