/*
 * Runs an object's death once: die plays the death sound, sets the object's type to 0, switches
 * off targeting and shooting, removes the pattern and move components and starts the death
 * animation with this object as its listener. When that animation finishes, the configured powerup
 * is spawned at the object's tile and the object is killed at once, or after a 30-second timer
 * when the corpse should remain. Each helper component is looked up by key and skipped if absent.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.bitrebel.PowerupFactory;
import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;

public class DeathComponent extends Component implements AnimatedSprite.IAnimationListener {
	boolean dead = false;
	/**
	 * Stays -1 unless an audio component was already attached when this component was built.
	 */
	int deathSound = -1;
	boolean remainCorpse;
	PowerupFactory.Powerup powerup;

	public DeathComponent(GameObject parent, boolean remain,
			int deathSoundResource, PowerupFactory.Powerup pu) {
		super(parent);
		remainCorpse = remain;
		powerup = pu;
		if (parent.get("audio") != null)
			deathSound = ((AudioComponent) parent.get("audio"))
					.addSound(deathSoundResource);
	}

	public void die() {
		// The dead flag turns repeat calls into no-ops.
		if (!dead) {
			dead = true;
			if (gameObject.get("audio") != null)
				((AudioComponent) gameObject.get("audio"))
						.playSound(deathSound);
			gameObject.setType(0);
			if (gameObject.get("targettile") != null)
				((TargetTileComponent) gameObject.get("targettile"))
						.setOn(false);
			if (gameObject.get("shooter") != null)
				((ShooterComponent) gameObject.get("shooter")).setOn(false);
			if (gameObject.get("pattern") != null)
				gameObject.remove("pattern");
			if (gameObject.get("move") != null)
				gameObject.remove("move");
			// Without an animation component, die starts no animation, so it does not lead to the
			// powerup spawn and kill below.
			if (gameObject.get("animation") != null)
				((AnimationComponent) gameObject.get("animation"))
						.die(this);
		}
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

		((World) gameObject.getLevel()).getPowerupFactory().spawnPopup(
				powerup, World.tx(gameObject), World.ty(gameObject));
		// A remaining corpse is killed after 30 seconds by a timer that unregisters itself when it
		// fires.
		if (!remainCorpse)
			gameObject.kill();
		else {
			gameObject.getLevel().getScene()
					.registerUpdateHandler(new TimerHandler(30, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler th) {
							gameObject.kill();
							gameObject.getLevel().getScene().unregisterUpdateHandler(th);
						}
					}));

		}

	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {
		// A corpse that should not remain is also killed when the animation loop ends.
		if (!remainCorpse)
			gameObject.kill();

	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
			int pInitialLoopCount) {
	}

}
