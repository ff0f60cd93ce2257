/*
 * Draws colored streaks that converge on a source point on the object's entity, then calls
 * whenFinished after mTimePart seconds. charge builds a particle system whose factory makes thin
 * rectangles that ease toward the source and hide on arrival. It attaches the system to the
 * sprite's entity and registers a timer that detaches it and fires the callback. While the system
 * is attached, every update restarts the shoot animation if the object has an animation component.
 * whenFinished must be set before the timer fires.
 */
package net.fenlatro.bitrebel.components.chargeups;

import java.util.Random;

import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;

public class ForceDrawChargeUp extends ChargeUp {
	/**
	 * Kept as a field so the timer callback can clear and detach the system built by the latest
	 * charge.
	 */
	ParticleSystem particleSystem;

	Random r = new Random();
	/**
	 * Set by charge and cleared only in the timer callback; while it is true, charge does nothing.
	 */
	boolean running = false;

	Color color;

	float mTimePart;
	private float sourceLocalX;
	private float sourceLocalY;

	/**
	 * Runs ForceDraw
	 * 
	 * @param gameObject
	 * @param color
	 * @param timePart
	 *            Duration of the charge-up, in seconds
	 * @param sourceLocalX
	 * @param sourceLocalY
	 */
	public ForceDrawChargeUp(GameObject gameObject, Color color, float timePart,
			float sourceLocalX, float sourceLocalY) {
		super(gameObject);
		this.color = color;
		this.mTimePart = timePart;
		this.sourceLocalX = sourceLocalX;
		this.sourceLocalY = sourceLocalY;
	}

	@Override
	public void charge() {
		if (!running) {
			running = true;

			// Particles spawn within a radius of 140 around the source point, so each streak
			// travels up to 140 units inward.
			CircleParticleEmitter particleEmitter = new CircleParticleEmitter(
					sourceLocalX, sourceLocalY, 140);

			IEntityFactory<Rectangle> recFact = new IEntityFactory<Rectangle>() {
				@Override
				public Rectangle create(float pX, float pY) {
					// Width is a random 0 to 6 and height is 1, so each particle is a thin streak.
					final Rectangle rect = new Rectangle(pX, pY, r.nextInt(7),
							1, gameObject.getLevel()
									.getVertexBufferObjectManager());
					rect.setColor(color);
					rect.registerEntityModifier(new MoveModifier(mTimePart,
							pX, sourceLocalX, pY, sourceLocalY,
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(
										IModifier<IEntity> im, IEntity t) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> im, IEntity t) {
									// The streak is only hidden when it reaches the source; it
									// stays in the particle system until the system is detached.
									rect.setVisible(false);
								}
							}, EaseQuadIn.getInstance()));

					// atan2 of the offset from the source gives the outward angle, so the streak's
					// long side lies along its path; e.g. a particle at offset (0, 5) gets 90
					// degrees.
					rect.setRotation((float) Math.toDegrees(Math.atan2(pY
							- sourceLocalY, pX - sourceLocalX)));

					return rect;
				}
			};

			// Emits 500 particles per second at both the minimum and maximum rate, with at most 7
			// alive at once.
			particleSystem = new ParticleSystem<Rectangle>(recFact,
					particleEmitter, 500.0f, 500.0f, 7);

			gameObject.getSprite().getEntity().attachChild(particleSystem);
			particleSystem.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void onUpdate(float f) {
					if (gameObject.get("animation") != null) {
						((AnimationComponent) gameObject.get("animation"))
								.shootAnimation(2);
					}
				}

				@Override
				public void reset() {
				}
			});

			// The timer sits on the sprite's entity rather than on the particle system, so it
			// still fires after the system is detached, and it unregisters itself.
			gameObject.getSprite().getEntity()
					.registerUpdateHandler(new TimerHandler(mTimePart, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							particleSystem.clearUpdateHandlers();
							particleSystem.detachSelf();
							gameObject.getSprite().getEntity().sortChildren();

							gameObject.getSprite().getEntity()
									.unregisterUpdateHandler(pTimerHandler);
							// whenFinished runs before running is reset, so a charge call made
							// inside the callback is ignored.
							whenFinished.run();
							running = false;
						}
					}));

			// Starts the shoot animation at once instead of waiting for the first update.
			if (gameObject.get("animation") != null) {
				((AnimationComponent) gameObject.get("animation"))
						.shootAnimation(2);
			}
		}
	}
}
