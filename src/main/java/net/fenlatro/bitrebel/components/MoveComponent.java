/*
 * Moves a game object's sprite each frame from requested speeds set by steer calls, turning them
 * into applied velocities only where the level reports no collidable tile ahead. In grid mode,
 * motion on an axis starts only when aligned to 16-pixel rows or columns, and only one axis moves
 * at a time. Registered MoveListeners hear about tile entries, applied directions and stops.
 */
package net.fenlatro.bitrebel.components;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

public class MoveComponent extends Component implements IUpdateHandler {

	/**
	 * speedx and speedy hold the velocity requested by steer calls; vx and vy hold what onUpdate
	 * actually applied.
	 */
	private int speedx;
	private int vx;
	private int vy = 0;
	private int speedy = 0;
	/**
	 * Last tile reported to listeners, so onTile fires once per tile entered.
	 */
	int alertedX = -1;
	int alertedY = -1;
	ArrayList<MoveListener> listeners = new ArrayList<MoveListener>();
	private boolean paused = false;
	private boolean collideWithEnvironment = true;

	
	
	public boolean isCollideWithEnvironment() {
		return collideWithEnvironment;
	}

	public void setCollideWithEnvironment(boolean collideWithEnvironment) {
		this.collideWithEnvironment = collideWithEnvironment;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Only records a request; onUpdate applies it on the next frame if nothing blocks it.
	 */
	public void steerUp() {
		speedy = -speed;
	}

	private int speed;
	private int height;
	private int width;

	/**
	 * Kept as float so fractional per-frame steps accumulate; the shape is moved from it each
	 * frame.
	 */
	private float x;

	private float y;
	private boolean stickToGrid;

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Codes are 3 for down, 2 for up and -1 for none; getHorizDirection uses 1 for right, 0 for
	 * left and -1 for none.
	 */
	public int getVertDirection() {
		return vy > 0 ? 3 : vy < 0 ? 2 : -1;
	}

	public boolean removeListener(MoveListener object) {
		return listeners.remove(object);
	}

	public int getHorizDirection() {
		return vx > 0 ? 1 : vx < 0 ? 0 : -1;
	}

	public boolean isStopped() {
		return (vy == 0 && vx == 0) ? true : false;
	}

	public boolean addListener(MoveListener object) {
		return listeners.add(object);
	}

	/**
	 * Takes the starting position from the sprite's shape, so the sprite must already be placed.
	 */
	public MoveComponent(GameObject gameObject, int speed, int w, int h,
			boolean stickToGrid) {
		super(gameObject);
		this.speed = speed;
		this.height = h;
		this.width = w;
		x = gameObject.getSprite().getShape().getX();
		y = gameObject.getSprite().getShape().getY();
		this.stickToGrid = stickToGrid;
	}
	
	public void steerDown() {
		this.speedy = speed;
	}

	public void steerLeft() {
		this.speedx = -speed;
	}

	public void steerRight() {
		this.speedx = speed;
	}

	public void stopVertical() {
		float oldvy = vy;
		this.vy = 0;
		this.speedy = 0;

		// Listeners hear stopped, then the remaining horizontal direction, only if vertical motion
		// was under way.
		if (oldvy != 0) {
			for (MoveListener ml : listeners) {
				ml.stopped(this);
			}
			if (vx < 0) {
				for (MoveListener ml : listeners) {

					ml.steeredLeft(this);
				}
			} else if (vx > 0) {
				for (MoveListener ml : listeners) {

					ml.steeredRight(this);
				}
			}
		}
	}

	/**
	 * Unlike stopVertical and stop, this notifies no listener.
	 */
	public void stopHorizontal() {
		this.vx = 0;
		this.speedx = 0;
	}

	public void stop() {
		this.vx = 0;
		this.vy = 0;
		this.speedx = 0;
		this.speedy = 0;
		for (MoveListener ml : listeners) {
			ml.stopped(this);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		int tilex, tiley;
		if (!stickToGrid) {
			tilex = World.tx(x);

			tiley = World.ty(y);
			
			// Free mode reports every change in the tile that the position maps to.
			if (alertedX != tilex || alertedY != tiley) {
				try {
					for (MoveListener ml : listeners) {
						ml.onTile(this, tilex, tiley);
						alertedX = tilex;
						alertedY = tiley;
					}
				} catch (ConcurrentModificationException e) {
					// A listener changed the list during the loop; -999 forces the tile to be
					// reported again next frame, and the rest of this frame is skipped.
					alertedX = -999;
					return;
				}
			}
		} else {
			tilex = (int) x / 16;
			tiley = (int) y / 16;

			// Grid mode reports a tile only when x and y are exact multiples of 16.
			if (((int) x) % 16 == 0
					&& ((int) y) % 16 == 0) {
				if (alertedX != tilex || alertedY != tiley) {
					for (MoveListener ml : listeners) {
						ml.onTile(this, tilex, tiley);
						alertedX = tilex;
						alertedY = tiley;
					}
				}
			}
		}

		// Left is allowed when y is row-aligned (grid mode) and the tiles just left of x at the
		// top edge y and the bottom edge y + 15 are both free; e.g. x 32, y 48 probes pixel column
		// 31 at rows 48 and 63.
		if (speedx < 0
				&& (((int) y) % 16 == 0 || !stickToGrid)
				&& (!collideWithEnvironment
						|| (!((World) gameObject.getLevel()).isCollidable(
								World.toTiles((int) x - 1), World
										.toTiles((int) y)) && !((World) gameObject
								.getLevel())
								.isCollidable(World.toTiles((int) x - 1),
										World.toTiles((int) this.y
												+ 15))))) {
			// steer left
			if (vx != speedx) {
				// Starting or reversing horizontally drops any vertical request, so the vertical
				// block below cannot take over this frame.
				speedy = 0;
			}

			for (MoveListener ml : listeners) {
				ml.steeredLeft(this);
			}
			vx = speedx;
			// Grid mode keeps one axis moving at a time.
			if (stickToGrid) {
				vy = 0;
			}
		} else if (speedx > 0
				&& (((int) y) % 16 == 0 || !stickToGrid)
				&& (!collideWithEnvironment
						|| (!((World) gameObject.getLevel()).isCollidable(
								World.toTiles((int) x + width), World
										.toTiles((int) y)) && !((World) gameObject
								.getLevel())
								.isCollidable(World.toTiles((int) x + width),
										World.toTiles((int) this.y
												+ 15))))) {
			// steer right
			if (vx != speedx) {
				speedy = 0;
			}

			for (MoveListener ml : listeners) {
				ml.steeredRight(this);
			}
			vx = speedx;
			if (stickToGrid) {
				vy = 0;
			}
		} else {
			// Blocked or not requested: speedx is kept, so motion resumes once the way is clear.
			vx = 0;
		}

		if (speedy < 0
				&& (((int) x) % 16 == 0 || !stickToGrid)
				&& (!collideWithEnvironment
						|| (!((World) gameObject.getLevel()).isCollidable(
								World.toTiles((int) x), World
										.toTiles((int) y - 1)) && !((World) gameObject
								.getLevel())
								.isCollidable(World.toTiles((int) x
										+ 15), World
										.toTiles((int) y - 1))))) {
			// move up
			if (vy != speedy) {
				// When horizontal motion simply continues, a vertical request that changes vy wins
				// here: it clears speedx and, in grid mode, vx.
				speedx = 0;
			}

			for (MoveListener ml : listeners) {
				ml.steeredUp(this);
			}

			vy = speedy;

			if (stickToGrid) {
				vx = 0;
			}

		} else if (speedy > 0
				&& (((int) x) % 16 == 0 || !stickToGrid)
				&& (!collideWithEnvironment
						|| (!((World) gameObject.getLevel()).isCollidable(
								World.toTiles((int) x), World.toTiles((int) y
										+ height)) && !((World) gameObject
								.getLevel())
								.isCollidable(World.toTiles((int) x
										+ 15), World
										.toTiles((int) y + height))))) {
			// move down
			if (vy != speedy) {
				speedx = 0;
			}

			for (MoveListener ml : listeners) {
				ml.steeredDown(this);
			}

			vy = speedy;

			if (stickToGrid) {
				vx = 0;
			}
		} else {
			vy = 0;
		}

		if (this.vx != 0) {
			// Paused objects still get velocity updates and listener calls, but their position
			// does not advance.
			if (!paused) {
				x += vx * pSecondsElapsed;
			}
		}

		if (vy != 0) {
			if (!paused) {
				y += vy * pSecondsElapsed;
			}
		}

		gameObject.getSprite().getShape().setPosition(x, y);

		// stopped fires on every frame the object stands still, not only once.
		if (vx == 0 && vy == 0) {
			for (MoveListener ml : listeners) {
				ml.stopped(this);
			}
		}
	}

	@Override
	public void reset() {
	}

	public int getSpeedx() {
		return speedx;
	}

	public int getSpeedy() {
		return speedy;
	}

	public int getVx() {
		return vx;
	}

	public int getVy() {
		return vy;
	}
	
	@Override
	public void kill() {
		stop();
		
		// stop has already notified listeners; the list itself is cleared later on the level's
		// update thread rather than immediately.
		gameObject.getLevel().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				listeners.clear();
			}
		});
		super.kill();
	}
}
