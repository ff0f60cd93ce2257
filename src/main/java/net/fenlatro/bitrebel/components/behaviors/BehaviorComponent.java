/*
 * Base for the behaviors below: it holds an on flag that subclasses check before they act, and
 * kill clears that flag and stops any move component before the base kill runs.
 */
package net.fenlatro.bitrebel.components.behaviors;

import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

public class BehaviorComponent extends Component {

	protected boolean on = true;

	public BehaviorComponent(GameObject go) {
		super(go);
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
	
	@Override
	public void kill() {
		setOn(false);
		if(gameObject.containsKey("move")){
			((MoveComponent) gameObject.get("move")).stop();
		}
		super.kill();
	} 

}
