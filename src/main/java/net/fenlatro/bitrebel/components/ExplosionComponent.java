/*
 * Sprays small square particles from the centre of the parent object's shape and removes them
 * after the burst time. A given colour is used for every particle; with null each particle picks
 * one of four Factory colours. The particle system goes on the level's main layer, and a timer on
 * the same layer detaches it, re-sorts the layer and unregisters itself. Unlike the blood burst,
 * particles keep their size and spread faster.
 */
package net.fenlatro.bitrebel.components;

import java.util.Random;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.util.color.Color;

public class ExplosionComponent extends Component {

	Random r = new Random();

	public ExplosionComponent(GameObject parent) {
		super(parent);
	}

	public void createExplosion(int mNumPart, float mTimePart) {
		// Passing null makes each particle take a random colour.
		createExplosion(mNumPart, mTimePart, null);
	}

	public void createExplosion(int mNumPart, float mTimePart, final Color c) {
		RectangularShape parent = ((RectangularShape) gameObject.getSprite()
				.getShape());

		final PointParticleEmitter particleEmitter = new PointParticleEmitter(
				parent.getX() + parent.getWidth() / 2, parent.getY()
						+ parent.getHeight() / 2);
		IEntityFactory recFact = new IEntityFactory() {

			@Override
			public Rectangle create(float pX, float pY) {

				Rectangle rect = new Rectangle(pX, pY, 2, 2, gameObject
						.getLevel().getVertexBufferObjectManager());

				// without a given color, pick a random one per particle
				Color color = c;
				if (color == null) {
					// Of the five cases two give white, so white appears about two times in five
					// and each other colour one in five.
					int ran = r.nextInt(5);

					switch (ran) {
					case 0:
						color = Factory.DB_RED;
						break;
					case 1:
						color = Factory.DB_YELLOW;
						break;
					case 2:
						color = Factory.DB_WHITE;
						break;
					case 3:
						color = Factory.DB_GREEN;
						break;
					case 4:
						color = Factory.DB_WHITE;
						break;
					}

				}
				rect.setColor(color);

				return rect;
			}
		};

		// Emits at 500 particles per second, with no more than mNumPart alive at once.
		final ParticleSystem mParticleSystem = new ParticleSystem<>(
				recFact, particleEmitter, 500f,
				500f, mNumPart);
		// Horizontal speed spans -160 to 160 and vertical -80 to 80, a wider and faster spread
		// than the blood burst.
		mParticleSystem
				.addParticleInitializer(new VelocityParticleInitializer<>(
						-160, 160, -80, 80));
		mParticleSystem
				.addParticleModifier(new RotationParticleModifier<>(0f,
						mTimePart, 0, 360));

		gameObject.getLevel().getMainLayer().attachChild(mParticleSystem);
		gameObject.getLevel()
				.getMainLayer()
				.registerUpdateHandler(
						new TimerHandler(mTimePart, new ITimerCallback() {

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								mParticleSystem.detachSelf();
								gameObject.getLevel().getMainLayer()
										.sortChildren();
								// Unregistering makes the timer fire once, so the system is
								// detached a single time.
								gameObject
										.getLevel()
										.getMainLayer()
										.unregisterUpdateHandler(pTimerHandler);
							}
						}));

	}

}
