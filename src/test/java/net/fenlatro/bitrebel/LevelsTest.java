/*
 * Loads each shipped level from 1 to 15 with the game's randomness seeded per level and checks the
 * map size, the player's start tile and that every spawn request becomes an actor. A further test
 * feeds the Spawner tile properties directly to check how it reads movement patterns.
 */
package net.fenlatro.bitrebel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The shipped levels 1 to 15: each loads, and every actor it holds spawns and acts. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	/**
	 * Covers every type a spawn request can make, so the object count can be matched against the
	 * requests.
	 */
	static final int ACTORS = Factory.ENEMY_MASK | Factory.TYPE_CITIZEN | Factory.TYPE_CHILD | Factory.TYPE_CRYPT | Factory.TYPE_GATE;

	/** Starts level n with the game's randomness pinned. */
	static World start(int n) {
		World world = Play.start(n);
		// Both random sources are seeded with the level number, so each level plays out the same
		// way on every run.
		world.r = new Random(n);
		world.factory.random = new Random(n);
		return world;
	}

	@Test
	public void everyLevelLoads() {
		for (int n = 1; n <= 15; n++) {
			World world = start(n);
			Play.idle(3);
			String level = "level" + n;
			assertEquals(level, n, (int) ReflectionHelpers.getField(world, "level_num"));
			assertEquals(level, world.getWidthTiles(), world.height.getTileColumns());
			assertEquals(level, world.getHeightTiles(), world.obstacle.getTileRows());
			assertEquals(level, world.playerstartx, World.tx(world.getPlayer()));
			assertEquals(level, world.playerstarty, World.ty(world.getPlayer()));
			assertNotEquals(level, World.blackGUID, world.getHeightGlobalId(world.playerstartx, world.playerstarty));
			// Each level's engine is stopped before the next level starts.
			world.getEngine().stop();
		}
	}

	@Test
	public void everyActorSpawnsAndActs() {
		for (int n = 1; n <= 15; n++) {
			World world = start(n);
			Spawner spawner = ReflectionHelpers.getField(world, "fixedSpawner");
			// The whole level revealed by the game's flood, let through the doorways.
			Set<Integer> through = new HashSet<Integer>(world.getFloorGuids());
			through.add(World.thresholdGUID);
			world.floodFill.flood(world.map, world.map.getTMXLayers().get(0), world.playerstartx, world.playerstarty,
					through, world, world.getWidthTiles(), world.getHeightTiles());
			Play.idle(0.1);
			String level = "level" + n;
			// All spawns are out and the grid holds no pending spawn, so the number of actors must
			// equal the number of requests.
			assertTrue(level, spawner.allSpawned());
			for (Spawn[] column : spawner.getSpawns())
				for (Spawn s : column)
					assertNull(level, s);
			assertEquals(level, spawner.getSpawnreqs().size(), world.getObjectsFromMask(ACTORS).size());
			// Wanderers first pick a goal after 5 to 10 s, rushers look for the player every 5 s.
			Play.idle(11);
			world.getEngine().stop();
		}
	}

	@Test
	public void unknownOrMissingPatternIsNone() throws Exception {
		// A real map and tile are needed only to call the Spawner's callback.
		TMXTiledMap map = new TMXLoader(RuntimeEnvironment.getApplication().getAssets(), null, null, null, null).loadFromAsset("level1.tmx");
		TMXLayer ground = map.getTMXLayers().get(0);
		TMXProperties<TMXTileProperty> properties = new TMXProperties<TMXTileProperty>();
		// One pattern name the game does not know and one missing value; both must give NONE.
		properties.add(new TMXTileProperty("cop", "SIDEWAYS"));
		properties.add(new TMXTileProperty("soldier", null));
		Spawner spawner = new Spawner(null);
		spawner.onTMXTileWithPropertiesCreated(map, ground, ground.getTMXTile(1, 1), properties);

		assertEquals(2, spawner.getSpawnreqs().size());
		for (Spawn s : spawner.getSpawnreqs())
			assertEquals(Factory.MovementPattern.NONE, s.pattern);
	}
}
