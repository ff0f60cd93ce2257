package net.fenlatro.bitrebel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fenlatro.bitrebel.PowerupFactory.Powerup;
import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.bitrebel.powerups.HealthPowerup;
import net.fenlatro.bitrebel.powerups.LaserPowerup;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's moves, played as a player plays them: double taps to walk, a held touch to fire, taps on the
 * HUD, time passing. Level 1: player on 2,2; obstacles 20 on 3,3 and 3,4, 50 on 4,4; threshold on
 * 7,3 to the second room.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	@Test
	public void doubleTapWalksThePathAndAThresholdFloodsTheNextRoom() {
		World world = Play.start(1);
		Play.idle(0.5);
		// A black tile (the next room), row 0, column 0, outside the map: nothing happens.
		for (int[] t : new int[][] { { 10, 2 }, { 2, 0 }, { 0, 2 }, { 16, 2 } }) {
			Play.doubleTap(world, t[0], t[1]);
			Play.idle(1);
			assertEquals(32f, world.player.getSprite().getShape().getX(), 0);
			assertEquals(32f, world.player.getSprite().getShape().getY(), 0);
		}

		Play.doubleTap(world, 7, 3);
		Integer[][] path = ((PathComponent) world.player.get("path")).getPath();
		assertEquals(6, path.length);
		assertArrayEquals(new Integer[] { 7, 3 }, path[5]);
		for (int i = 1; i < path.length; i++)
			assertEquals(World.markerGUID, world.getHeightGlobalId(path[i][0], path[i][1]));
		assertEquals(World.blackGUID, world.getHeightGlobalId(10, 2));
		Play.idle(0.6);
		for (int i = 1; i < path.length; i++)
			assertEquals(World.transparentGUID, world.getHeightGlobalId(path[i][0], path[i][1]));
		// Each component updates once a frame: at 30 px/s the player has walked 18 px.
		assertEquals(18, world.player.getSprite().getShape().getX() - 32 + world.player.getSprite().getShape().getY() - 32, 2);
		Play.idle(3);
		assertEquals(7, World.tx(world.player));
		assertEquals(3, World.ty(world.player));
		assertNotEquals(World.blackGUID, world.getHeightGlobalId(10, 2));
		// A threshold is flooded from again each time it is stepped on.
		world.height.getTMXTile(12, 6).setGlobalTileID(world.map, world.height, World.blackGUID);
		// New walk timings cover every frame of a cycle, here the four of the walk left.
		((AnimationComponent) world.player.get("animation")).setDuration(100);
		Play.doubleTap(world, 6, 3);
		Play.idle(1);
		assertEquals(World.blackGUID, world.getHeightGlobalId(12, 6));
		Play.doubleTap(world, 7, 3);
		Play.idle(1);
		assertNotEquals(World.blackGUID, world.getHeightGlobalId(12, 6));
	}

	@Test
	public void holdingFiresTheSelectedWeaponAtItsRateAndReleaseStops() {
		World world = Play.start(1);
		Play.idle(0.5);
		// Aims straight down column 2 (the game aims 21 px up-left of the touch). The touch is on the
		// obstacle at 3,4, so a release that counts as a second tap walks nowhere.
		Play.touch(world, MotionEvent.ACTION_DOWN, 61, 70);
		Play.idle(0.3);
		assertTrue(world.targetCursor.isVisible());
		assertEquals(0.4f, world.recoilBar.getScaleX(), 0.05f);
		assertEquals(0, world.total_fired);
		// The boomerang's 1.5 s recoil fills at twice the time held: a throw every 0.75 s.
		Play.idle(1.7);
		assertEquals(2, world.total_fired);
		assertEquals(999, (int) Play.weapons(world).getInventory().get(2));
		assertTrue(world.getObjectsFromMask(Factory.TYPE_PROJECTILE).get(0).getSprite().getShape().getY() > 60);
		Play.touch(world, MotionEvent.ACTION_UP, 61, 70);
		Play.idle(2);
		assertFalse(world.targetCursor.isVisible());
		assertEquals(0f, world.recoilBar.getScaleX(), 0);
		assertEquals(2, world.total_fired);

		// A laser with no ammo left does not fire; with ammo it fires every 0.25 s.
		Play.weapons(world).restock(4, 0);
		hold(world, 61, 70, 1);
		assertEquals(2, world.total_fired);
		Play.weapons(world).restock(4, 50);
		hold(world, 61, 70, 0.9);
		assertEquals(5, world.total_fired);
		assertEquals(47, (int) Play.weapons(world).getInventory().get(4));
	}

	@Test
	public void aLaserShotHurtsOnlyOneOfTwoEnemiesItOverlaps() {
		World world = Play.start(1);
		GameObject[] cops = { world.getFactory().makeCop(2, 5, Factory.MovementPattern.PLAYER_RUSH, world.getPlayer()),
				world.getFactory().makeCop(2, 5, Factory.MovementPattern.PLAYER_RUSH, world.getPlayer()) };
		for (GameObject cop : cops)
			world.addGameObject(cop);
		Play.idle(0.1);
		Play.weapons(world).restock(4, 50);
		hold(world, 2 * 16 + 21, 5 * 16 + 21, 0.3);
		Play.idle(0.5);
		assertEquals(1, world.total_fired);
		assertEquals(1, world.total_hits);
		assertEquals(15, ((HealthComponent) cops[0].get("health")).getHealth() + ((HealthComponent) cops[1].get("health")).getHealth(), 0);
	}

	@Test
	public void hudButtonsSelectWeaponsAndLabelsFollowAmmo() {
		World world = Play.start(1);
		Play.idle(0.5);
		ShooterSelectorComponent weapons = Play.weapons(world);
		weapons.restock(5, 3);
		Play.idle(0.1);
		assertEquals(2, world.shooterButtons.size());
		assertEquals(2, weapons.getCurrentSelection());
		assertEquals(28f, world.ammoLabels.get(5).getY(), 0);
		assertEquals("3", world.ammoLabels.get(5).getText().toString());

		tapHud(world, 1);
		assertEquals(5, weapons.getCurrentSelection());
		hold(world, 61, 111, 1.2);
		assertEquals(1, world.total_fired);
		assertEquals("2", world.ammoLabels.get(5).getText().toString());

		// A new weapon gets its button in weapon order; a pickup of a carried one updates its label.
		weapons.restock(0, 15);
		weapons.restock(5, 3);
		Play.idle(0.1);
		assertEquals(3, world.shooterButtons.size());
		assertEquals(8f, world.ammoLabels.get(0).getY(), 0);
		assertEquals(28f, world.ammoLabels.get(2).getY(), 0);
		assertEquals("15", world.ammoLabels.get(0).getText().toString());
		assertEquals("5", world.ammoLabels.get(5).getText().toString());
		tapHud(world, 1);
		assertEquals(2, weapons.getCurrentSelection());
	}

	@Test
	public void aShotBreaksObstaclesThatExplodeBurnAndDropAndBurningTilesFlicker() {
		// Level 3: player on 1,1; obstacles 50 on 3,4 and 3,5; burning tiles 15..16,2..3 and 3..4,10.
		World world = Play.start(3);
		world.r = new Random(3) {
			@Override
			public int nextInt(int n) {
				return n == 20 ? 0 : super.nextInt(n);
			}
		};
		Play.idle(1);
		List<IEntity> flames = flames(world, 15, 2, 16, 3);
		assertFalse(flames.isEmpty());
		Play.idle(2);
		assertFalse(flames(world, 15, 2, 16, 3).isEmpty());
		for (IEntity f : flames(world, 15, 2, 16, 3))
			assertFalse(flames.contains(f));

		// Three blaster shots (20 each) at 3,4 (the game aims 21 px up-left of the touch).
		Play.weapons(world).restock(0, 15);
		hold(world, 56 + 21, 72 + 21, 1.7);
		Play.idle(0.4);
		assertEquals(3, world.total_fired);
		for (int y = 4; y <= 5; y++) {
			assertEquals(0, world.obstacles[3][y]);
			assertEquals(World.transparentGUID, world.obstacle.getTMXTile(3, y).getGlobalTileID());
			assertFalse(world.collidable[3][y]);
			assertFalse(flames(world, 3, y, 3, y).isEmpty());
			assertTrue(powerupAt(world, 3, y) instanceof HealthPowerup);
		}
	}

	@Test
	public void obstacleDamageCascadesToStrongerNeighboursAndExplodedTilesMayDrop() {
		World world = Play.start(1);
		Play.idle(0.5);
		final int[] rolls = { 0, 19, 1 };
		world.r = new Random(3) {
			int k;

			@Override
			public int nextInt(int n) {
				return n == 20 ? rolls[k++] : super.nextInt(n);
			}
		};
		// 20 takes 10: its stronger neighbours (20 and 50) are cut down to 10; nothing breaks.
		world.damageObstacle(10, 3, 4);
		assertEquals(10, world.obstacles[3][3]);
		assertEquals(10, world.obstacles[3][4]);
		assertEquals(10, world.obstacles[4][4]);
		assertEquals(60, world.total_level_damage);
		assertTrue(world.collidable[4][4]);
		assertTrue(shadowOf(world.getSoundPool()).getResourcePlaybacks(R.raw.obstacle).isEmpty());

		// 4,4 breaks past 0: one sound, the cascade breaks the rest; drops roll 3,3 first.
		world.damageObstacle(15, 4, 4);
		Play.idle(0.1);
		assertEquals(95, world.total_level_damage);
		assertEquals(1, shadowOf(world.getSoundPool()).getResourcePlaybacks(R.raw.obstacle).size());
		for (int[] t : new int[][] { { 3, 3 }, { 3, 4 }, { 4, 4 } }) {
			assertEquals(0, world.obstacles[t[0]][t[1]]);
			assertEquals(World.transparentGUID, world.obstacle.getTMXTile(t[0], t[1]).getGlobalTileID());
			assertFalse(world.collidable[t[0]][t[1]]);
		}
		assertTrue(powerupAt(world, 3, 3) instanceof HealthPowerup);
		assertEquals(null, powerupAt(world, 3, 4));
		assertTrue(powerupAt(world, 4, 4) instanceof LaserPowerup);
	}

	@Test
	public void walkingOntoPowerupsAppliesThemAndAFullHealthPickupStays() {
		World world = Play.start(1);
		Play.idle(0.5);
		Play.health(world).setHealth(60);
		PowerupFactory p = world.getPowerupFactory();
		p.spawnPopup(Powerup.HEALTH, 2, 3);
		p.spawnPopup(Powerup.HEALTH, 2, 4);
		p.spawnPopup(Powerup.BLASTER, 2, 5);
		p.spawnPopup(Powerup.LASER, 2, 6);
		p.spawnPopup(Powerup.MOLOTOV, 2, 7);
		p.spawnPopup(Powerup.PHOENIX, 3, 7);
		p.spawnPopup(Powerup.BLASTER, 4, 7);
		Play.idle(0.1);

		Play.doubleTap(world, 2, 7);
		Play.idle(3.5);
		Play.doubleTap(world, 5, 7);
		Play.idle(2.5);
		assertEquals(5, World.tx(world.player));
		assertEquals(100f, Play.health(world).getHealth(), 0);
		assertEquals("{0=30, 2=999, 4=50, 5=3, 9=5}", Play.weapons(world).getInventory().toString());
		assertEquals(6, shadowOf(world.getSoundPool()).getResourcePlaybacks(R.raw.bone).size());
		// Only the health refused at full health is left, on its tile.
		List<GameObject> left = world.getObjectsFromMask(Factory.TYPE_POWERUP);
		assertEquals(1, left.size());
		assertEquals(4, World.ty(left.get(0)));
	}

	/** Touches, holds for the given seconds of game time, releases. */
	private static void hold(World world, float x, float y, double seconds) {
		Play.touch(world, MotionEvent.ACTION_DOWN, x, y);
		Play.idle(seconds);
		Play.touch(world, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the i-th HUD weapon button, at camera position 12, i*20+8 plus a little. */
	private static void tapHud(World world, int i) {
		Play.tap(world, world.camera.getXMin() + 17, world.camera.getYMin() + i * 20 + 13);
	}

	private static Component powerupAt(World world, int x, int y) {
		for (GameObject go : world.getObjectsFromMask(Factory.TYPE_POWERUP))
			if (World.tx(go) == x && World.ty(go) == y)
				return go.get("powerup");
		return null;
	}

	/** Flame sprites on the main layer over tiles x0..x1, y0..y1 (a flame sits up to 8 px up-left of its tile). */
	private static List<IEntity> flames(World world, int x0, int y0, int x1, int y1) {
		List<IEntity> l = new ArrayList<IEntity>();
		for (int i = 0; i < world.getMainLayer().getChildCount(); i++) {
			IEntity e = world.getMainLayer().getChildByIndex(i);
			int tx = ((int) e.getX() + 8) / 16, ty = ((int) e.getY() + 8) / 16;
			if (e instanceof AnimatedSprite && tx >= x0 && tx <= x1 && ty >= y0 && ty <= y1)
				l.add(e);
		}
		return l;
	}
}
