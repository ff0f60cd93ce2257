/*
 * Draws a red laser from an eye point on the object's shape to the player, re-aimed every frame,
 * and removes it after one second. A drift entity, attached once in the constructor, swings
 * between -7 and 7 degrees forever; its current rotation is added to the laser angle, making the
 * beam wobble. charge calls whenFinished straight away, whether or not a new laser was started, so
 * the callback does not wait for the laser to disappear. The running flag allows one laser at a
 * time and is cleared when the laser is detached.
 */
package net.fenlatro.bitrebel.components.chargeups;

import java.util.Random;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineOut;

public class RedLaserChargeUp extends ChargeUp {
	boolean running = false;
	Random r = new Random();
	/**
	 * Has no visuals; its rotation only serves as the wobble offset.
	 */
	Entity drift = new Entity(0, 0);
	private float eyeLocalX;
	private float eyeLocalY;

	/**
	 * Runs the red-laser charge-up: a laser from the eye follows the player, wobbling slightly.
	 * 
	 * @param eyeLocalX
	 * @param eyeLocalYHeight
	 * @param gameObject
	 */
	public RedLaserChargeUp(float eyeLocalX, float eyeLocalYHeight,
			GameObject gameObject) {
		super(gameObject);
		this.eyeLocalX = eyeLocalX;
		this.eyeLocalY = eyeLocalYHeight;

		// Each half-swing takes a random 0.5 to 1 second, picked once per instance, so different
		// objects wobble out of step.
		drift.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new RotationModifier(r.nextFloat()
						* .5f + .5f, -7, 7, EaseSineIn.getInstance()),
						new RotationModifier(r.nextFloat() * .5f + .5f, 7, -7,
								EaseSineOut.getInstance()))));
		gameObject.getSprite().getShape().attachChild(drift);
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;
			// The laser starts 8 units right of the eye; with rotation center (-8, 0) it pivots
			// around the eye itself, and scale center (0, 0) makes it stretch from its near end.
			final Rectangle laser = new Rectangle(eyeLocalX + 8, eyeLocalY, 1, 1,
					gameObject.getLevel().getVertexBufferObjectManager());
			laser.setColor(Factory.DB_RED);
			laser.setScaleCenter(0, 0);
			laser.setRotationCenter(-8, 0);

			laser.registerEntityModifier(new DelayModifier(1,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> im,
								IEntity t) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> im,
								IEntity t) {
							gameObject.getLevel().runOnUpdateThread(
									new Runnable() {

										@Override
										public void run() {
											laser.detachSelf();
											running = false;
										}
									});
						}
					}));

			laser.registerUpdateHandler(new IUpdateHandler() {

				@Override
				public void onUpdate(float f) {
					// Offset from the eye to the player: player position minus object position
					// minus eye offset, on each axis.
					double rad = Math.atan2(
							(gameObject.getLevel().getPlayer().getSprite()
									.getShape().getY()
									- gameObject.getSprite().getShape().getY() - eyeLocalY),
							(gameObject.getLevel().getPlayer().getSprite()
									.getShape().getX()
									- gameObject.getSprite().getShape().getX() - eyeLocalX));
					laser.setRotation((float) Math.toDegrees(rad)
							+ drift.getRotation());
					// The 1-unit width is scaled by the eye-to-player distance so the beam reaches
					// the player; e.g. an offset of (3, 4) gives scale 5.
					laser.setScaleX((float) Math.sqrt(Math.pow(gameObject
							.getLevel().getPlayer().getSprite().getShape()
							.getY()
							- gameObject.getSprite().getShape().getY()
							- eyeLocalY, 2)
							+ Math.pow(gameObject.getLevel().getPlayer()
									.getSprite().getShape().getX()
									- gameObject.getSprite().getShape().getX()
									- eyeLocalX, 2)));
				}

				@Override
				public void reset() {

				}
			});
			gameObject.getSprite().getShape().attachChild(laser);

		}
		// Runs on every call, including calls ignored while a laser is already showing.
		whenFinished.run();
	}

}
