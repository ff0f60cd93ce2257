/*
 * Makes the object walk to random floor tiles. A repeating timer, its period fixed at construction
 * between 5 and 10 seconds, draws a random floor tile on each tick and asks the path component for
 * a route. When no path is found it retries with a new tile, up to five times.
 */
package net.fenlatro.bitrebel.components.behaviors;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class WanderBehavior extends BehaviorComponent {

	Random r = new Random();

	public WanderBehavior(GameObject gameObject) {
		super(gameObject);
		// Period example: nextFloat 0.3 gives 0.3 * 5 + 5 = 6.5 s between wanders.
		gameObject
				.getSprite()
				.getShape()
				.registerUpdateHandler(
						new TimerHandler(r.nextFloat() * 5 + 5, true,
								new ITimerCallback() {
									@Override
									public void onTimePassed(TimerHandler th) {
										if (on
												&& gameObject.get("path") != null) {
											// Each try draws a fresh floor tile. findPath
											// returning true ends the loop, so at most five path
											// searches run per tick.
											for (int tries = 5; tries > 0; tries--) {
												// Floor is judged only by the tile id on the first
												// TMX layer, checked against the world's floor id
												// set.
												int rx = r.nextInt(((World) gameObject
														.getLevel()).getMap()
														.getTileColumns());
												int ry = r.nextInt(((World) gameObject
														.getLevel()).getMap()
														.getTileRows());
												// pick random tiles until one is floor
												while (!((World) gameObject
														.getLevel())
														.getFloorGuids()
														.contains(
																((World) gameObject
																		.getLevel())
																		.getMap()
																		.getTMXLayers()
																		.get(0)
																		.getTMXTile(
																				rx,
																				ry)
																		.getGlobalTileID())) {
													rx = r.nextInt(((World) gameObject
															.getLevel())
															.getMap()
															.getTileColumns());
													ry = r.nextInt(((World) gameObject
															.getLevel())
															.getMap()
															.getTileRows());
												}
												if (((PathComponent) gameObject
														.get("path"))
														.findPath(rx, ry,
																"wandering around.")) {
													break;
												}
											}
										}
									}
								}));
	}

}
