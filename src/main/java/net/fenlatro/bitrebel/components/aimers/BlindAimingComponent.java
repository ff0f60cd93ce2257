package net.fenlatro.bitrebel.components.aimers;

import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.bitrebel.components.behaviors.PlayerRushBehaviorComponent;
import net.fenlatro.common.GameObject;

/**
 * Fires automatically if the PlayerRushBehaviorComponent has discovered the player.
 */
public class BlindAimingComponent extends AimingComponent {
    /**
     * Creates a new component associated with the specified game object.
     *
     * @param gameObject owner of the component
     */
    public BlindAimingComponent(GameObject gameObject) {
        super(gameObject);
    }


    @Override
    public void fire(float secondsElapsed) {
        // Fires only while the "pattern" component is a PlayerRushBehaviorComponent that has
        // discovered the player. The instanceof test keeps other pattern types from failing the
        // cast.
        if(gameObject.get("shooter")!= null &&
                gameObject.get("pattern")!=null &&
                gameObject.get("pattern") instanceof PlayerRushBehaviorComponent &&
                ((PlayerRushBehaviorComponent)gameObject.get("pattern")).isDiscoveredPlayer())
            ((ShooterComponent) gameObject.get("shooter")).fire(0, 1, secondsElapsed);
    }
}
