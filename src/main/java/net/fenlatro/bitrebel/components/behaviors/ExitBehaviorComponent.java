/*
 * Steers an agent from exit to exit and removes it when it arrives at one. A looping 4-second
 * delay on its shape picks a new random exit whenever the current path has ended. On each tile
 * step, an invisible marker placed on the next waypoint is tested against the camera, and the path
 * component pauses when that waypoint is off screen or on a blackGUID tile. Reaching an exit tile
 * after leaving the start tile kills the game object, and kill also detaches the marker.
 */
package net.fenlatro.bitrebel.components.behaviors;

import java.util.Random;

import net.fenlatro.bitrebel.R;
import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.modifier.IModifier;

public class ExitBehaviorComponent extends BehaviorComponent implements
		MoveListener {

	/**
	 * The spawn tile is kept so that an agent created on an exit is not killed before it moves.
	 */
	int startx;
	int starty;
	int sound = -1;
	Random r = new Random();
	Rectangle nextTile;

	public ExitBehaviorComponent(final GameObject gameObject) {
		super(gameObject);
		startx = World.tx(gameObject);
		starty = World.ty(gameObject);
		// Tile-sized and fully transparent; it serves only the camera visibility test in onTile.
		nextTile = new Rectangle(0, 0, 16, 16, gameObject.getLevel()
				.getVertexBufferObjectManager());
		nextTile.setAlpha(0);
		gameObject.getLevel().getMainLayer().attachChild(nextTile);
		gameObject
				.getSprite()
				.getShape()
				.registerEntityModifier(
						new LoopEntityModifier(new DelayModifier(4,
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										if (isOn()
												&& gameObject.get("path") != null
												&& ((PathComponent) gameObject
														.get("path"))
														.isEndReached()) {
											int[] exit = ((World) gameObject
													.getLevel()).getRandomExit();
											// Skips a null result and the exit the agent already
											// stands on.
											if (exit != null
													&& (exit[0] != World.tx(gameObject) || exit[1] != World.ty(gameObject))) {
												if (((PathComponent) gameObject
														.get("path"))
														.findPath(
																exit[0],
																exit[1],
																" for a agent to find the exit.")) {
													// nextInt(10) yields 0 to 9 and only 0 passes, so
													// the sound plays on one in ten new paths.
													if (r.nextInt(10) < 1)
														((AudioComponent) gameObject
																.get("audio"))
																.playSound(sound);
												}
											}
										}
									}
								})));

		// The modifier's first callback runs only after its 4-second delay, by which time sound
		// holds this id.
		sound = ((AudioComponent) gameObject.get("audio"))
				.addSound(R.raw.daddy);
	}

	/**
	 * Also takes the tile marker off the main layer.
	 */
	@Override
	public void kill() {
		nextTile.detachSelf();
		super.kill();
	}

	@Override
	public void steeredUp(MoveComponent mc) {
	}

	@Override
	public void steeredDown(MoveComponent mc) {
	}

	@Override
	public void steeredLeft(MoveComponent mc) {
	}

	@Override
	public void steeredRight(MoveComponent mc) {
	}

	@Override
	public void stopped(MoveComponent mc) {
	}

	@Override
	public void onTile(MoveComponent mc, int tx, int ty) {
		// Follow the path only while the next waypoint tile is on screen and its height id is not
		// blackGUID; otherwise pause it. Resuming from a pause plays the sound one time in ten.
		if (isOn()) {
			Integer[] nextStep = ((PathComponent) gameObject.get("path"))
					.getNextWaypoint();
			if (nextStep != null) {
				// Converts the waypoint tile to pixels: tile (3, 5) puts the marker at (48, 80).
				nextTile.setPosition(nextStep[0] * 16, nextStep[1] * 16);
				if (((World) gameObject.getLevel()).getCamera()
						.isRectangularShapeVisible(nextTile)
						&& ((World) gameObject.getLevel()).getHeightGlobalId(
								nextStep[0],
								nextStep[1]) != World.blackGUID) {
					if (!((PathComponent) gameObject.get("path")).isOn()) {
						if (r.nextInt(10) < 1)
							((AudioComponent) gameObject.get("audio"))
									.playSound(sound);
					}
					((PathComponent) gameObject.get("path")).setOn(true);
				} else {
					((PathComponent) gameObject.get("path")).setOn(false);
				}
			}
		}
		// Checks every exit. A match turns the behavior off first, so later callbacks and timer
		// ticks do nothing, then kills the object.
		if (isOn() && (startx != tx || starty != ty)) {
			for (int[] exit : ((World) gameObject.getLevel()).getExits()) {
				if (tx == exit[0] && ty == exit[1]) {
					on = false;
					gameObject.kill();
				}
			}
		}
	}

}
