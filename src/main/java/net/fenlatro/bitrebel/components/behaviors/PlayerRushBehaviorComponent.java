/*
 * Makes an enemy hunt the player once it has seen it. A one-shot timer at 0.5 s and a repeating
 * timer every relookPeriod seconds test line of sight from the enemy's tile to the player's. The
 * first sighting plays the discovery sound and sets discoveredPlayer. After that, each repeating
 * tick repaths to the player's current tile without any sight check. Turning the behavior on or
 * off also switches the target-tile component.
 */
package net.fenlatro.bitrebel.components.behaviors;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.TargetTileComponent;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

import rlforj.los.BresLos;
import rlforj.los.ILosAlgorithm;

public class PlayerRushBehaviorComponent extends BehaviorComponent {

	Random r = new Random();
	ILosAlgorithm los = new BresLos(false);
	/**
	 * Once true, it stays true unless setDiscoveredPlayer clears it.
	 */
	private boolean discoveredPlayer = false;
	/**
	 * Stays -1 when the object has no audio component; every play is guarded by the same check.
	 */
	private int discoveredPlayerSound = -1;

	@Override
	public void setOn(boolean on) {
		super.setOn(on);
		if (gameObject.get("targettile") != null) {
			((TargetTileComponent) gameObject.get("targettile"))
					.setOn(on);
		}
	}

	/**
	 * Time between looks at the player. In seconds
	 */
	private float relookPeriod = 5;

	public PlayerRushBehaviorComponent(GameObject gameObject, float relookPeriod, int sound) {
		super(gameObject);
		// The field default of 5 is replaced here. The repeating timer below copies this value
		// plus up to 0.1 s of random jitter, so later setRelookPeriod calls do not change its
		// period.
		this.relookPeriod = relookPeriod;
		if (gameObject.get("audio") != null) {
			discoveredPlayerSound = ((AudioComponent) gameObject
					.get("audio")).addSound(sound);
		}
		// Look for the player once, shortly after creation
		gameObject.getSprite().getShape()
				.registerUpdateHandler(new TimerHandler(0.5f, false, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler th) {
						GameObject p = gameObject.getLevel()
								.getPlayer();
						// While on and the player exists, start seeking it if it is visible.
						if (on && p != null && los.existsLineOfSight(
								((World) gameObject.getLevel()),
								World.tx(gameObject), World.ty(gameObject), World.tx(p),
								World.ty(p), false)) {
							if (gameObject.get("audio") != null) {
								((AudioComponent) gameObject
										.get("audio"))
										.playSound(discoveredPlayerSound);
							}
							// Set only after a successful sighting; it hands later ticks of the
							// repeating timer to the chase branch.
							discoveredPlayer = true;
							if (p != null
									&& p.getSprite() != null
									&& p.getSprite().getShape() != null
									&& gameObject.get("path") != null) {
								((PathComponent) gameObject
										.get("path")).findPath(
										World.tx(p), World.ty(p), " to seek player.");
							}
						}
					}
				}));
		// Then look again every "relookPeriod" seconds
		gameObject
				.getSprite()
				.getShape()
				.registerUpdateHandler(
						new TimerHandler(relookPeriod
								+ r.nextFloat()/10, true, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler th) {
								GameObject p = gameObject.getLevel()
										.getPlayer();
								if (on) {
									// After discovery there is no sight check, so the enemy
									// follows the player even out of view.
									if (discoveredPlayer) {
										if (p != null && p.getSprite() != null
												&& p.getSprite().getShape() != null
												&& gameObject.get("path") != null) {
											((PathComponent) gameObject
													.get("path"))
													.findPath(World.tx(p), World.ty(p),
															" to seek player.");
										}
									} else {
										// if the player exists and is visible,
										// start seeking it.
										if (p != null && los.existsLineOfSight(
												((World) gameObject.getLevel()),
												World.tx(gameObject), World.ty(gameObject),
												World.tx(p), World.ty(p), false)) {
											if (gameObject.get("audio") != null) {
												((AudioComponent) gameObject
														.get("audio")).playSound(discoveredPlayerSound);
											}
											// Calling onTimePassed again now takes the discovered
											// branch, so the path starts on this tick instead of
											// one period later.
											discoveredPlayer = true;
											onTimePassed(th);
										}
									}
								}
							}
						}));
	}

	public boolean isDiscoveredPlayer() {
		return discoveredPlayer;
	}

	public void setDiscoveredPlayer(boolean discoveredPlayer) {
		this.discoveredPlayer = discoveredPlayer;
	}

	public float getRelookPeriod() {
		return relookPeriod;
	}

	public void setRelookPeriod(float relookPeriod) {
		this.relookPeriod = relookPeriod;
	}

}
