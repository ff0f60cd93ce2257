/*
 * Lets one game object carry another by moving this object's sprite entity under the carrier's
 * entity; drop returns it to the level's main layer snapped to the 16-pixel grid, and the grabbed
 * flag turns a repeated grab or drop into a no-op.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

public class GrabbableComponent extends Component {
	public boolean grabbed = false;
	public GameObject carrier = null;
	
	public GrabbableComponent(GameObject gameObject) {
		super(gameObject);
	}

	public GameObject getCarrier() {
		return(carrier);
	}
	
	public void grabbedBy(GameObject carrier) {
		if (!grabbed) {
			gameObject.getSprite().getEntity().detachSelf();
			carrier.getSprite().getEntity().attachChild(gameObject.getSprite().getEntity());
			gameObject.getSprite().getEntity().setPosition(3, -8);
			grabbed = true;
			this.carrier = carrier;
		}
	}
	
	public void drop() {
		if (grabbed) {
			carrier = null;
			float[] position = gameObject.getSprite().getEntity().convertLocalToSceneCoordinates(0, 0);
			gameObject.getSprite().getEntity().detachSelf();
			// Undoes the (3, -8) carry offset, then >>4 <<4 floors to a multiple of 16: scene (53,
			// 30) becomes (50, 38) and is placed at (48, 32).
			gameObject.getSprite().getEntity().setPosition(((((int)position[0]) - 3) >> 4) << 4, (((((int)position[1]) + 8) >> 4) << 4));
			gameObject.getLevel().getMainLayer().attachChild(gameObject.getSprite().getEntity());
			grabbed = false;
		}
	}
}
