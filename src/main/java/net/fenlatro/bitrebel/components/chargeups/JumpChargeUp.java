/*
 * Makes the object's shape hop 10 units along y and back over half a second, then calls
 * whenFinished. The start y is read once when charge runs, so both legs of the sequence are fixed
 * to that value and the shape ends where it began. The running flag ignores further charge calls
 * until the second leg ends.
 */
package net.fenlatro.bitrebel.components.chargeups;

import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;

public class JumpChargeUp extends ChargeUp {

	boolean running = false;

	public JumpChargeUp(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;
			gameObject
					.getSprite()
					.getShape()
					.registerEntityModifier(
							new SequenceEntityModifier(new MoveYModifier(
									.25f, gameObject.getSprite().getShape()
											.getY(), gameObject.getSprite()
											.getShape().getY() - 10, EaseSineIn
											.getInstance()),
									new MoveYModifier(
											.25f,
											gameObject.getSprite().getShape()
													.getY() - 10, gameObject
													.getSprite().getShape()
													.getY(),
											new IEntityModifier.IEntityModifierListener() {
												@Override
												public void onModifierStarted(
														IModifier<IEntity> im,
														IEntity t) {

												}

												@Override
												public void onModifierFinished(
														IModifier<IEntity> im,
														IEntity t) {
													// whenFinished runs before running is cleared, so a
													// charge made from inside the callback is ignored.
													whenFinished.run();
													running = false;
												}
											}, EaseSineIn.getInstance())));
		}

	}
}
