/*
 * Sprays red rectangle particles from the centre of the parent object's shape each time run
 * receives a health value, then removes them. A health of zero or below makes 13 particles and any
 * other value 3. createExplosion attaches a particle system to the level's main layer and
 * registers a timer on that layer, which detaches the system after the burst time, re-sorts the
 * layer and unregisters itself.
 */
package net.fenlatro.bitrebel.components;

import java.util.Random;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.util.color.Color;

public class BloodExplosionComponent extends Component implements HealthListener {

	Random r = new Random();
	private boolean running = false;

	public BloodExplosionComponent(GameObject parent) {
		super(parent);
	}

	@Override
	public void run(float health) {
		if (health <= 0)
			createExplosion(13, 0.5f);
		else
			createExplosion(3, 0.5f);
	}

	public void createExplosion(int mNumPart, float mTimePart) {

		// The emitter sits at the shape's centre; a shape at (10, 20) sized 16 by 32 emits from
		// (18, 36).
		RectangularShape parent = ((RectangularShape) gameObject.getSprite()
				.getShape());

		final PointParticleEmitter particleEmitter = new PointParticleEmitter(
				parent.getX() + parent.getWidth() / 2, parent.getY()
						+ parent.getHeight() / 2);
		IEntityFactory recFact = new IEntityFactory() {

			@Override
			public Rectangle create(float pX, float pY) {

				// Width and height are chosen separately, each 3 to 8 pixels.
				Rectangle rect = new Rectangle(pX, pY,
						3 + r.nextInt(6), 3 + r.nextInt(6),
						gameObject
								.getLevel()
								.getVertexBufferObjectManager());

				rect.setColor(Color.RED);
				return rect;
			}
		};

		// Emits at 500 particles per second, with no more than mNumPart alive at once.
		final ParticleSystem particleSystem = new ParticleSystem<>(
				recFact, particleEmitter, 500f,
				500f, mNumPart);
		// Horizontal speed spans -80 to 80 but vertical only -5 to 5, so the spray spreads mostly
		// sideways.
		particleSystem
				.addParticleInitializer(new VelocityParticleInitializer<>(
						-80, 80, -5, 5));
		particleSystem
				.addParticleModifier(new RotationParticleModifier<>(0f,
						mTimePart, 0, 360));

		// Particles shrink from full size to nothing over mTimePart, the same time after which the
		// timer removes the system.
		particleSystem.addParticleModifier(new ScaleParticleModifier<>(0,
				mTimePart, 1, 0));

		gameObject.getLevel().getMainLayer().attachChild(particleSystem);
		gameObject.getLevel()
				.getMainLayer()
				.registerUpdateHandler(
						new TimerHandler(mTimePart, new ITimerCallback() {

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								particleSystem.detachSelf();
								gameObject.getLevel().getMainLayer()
										.sortChildren();
								// Unregistering makes the timer fire once, so the system is
								// detached a single time.
								gameObject.getLevel().getMainLayer()
										.unregisterUpdateHandler(pTimerHandler);
								
							}
						}));

	}

}
