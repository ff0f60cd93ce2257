package net.fenlatro.bitrebel.components.aimers;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * An Aimer decides where to aim and sends firing commands to the shooter.
 * @see net.fenlatro.bitrebel.components.ShooterComponent
 */
public abstract class AimingComponent extends Component implements IUpdateHandler {

    /**
     * Creates a new component associated with the specified game object.
     *
     * @param gameObject owner of the component
     */
    public AimingComponent(GameObject gameObject) {
        super(gameObject);
    }

    /**
     * This will call {@link #fire(float secondsElapsed)}
     */
    @Override
    public void onUpdate(float pSecondsElapsed) {
        // Subclasses that override onUpdate must call super.onUpdate, or fire() is never reached
        // and the aimer never shoots.
        fire(pSecondsElapsed);
    }

    /**
     * Issue a firing request if this aimer wants to fire
     */
    public abstract void fire(float secondsElapsed);

    /** {@inheritDoc} */
    @Override
    public void reset() {

    }
}
