/*
 * Shows a radar sprite from the World factory at a source point on the object's shape, spins it
 * once over two seconds, then removes it and calls whenFinished. Detaching is deferred with
 * runOnUpdateThread from the modifier's finish listener instead of happening inside the callback.
 * The running flag keeps one radar at a time.
 */
package net.fenlatro.bitrebel.components.chargeups;

import net.fenlatro.bitrebel.World;
import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class RadarChargeUp extends ChargeUp {
	private float sourceLocalX;
	private float sourceLocalY;
	private boolean running = false;

	/**
	 * Runs the radar charge-up: a radar sprite spins once and is then removed.
	 * 
	 * @param sourceLocalX
	 * @param sourceLocalYHeight
	 * @param gameObject
	 */
	public RadarChargeUp(float sourceLocalX, float sourceLocalYHeight,
			GameObject gameObject) {
		super(gameObject);
		this.sourceLocalX = sourceLocalX;
		// The height argument is stored as the source's local y.
		this.sourceLocalY = sourceLocalYHeight;
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;
			final Sprite radar = ((World) gameObject.getLevel()).getFactory()
					.getRadar(sourceLocalX, sourceLocalY);

			radar.registerEntityModifier(new RotationModifier(2, 0, 360,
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
											radar.detachSelf();

											whenFinished.run();
											// running is cleared only after whenFinished, so a
											// charge issued from the callback is dropped.
											running = false;
										}

									});
						}

					}));

			gameObject.getSprite().getShape().attachChild(radar);
		}
	}

}
