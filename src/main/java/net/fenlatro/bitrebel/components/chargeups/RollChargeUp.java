/*
 * Makes the object roll fast in one of four directions for 0.75 s with its behavior switched off,
 * then restores the speed and calls whenFinished. The constructor registers a roll animation
 * segment and a per-frame handler that steers the move component in direction dir while running is
 * true. charge picks dir, multiplies the speed by 5 and starts two delays: one ends the roll at
 * 0.75 s, the other switches the behavior back on at 0.8 s. The object needs its animation, move
 * and pattern components when charge starts.
 */
package net.fenlatro.bitrebel.components.chargeups;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.behaviors.BehaviorComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

/**
 * Speeds up the roll: speed is multiplied by 5 for 0.75 s, with the behavior switched off.
 */
public class RollChargeUp extends ChargeUp {

	Random r = new Random();
	private boolean running = false;
	/**
	 * Shared by charge and the steer handler: 0 left, 1 right, 2 up, 3 down, matching the tile
	 * offsets charge checks.
	 */
	int dir = 0;

	/**
	 * Runs the roll charge-up: the object moves quickly in a random free direction for a short time.
	 * 
	 * @param gameObject
	 * @param rollFrames
	 *            Animation frames of the roll
	 */
	public RollChargeUp(GameObject gameObject, int[] rollFrames) {
		super(gameObject);

		// Each frame gets an equal share of 750 ms, matching the roll length; integer division
		// drops the remainder, e.g. 4 frames get 187 ms each.
		long[] dur = new long[rollFrames.length];

		for (int i = 0; i < rollFrames.length; i++)
			dur[i] = 750 / rollFrames.length;

		((AnimationComponent) gameObject.get("animation")).registerSegment(
				"roll", dur, rollFrames, false);

		gameObject.getSprite().getShape()
				.registerUpdateHandler(new IUpdateHandler() {

					@Override
					public void onUpdate(float f) {
						// Losing the move component unregisters the handler for good, so later
						// charges no longer steer.
						if (gameObject.get("move") == null) {
							running = false;
							gameObject.getSprite().getShape()
									.unregisterUpdateHandler(this);
						} else if (running) {
							switch (dir) {
							case 0:
								((MoveComponent) gameObject.get("move"))
										.steerLeft();
								break;
							case 1:
								((MoveComponent) gameObject.get("move"))
										.steerRight();
								break;
							case 2:
								((MoveComponent) gameObject.get("move"))
										.steerUp();
								break;
							case 3:
								((MoveComponent) gameObject.get("move"))
										.steerDown();
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void reset() {

					}
				});
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;

			((MoveComponent) gameObject.get("move")).setSpeed(((MoveComponent) gameObject.get("move")).getSpeed() * 5);

			((BehaviorComponent) gameObject.get("pattern")).setOn(false);
			((AnimationComponent) gameObject.get("animation"))
					.customSegment("roll");

			// Random start direction; the tile checked is one step away in that direction.
			dir = r.nextInt(4);
			int rollTx = 0;
			int rollTy = 0;

			switch (dir) {
			case 0:
				rollTx = World.tx(gameObject) - 1;
				rollTy = World.ty(gameObject);
				break;
			case 1:
				rollTx = World.tx(gameObject) + 1;
				rollTy = World.ty(gameObject);
				break;
			case 2:
				rollTx = World.tx(gameObject);
				rollTy = World.ty(gameObject) - 1;
				break;
			case 3:
				rollTx = World.tx(gameObject);
				rollTy = World.ty(gameObject) + 1;
				break;
			default:
				rollTx = World.tx(gameObject);
				rollTy = World.ty(gameObject);
				break;
			}

			int tries = 0;

			// While the target tile is collidable, move on to the next direction and test the tile
			// two steps away instead, at most 5 times; e.g. a blocked dir 3 wraps to 0 and checks
			// tx - 2. If every try is blocked, the last dir is used anyway.
			while (((World) gameObject.getLevel()).isCollidable(rollTx, rollTy)
					&& tries < 5) {
				// Blocked: try the next direction.
				tries++;

				dir++;
				if (dir > 3)
					dir = 0;
				switch (dir) {
				case 0:
					rollTx = World.tx(gameObject) - 2;
					rollTy = World.ty(gameObject);
					break;
				case 1:
					rollTx = World.tx(gameObject) + 2;
					rollTy = World.ty(gameObject);
					break;
				case 2:
					rollTx = World.tx(gameObject);
					rollTy = World.ty(gameObject) - 2;
					break;
				case 3:
					rollTx = World.tx(gameObject);
					rollTy = World.ty(gameObject) + 2;
					break;
				default:
					rollTx = World.tx(gameObject);
					rollTy = World.ty(gameObject);
					break;
				}
			}

			// At 0.75 s the speed is divided by 5 to undo the boost and the object stops, if it
			// still has a move component; running is cleared before whenFinished, so the callback
			// may start a new roll.
			gameObject.getSprite()
					.getShape()
					.registerEntityModifier(
							new DelayModifier(.75f,
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(
												IModifier<IEntity> im, IEntity t) {

										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> im,
												IEntity t) {
											if (gameObject.get("move") != null) {
												((MoveComponent) gameObject.get("move"))
														.setSpeed(((MoveComponent) gameObject.get("move"))
																.getSpeed() / 5);
												((MoveComponent) gameObject.get("move"))
														.stop();
											}
											running = false;
											whenFinished.run();
										}
									}));
			// The behavior is switched back on slightly after the roll ends.
			gameObject.getSprite()
					.getShape()
					.registerEntityModifier(
							new DelayModifier(.8f,
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(
												IModifier<IEntity> im, IEntity t) {

										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> im,
												IEntity t) {
											// Skipped if the object no longer has a pattern
											// component.
											if (gameObject.get("pattern") != null) {
												((BehaviorComponent) gameObject.get("pattern"))
														.setOn(true);
											}
										}
									}));
		}
	}
}
