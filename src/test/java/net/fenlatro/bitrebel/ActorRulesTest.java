package net.fenlatro.bitrebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.aimers.PlayerAimingComponent;
import net.fenlatro.bitrebel.components.chargeups.ChargeUp;
import net.fenlatro.bitrebel.components.chargeups.RollChargeUp;
import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.ParticleSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules that spawning, dying, rolling and path finding rest on, each through the running game. */
@RunWith(RobolectricTestRunner.class)
public class ActorRulesTest {

	@Test
	public void revealingAPixhellSpawnAddsAPixhell() {
		World world = Play.start(14);
		Play.idle(0.5);
		// Stepping on the doorway at 6,3 floods the room holding pixhells at 10,2 and 15,2.
		Play.doubleTap(world, 6, 3);
		Play.idle(4);
		assertTrue(world.explored[10][2]);
		assertFalse(world.getObjectsFromMask(Factory.TYPE_PIXHELL).isEmpty());
	}

	@Test
	public void towerExplodesAtItsArtFiveTilesUp() {
		World world = Play.start(1);
		GameObject tower = world.getFactory().makeTower(10, 7, Factory.MovementPattern.NONE, world.getPlayer());
		world.addGameObject(tower);
		Play.idle(0.1);
		((HealthComponent) tower.get("health")).damage(10);
		Play.idle(0.05);
		IEntity particle = null;
		for (int i = 0; i < world.getMainLayer().getChildCount(); i++)
			if (world.getMainLayer().getChildByIndex(i) instanceof ParticleSystem)
				particle = world.getMainLayer().getChildByIndex(i).getChildByIndex(0);
		assertEquals((7 - 5) * 16 + 8, particle.getY(), 4);
		assertEquals(10 * 16 + 8, particle.getX(), 8);
	}

	@Test
	public void rollAwayFromAWallGoesToTheFreeSide() throws Exception {
		World world = Play.start(1);
		// Tile 0,7 to the left is wall, 2,7 and 3,7 to the right are floor.
		GameObject officer = world.getFactory().makeOfficer(1, 7, Factory.MovementPattern.PLAYER_RUSH, world.getPlayer());
		ChargeUp roll = ((PlayerAimingComponent) officer.get("aiming")).getChargeUp();
		Field r = RollChargeUp.class.getDeclaredField("r");
		r.setAccessible(true);
		r.set(roll, new Random() {
			@Override
			public int nextInt(int bound) {
				return 0; // left first: walled, so the roll turns right
			}
		});
		world.addGameObject(officer);
		roll.charge();
		// The roll switches the rush off, so its first look at 0.5 s does not turn the officer back.
		Play.idle(0.7);
		assertTrue(officer.getSprite().getShape().getX() >= 16 + 32);
	}

	@Test
	public void findPathAnswersForThisSearch() {
		World world = Play.start(1);
		Play.idle(0.1);
		PathComponent path = (PathComponent) world.getPlayer().get("path");
		assertTrue(path.findPath(4, 2, "reachable"));
		assertFalse(path.findPath(7, 2, "a wall"));
	}
}
