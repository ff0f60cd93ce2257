package net.fenlatro.bitrebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;

import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.common.GameObject;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pause, finishing a level (with or without exits), winning the game, focus. */
@RunWith(RobolectricTestRunner.class)
public class LevelFlowJobsTest {

	/** Back or menu shows the pause scene, pauses the music and stops game time; the same key resumes. */
	@Test
	public void backOrMenuPausesAndResumes() {
		World world = Play.start(1);
		Play.idle(0.5);
		Play.doubleTap(world, 6, 7);
		Play.idle(0.5);
		Shape player = world.getPlayer().getSprite().getShape();
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			press(world, key);
			float x = player.getX(), y = player.getY();
			Play.idle(2);
			assertFalse(world.getEngine().isRunning());
			assertTrue(world.getScene().getChildScene() instanceof CameraScene);
			assertFalse(world.music.isPlaying());
			assertEquals(x, player.getX(), 0);
			assertEquals(y, player.getY(), 0);
			press(world, key);
			Play.idle(0.5);
			assertTrue(world.getEngine().isRunning());
			assertNull(world.getScene().getChildScene());
			assertTrue(world.music.isPlaying());
			assertTrue(player.getX() != x || player.getY() != y);
		}
		assertFalse(world.isFinishing());
	}

	/** The exit tile saves progress and opens the stats; a tap starts level 2 with the weapons carried over. */
	@Test
	public void exitTileSavesProgressAndNextLevelCarriesWeapons() {
		World world = Play.start(1);
		world.r = new Random() {
			public int nextInt(int bound) {
				return bound - 1; // no powerup drops
			}
		};
		Play.idle(0.5);
		// Some stats to carry: boomerang shots at the obstacle next to the start.
		Play.touch(world, MotionEvent.ACTION_DOWN, 77, 77);
		Play.idle(2);
		Play.touch(world, MotionEvent.ACTION_UP, 77, 77);
		Play.idle(2);
		ShooterSelectorComponent weapons = Play.weapons(world);
		weapons.restock(4, 7); // a laser, which becomes the selection
		walk(world, 7, 3); // the threshold reveals the exit's room
		walk(world, 12, 4);

		Intent won = shadowOf(world).getNextStartedActivity();
		assertEquals(YouWon.class.getName(), won.getComponent().getClassName());
		assertTrue(world.isFinishing());
		assertEquals(2, Play.prefs().getInt("level_num", -1));
		assertEquals(4, Play.prefs().getInt("selection", -1));
		assertTrue(world.total_fired > 0 && world.total_level_damage > 0);
		assertEquals(world.total_fired, won.getLongExtra("total_fired", -1));
		assertEquals(world.total_hits, won.getLongExtra("total_hits", -1));
		assertEquals(world.total_hurts, won.getLongExtra("total_hurts", -1));
		assertEquals(world.total_level_damage, won.getLongExtra("total_level_damage", -1));

		YouWon youWon = Robolectric.buildActivity(YouWon.class, won).setup().get();
		assertTrue(((Text) shown(youWon)).getText().toString().contains("Machinery damaged: " + world.total_level_damage));
		Play.tap(youWon, 240, 116);
		assertTrue(youWon.isFinishing());
		Intent nextLevel = shadowOf(youWon).getNextStartedActivity();
		assertNull(shadowOf(youWon).getNextStartedActivity()); // one tap, one start
		World next = Play.follow(nextLevel);
		assertEquals(18, next.getWidthTiles()); // level 2
		assertEquals(weapons.getInventory(), Play.weapons(next).getInventory());
		assertEquals(4, Play.weapons(next).getCurrentSelection());
	}

	/** A level without exits (level 4): with every spawn out and no enemy left, the third tile walked ends the level 3 s later, once. */
	@Test
	public void levelWithoutExitsEndsThreeSecondsAfterThirdTileWithNoEnemies() {
		World world = Play.start(4);
		Play.idle(0.5);
		// Setup: reveal the far room, which spawns every actor, and kill them all.
		world.floodFill.flood(world.map, world.map.getTMXLayers().get(0), 5, 3, world.floorGuids, world, 18, 10);
		Play.idle(0.1);
		assertEquals(4, world.getObjectsFromMask(Factory.ENEMY_MASK).size());
		for (GameObject enemy : world.getObjectsFromMask(Factory.ENEMY_MASK))
			((HealthComponent) enemy.get("health")).damage(1000);
		Play.idle(3);
		assertTrue(world.allEnemiesDead());

		walk(world, 3, 1); // two tiles
		Play.idle(4);
		assertNull(shadowOf(world).getNextStartedActivity());
		walk(world, 4, 1); // the third
		Play.doubleTap(world, 4, 6); // and on: five more tiles within the 3 s
		Play.idle(2.4);
		assertNull(shadowOf(world).getNextStartedActivity());
		Play.idle(0.6);
		assertEquals(YouWon.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5, Play.prefs().getInt("level_num", -1));
		Play.idle(3);
		assertEquals(6 * 16, world.getPlayer().getSprite().getShape().getY(), 0); // walked on to 4,6
		assertNull(shadowOf(world).getNextStartedActivity()); // ended once
	}

	/** Finishing level 15 shows the final image and resets progress; only a tap after 5 s closes it. */
	@Test
	public void lastLevelShowsFinalImageAndResetsProgress() {
		World world = Play.start(15);
		Play.idle(0.5);
		walk(world, 3, 7);
		walk(world, 6, 9);
		walk(world, 19, 11);
		Intent won = shadowOf(world).getNextStartedActivity();
		assertEquals(16, Play.prefs().getInt("level_num", -1));

		YouWon youWon = Robolectric.buildActivity(YouWon.class, won).setup().get();
		assertTrue(shown(youWon) instanceof Sprite);
		assertEquals(1, Play.prefs().getInt("level_num", -1));
		assertFalse(Play.prefs().contains("inventory"));
		Play.idle(4.5);
		Play.tap(youWon, 240, 160);
		assertFalse(youWon.isFinishing());
		Play.idle(0.6);
		Play.tap(youWon, 240, 160);
		assertTrue(youWon.isFinishing());
	}

	/** Losing window focus pauses the music, regaining it resumes it. */
	@Test
	public void focusPausesAndResumesMusic() {
		World world = Play.start(1);
		world.onWindowFocusChanged(false);
		assertFalse(world.music.isPlaying());
		world.onWindowFocusChanged(true);
		assertTrue(world.music.isPlaying());
	}

	private static void press(World world, int key) {
		world.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		world.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	/** Double taps a tile and lets time pass until the player stands still on it (a tile takes about 0.5 s). */
	private static void walk(World world, int tx, int ty) {
		Play.doubleTap(world, tx, ty);
		Shape player = world.getPlayer().getSprite().getShape();
		for (int i = 0; i < 120 && (player.getX() != tx * 16 || player.getY() != ty * 16); i++)
			Play.idle(0.25);
	}

	/** What YouWon shows: the stats text or the final image. */
	private static IEntity shown(YouWon youWon) {
		return youWon.getEngine().getScene().getChildByIndex(0).getChildByIndex(0);
	}
}
