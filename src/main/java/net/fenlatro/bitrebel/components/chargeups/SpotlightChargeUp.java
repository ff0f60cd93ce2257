/*
 * Shows a spotlight sprite from the World factory at a source point on the object's shape and
 * turns it toward the player every frame. After one second it removes the spotlight and calls
 * whenFinished. A delay modifier and an update handler on the sprite drive these two jobs.
 * Detaching is deferred with runOnUpdateThread from the modifier listener. The running flag keeps
 * one spotlight at a time.
 */
package net.fenlatro.bitrebel.components.chargeups;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class SpotlightChargeUp extends ChargeUp {

	boolean running = false;
	private float sourceLocalX;
	private float sourceLocalY;

	/**
	 * Runs the spotlight charge-up: a spotlight turns toward the player for one second.
	 * 
	 * @param sourceLocalX
	 * @param sourceLocalYHeight
	 * @param gameObject
	 */
	public SpotlightChargeUp(float sourceLocalX, float sourceLocalYHeight,
			GameObject gameObject) {
		super(gameObject);
		this.sourceLocalX = sourceLocalX;
		this.sourceLocalY = sourceLocalYHeight;
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;
			final Sprite sl = ((World) gameObject.getLevel()).getFactory()
					.getSpotlight(sourceLocalX, sourceLocalY);

			sl.registerEntityModifier(new DelayModifier(1,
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
											sl.detachSelf();

											whenFinished.run();
											// Cleared after whenFinished runs, so a charge started
											// from inside the callback is ignored.
											running = false;
										}
									});
						}
					}));

			sl.registerUpdateHandler(new IUpdateHandler() {

				@Override
				public void onUpdate(float f) {
					// The aim starts at the object's origin, not at the source point: the angle
					// comes from the player position minus the object position; e.g. an offset of
					// (10, 10) gives 45 degrees.
					sl.setRotation((float) Math.toDegrees(Math.atan2(
							(gameObject.getLevel().getPlayer().getSprite()
									.getShape().getY() - gameObject.getSprite()
									.getShape().getY()), (gameObject
									.getLevel().getPlayer().getSprite()
									.getShape().getX() - gameObject
									.getSprite().getShape().getX()))));
				}

				@Override
				public void reset() {

				}
			});
			gameObject.getSprite().getShape().attachChild(sl);
		}
	}

}
