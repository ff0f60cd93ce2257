package net.fenlatro.bitrebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the game started as a player starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallStartsLevelOne() {
		World world = Play.start(0);
		Play.idle(10);

		assertEquals(1, Play.prefs().getInt("level_num", -1));
		int tx = World.tx(world.getPlayer()), ty = World.ty(world.getPlayer());
		System.out.println("level " + Play.prefs().getInt("level_num", -1) + ", player on tile " + tx + "," + ty
				+ ", health " + Play.health(world).getHealth() + ", weapons (id=ammo) " + Play.weapons(world).getInventory()
				+ ", objects in play " + world.size() + ", tiles revealed " + Play.revealed(world) + " of "
				+ world.getWidthTiles() * world.getHeightTiles());

		assertEquals(world.playerstartx, tx);
		assertEquals(world.playerstarty, ty);
		assertTrue(world.getHeightGlobalId(tx + 1, ty) != World.blackGUID);
		assertEquals(World.blackGUID, world.getHeightGlobalId(world.getWidthTiles() - 2, 1));
		assertTrue(world.music.isPlaying());
		// The boomerang (weapon 2) the player starts with has its button and ammo label in the HUD.
		assertTrue(Play.weapons(world).getInventory().containsKey(2));
		assertEquals(1, world.shooterButtons.size());
		assertEquals(world.camera.getHUD(), world.ammoLabels.get(2).getParent());
	}
}
