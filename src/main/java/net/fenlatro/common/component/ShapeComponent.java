package net.fenlatro.common.component;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;

/**
 * Holds the engine shape (a rectangle, sprite or animated sprite) that draws a game object.
 */
public class ShapeComponent extends Component {

	/** The shape, attached to the level's main layer when the object is added. */
	private Shape shape;

	public ShapeComponent(GameObject gameObject, Shape shape) {
		super(gameObject);
		this.shape = shape;
	}

	/** Get the shape. */
	public Shape getShape() {
		return shape;
	}

	/** Get the same shape as an entity of the scene. */
	public IEntity getEntity() {
		return shape;
	}

}
