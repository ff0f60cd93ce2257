package net.fenlatro.common;

import java.util.Collection;
import java.util.HashMap;

import net.fenlatro.common.component.ShapeComponent;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.RectangularShape;

/**
 * Represents a game object with an underlying sprite (optional), collidable
 * shape (optional), and set of components.
 * 
 */
public class GameObject {

	/** Collidable shape for this game object */
	private RectangularShape collidableShape;
	/** Sprite for this game object */
	private ShapeComponent sprite;
	/** Type for this game object */
	private int type;

	/**
	 * Components for this game object
	 */
	private HashMap<String, Component> components = new HashMap<String, Component>();

	/** The game object level for this object */
	private GameObjectContext level;

	/**
	 * Create a game object with a reference to the level.
	 * 
	 * @param level
	 */
	public GameObject(GameObjectContext level) {
		this.level = level;
	}

	/**
	 * Remove the game object from the level.
	 */
	public void kill() {
		// Deferred: the object stays in the level and keeps its components until the update thread
		// runs the kill.
		getLevel().kill(this);
	}

	/**
	 * Get the type of this game object
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set the type of this game object
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets the reference to the level.
	 * 
	 * @return the level
	 */
	public GameObjectContext getLevel() {
		return level;
	}

	/**
	 * Sets the reference to the level.
	 * 
	 * @param level
	 *            the level
	 */
	public void setLevel(GameObjectContext level) {
		this.level = level;
	}

	@Override
	public String toString() {
		// Shows only the type number.
		return new Integer(type).toString();
	}

	/**
	 * Get the collidable shape for this game object.
	 * 
	 * @return
	 */
	public RectangularShape getCollidableShape() {
		return collidableShape;
	}

	/**
	 * Determine if a shape intersects with the collidable shape.
	 * 
	 * @param other
	 * @return
	 */
	public boolean isCollidableShapeCollidesWith(RectangularShape other) {
		// Needs a collidable shape set through setSprite or setCollidableShape, or this throws.
		RectangularShape shape = this.collidableShape;
		// calculate sprite position (local to world sorta)
		float x_intersection, y_intersection;
		float other_origin[] = new float[2];
		// Both origins are taken in scene coordinates, so shapes under different parents compare
		// correctly.
		other_origin = other.convertLocalToSceneCoordinates(0, 0);
		// determine this sprite's local origin
		float local_origin[] = new float[2];
		local_origin = shape.convertLocalToSceneCoordinates(0, 0,
				local_origin);
		// calculate the intersecting area
		x_intersection = Math.min(other_origin[0] + other.getWidth(),
				local_origin[0] + shape.getWidth())
				- Math.max(local_origin[0], other_origin[0]);
		// Each value is the overlap length on one axis. For example, this shape at x 0 with width
		// 10 and the other at x 10 with width 5 give min(15,10)-max(0,10)=0. Touching edges
		// therefore do not collide.
		y_intersection = Math.min(other_origin[1] + other.getHeight(),
				local_origin[1] + shape.getHeight())
				- Math.max(local_origin[1], other_origin[1]);
		// if x_intersection <= 0, then the squares do not overlap horizontally
		// if y_intersection <= 0, then the squares do not overlap vertically
		return (x_intersection > 0 && y_intersection > 0);
	}

	/**
	 * Determine if a position resides inside the collidable shape.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isInsideCollidableShape(float x, float y) {
		RectangularShape shape = this.collidableShape;
		float[] origin = new float[2];
		// determine this sprite's local origin
		origin = shape
				.convertLocalToSceneCoordinates(0, 0, origin);
		
		// Half-open bounds: the left and top edges are inside, the right and bottom edges are not.
		// With origin x 0 and width 10, x=10 is outside.
		return (x >= origin[0]) && (x < (origin[0] + this.collidableShape.getWidth()))
				&& (y >= origin[1]) && (y < (origin[1] + this.collidableShape.getHeight()));
	}

	/**
	 * Set the collidable shape for this game object.
	 * @param shape 
	 */
	public void setCollidableShape(RectangularShape shape) {
		this.collidableShape = shape;
	}

	/**
	 * Set the AndEngine sprite instance for this game object.
	 * 
	 * @param sprite
	 */
	public void setSprite(ShapeComponent sprite) {
		this.sprite = sprite;
		// Only a rectangular shape replaces the collidable shape; otherwise the earlier one is
		// kept. A null sprite throws here.
		if (this.sprite.getShape() instanceof RectangularShape)
			this.collidableShape = (RectangularShape) sprite.getShape();
	}

	/**
	 * Returns how many properties exist in this object.
	 */
	public int size() {
		// Counts components, not sprite or shape.
		return components.size();
	}

	/**
	 * Gets the AndEngine sprite instance for this game object.
	 * @return the sprite
	 */
	public ShapeComponent getSprite() {
		return sprite;
	}

	/**
	 * Deferred to the update thread. A missing key does nothing. The component is unregistered and
	 * killed before it leaves the map.
	 */
	public void remove(String key) {
		final String name = key;

		// unregister and remove the component on the update thread
		getLevel().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (components.containsKey(name)) {
					if (components.get(name) instanceof IUpdateHandler)
						level.getScene().unregisterUpdateHandler(
								(IUpdateHandler) components.get(name));
					components.get(name).kill();
					components.remove(name);
				}
			}
		});
	}

	/**
	 * @param key
	 * @param value
	 * @return
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	public Component put(final String key, Component value) {

		// Replacing a key unregisters and kills the old component at once, on the calling thread,
		// unlike remove.
		if (components.containsKey(key)) {
			if (components.get(key) instanceof IUpdateHandler)
				level.getScene().unregisterUpdateHandler(
						(IUpdateHandler) components.get(key));
			components.get(key).kill();
		}

		// Grab sprite value
		if (key.equals("sprite")) {
			// The "sprite" key also sets the sprite and possibly the collidable shape, so its
			// value must be a ShapeComponent.
			setSprite((ShapeComponent) value);
		}

		// register the new component on the update thread
		getLevel().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Runs later, so the key is checked again, and whichever component holds it at
				// that time is registered. An object not yet in the level is skipped:
				// addGameObject registers its components.
				if (components.containsKey(key) && level.gameObjects.contains(GameObject.this)) {
					if (components.get(key) instanceof IUpdateHandler) {
						level.getScene().registerUpdateHandler(
								(IUpdateHandler) components.get(key));
					}
				}
			}
		});

		// The map entry is written now, before the queued registration runs. Returns the replaced
		// component, already killed above, or null.
		return this.components.put(key, value);
	}

	/**
	 * @return
	 * @see java.util.HashMap#isEmpty()
	 */
	public boolean isEmpty() {
		return this.components.isEmpty();
	}

	/**
	 * 
	 * @see java.util.HashMap#clear()
	 */
	public void clear() {
		// Drops components without killing or unregistering them; GameObjectContext.kill does both
		// before calling this.
		this.components.clear();
	}

	/**
	 * @return
	 * @see java.util.HashMap#values()
	 */
	public Collection<Component> getAllComponents() {
		// A live view of the map, not a copy.
		return this.components.values();
	}

	/**
	 * @param key
	 * @return
	 * @see java.util.HashMap#get(java.lang.Object)
	 */
	public Component get(String key) {
		return this.components.get(key);
	}

	/**
	 * @param key
	 * @return
	 * @see java.util.HashMap#containsKey(java.lang.Object)
	 */
	public boolean containsKey(String key) {
		return this.components.containsKey(key);
	}

}
