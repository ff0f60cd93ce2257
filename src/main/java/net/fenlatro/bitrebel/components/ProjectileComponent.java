/*
 * Checks a projectile for hits on each second update while it is on. An enemy projectile tests
 * only the player, and any other projectile tests objects under the enemy mask. After a short
 * grace period from spawn it also tests the tile under its position, ending on walls and damaging
 * obstacles. Subclasses define destroy, which receives the object hit or null for terrain, and
 * fire plays the stored sound.
 */
package net.fenlatro.bitrebel.components;

import java.util.Random;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.RectangularShape;

/**
 * 
 * attach to a GameObject representing a projectile
 *
 */
public abstract class ProjectileComponent extends Component implements IUpdateHandler {
	/**
	 * Stays -1 when the object had no audio component at construction.
	 */
	private int fireSound = -1;
	private Random random = new Random();
	/**
	 * Flips on every update; starting true means the first update runs no checks.
	 */
	private boolean frameSkip = true;
	private float timeToSkip = 0.1f;
	private boolean on = true;
	/**
	 * Time since spawn, counted until it exceeds timeToSkip. Tile hits are ignored until then
	 * (0.1 s by default), so tiles at the spawn point don't stop the projectile at once.
	 */
	private float skipTileHitTime = 0f;
	/**
	 * Applied to health components as is, but truncated to int for obstacle damage.
	 */
	private float damage;
	private boolean enemy;
	protected boolean destroyOnEnviroCollide, destroyOnObjectCollide, collideWithEnvironment, collideWithGameObjects;
	/**
	 * Kept as a float and compared with 5.0f below.
	 */
	private float stockNumber;
	/**
	 * Added to the shape position to get the point tested against other objects' collidable
	 * shapes.
	 */
	private int half_width;
	private int half_height;

	public ProjectileComponent(int fireSoundResource, int stockNum, float damage, boolean enemy, boolean destroyOnEnviroCollide, boolean destroyOnObjectCollide, boolean collideWithEnvironment, boolean collideWithGameObjects,
			GameObject gameObject) {
		super(gameObject);
		if (gameObject.containsKey("audio")) {
			fireSound = ((AudioComponent) gameObject.get("audio")).addSound(fireSoundResource);
		}
		this.damage = damage;
		this.enemy = enemy;
		this.destroyOnEnviroCollide = destroyOnEnviroCollide;
		this.destroyOnObjectCollide = destroyOnObjectCollide;
		this.collideWithEnvironment = collideWithEnvironment;
		this.collideWithGameObjects = collideWithGameObjects;
		stockNumber = stockNum;
		// Requires a sprite whose shape is a RectangularShape; the cast binds before the division,
		// so a width of 9 gives 4.
		half_width = (int) ((RectangularShape) gameObject.getSprite().getShape()).getWidth() / 2;
		half_height = (int) ((RectangularShape) gameObject.getSprite().getShape()).getHeight() / 2;
	}

	@Override
	public void kill() {
		// Clearing the flag first makes onUpdate do nothing afterwards.
		on = false;
		super.kill();
	}

	@Override
	public void onUpdate(float elapsed) {
		if (on) {
			// Stops counting once past the grace period, so the value stays small.
			if (skipTileHitTime <= timeToSkip) {
				skipTileHitTime += elapsed;
			}
			// collisions are only checked every other frame
			if (frameSkip) {
				frameSkip = false;
			} else {
				frameSkip = true;
				if (collideWithGameObjects && enemy && this.gameObject.getLevel().getPlayer().isInsideCollidableShape(gameObject.getSprite().getShape().getX() + half_width,
						gameObject.getSprite().getShape().getY() + half_height)) {
					((HealthComponent) this.gameObject.getLevel().getPlayer().get("health")).damage(damage);
					// destroy receives the player before the projectile may be killed; without
					// destroyOnObjectCollide it can hit again two updates later.
					destroy(this.gameObject.getLevel().getPlayer());
					if (destroyOnObjectCollide) {
						this.gameObject.kill();
						on = false;
					}
				}

				if (collideWithGameObjects && !enemy) {
					for (GameObject go : ((World) this.gameObject.getLevel()).getObjectsFromMask(Factory.ENEMY_MASK)) {
						if (go.containsKey("health") && go.isInsideCollidableShape(gameObject.getSprite().getShape().getX() + half_width, gameObject.getSprite().getShape().getY() + half_height)) {

							// Stock 5 skips objects whose type shares a bit with
							// Factory.getFireResistantTypes(). Every other stock damages anything
							// with health.
							if (stockNumber != 5.0f || (go.getType() & Factory.getFireResistantTypes()) <= 0) {

								((World) this.gameObject.getLevel()).total_hits++;
								((HealthComponent) go.get("health")).damage(damage);
								// Without destroyOnObjectCollide the projectile stays live and can
								// damage several objects in one check. With it, the first hit ends
								// the update, before any tile test.
								if (destroyOnObjectCollide) {
									destroy(go);
									this.gameObject.kill();
									on = false;
									return;
								}
							}
						}
					}
				}

				// pixel position >> 4 gives the tile position
				if (skipTileHitTime > timeToSkip && collideWithEnvironment && destroyOnEnviroCollide
						&& ((World) this.gameObject.getLevel()).isCollidable(((int) gameObject.getSprite().getShape().getX()) >> 4, ((int) gameObject.getSprite().getShape().getY()) >> 4)) {
					// Null tells destroy the projectile hit terrain. The tile is taken from the
					// shape position, not the centre, so x = 37 falls in tile 37 >> 4 = 2.
					destroy(null);
					this.gameObject.kill();
					on = false;
				}

				// Obstacle damage and the hit count apply even when the projectile survives
				// environment collisions.
				if (skipTileHitTime > timeToSkip && collideWithEnvironment && !enemy && ((World) this.gameObject.getLevel()).getObstacle(((int) gameObject.getSprite().getShape().getX()) >> 4,
						((int) gameObject.getSprite().getShape().getY()) >> 4) > 0) {
					((World) this.gameObject.getLevel()).damageObstacle((int) damage, ((int) gameObject.getSprite().getShape().getX()) >> 4, ((int) gameObject.getSprite().getShape().getY()) >> 4);
					((World) this.gameObject.getLevel()).total_hits++;
					if (destroyOnEnviroCollide) {
						destroy(null);
						this.gameObject.kill();
						on = false;
					}
				}
			}
		}

	}

	public float getSkipTileHitTime() {
		return skipTileHitTime;
	}

	public float getTimeToSkip() {
		return timeToSkip;
	}

	public void setTimeToSkip(float timeToSkip) {
		this.timeToSkip = timeToSkip;
	}

	@Override
	public void reset() {

	}

	/**
	 * Receives the object hit, or null for a terrain hit.
	 */
	public abstract void destroy(GameObject gameObject);

	public static void firing(float rad, float dist) {

	}

	public static void notFiring() {

	}

	/**
	 * Plays the fire sound; rad and dist are not read here.
	 */
	public void fire(float rad, float dist) {
		if (gameObject.get("audio") != null) {
			((AudioComponent) gameObject.get("audio")).playSound(fireSound);
		}
	}

	public boolean isCollideWithEnvironment() {
		return collideWithEnvironment;
	}

	public void setCollideWithEnvironment(boolean collideWithEnvironment) {
		this.collideWithEnvironment = collideWithEnvironment;
	}

	public float getStockNumber() {
		return stockNumber;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

}
