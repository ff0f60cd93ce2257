/*
 * Listens for tile changes and, once the unit comes within a set tile distance of the level's
 * player, optionally shows an explosion effect, ignites a square of tiles around itself and kills
 * the unit.
 */
package net.fenlatro.bitrebel.components;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.bitrebel.World;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

public class KamikazeComponent extends Component implements MoveListener {
	private int distanceFromPlayerSq;
	private int blastRadius;

	public KamikazeComponent(int distanceFromPlayer, int blastRadius,
			GameObject gameObject) {
		super(gameObject);
		// Stored squared so onTile can compare squared tile distance without a square root.
		distanceFromPlayerSq = distanceFromPlayer * distanceFromPlayer;
		this.blastRadius = blastRadius;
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
		// Euclidean tile distance to the player: a distance of 3 gives 9, and offsets (2, 2) give
		// 8, which triggers.
		if (Math.pow(
				World.tx(gameObject)
						- World.tx(gameObject.getLevel().getPlayer()), 2)
				+ Math.pow(
						World.ty(gameObject)
								- World.ty(gameObject.getLevel().getPlayer()),
						2) <= distanceFromPlayerSq) {

			// Only units with an explosion component show the effect; ignition and death happen
			// regardless.
			if (gameObject.get("explosion") != null) {

				((ExplosionComponent) gameObject.get("explosion")).createExplosion(
						20, 2.0f, Factory.DB_YELLOW);
			}

			// Ignites a (2r + 1)-square of tiles, e.g. radius 1 covers 3x3 = 9 tiles. The unit
			// then dies, so it detonates once.
			for (int i = -blastRadius; i <= blastRadius; i++) {
				for (int j = -blastRadius; j <= blastRadius; j++) {

					((World) gameObject.getLevel())
							.igniteTile(10, World.tx(gameObject) + i, World
									.ty(gameObject) + j, true);

				}
			}

			gameObject.kill();

		}
	}

}
