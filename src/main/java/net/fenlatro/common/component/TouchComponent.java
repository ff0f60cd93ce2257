package net.fenlatro.common.component;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.entity.scene.ITouchArea;

/**
 * A component that is a touch area of the scene; the level registers it when the object is added.
 */
public abstract class TouchComponent extends Component implements ITouchArea {

	public TouchComponent(GameObject gameObject) {
		super(gameObject);
	}

}
