/*
 * Scene touch listener that also reports whether input is currently firing.
 */
package net.fenlatro.bitrebel;

import org.andengine.entity.scene.IOnSceneTouchListener;

public interface ControlModel extends IOnSceneTouchListener {
    boolean isFiring();
}
