/*
 * Drives the object toward the nearest obstacle. Both the per-frame update and each tile step
 * check whether the stored destination still holds an obstacle. When it does not, onTile scans the
 * whole map for the closest obstacle and stores it as the destination. It then shifts the real
 * path target at random until that target is a non-collidable tile in line of sight, and asks the
 * path component for a route.
 */
package net.fenlatro.bitrebel.components.behaviors;

import java.util.Random;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;

import rlforj.los.ILosAlgorithm;
import rlforj.los.ShadowCasting;

public class ObstacleBehaviorComponent extends BehaviorComponent implements
		MoveListener, IUpdateHandler {

	/**
	 * Holds the tile of the chosen obstacle itself, not the nudged path target; the value is -1
	 * until one is found.
	 */
	private int destX = -1;
	private int destY = -1;
	Random r = new Random();

	public ObstacleBehaviorComponent(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void reset() {
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (((World) gameObject.getLevel()).getObstacle(destX, destY) == 0) {
			onTile(null, World.tx(gameObject), World.ty(gameObject));
		}
	}

	@Override
	public void steeredUp(MoveComponent mc) {

	}

	@Override
	public void steeredDown(MoveComponent mc) {

	}

	@Override
	public void steeredLeft(MoveComponent mc) {

	}

	@Override
	public void steeredRight(MoveComponent mc) {

	}

	@Override
	public void stopped(MoveComponent mc) {

	}

	@Override
	public void onTile(MoveComponent mc, int tx, int ty) {
		if (((World) gameObject.getLevel()).getObstacle(destX, destY) == 0) {
			// Squared distance needs no square root: from (5, 5), an obstacle at (7, 4) scores 4 +
			// 1 = 5.
			int closestSq = Integer.MAX_VALUE;
			int closestX = -1;
			int closestY = -1;

			for (int i = 0; i < ((World) gameObject.getLevel()).getMap()
					.getTileColumns(); i++) {
				for (int j = 0; j < ((World) gameObject.getLevel()).getMap()
						.getTileRows(); j++) {
					if (((World) gameObject.getLevel()).getObstacle(i, j) > 0) {
						int distsq = (World.tx(gameObject) - i)
								* (World.tx(gameObject) - i)
								+ (World.ty(gameObject) - j)
								* (World.ty(gameObject) - j);
						// Strict less-than keeps the first of equally close tiles, scanning column
						// by column and then row by row.
						if (distsq < closestSq) {
							closestSq = distsq;
							closestX = i;
							closestY = j;
						}
					}
				}
			}
			// No obstacle anywhere: the destination stays as it was and no path is requested.
			if (closestX < 0 || closestY < 0) {
				return;
			}
			destX = closestX;
			destY = closestY;
			// found the closest obstacle; nudge the target randomly until it
			// is free and in line of sight
			ILosAlgorithm los = new ShadowCasting();
			while (((World) gameObject.getLevel()).isCollidable(closestX,
					closestY)
					|| !los.existsLineOfSight(((World) gameObject.getLevel()), World.tx(gameObject),
							World.ty(gameObject), closestX, closestY, false)) {
				// Each nudge shifts each axis by -1, 0 or +1, kept inside the map.
				closestX = Math.max(0, Math.min(((World) gameObject.getLevel()).getMap().getTileColumns() - 1, closestX + r.nextInt(3) - 1));
				closestY = Math.max(0, Math.min(((World) gameObject.getLevel()).getMap().getTileRows() - 1, closestY + r.nextInt(3) - 1));
			}
			((PathComponent) gameObject.get("path")).findPath(
					closestX, closestY, "Searching for an obstacle");

		}
	}
}
