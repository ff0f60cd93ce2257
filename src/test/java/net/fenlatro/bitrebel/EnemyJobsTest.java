/*
 * Plays levels 1 and 2 through the Play helpers and checks cops, freed slaves, children and the
 * player's death by the game state they leave. Each test starts a fresh World and moves game time
 * with Play.idle. idleUntil waits on a condition in 0.1 s steps, and fireAt holds a touch near a
 * target. The death test stores an inventory in the preferences before starting, reads the private
 * healthBar by reflection, then follows the restart intent into a second World.
 */
package net.fenlatro.bitrebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.common.GameObject;

import org.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enemies, citizens, the player's death, played as a player plays them. */
@RunWith(RobolectricTestRunner.class)
public class EnemyJobsTest {

	/** Lets game time pass in 0.1 s steps until the condition holds, at most the given seconds. */
	private static void idleUntil(BooleanSupplier done, double seconds) {
		// Runs at most seconds * 10 steps and stops as soon as the condition holds, so 5 gives at
		// most fifty 0.1 s steps; a condition already true lets no time pass.
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++)
			Play.idle(0.1);
	}

	/** Holds a touch that aims the player's fire at the object (the game aims 21 px up-left). */
	private static void fireAt(World world, GameObject target) {
		// Only ACTION_DOWN is sent, so the touch stays held through every later idle of the test.
		Play.touch(world, MotionEvent.ACTION_DOWN, target.getSprite().getShape().getX() + 21,
				target.getSprite().getShape().getY() + 21);
	}

	@Test
	public void copAppearsRushesShootsAndDiesDroppingAPowerup() {
		World world = Play.start(1);
		assertTrue(world.getObjectsFromMask(Factory.TYPE_COP).isEmpty());
		Play.doubleTap(world, 7, 3); // the threshold reveals the cop's room
		// The cop appears only once the reveal has happened, so the test waits up to 5 s for it
		// instead of checking at once.
		idleUntil(() -> !world.getObjectsFromMask(Factory.TYPE_COP).isEmpty(), 5);
		GameObject cop = world.getObjectsFromMask(Factory.TYPE_COP).get(0);
		assertEquals(11, World.tx(cop));
		assertEquals(2, World.ty(cop));

		Play.doubleTap(world, 9, 7);
		Play.idle(9);
		assertTrue(Play.health(world).getHealth() < 100);
		// Manhattan distance in tiles from the cop to 9,7, the tile the player walked to.
		assertTrue(Math.abs(World.tx(cop) - 9) + Math.abs(World.ty(cop) - 7) < 7); // it rushed closer

		HealthComponent health = (HealthComponent) cop.get("health");
		fireAt(world, cop);
		// The test waits for the cop's type to become 0 and takes that as its death.
		idleUntil(() -> cop.getType() == 0, 3);
		assertTrue(health.getHealth() <= 0);
		assertTrue(shadowOf(world.getSoundPool()).wasResourcePlayed(R.raw.cop_die));
		assertTrue(world.getGameObjectsCopy().contains(cop)); // its death animation plays
		// The tile is read before the cop is removed, so the drop can be looked up where it died.
		int tx = World.tx(cop), ty = World.ty(cop);
		Play.idle(2);
		assertFalse(world.getGameObjectsCopy().contains(cop));
		assertEquals(1, world.getObjectsInTile(tx, ty, Factory.TYPE_POWERUP).size());
	}

	@Test
	public void hurtSlaveIsFreedAndLeavesWhileChildRunsForTheExit() {
		World world = Play.start(2);
		Play.doubleTap(world, 3, 6); // the threshold reveals the south room
		idleUntil(() -> !world.getObjectsFromMask(Factory.TYPE_SLAVE).isEmpty(), 5);
		GameObject slave = world.getObjectsFromMask(Factory.TYPE_SLAVE).get(0);
		GameObject child = world.getObjectsFromMask(Factory.TYPE_CHILD).get(0);
		int[] exit = world.getExits().get(0);

		fireAt(world, slave);
		idleUntil(() -> slave.getType() == Factory.TYPE_CITIZEN, 3);
		assertTrue(((HealthComponent) slave.get("health")).getHealth() <= 10);
		// Once the slave has become a citizen, no object matches ENEMY_MASK.
		assertTrue(world.getObjectsFromMask(Factory.ENEMY_MASK).isEmpty());
		// The freed slave is still present after 25 s and gone by 31 s.
		Play.idle(25);
		assertTrue(world.getGameObjectsCopy().contains(slave));
		Play.idle(6);
		assertFalse(world.getGameObjectsCopy().contains(slave));

		Integer[][] path = ((PathComponent) child.get("path")).getPath();
		assertEquals(exit[0], (int) path[path.length - 1][0]);
		assertEquals(exit[1], (int) path[path.length - 1][1]);
		int step = 0; // the child has run along its path, round through the rooms
		// Searches the path for the child's tile; if the child stands on no tile of it, the index
		// runs past the end and the test fails with an exception.
		while (path[step][0] != World.tx(child) || path[step][1] != World.ty(child))
			step++;
		assertTrue(step > 0);
	}

	@Test
	public void playerHurtToZeroBurstsAndTheLevelRestartsWithoutCarriedWeapons() throws Exception {
		HashMap<Integer, Integer> carried = new HashMap<Integer, Integer>();
		carried.put(0, 50);
		carried.put(2, 999);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(carried);
		out.close();
		// The serialized map is stored Base64-encoded under "inventory", which the next World
		// reads; the check on key 0 shows it loaded.
		Play.prefs().edit().putString("inventory", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		World world = Play.start(1);
		assertTrue(Play.weapons(world).getInventory().containsKey(0));
		java.lang.reflect.Field bar = World.class.getDeclaredField("healthBar");
		bar.setAccessible(true);

		Play.doubleTap(world, 7, 3);
		Play.idle(3);
		Play.doubleTap(world, 9, 7); // into the cop's sight
		idleUntil(() -> Play.health(world).getHealth() < 100, 15);
		// The bar's vertical scale is health / 100, so 80 health gives 0.8.
		assertEquals(Play.health(world).getHealth() / 100, ((Rectangle) bar.get(world)).getScaleY(), 0.001);
		assertTrue(((Rectangle) bar.get(world)).getScaleY() < 1);

		Play.health(world).setHealth(10); // one more shot kills
		idleUntil(() -> world.playerdead, 15);
		assertEquals(0, ((Rectangle) bar.get(world)).getScaleY(), 0.001);
		assertFalse(world.getPlayer().getSprite().getShape().isVisible());
		assertNotNull(world.getPlayer().get("e")); // the blood burst
		assertTrue(shadowOf(world.getSoundPool()).wasResourcePlayed(R.raw.play_die));
		// Death removes the stored inventory, which is why the restarted World lacks weapon 0.
		assertFalse(Play.prefs().contains("inventory"));

		// The World finishes between 2.5 s and 3.5 s after the death is seen.
		Play.idle(2.5);
		assertFalse(world.isFinishing());
		Play.idle(1);
		assertTrue(world.isFinishing());
		Intent restart = shadowOf(world).getNextStartedActivity();
		// The restart reuses the very Intent that started this World, so the same level loads
		// again.
		assertSame(world.getIntent(), restart);
		World again = Play.follow(restart);
		assertEquals(world.getWidthTiles(), again.getWidthTiles());
		assertEquals(world.getExits().get(0)[0], again.getExits().get(0)[0]);
		assertFalse(Play.weapons(again).getInventory().containsKey(0));
	}
}
