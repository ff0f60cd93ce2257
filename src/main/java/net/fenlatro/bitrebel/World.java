/*
 * Runs one level of a tile-based top-down shooter as an AndEngine activity. It loads the TMX map
 * for the saved level number and turns tile properties into grids of collision, cover, obstacle
 * strength and spawn data, then builds the scene, HUD and touch controls around a player object.
 * On each fixed step, onUpdate fires the player's weapon while a touch is held, spreads decorative
 * fire, reorders sprites by depth and submits the tile layers flagged in tileChanged. Entering a
 * tile reveals the area through the black height layer, spawns fixed actors and checks whether the
 * level ends. Level number, inventory and selected weapon persist in shared preferences, and death
 * restarts the same activity.
 */
package net.fenlatro.bitrebel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fenlatro.bitrebel.components.BloodExplosionComponent;
import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.HealthListener;
import net.fenlatro.bitrebel.components.ITacticalMap;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.PathFindingComponent;
import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.bitrebel.components.ShooterSelectorListener;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.GameObjectContext;
import net.fenlatro.common.component.AudioComponent;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXProperty;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;

import rlforj.los.ILosBoard;

public class World extends GameObjectContext implements IFloodFovBoard, HealthListener, ILosBoard, MoveListener,
		ShooterSelectorListener{
	/**
	 * Used only by testAnimation, as the first id of its run of frames.
	 */
	public static final int fireGUID = 139; 
    public static final int markerGUID = 52;//blue platform cells 
    public static final int floorGUID = 102;//standable cell 
    public static final int transparentGUID = 256;//totally empty 
    public static final int blackGUID = 255;//totally black
    public static final int thresholdGUID = 208;//a threshold tile 

    /**
     * Created in onCreateEngineOptions. The pause overlay, HUD, health bar and recoil bar are all
     * laid out from its 240x160 size.
     */
    BoundCamera camera;
	
	public BoundCamera getCamera() {
		return camera;
	}
    
	public int getDifficulty() {
		return difficulty;
	}

	/**
	 * Read from the map's "difficulty" property in onCreateResources. It stays 0 when the map does
	 * not set it.
	 */
	private int difficulty;
	
	/**
	 * The pixel/tile conversions in this class hard-code the same 16 through /16, *16 or >>4, so
	 * changing this value alone would not resize the grid.
	 */
	@Override
	public int getTileSize() {
		return 16;
	}
	
	/**
	 * Truncates toward zero: toTiles(40.7f) is 2 and toTiles(-5f) is 0, whereas the shift used by
	 * tx and ty floors -5 to -1.
	 */
	public static int toTiles(float pix) {
		return ((int) pix) / 16;
	}
	
	/**
	 * Tiles outside the grid read as not collidable. isObstacle is the variant that treats off-map
	 * tiles as blocking.
	 */
	public boolean isCollidable(int tilex, int tiley) {
		if(tilex < 0 || tilex >= collidable.length)return false;
		if(tiley < 0 || tiley >= collidable[tilex].length)return false;
		return collidable[tilex][tiley];
	}
	
	/**
	 * These grids are indexed [column][row], sized to the map in onCreateResources, and null
	 * before that.
	 */
	boolean[][] collidable;
	boolean cover[][];
	public boolean[][] getCover() {
		return cover;
	}

	/**
	 * Aim angle in radians and distance in pixels from the player to the aim point. inputFire sets
	 * them and onUpdate passes them to the shooter while firing.
	 */
	private float fireRad;
	private float fireDist;

	/**
	 * Set by visit during flood fills. Threshold tiles are kept false, so onTile floods again when
	 * the player steps on one.
	 */
	boolean explored[][];
	
	Sprite moveCursor;

	Sprite targetCursor;
	
	float lastTouchX, lastTouchY;
	
	Rectangle godButton;
	
	@Override
	public GameObject getPlayer() {
		return player;
	}

	/**
	 * Created in onCreateScene. Most methods use it without a null check, so they assume the scene
	 * has already been built.
	 */
	GameObject player;
	
	public List<int[]> getExits() {
		return exits;
	}
	
	@Override
	public void logEvent(String message, GameObject source) {
	}
	
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions)
	{
		// A FixedStepEngine advances the world in steps of 1/60 s, so pSecondsElapsed in onUpdate
		// is that fixed step rather than the frame's wall time.
		return new FixedStepEngine(pEngineOptions, 60);
	}
	
	public PowerupFactory getPowerupFactory() {
		return powerupFactory;
	}

	PowerupFactory powerupFactory;
	
	/**
	 * Reads the height layer, which works as fog: black for unrevealed tiles, transparent once
	 * visited, and marker ids for path hints. Coordinates must lie inside the map.
	 */
	public int getHeightGlobalId(int tx, int ty){
		return height.getTMXTile(tx, ty).getGlobalTileID();
	}

	@Override
	protected void onCreateResources() {
		// Runs before onCreateScene. The map, layers, grids, tile lists and player start that the
		// scene reads are all filled in here.
		factory = new Factory(this);
		try {
			// Picks one of three tracks, mfx/0.ogg to mfx/2.ogg, at random each time a level
			// starts.
			music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "mfx/"+r.nextInt(3)+".ogg");
			music.setVolume(0.75F);
		} catch (IOException eoe) {
			throw new RuntimeException(eoe);
		}

		f = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256, Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL), 10f, Factory.DB_WHITE.getABGRPackedInt());
	    f.load();

	    powerupFactory = new PowerupFactory(this);
	    
		// The spawner must exist before the loader below runs, because the tile-properties
		// listener forwards every tile to it.
		fixedSpawner = new Spawner(factory);
		
		
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// The built-in floor id goes in first. Tileset tiles tagged "floor" add more ids during
		// loading.
		floorGuids.add(floorGUID);
		// The listener fires for each tile with properties while the map loads, before the grids
		// exist. It therefore only collects coordinates into lists, which are copied into the
		// grids once the map size is known.
		TMXLoader loader = new TMXLoader(getAssets(),
				getTextureManager(), TextureOptions.NEAREST_PREMULTIPLYALPHA, getVertexBufferObjectManager(),
				new TMXLoader.ITMXTilePropertiesListener(){

					@Override
					public void onTMXTileWithPropertiesCreated(TMXTiledMap tmxtm, TMXLayer tmxl, TMXTile tmxt,
							TMXProperties<TMXTileProperty> tmxp) {

						fixedSpawner.onTMXTileWithPropertiesCreated(tmxtm, tmxl, tmxt, tmxp);
						
						for(TMXTileProperty p : tmxp)
					    {
					    	if(p.getName().equals("floor")){
					    		floorGuids.add(tmxt.getGlobalTileID());
					    	}
					    	if(p.getName().equals("collidable")){
					    		collidables.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow()});
					    	}
					    	if(p.getName().equals("obstacle")){
					    		// The property's value is the obstacle's strength.
					    		// Integer.parseInt throws on a non-numeric value, which aborts the
					    		// load.
					    		obstaclesi.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow(), Integer.parseInt(p.getValue())});
					    	}
					    	// If several tiles carry "player", the last one loaded wins. If none
					    	// does, the start stays at tile (0,0).
					    	if(p.getName().equals("player")){
					    		playerstartx = tmxt.getTileColumn();
					    		playerstarty = tmxt.getTileRow();
					    	}
					    	if(p.getName().equals("cover")){
					    		covers.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow()});
					    	}
					    	if(p.getName().equals("burning")){
					    		burning.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow()});
					    	}
					    	if(p.getName().equals("exit")){
					    		exits.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow()});
					    	}
					    	if(p.getName().equals("marker")){
					    		markers.add(new int[]{tmxt.getTileColumn(), tmxt.getTileRow()});
					    	}
					    }
					}});
		try {
			SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
			// -1 means the key was never written, which is treated as fatal. exit() later stores
			// the next level number here.
			level_num = sharedPref.getInt("level_num", -1);
			if(level_num == -1){
				throw new RuntimeException("Could not load game progress.  Please reinstall app.");
			}
			// Level files are named by number, so saved level 3 loads level3.tmx.
			map = loader.loadFromAsset("level"+level_num+".tmx");
			// Layers are matched by name. A map without a "height" or "obstacle" layer leaves that
			// field null, and later dereferences of it throw.
			for(TMXLayer tml : map.getTMXLayers()){
				if(tml.getName().equals("height"))height = tml;
				if(tml.getName().equals("obstacle"))obstacle = tml;
			}
			collidable = new boolean[map.getTileColumns()][map.getTileRows()];
			cover = new boolean[map.getTileColumns()][map.getTileRows()];
			explored = new boolean[map.getTileColumns()][map.getTileRows()];
			obstacles = new int[map.getTileColumns()][map.getTileRows()];
			for(int i=0; i < collidable.length; i++){
				for(int j=0; j < collidable[i].length; j++){
					collidable[i][j] = false;
					cover[i][j] = false;
					obstacles[i][j] = 0;
				}
			}
			for(int[] c : collidables){
				collidable[c[0]][c[1]] = true;
			}
			for(int[] c : obstaclesi){
				obstacles[c[0]][c[1]] = c[2];
			}
			for(int[] c : covers){
				cover[c[0]][c[1]] = true;
			}
			if(exits.isEmpty()){
				exitingLevel = false;//no exit tiles: level ends once all enemies are dead.
			}else{
				exitingLevel = true;//level ends on an exit tile.
			}
			// Built only after the grids exist, because it is given this world. onCreateScene
			// registers it as an update handler.
			tacMap = new EnemyAvoidanceTacMap(map.getTileColumns(), map.getTileRows(), this);
		} catch (final TMXLoadException l) {
			throw new RuntimeException(l);
		}
	    
	    for(TMXProperty p : map.getTMXTiledMapProperties())
	    {
	    	if(p.getName().equals("difficulty")){
	    		difficulty = Integer.parseInt(p.getValue());
    		}
    	}

		// Stored under its resource id, so that damageObstacleSound can look up and play the break
		// sound.
		getSoundPoolMap().put(R.raw.obstacle, getSoundPool().load(this, R.raw.obstacle, 1));
	}

	FloodFov floodFill = new FloodFov();
	
	Entity heightLayer;
	Entity obstacleLayer;
	
	Rectangle recoilBar;
	
	Font f;
	
	private ControlModel firebutton;
	
	int playerstartx;
	int playerstarty;
	
	private Spawner fixedSpawner;
	
	TMXLayer obstacle;
	/**
	 * Remaining strength per tile, where 0 means no obstacle. damageObstacleSound lowers it and
	 * clears the tile when it reaches 0.
	 */
	int[][] obstacles;
	
	/**
	 * The load listener fills these as {column,row} pairs; obstaclesi entries also carry the
	 * strength as a third element.
	 */
	List<int[]> covers = new ArrayList<int[]>();
	List<int[]> collidables = new ArrayList<int[]>();
	List<int[]> obstaclesi = new ArrayList<int[]>();
	List<int[]> exits = new ArrayList<int[]>();
	List<int[]> burning = new ArrayList<int[]>();
	/**
	 * Tile ids that the flood fill in onTile treats as floor.
	 */
	Set<Integer> floorGuids = new HashSet<Integer>();
	private int coverPointer = 0;

	Random r = new Random();
	/**
	 * Overwritten from preferences in onCreateResources. exit() stores this value plus one.
	 */
	private int level_num = 1;

	List<int[]> markers = new ArrayList<int[]>();

	public ITacticalMap getTacMap() {
		return tacMap;
	}

	private EnemyAvoidanceTacMap tacMap;
	
	/**
	 * HUD weapon buttons, and their ammo labels keyed by weapon id. Both are rebuilt in
	 * inventoryChanged.
	 */
	List<Shape> shooterButtons  = new ArrayList<Shape>();
	HashMap<Integer, Text> ammoLabels = new HashMap<Integer, Text>();
	/**
	 * True when the level ends on exit tiles, or once the clear-out ending has been scheduled.
	 * While it is false, onTile counts steps toward that ending.
	 */
	private boolean exitingLevel = false;

	/**
	 * Bitmask of tile layers to resubmit at the next onUpdate: 1 is the ground layer, 2 the
	 * obstacle layer and 4 the height layer. Batching lets many tile writes in one step cost one
	 * submit per layer.
	 */
	private int tileChanged = 0;
	private boolean shooterButtonLock = false;

	/**
	 * These totals are passed to the results screen by exit().
	 */
	long total_fired = 0;
	public long total_hits = 0;//total bullets that hit their targets
	long total_hurts = 0;//total slaves the player hurt
	long total_level_damage = 0;//total damage to all obstacles in level.
	
	Music music = null;

	@Override
	public void onUpdate(float pSecondsElapsed){
		// Burning map tiles keep showing flames that do no harm, because with damage 0 igniteTile
		// hurts neither the player nor enemies. The accumulator resets to 0 instead of subtracting
		// 0.05, which allows at most one ignition per step, roughly every third or fourth 1/60 s
		// step.
		if(burning.size() > 0){
			burn_accumulator += pSecondsElapsed;
			if(burn_accumulator > 0.05f){
				burn_accumulator = 0;
				int i = r.nextInt(burning.size());
				igniteTile(0F, burning.get(i)[0], burning.get(i)[1], false);
			}
		}
		// Each flagged layer is submitted once here, and then the mask is cleared.
		if((tileChanged&1) == 1)map.getTMXLayers().get(0).submit();
		if((tileChanged&2) == 2)obstacle.submit();
		if((tileChanged&4) == 4)height.submit();
		
		tileChanged = 0;
		
		// While a touch is held, this fires with the aim from the latest down or move event. It
		// only fires when the inventory is non-empty and the selected weapon still has ammo.
		if(firebutton.isFiring() && !((ShooterSelectorComponent)player.get("shooterselector")).inventory.isEmpty() && 
				((ShooterSelectorComponent)player.get("shooterselector")).getCurrentSelectedAmmo() > 0
				){
			((ShooterComponent) player.get("shooter")).fire(fireRad, fireDist, pSecondsElapsed);
		}
		
		// Z-index follows the sprite's y, so after the sort an object lower on screen draws over
		// one above it.
		for(GameObject go : this.getGameObjectsIter()){
			if(go.getSprite() != null && go.getSprite().getShape() != null){
				go.getSprite().getShape().setZIndex((int) go.getSprite().getShape().getY());
			}
		}
		
		mainLayer.sortChildren();

		// Checks one object per step in round-robin order and kills it once its tile lies more
		// than one tile outside the map. With 40 columns, tx 41 survives and tx 42 is killed. The
		// index wraps to 0 if the list has shrunk below it.
		if(!gameObjects.isEmpty()){
			if(kill_scan_index >= gameObjects.size())kill_scan_index = 0;
			final GameObject g = gameObjects.get(kill_scan_index);
			final int tx = tx(g);
			final int ty = ty(g);
			if(tx < -1 || tx > map.getTileColumns()+1)g.kill();
			if(ty < -1 || ty > map.getTileRows()+1)g.kill();
			kill_scan_index++;
		}
		
		// Reopens inventoryChanged for the next step; see the lock check there.
		shooterButtonLock = false;
	}
	
	private int kill_scan_index = 0;

	
	Swipe swipe = Swipe.NONE;
	enum Swipe{
		NONE, N, E, S, W
	};

	private CameraScene mPauseScene;
	
	/**
	 * Set in run() the first time health reaches zero, so the death sequence starts only once.
	 */
	boolean playerdead = false;

	/**
	 * Counted by onTile while exitingLevel is false and every fixed spawn is out.
	 */
	private int tilesWalkedWithNoEnemies = 0;
	private boolean ammoButtonInited = false;

	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
		if(music != null){
			if(pHasWindowFocus){
				music.resume();
			}else{
				music.pause();
			}
		}
		super.onWindowFocusChanged(pHasWindowFocus);
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back, menu and home all toggle pause on key-down. Pausing shows mPauseScene as a modal
		// child scene and stops the engine, which halts every update handler and modifier.
		// Resuming clears the child scene and restarts the engine. Returning true keeps the
		// default key handling from running.
		if((pKeyCode == KeyEvent.KEYCODE_BACK || pKeyCode == KeyEvent.KEYCODE_MENU || pKeyCode == KeyEvent.KEYCODE_HOME)
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN){
			//toggle pause
			if(mEngine.isRunning()){
				music.pause();
				scene.setChildScene(mPauseScene, false, true, true);
				mEngine.stop();
			}else{
				music.resume();
				scene.clearChildScene();
				mEngine.start();
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	public static int tx(GameObject go){
		// Adds half a tile before shifting by 4, which gives the tile nearest the sprite's
		// top-left corner: x=23 gives 31>>4=1, and x=24 gives 32>>4=2. The shift floors negative
		// values, so x=-20 gives -1.
		return ((int) go.getSprite().getShape().getX()+8) >> 4;
	}
	
	public static int ty(GameObject go){
		return ((int) go.getSprite().getShape().getY()+8) >> 4;
	}

	public static int tx(GameObject go, int w){
		// Halves the sum of x and w before the tile shift: x=40 with w=24 gives (64>>1)>>4 = 2.
		return (((int) go.getSprite().getShape().getX()+w)>> 1) >> 4;
	}
	
	public static int ty(GameObject go, int h){
		return (((int) go.getSprite().getShape().getY()+h)>> 1) >> 4;
	}

	public static int tx(float x){
		// Same rounding as tx(GameObject), applied to a raw pixel coordinate.
		return ((int) x+8) >> 4;
	}
	
	public static int ty(float y){
		return ((int) y+8) >> 4;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Scene onCreateScene() {
		// Called after onCreateResources, so the map, layers, factory and music already exist.
		this.scene = new Scene();
		music.setLooping(false);
		
        scene.setBackground(new Background(Color.BLACK));

        music.play();
        
        // Built now but shown only by onKeyDown. The paused sprite is centred in the camera view.
        mPauseScene = new CameraScene(camera);
        mPauseScene.setBackgroundEnabled(false);
        float cx = (camera.getWidth()-factory.getPausedTexture().getWidth())/2;
        float cy = (camera.getHeight()-factory.getPausedTexture().getHeight())/2;
        final Sprite pausedSprite = new Sprite(cx,cy,factory.getPausedTexture(), this.getVertexBufferObjectManager());
        mPauseScene.attachChild(pausedSprite);
        mPauseScene.registerTouchArea(pausedSprite);
        
		scene.setBackground(new Background(Factory.DB_BLACK));
		sceneryLayer = new Entity();
		mainLayer = new Entity();
		heightLayer = new Entity();
		obstacleLayer = new Entity();
		// Attach order sets draw order: scenery, then actors, then obstacles, then the height
		// layer on top, so black height tiles hide whatever lies beneath them.
		scene.attachChild(sceneryLayer);
		scene.attachChild(mainLayer);
		scene.attachChild(obstacleLayer);
		scene.attachChild(heightLayer);
		sceneryLayer.attachChild(map.getTMXLayers().get(0));
		heightLayer.attachChild(height);
		obstacleLayer.attachChild(obstacle);
		
		// Converts the start tile to pixels: tile (3,5) places the player at (48,80).
		player = factory.makePlayer(playerstartx*16,playerstarty*16);
		
		SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
		// exit() saves the inventory as a Java-serialized HashMap<Integer,Integer> in Base64, and
		// it is read back here. Any read or class failure aborts scene creation. run() removes the
		// key on death, so a retry skips this restore.
		if(sharedPref.contains("inventory")){
			try {
				ByteArrayInputStream arr = new ByteArrayInputStream(android.util.Base64.decode(sharedPref.getString("inventory", ""), android.util.Base64.DEFAULT));
				ObjectInputStream ois = new ObjectInputStream(arr);
				((ShooterSelectorComponent) player.get("shooterselector")).setInventory((HashMap<Integer, Integer>) ois.readObject());
				ois.close();
			} catch (IOException ie) {
				ie.printStackTrace();
				throw new RuntimeException(ie);
			} catch (ClassNotFoundException ie) {
				ie.printStackTrace();
				throw new RuntimeException(ie);
			}
		}
		// A saved selection is applied only if that weapon is in the restored inventory.
		if(sharedPref.contains("selection")){
			int sel = sharedPref.getInt("selection", 0);
			if(((ShooterSelectorComponent) player.get("shooterselector")).inventory.containsKey(sel)){
				((ShooterSelectorComponent) player.get("shooterselector")).setCurrentSelection(sel);
			}
		}
		
		camera.setChaseEntity(player.getSprite().getShape());

        addGameObject(player);
		
		((AudioComponent) player.get("audio")).addSound(R.raw.play_die);
        
		// This activity's onUpdate and the tactical map both tick with the scene, and both stop
		// while the game is paused.
		scene.registerUpdateHandler(this);
		scene.registerUpdateHandler(tacMap);

		camera.setHUD(new HUD());
        
        {
        	// Touch down and move aim the weapon and set the firing state, and release clears it.
        	// Two releases less than 700 ms apart also walk the player to the tapped tile.
        	ControlModel tapMoveModel = new ControlModel(){
        		private long lastTapTime = 0;
        		private int inputState = 0;
        		public boolean onSceneTouchEvent(Scene mScene, TouchEvent pSceneTouchEvent) {
        			if(pSceneTouchEvent.isActionDown()){
        				inputState = 0x1;//for fire
        				inputFire(pSceneTouchEvent);
        			}else
        			if(pSceneTouchEvent.isActionMove()){
        				inputState = 0x1;//for fire
        				inputFire(pSceneTouchEvent);
        			}else
        			if(pSceneTouchEvent.isActionUp()){
        				// lastTapTime is updated on every release, so a third quick tap also
        				// counts as a double tap with the second.
        				long now = new Date().getTime();
        				//double tap walks to the tapped tile
        				if(now - lastTapTime < 700){
        					// Scene coordinates become tiles by plain division. The check rejects
        					// column 0, row 0, off-map tiles and tiles still black, so only
        					// revealed ground can be a target.
        					int tx = (int)(pSceneTouchEvent.getX())/16;
        					int ty = (int)(pSceneTouchEvent.getY())/16;
        					if(	tx > 0 && 
        						tx < map.getTileColumns() &&
        						ty > 0 &&
        						ty < map.getTileRows() &&
    							height.getTMXTile(tx, ty).getGlobalTileID() != blackGUID){

        						// The path runs from the player's rounded tile to the target. A
        						// null or empty result means there is no route, and nothing
        						// happens.
        						Integer[][] path = ((PathFindingComponent) player.get("pathfinding")).getPath(tx(player), ty(player), tx, ty);

        						if( path != null && ( path.length > 0)){
        							((PathComponent) player.get("path")).setPath(path);
        							// Index 0 is the player's own tile and gets no marker. The
        							// other tiles are marked on the height layer and submitted at
        							// once, then cleared 0.5 s later by a one-shot timer that
        							// unregisters itself.
        							for(int i=0; i < path.length; i++){
        								if(i != 0 && contains(path[i][0], path[i][1])&&
        										height.getTMXTile(path[i][0], path[i][1]).getGlobalTileID() != blackGUID){
        									
        									height.getTMXTile(path[i][0], path[i][1]).setGlobalTileID(map, height, markerGUID);
        								}
        							}
        							height.submit();
        							player.getSprite().getShape().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){
        								public void onTimePassed(TimerHandler pTimerHandler) {
        									clearPathMarkers();
        									tileChanged = tileChanged|4;
        									player.getSprite().getShape().unregisterUpdateHandler(pTimerHandler);
        								}
        							}));
        						}
        					}
        				}
					    lastTapTime = now;
        				// Clearing the modifiers cancels any pending 0.2 s show queued by
        				// inputFire, so short taps never flash the target cursor.
        				targetCursor.clearEntityModifiers();
        				targetCursor.setVisible(false);
        				((ShooterComponent) player.get("shooter")).unfire();
        				inputState = 0;
        			}
        			
        			return true;
        		}
        		public boolean isFiring(){
        			return inputState == 1;
        		};
        		
        	};
        	run(100f);
        	// onUpdate polls this model through isFiring().
        	firebutton = tapMoveModel;
        	scene.setOnSceneTouchListener(tapMoveModel);
        	scene.setTouchAreaBindingOnActionDownEnabled(true);
        }
        
        targetCursor = factory.getTargetSprite();
        targetCursor.setAlpha(0.75f);
        targetCursor.setVisible(false);
        // Placed on the height layer so the cursor draws above the fog and the obstacles.
        heightLayer.attachChild(targetCursor);
                
		moveCursor = factory.getMoveCursor();
		moveCursor.setRotationCenter(16f, 16f);
		moveCursor.registerEntityModifier(new LoopEntityModifier((new RotationModifier(2.5f, 0, 360))));
		moveCursor.setPosition(-11, -11);
		moveCursor.setAlpha(0f);
		player.getSprite().getShape().attachChild(moveCursor);
		
		// Places the level's initial spawns. Spawns triggered by tiles happen later, in visit().
		fixedSpawner.spawn();
		
		((ShooterSelectorComponent) player.get("shooterselector")).addListener(this);

		// Must run before the first onTile: it blacks out all transparent height tiles, and the
		// flood fill then reveals the area around the start.
		blackOutHeight();
		onTile((MoveComponent) player.get("move"), tx(player), ty(player));
		
		getSoundPoolMap().put(R.raw.baton, getSoundPool().load(this, R.raw.baton, 1));
		getSoundPoolMap().put(R.raw.rifle, getSoundPool().load(this, R.raw.rifle, 1));
		getSoundPoolMap().put(R.raw.blaster, getSoundPool().load(this, R.raw.blaster, 1));
		getSoundPoolMap().put(R.raw.player_hurt, getSoundPool().load(this, R.raw.player_hurt, 1));
		getSoundPoolMap().put(R.raw.sold_die, getSoundPool().load(this, R.raw.sold_die, 1));
		getSoundPoolMap().put(R.raw.phoenix, getSoundPool().load(this, R.raw.phoenix, 1));
		getSoundPoolMap().put(R.raw.enemy_hurt, getSoundPool().load(this, R.raw.enemy_hurt, 1));
			
        // An 8 px bar along the left edge, scaled about its bottom, so lower health shrinks it
        // toward the bottom of the screen.
        healthBar = new Rectangle(0, 0, 8, camera.getHeight(), getVertexBufferObjectManager());
        healthBar.setScaleCenterY(camera.getHeight());
        healthBar.setColor(Color.RED);
        camera.getHUD().attachChild(healthBar);

        // A 4 px strip along the bottom, scaled from x=0 each frame by the shooter's recoil
        // progress, so a progress of 0.5 fills half the width.
        recoilBar = new Rectangle(0, camera.getHeight()-4f, camera.getWidth(), 4, getVertexBufferObjectManager());
        camera.getHUD().attachChild(recoilBar);
        recoilBar.setScaleCenterX(0);
        recoilBar.setColor(Factory.DB_YELLOW);
        recoilBar.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(player != null && player.get("shooter") != null){
					recoilBar.setScaleX(((ShooterComponent) player.get("shooter")).getRecoilProgress());
				}
			}
			@Override
			public void reset() {
			}});

		//animate exits
		for(int[] e : exits){
			// Offset 2 px up and left of the tile. The loop spins it once every 0.6 s while it
			// scales from 1x to 2x and back.
			Sprite exit = new Sprite(e[0]*16-2,e[1]*16-2,factory.getExitTexture(), this.getVertexBufferObjectManager());
			sceneryLayer.attachChild(exit);
			
			exit.registerEntityModifier(new LoopEntityModifier(
					new ParallelEntityModifier
					(
						new RotationModifier(0.6f, 0, 360), 
						new SequenceEntityModifier
						(
							new ScaleModifier(0.3f, 1.0f, 2.0f),
							new ScaleModifier(0.3f, 2.0f, 1.0f)
						)
					)
				)
			);
		}
		
		return scene;
	}

	private void blackOutHeight() {
		for(int i=0; i < height.getTileColumns(); i++){
    		for(int j=0; j < height.getTileRows(); j++){
    			if(getHeightGlobalId(i,j) == transparentGUID){
    				height.getTMXTile(i, j).setGlobalTileID(map, height, blackGUID);
    			}
    		}
    	} 
		tileChanged = tileChanged|4;
	}
	
	/**
	 * Scans the whole height layer for marker ids. It does not submit the layer, so callers set
	 * bit 4 of tileChanged. Markers drawn by drawPath are cleared by it as well.
	 */
	void clearPathMarkers(){
		for(int i=0; i < height.getTileColumns(); i++){
    		for(int j=0; j < height.getTileRows(); j++){
    			if(getHeightGlobalId(i,j) == markerGUID){
    				height.getTMXTile(i, j).setGlobalTileID(map, height, transparentGUID);
    			}
    		}
    	} 
	}
	
	void inputFire(TouchEvent te) {
		if(player.get("shooter") != null){
			int cursorShift = -37;
			int fireShift = -21;

			// Each down or move event queues another 0.2 s delay. The cursor appears only if a
			// release has not cleared the modifiers first.
			targetCursor.registerEntityModifier(new DelayModifier(0.2f, new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					targetCursor.setVisible(true);
				}}));

			// The cursor and the aim point are both offset up and left from the touch, by
			// different amounts.
			targetCursor.setPosition(te.getX()+cursorShift,te.getY()+cursorShift);
			
	    	int aimX = (int) te.getX()+fireShift;
	    	int aimY = (int) te.getY()+fireShift;
	    	
			// Angle and distance run from the player's sprite position to the shifted aim point. A
			// player at (100,100) and a touch at (141,121) give the aim point (120,100), angle 0
			// and distance 20.
			fireRad = (float) Math.atan2(aimY-player.getSprite().getShape().getY(), aimX-player.getSprite().getShape().getX());
			fireDist = (float) Math.sqrt(Math.pow(aimY-player.getSprite().getShape().getY(), 2)+Math.pow(aimX-player.getSprite().getShape().getX(), 2));
		}
	}

	public int getHeightTiles(){
		return map.getTileRows();
	}
	
	public int getWidthTiles(){
		return map.getTileColumns();
	}

	public void hitPlayer() {
		// Blinks the first child of the player shape's first child: ten loops of a 0.5 s fade-in
		// and a 0.5 s fade-out, about 10 s in total, ending at alpha 0. The child is made visible
		// at once so the blink shows.
		player.getSprite().getShape().getChildByIndex(0).getChildByIndex(0).
			registerEntityModifier(new SequenceEntityModifier(
					new LoopEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(0.5f, 0f,1f),
			            new AlphaModifier(0.5f, 1f,0f)), 10, new IEntityModifier.IEntityModifierListener(){
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}
									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}
									})
				)
							);
		player.getSprite().getShape().getChildByIndex(0).getChildByIndex(0).setVisible(true);
	}
	
	private Rectangle healthBar;

	private static DisplayMetrics getDisplayMetrics(Context pContext) {
		return pContext.getResources().getDisplayMetrics();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// 240x160 px is a view of 15x10 tiles at 16 px each, and FillResolutionPolicy stretches it
		// to fill the screen.
		camera = new BoundCamera(0, 0, 240, 160);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	public Factory getFactory() {
		return factory;
	}

	@Override
	public void reset() {
	}

	public List<GameObject> getObjectsInTile(int tilex, int tiley, int type){
		// Matches the exact type and tests four corners 16 px apart from the sprite's scene
		// origin. An origin of (20,36) counts for tiles (1,2), (2,2), (2,3) and (1,3). An aligned
		// origin of (16,16) counts for (1,1), and also for (2,1), (2,2) and (1,2).
		List<GameObject> l = new ArrayList<GameObject>(3);
		for(GameObject go : getGameObjectsIter()){
			if(go.getSprite() != null && go.getType() == type){
				float[] s = go.getSprite().getShape().convertLocalToSceneCoordinates(0, 0);
				int sx = (int) s[0];
				int sy = (int) s[1];
				//any corner of the sprite in the tile
				if(((sx >> 4) == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy+16) >> 4 == tiley) ||
						((sx >> 4) == tilex && (sy+16) >> 4 == tiley)){
					l.add(go);
				}
			}
		}
		return l;
	}

	public List<GameObject> getObjectsFromMask(int mask){
		List<GameObject> l = new ArrayList<GameObject>(3);
		for(GameObject go : getGameObjectsIter()){
			// An object matches when its type shares any bit with the mask. Objects without a
			// sprite are skipped.
			if(go.getSprite() != null && (go.getType() & mask) != 0){
				l.add(go);
			}
		}
		return l;
	}

	public List<GameObject> getObjectsInTileFromMask(int tilex, int tiley, int mask){
		// Combines the mask test of getObjectsFromMask with the four-corner tile test of
		// getObjectsInTile.
		List<GameObject> l = new ArrayList<GameObject>(3);
		for(GameObject go : getGameObjectsIter()){
			if(go.getSprite() != null && (go.getType() & mask) != 0){
				float[] s = go.getSprite().getShape().convertLocalToSceneCoordinates(0, 0);
				int sx = (int) s[0];
				int sy = (int) s[1];
				if(((sx >> 4) == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy+16) >> 4 == tiley) ||
						((sx >> 4) == tilex && (sy+16) >> 4 == tiley)){
					l.add(go);
				}
			}
		}
		return l;
	}

	public List<GameObject> getObjectsInTile(int tilex, int tiley){
		List<GameObject> l = new ArrayList<GameObject>(3);
		// Covers every type and reads the gameObjects list directly.
		for(GameObject go : gameObjects){
			if(go.getSprite() != null){
				float[] s = go.getSprite().getShape().convertLocalToSceneCoordinates(0, 0);
				int sx = (int) s[0];
				int sy = (int) s[1];
				if(((sx >> 4) == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy >> 4) == tiley) ||
						((sx+16) >> 4 == tilex && (sy+16) >> 4 == tiley) ||
						((sx >> 4) == tilex && (sy+16) >> 4 == tiley)){
					l.add(go);
				}
			}
		}
		return l;
	}

	@Override 
	public void run(float h) {
		// h is on a 0 to 100 scale, so h=40 shows the bar at 40% of its height.
		if(healthBar != null)healthBar.setScaleY(h/100.0f);
		if(h <= 0 && !playerdead ){
			player.getSprite().getShape().setVisible(false);
			BloodExplosionComponent c = new BloodExplosionComponent(player);
			// Type 0 shares no bit with any mask, so mask queries stop finding the player.
			player.setType(0);
			
			SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Removing the saved inventory means the restarted level skips restoring it. level_num
			// is untouched, so the same level reloads.
			editor.remove("inventory");
			editor.commit();
			
			player.put("e", c);
			c.createExplosion(20, 2f);
			((AudioComponent) player.get("audio")).playSound(R.raw.play_die);
			// The 3 s delay lets the blood explosion play out. When it ends, the activity finishes
			// and relaunches itself with the same intent, which reloads the level.
			player.getSprite().getShape().registerEntityModifier(new DelayModifier(3f, new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					((ShooterSelectorComponent) player.get("shooterselector")).clearListeners();
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					finish();
					startActivity(getIntent());
				}
				
			}));//allow explosion to take effect before destorying resources
			((ShooterComponent) player.get("shooter")).setOn(false);
			scene.setOnSceneTouchListener(null);
			playerdead = true;
		}
	}

	@Override
	public void onDestroyResources() throws Exception {
		for(TMXTileSet ts : map.getTMXTileSets()){
			ts.getTexture().unload();
		}
	}

	@Override
	public boolean contains(int x, int y) {
		if(	x >= 0 && 
			x < map.getTileColumns() &&
			y >= 0 &&
			y < map.getTileRows())return true;
		return false;
	}
	
	public int getObstacle(int tilex, int tiley){
		if(tilex < 0 || tilex >= obstacles.length)return 0;
		if(tiley < 0 || tiley >= obstacles[tilex].length)return 0;
		return obstacles[tilex][tiley];
	}
	
	public void damageObstacle(int damage, int tilex, int tiley){
		damageObstacleSound(true, damage, tilex, tiley);
	};
	
	/**
	 * Lowers a tile's strength, then levels its four neighbours: any neighbour stronger than this
	 * tile takes silent damage down to this tile's new strength, recursively. A 5-strength tile
	 * hit for 3 drops to 2, and a neighbouring 10 takes 8 to reach 2. A tile that breaks to 0
	 * drags every connected obstacle to 0. The recursion ends because a neighbour is hit only
	 * while strictly stronger, and after the hit it is equal.
	 */
	private void damageObstacleSound(boolean playSound, int damage, int tilex, int tiley){
		if(!contains(tilex, tiley))return;
		int oldStrength = obstacles[tilex][tiley];
		obstacles[tilex][tiley] -= damage;
		// Damage passed down by the cascade is counted here too.
		total_level_damage += damage;
		if(obstacles[tilex][tiley] <= 0){
	    	// The break sound is scaled by the current music-stream volume, so half volume plays
	    	// at 0.5 on both channels. An empty tile of strength 0 also reaches this point, so the
	    	// sound plays for it as well; only the check below tells a real break. Negative
	    	// strength is clamped back to 0.
	    	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
	    	float volcur = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
	    	float volmax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	    	float vol = volcur/volmax;
	    	if(playSound)getSoundPool().play(getSoundPoolMap().get(R.raw.obstacle), vol,vol,1,0,1f);
			obstacles[tilex][tiley] = 0;
		}
		if(getObstacle(tilex-1,tiley) > obstacles[tilex][tiley]) 
			damageObstacleSound(false, getObstacle(tilex-1,tiley)-obstacles[tilex][tiley], tilex-1, tiley);
		if(getObstacle(tilex+1,tiley) > obstacles[tilex][tiley]) 
			damageObstacleSound(false, getObstacle(tilex+1,tiley)-obstacles[tilex][tiley], tilex+1, tiley);
		if(getObstacle(tilex,tiley-1) > obstacles[tilex][tiley]) 
			damageObstacleSound(false, getObstacle(tilex,tiley-1)-obstacles[tilex][tiley], tilex, tiley-1);
		if(getObstacle(tilex,tiley+1) > obstacles[tilex][tiley]) 
			damageObstacleSound(false, getObstacle(tilex,tiley+1)-obstacles[tilex][tiley], tilex, tiley+1);
		// Breaks only on the change from positive to 0. The tile image is cleared, the obstacle
		// layer is flagged for submit, and the tile becomes walkable.
		if(obstacles[tilex][tiley] == 0 && oldStrength > 0){//exploded
			obstacle.getTMXTile(tilex, tiley).setGlobalTileID(map, obstacle, transparentGUID);
			tileChanged = tileChanged|2;
			collidable[tilex][tiley] = false;
			// Drop odds out of 20: health 2 (10%), molotov 2 (10%), laser, blaster and phoenix 1
			// each (5%), and nothing 13 (65%).
			switch(r.nextInt(20)){
				case 0:
				case 5:
					powerupFactory.spawnPopup(PowerupFactory.Powerup.HEALTH, tilex, tiley);
					break;
				case 1:
					powerupFactory.spawnPopup(PowerupFactory.Powerup.LASER, tilex, tiley);
					break;
				case 2:
					powerupFactory.spawnPopup(PowerupFactory.Powerup.BLASTER, tilex, tiley);
					break;
				case 3:
				case 8:
					powerupFactory.spawnPopup(PowerupFactory.Powerup.MOLOTOV, tilex, tiley);
					break;
				case 4:
					powerupFactory.spawnPopup(PowerupFactory.Powerup.PHOENIX, tilex, tiley);
					break;
			}
			runExplosion(tilex, tiley);
			// Uses enemy=false, so this fire hurts enemies standing on the tile rather than the
			// player.
			igniteTile(20f, tilex, tiley, false);
		}
	}
	
	public void runExplosion(int tilex, int tiley){

	    // Particles are 2x2 px white squares emitted from the tile centre, so tile (3,4) emits
	    // from (56,72). They spawn at 500 per second, capped at 10 live, and move up to 100 px/s
	    // horizontally and 50 px/s vertically. They spin and fade out between 0.2 s and 1 s, and
	    // then the timer detaches the system, resorts the layer and unregisters itself.
	    final PointParticleEmitter particleEmitter = new PointParticleEmitter(tilex*16+8, tiley*16+8);

	    IEntityFactory<Rectangle> recFact = new IEntityFactory<Rectangle>()
	    {
	        public Rectangle create(float pX, float pY)
	        {
	            Rectangle rect = new Rectangle(pX, pY, 2, 2, getVertexBufferObjectManager());
	            rect.setColor(new Color(1, 1, 1));
	            return rect;
	        }
	    };

	    final float time = 1f;
	    final ParticleSystem particleSystem = new ParticleSystem(recFact, particleEmitter, 500, 500, 10);
	    particleSystem.addParticleInitializer(new VelocityParticleInitializer(-100, 100, -50, 50));
	    particleSystem.addParticleModifier(new RotationParticleModifier(0, time, 0, 360));
	    particleSystem.addParticleModifier(new AlphaParticleModifier(0.2f, time, 1f, 0f));
	    getMainLayer().attachChild(particleSystem);
	    getMainLayer().registerUpdateHandler(new TimerHandler(time, new ITimerCallback() {

	    public void onTimePassed(TimerHandler pTimerHandler)
	    {
	        particleSystem.detachSelf();
	        getMainLayer().sortChildren();
	        getMainLayer().unregisterUpdateHandler(pTimerHandler);
	        }
	    }));

	}

	public Set<Integer> getFloorGuids() {
		return floorGuids;
	}
	
	public TMXTiledMap getMap() {
		return map;
	}

	public void hurtObjectsInCircle(float x, float y, float rad, int type) {
		// Uses exact type match. Distance is measured to the sprite position plus 8 px on each
		// axis and must be strictly inside rad. Each hit takes a flat 200: with centre (100,100)
		// and rad 20, a sprite at (100,100) is measured at (108,108), distance squared 128 < 400,
		// so it is hit.
		float rad2 = rad*rad;
		 
		for(GameObject hit : getGameObjectsIter()){
			if(hit.get("health") != null && hit.getType() == type){
				
				if(Math.pow(x - hit.getSprite().getShape().getX()-8, 2)+Math.pow(y - hit.getSprite().getShape().getY()-8, 2) < rad2){
					((HealthComponent) hit.get("health")).damage(200f);
				}
			}
		}
	}
	
	public void hurtObstacleInCircle(float x, float y, int tiles_radius){
		// Hits a square of tiles, not a circle, with side 2*(tiles_radius/2)+1 in integer
		// division. A radius of 2 or 3 gives 3x3, 4 gives 5x5, and 1 gives only the centre tile.
		// Each tile takes 100 with sound, and damageObstacleSound ignores off-map tiles.
		int tx = (int) x/16;
		int ty = (int) y/16;
		for(int i=-tiles_radius/2; i <= tiles_radius/2; i++){
			for(int j=-tiles_radius/2; j <= tiles_radius/2; j++){
				damageObstacle(100, tx+i, ty+j);
			}	
		}
		
	}

	@Override
	public boolean isObstacle(int x, int y) {
		// Off-map tiles count as blocking for the line-of-sight and flood-fill boards, unlike
		// isCollidable.
		if(!contains(x,y))return true;
		return isCollidable(x, y);
	}

	public boolean allEnemiesDead() {
		return getObjectsFromMask(Factory.ENEMY_MASK).isEmpty();
	}

	public boolean isThreshold(int tx, int ty) {
		// Reads the ground layer without a bounds check, so coordinates must be inside the map.
		if(map.getTMXLayers().get(0).getTMXTile(tx, ty).getGlobalTileID() == thresholdGUID){
			return true;
		}
		return false;
	}
	
	@Override
	public void visit(int x,int y){
		if(map.getTMXLayers().get(0).getTMXTile(x, y).getGlobalTileID() == thresholdGUID){
			explored[x][y] = false;
		}else{
			explored[x][y] = true;
		}
		height.getTMXTile(x, y).setGlobalTileID(map, height, transparentGUID);
		tileChanged = tileChanged|4;

		if(fixedSpawner.getSpawns()[x][y] != null){
			Spawn s = fixedSpawner.spawn(x,y);
			addGameObject(factory.spawnActor(s.type,s.x, s.y, s.pattern, factory.world.player));
		}
	}

	public void igniteTile(float damage, int tilex, int tiley, boolean enemy) {
		// enemy says who set the fire. An enemy fire with damage hurts a player standing on the
		// tile once, at once. A player fire with damage hurts enemies over time below.
		if(!contains(tilex, tiley))return;//not in map
		// This runs before the obstacle check, so the player is hurt even where no flame is
		// placed.
		if(damage > 0 && enemy && tx(player) == tilex && ty(player) == tiley){
			((HealthComponent) player.get("health")).damage(damage);
		}
		// No flame is placed where the obstacle layer still shows an obstacle.
		if(	obstacle.getTMXTile(tilex, tiley).getGlobalTileID() != transparentGUID)return;//obstacle already here
		// The flame is offset half a tile up and left, plus 0 to 7 px of jitter: tile (2,3) places
		// it between (24,40) and (31,47).
		final AnimatedSprite fire = new AnimatedSprite(tilex*16-8+r.nextInt(8),tiley*16-8+r.nextInt(8),
				factory.getFlameTexture(), getVertexBufferObjectManager());
		// Starts after a random 0 to 0.5 s delay and plays its frames once at 150 ms each. The
		// sprite is then removed through runOnUpdateThread, which queues the detach on the update
		// thread instead of doing it inside the sprite's own update.
		fire.registerEntityModifier(new DelayModifier(r.nextFloat()*0.5f, new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
			}
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				fire.animate(150, false, new AnimatedSprite.IAnimationListener(){
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}
					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {
					}
					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount,
							int pInitialLoopCount) {
					}
					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						runOnUpdateThread(new Runnable(){
							@Override
							public void run() {
								fire.detachSelf();
							}
						});
					}
				});
			}
		}));
		
		// Damage ticks run on the player's shape: 7 loops of 0.2 s. At the start of each loop, a
		// player fire with damage deals 5 to every enemy on the tile whose type has no
		// fire-resistant bit, so an enemy that stays there takes 35. The damage argument only
		// enables this, and the amount is always 5.
		player.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(
				new DelayModifier(0.2f), 7, 
				new LoopEntityModifier.ILoopEntityModifierListener(){
				@Override
				public void onLoopStarted(
						LoopModifier<IEntity> pLoopModifier,
						int pLoop, int pLoopCount) {
					
					if(damage > 0 && !enemy){
						List<GameObject> l = getObjectsInTileFromMask(tilex, tiley, Factory.ENEMY_MASK);
						for(GameObject ga : l){
							if((ga.getType()&Factory.getFireResistantTypes()) == 0){
								if(ga.get("health") != null)((HealthComponent) ga.get("health")).damage(5f);
							}
						}
					}
				}
				@Override
				public void onLoopFinished(
						LoopModifier<IEntity> pLoopModifier,
						int pLoop, int pLoopCount) {
				}}));
		// On the main layer the flame keeps z-index 0, so after each sort it draws behind objects
		// whose y is positive.
		mainLayer.attachChild(fire);
	}
	
	/**
	 * Shows the ids in guids one at a time on layer, setting each one as a loop of frameDur ends,
	 * so frame i appears at (i+1)*frameDur. When the whole sequence ends, the tile's original id
	 * returns. layerChangeMask is the tileChanged bit for that layer: 1, 2 or 4.
	 */
	public void runTileAnimation(String key, float frameDur, final List<Integer> guids, final int tilex, final int tiley, final org.andengine.extension.tmx.TMXLayer layer, final int layerChangeMask){
		if(!contains(tilex, tiley))return;//not in map
		final int origTileId = layer.getTMXTile(tilex, tiley).getGlobalTileID();
		
		player.getSprite().getShape().registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				layer.getTMXTile(tilex, tiley).setGlobalTileID(map, layer, origTileId);
				tileChanged = tileChanged|layerChangeMask;
			}
			},
				new LoopEntityModifier(new DelayModifier(frameDur), guids.size(), new LoopEntityModifier.ILoopEntityModifierListener(){
					@Override
					public void onLoopStarted(
							LoopModifier<IEntity> pLoopModifier,
							int pLoop, int pLoopCount) {
						
					}
					@Override
					public void onLoopFinished(
							LoopModifier<IEntity> pLoopModifier,
							int pLoop, int pLoopCount) {
						layer.getTMXTile(tilex, tiley).setGlobalTileID(map, layer, guids.get(pLoop));
						tileChanged = tileChanged|layerChangeMask;
					}}
				)));
	}

	public GameObject getRandomRebel() {
		// Only objects whose type is exactly TYPE_CITIZEN are candidates. Returns null when there
		// are none.
		List<GameObject> slaves = new ArrayList<GameObject>();
		for(GameObject go : this.gameObjects){
			if(go.getType() == Factory.TYPE_CITIZEN){
				slaves.add(go);
			}
		}
		return slaves.isEmpty()?null:slaves.get(factory.random.nextInt(slaves.size()));
	}

	/**
	 * Searches a square, not a circle: orthodist 2 covers the 5x5 tiles around (tx,ty). Uses exact
	 * type equality and returns null when nothing matches.
	 */
	public GameObject getRandomGameObject(int tx, int ty, int orthodist, int type) {
		List<GameObject> matches = new ArrayList<GameObject>();
		for(GameObject go : this.gameObjects){
			if(go.getType() == type){
				if(Math.abs(tx(go) - tx) <= orthodist && Math.abs(ty(go) - ty) <= orthodist ){
					matches.add(go);
				}
			}
		}
		return matches.isEmpty()?null:matches.get(factory.random.nextInt(matches.size()));
	}
	
	public GameObject getRandomRebel(int tx, int ty, int orthodist) {
		List<GameObject> slaves = new ArrayList<GameObject>();
		for(GameObject go : this.gameObjects){
			// Unlike the overload without coordinates, this one accepts slaves as well as
			// citizens.
			if(go.getType() == Factory.TYPE_CITIZEN || go.getType() == Factory.TYPE_SLAVE){
				if(Math.abs(tx(go) - tx) <= orthodist && Math.abs(ty(go) - ty) <= orthodist ){
					slaves.add(go);
				}
			}
		}
		return slaves.isEmpty()?null:slaves.get(factory.random.nextInt(slaves.size()));
	}

	/**
	 * After a random delay under 0.5 s, shows ids fireGUID to fireGUID+6 in 0.2 s steps on the
	 * ground layer. It ends on floorGUID.
	 */
	public void testAnimation(final int tilex, final int tiley){
		if(!contains(tilex, tiley))return;//not in map
		// Runs on the player's shape like the other timed tile effects here, so it advances only
		// while that shape updates and stops while the engine is paused.
		player.getSprite().getShape().registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				map.getTMXLayers().get(0).getTMXTile(tilex, tiley).setGlobalTileID(map, map.getTMXLayers().get(0), floorGUID);
				tileChanged = tileChanged|1;
			}
			},
		new DelayModifier(r.nextFloat()/2),
		new LoopEntityModifier(new DelayModifier(0.2f), 7, new LoopEntityModifier.ILoopEntityModifierListener(){
			@Override
			public void onLoopStarted(
					LoopModifier<IEntity> pLoopModifier,
					int pLoop, int pLoopCount) {
				
			}
			@Override
			public void onLoopFinished(
					LoopModifier<IEntity> pLoopModifier,
					int pLoop, int pLoopCount) {
				map.getTMXLayers().get(0).getTMXTile(tilex, tiley).setGlobalTileID(map, map.getTMXLayers().get(0), pLoop+fireGUID);
				tileChanged = tileChanged|1;
			}}
		)));
	}
	
	/**
	 * Saves level_num+1, the inventory as Base64 of a Java-serialized map, and the selected
	 * weapon, committing synchronously before leaving. onCreateResources and onCreateScene read
	 * these values back. It then opens YouWon with the level totals and finishes this activity.
	 */
	public void exit(){
		SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("level_num", level_num+1);
		try {
			ByteArrayOutputStream arr = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(arr);
			oos.writeObject(((ShooterSelectorComponent) player.get("shooterselector")).getInventory());
			oos.close();
			editor.putString("inventory", android.util.Base64.encodeToString(arr.toByteArray(), android.util.Base64.DEFAULT));
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new RuntimeException(ie);
		}
		editor.putInt("selection", ((ShooterSelectorComponent) player.get("shooterselector")).getCurrentSelection());
		editor.commit();
		Intent i = new Intent(this, YouWon.class);
		i.putExtra("total_fired", total_fired);
		i.putExtra("total_hits", total_hits);
		i.putExtra("total_hurts", total_hurts);
		i.putExtra("total_level_damage", total_level_damage);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onTile(MoveComponent mc, int x, int y) {
		// Floods from unexplored tiles and from thresholds, which visit keeps unexplored, so
		// crossing a threshold floods again.
		if(!explored[x][y] || map.getTMXLayers().get(0).getTMXTile(x, y).getGlobalTileID() == thresholdGUID){
			floodFill.flood( map, map.getTMXLayers().get(0),x,y, floorGuids, this, explored.length, explored[0].length);
		}
		
		for(int[] e : exits){
			if(e[0] == x && e[1] == y){
				exit();
			}
		}
		
		// exitingLevel is true when the level has exit tiles, or once its end is scheduled. Without
		// exits, steps are counted only after every fixed spawn is out.
		if(!exitingLevel && fixedSpawner.allSpawned()){
			tilesWalkedWithNoEnemies ++;
		}
		
		// After more than 2 such steps with no enemies left, the level ends 3 s later. The end is
		// scheduled once: the count is cleared and no longer grows.
		if(tilesWalkedWithNoEnemies > 2 && getObjectsFromMask(Factory.ENEMY_MASK).isEmpty()){
			player.getSprite().getShape().registerEntityModifier(new DelayModifier(3f, new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier,
						IEntity pItem) {}
				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					exit();
				}
			}));
			exitingLevel = true;
			tilesWalkedWithNoEnemies = 0;
		}
	}

	public int[] getRandomExit() {
		return exits==null||exits.isEmpty()?null:exits.get(factory.random.nextInt(exits.size()));
	}

	/**
	 * Cycles through the cover tiles in load order. It throws when the level defines none.
	 */
	public int[] getNextCover() {
		if(covers == null || covers.isEmpty()){
			throw new RuntimeException("An actor seeks cover tiles, but none are defined.");
		}
		// With three covers, successive calls return entries 0, 1, 2, 0. Every caller shares the
		// same pointer.
		int[] c = covers.get(coverPointer);
		coverPointer++;
		if(coverPointer >= covers.size()){
			coverPointer=0;
		}
		return c;
	}

	public enum GameState {
		INIT_WORLD, ATTACK, CONTINUE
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
	public void steeredUp(MoveComponent mc) {
	}
	@Override
	public void stopped(MoveComponent mc) {
	}

	@Override
	public void ammoChanged(int id, int ammo) {
		if(ammoLabels.get(id) != null){
			ammoLabels.get(id).invalidateText();
			ammoLabels.get(id).setText(((ShooterSelectorComponent) player.get("shooterselector")).getInventory().get(id).toString());
		}
	}

	@Override
	public void inventoryChanged(Set<Integer> nums) {
				
		// Allows at most one rebuild per step. The lock is cleared at the end of onUpdate, and a
		// second call before then throws.
		if(shooterButtonLock)throw new RuntimeException("inventory changed twice in one frame.");	
		shooterButtonLock = true;
		
		// Every old button and label is removed before the new ones are built from the sorted
		// weapon ids.
		for(Shape b : shooterButtons){
			b.clearEntityModifiers();
			camera.getHUD().unregisterTouchArea(b);
			camera.getHUD().detachChild(b);
		}
		for(Text t : ammoLabels.values()){
			t.clearEntityModifiers();
			camera.getHUD().unregisterTouchArea(t);
			camera.getHUD().detachChild(t);
		}
		ammoLabels.clear();
		shooterButtons.clear();
		
		int i = 0;
		List<Integer> numssorted = new ArrayList<Integer>(nums);
		Collections.sort(numssorted);
		
		for(final Integer n: numssorted){
			final TextureRegion icon = factory.getWeaponIcon(n);
			// Buttons sit in 20 px rows starting at y=8, in ascending weapon number.
			final Shape p = new Rectangle(12, i*20+8, icon.getWidth(), icon.getHeight(), getVertexBufferObjectManager()){
				// A touch down selects this weapon and spins the button once, over 0.5 s.
				public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						((ShooterSelectorComponent) player.get("shooterselector")).setCurrentSelection(n);
						registerEntityModifier(new LoopEntityModifier(new RotationModifier(0.5f, 0f, 360f), 1));
					}
					return true;
				}
			};
			p.setColor(0.8f, 0.8f, 0.8f);
			p.setAlpha(0.5f);
			final Sprite s = new Sprite(0, 0, icon, getVertexBufferObjectManager());
			p.attachChild(s);
			// The label sits at x=32 in the same row, shows that weapon's count, and has room for
			// 4 characters.
			final Text t = new Text(32, i*20+8, f, ((ShooterSelectorComponent) player.get("shooterselector")).getInventory().get(n).toString(), 4, getVertexBufferObjectManager());
			ammoLabels.put(n, t);
			shooterButtons.add(p);
			s.setScaleCenter(0, 0);
			s.setRotationCenter(9, 9);
			// Attaching is queued to the update thread, while the old buttons above were removed
			// immediately.
			runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					camera.getHUD().attachChild(p);
					camera.getHUD().attachChild(t);
					camera.getHUD().registerTouchArea(p);
				}
			});
			i++;
		}
		
	}

	public void drawPath(final Integer[][] path, final boolean isPath) {
		// A debug overlay that returns at once while debugMode is false. Paths use the marker id
		// and other tile lists the threshold id. The first tile is skipped unless it is the only
		// one, and all drawn tiles return to transparent after 3 s.
		if(!debugMode)return;//don't hurt perf
		if( path != null && ( path.length > 0)){
			for(int i=0; i < path.length; i++){
				if((i != 0 || path.length == 1) && contains(path[i][0], path[i][1])&&
						height.getTMXTile(path[i][0], path[i][1]).getGlobalTileID() != blackGUID){
					height.getTMXTile(path[i][0], path[i][1]).setGlobalTileID(map, height, isPath ? markerGUID : thresholdGUID);
				}
			}
			height.submit();
			tileChanged = tileChanged|4;

			player.getSprite().getShape().registerUpdateHandler(new TimerHandler(3f, new ITimerCallback(){
				public void onTimePassed(TimerHandler pTimerHandler) {
					for(int i=0; i < path.length; i++){
						if((i != 0 || path.length == 1) && contains(path[i][0], path[i][1])&&
								height.getTMXTile(path[i][0], path[i][1]).getGlobalTileID() != blackGUID){
							height.getTMXTile(path[i][0], path[i][1]).setGlobalTileID(map, height, transparentGUID);
						}
					}
					height.submit();
					tileChanged = tileChanged|4;
				}
			}));
		}
	}
	
	private float burn_accumulator = 0;
	TMXLayer height;
	TMXTiledMap map;
	
	Factory factory;
	
	/**
	 * Gates drawPath.
	 */
	private boolean debugMode = false;
}
