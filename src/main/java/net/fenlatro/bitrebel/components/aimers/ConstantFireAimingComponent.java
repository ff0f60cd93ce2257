package net.fenlatro.bitrebel.components.aimers;

import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.common.GameObject;

/**
 * Fires constantly without aiming.
 */
public class ConstantFireAimingComponent extends AimingComponent {
    /**
     * Creates a new component associated with the specified game object.
     *
     * @param gameObject owner of the component
     */
    public ConstantFireAimingComponent(GameObject gameObject) {
        super(gameObject);
    }


    @Override
    public void fire(float secondsElapsed)  {
        // Without a "shooter" component the call is skipped. Both aiming arguments are fixed at 0,
        // so no position is read.
        if(gameObject.get("shooter") != null)
            ((ShooterComponent) gameObject.get("shooter")).fire(0, 0, secondsElapsed);
    }
}
