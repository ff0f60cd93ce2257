/*
 * Shakes the first child of the object's shape sideways, then calls whenFinished. Each cycle moves
 * it 3 units left and 3 back over 0.5 s; four cycles take 2 s and leave the child where it
 * started, since the moves are relative. The shape must have at least one child when charge is
 * called.
 */
package net.fenlatro.bitrebel.components.chargeups;

import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;

public class ShakeChargeUp extends ChargeUp {

	private boolean running = false;

	/**
	 * Runs the shake charge-up: the first child of the shape shakes sideways four times.
	 */
	public ShakeChargeUp(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;

			gameObject
					.getSprite()
					.getShape()
					.getChildByIndex(0)
					.registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new MoveByModifier(.25f, -3, 0),
									new MoveByModifier(.25f, 3, 0)), 4,
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(
												IModifier<IEntity> im, IEntity t) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> im, IEntity t) {
											// running is cleared before the callback, so
											// whenFinished may start the next shake.
											running = false;
											whenFinished.run();
										}

									}));

		}
	}

}
