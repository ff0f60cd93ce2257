/*
 * Builds the game's characters, projectiles and HUD sprites for one World, from a single texture
 * atlas that the constructor packs and loads. Each builder creates a GameObject and attaches named
 * components such as sprite, audio, move, animation, health, death, path, pattern, shooter,
 * aiming, projectile and explosion, then wires listeners between them. Later steps look earlier
 * components up by key, so the order of the put calls matters. makeProjectile maps a stock number
 * to a weapon whose fire and destroy overrides drive its motion through AndEngine modifiers,
 * particle systems and tile ignition. spawnActor maps a name to a character builder, and many of
 * those builders call constructPattern to add pathing and behavior. A few instance flags and
 * counters make some discovery sounds play only for the first, or every tenth, actor built.
 */
package net.fenlatro.bitrebel;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.fenlatro.bitrebel.PowerupFactory.Powerup;
import net.fenlatro.bitrebel.components.AnimationComponent;
import net.fenlatro.bitrebel.components.DeathComponent;
import net.fenlatro.bitrebel.components.ExplosionComponent;
import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.HealthListener;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.PathComponent;
import net.fenlatro.bitrebel.components.PathFindingComponent;
import net.fenlatro.bitrebel.components.ProjectileComponent;
import net.fenlatro.bitrebel.components.ShooterComponent;
import net.fenlatro.bitrebel.components.ShooterListener;
import net.fenlatro.bitrebel.components.ShooterSelectorComponent;
import net.fenlatro.bitrebel.components.TargetTileComponent;
import net.fenlatro.bitrebel.components.aimers.BlindAimingComponent;
import net.fenlatro.bitrebel.components.aimers.ConstantFireAimingComponent;
import net.fenlatro.bitrebel.components.aimers.PlayerAimingComponent;
import net.fenlatro.bitrebel.components.behaviors.CitizenRushBehaviorComponent;
import net.fenlatro.bitrebel.components.behaviors.ExitBehaviorComponent;
import net.fenlatro.bitrebel.components.behaviors.FlyByLeftBehavior;
import net.fenlatro.bitrebel.components.behaviors.FlyByRightBehavior;
import net.fenlatro.bitrebel.components.behaviors.PlayerRushBehaviorComponent;
import net.fenlatro.bitrebel.components.behaviors.WanderBehavior;
import net.fenlatro.bitrebel.components.chargeups.RadarChargeUp;
import net.fenlatro.bitrebel.components.chargeups.RollChargeUp;
import net.fenlatro.bitrebel.components.chargeups.SpotlightChargeUp;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;
import net.fenlatro.common.component.ShapeComponent;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * One instance serves one World. Besides the textures, it keeps per-instance state (the sound
 * flags, pixhellsBuilt and random), so sounds and drops depend on how many actors this same
 * factory has built so far.
 */
public class Factory {
	/**
	 * Straight-shot speeds in pixels per second. Each value is fed to a one-second MoveByModifier,
	 * looped for the blaster, rifle, bone and laser, so the shot moves by that many pixels every
	 * second. The baton's modifier is not looped, so its shot flies exactly BATON_VELOCITY pixels
	 * and then dies.
	 */
	public static final float BLASTER_VELOCITY = 200;
	public static final float RIFLE_VELOCITY = 150;
	public static final float RPG_VELOCITY = 75;
	public static final float SPIDER_VELOCITY = 75;
	public static final float BATON_VELOCITY = 110;
	public static final float WRENCH_VELOCITY = 50;
	public static final float BONE_VELOCITY = 40;
	/**
	 * Gravity, in pixels per second squared, used by the arc math in makeRPG and makeFlameSpray.
	 * The arc height and flight time both scale with it.
	 */
	public static final float MOLOTOV_GRAVITY_PIXELS = 158;
	public static final float MOLOTOV_ROTATION_TIME = .66f;
	/**
	 * Launch angles of the arcs: 0.4π is 72 degrees for the flame spray and 0.2π is 36 degrees for
	 * the RPG. The steeper angle gives a higher and slower lob over the same distance.
	 */
	public static final float FLAMESPRAY_THROW_ANGLE = (float) Math.PI * .4f;
	public static final float MOLOTOV_THROW_ANGLE = (float) Math.PI * .2f;
	public static final float WRENCH_ROTATION_TIME = .3f;
	public static final float SPIDER_ROTATION_TIME = .75f;
	public static final int SPIDER_ROTATION_COUNT = 4;
	/**
	 * Source of the vertex buffer manager, texture manager, player, tile queries and update thread
	 * used by every builder.
	 */
	World world;

	/**
	 * Shared by texture choice, death drops, particle colors and lifetimes, and the random
	 * ignition of tiles around explosions.
	 */
	Random random = new Random();
	/**
	 * Filled in the constructor from slave1.png through slave3.png. makeCitizen picks one of them
	 * at random for each citizen.
	 */
	TiledTextureRegion[] rebelTextures;
	TiledTextureRegion[] childTextures;

	TiledTextureRegion playerTexture, copTexture, pixhellTexture, flameTexture, towerTexture, pyramidTexture, iseeTexture, soldierTexture, jopTexture, freakTexture, sysadminTexture, officerTexture, skeletonTexture, anubisTexture, phoenixTexture, scarabTexture;
	TextureRegion exitTexture, healthTexture;
	/**
	 * Packs every region below. The constructor creates all regions before it calls build and then
	 * load, so a new texture must be added there, ahead of the build call.
	 */
	BuildableBitmapTextureAtlas atlas;
	TextureRegion boneTexture, wrenchTexture, molotovTexture, spotLightTexture, rpgTexture, targetTexture, redhlaserTexture, redvlaserTexture, pausedTexture, radarTexture, moveCursorTexture;
	TextureRegion molotovIconTexture, laserIconTexture, blasterIconTexture, boomerangIconTexture, phoenixIconTexture;
	TiledTextureRegion boomerangTexture, childTexture;
	/**
	 * RGB components in the 0..1 range. They tint projectiles, explosions and particles.
	 */
	public static final Color DB_RED = new Color(0.8125f, 0.2734f, 0.28125f);
	public static final Color DB_YELLOW = new Color(0.8549f, 0.83137f, 0.36862f);
	public static final Color DB_GREEN = new Color(0.0706f, 0.91764f, 0.0706f);
	public static final Color DB_WHITE = new Color(0.86f, 0.929f, 0.835f);
	public static final Color DB_BLACK = new Color(0.078f, 0.048f, 0.109f);

	// names accepted by spawnActor
	private static final Set<String> actors = new HashSet<String>();
	static {
		actors.add("cop");
		actors.add("child");
		actors.add("soldier");
		actors.add("officer");
		actors.add("citizen");
		actors.add("skeleton");
		actors.add("freak");
		actors.add("tower");
		actors.add("isee");
		actors.add("pyramid");
		actors.add("sysadmin");
		actors.add("anubis");
		actors.add("jop");
		actors.add("crypt");
		actors.add("pixhell");
		actors.add("gate");
	}
	
	public TextureRegion getExitTexture() {
		return exitTexture;
	}
	public TextureRegion getPausedTexture() {
		return pausedTexture;
	}
	/**
	 * Per-factory flags: only the first cop, soldier and skeleton built get a discovery sound id,
	 * and later ones get -1.
	 */
	private boolean copSoundUsed = false;
	private boolean soldSoundUsed = false;
	private boolean skelSoundUsed = false;
	/**
	 * Counts pixhells built by this factory. makePixhell reads it before incrementing it, so the
	 * 1st, 11th, 21st and so on get the boots sound.
	 */
	private int pixhellsBuilt = 0;
	public static final int REBEL_TEXTURE_COUNT = 3;
	
	/**
	 * This and the other icon getters make a new Sprite at (0, 0) on each call. The caller
	 * positions and attaches it.
	 */
	public Sprite getBoomerangSprite() {
		Sprite s = new Sprite(0, 0, boomerangIconTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	public Sprite getBlasterSprite() {
		Sprite s = new Sprite(0, 0, blasterIconTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	public Sprite getMolotovSprite() {
		Sprite s = new Sprite(0, 0, molotovIconTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	public Sprite getPhoenixSprite() {
		Sprite s = new Sprite(0, 0, phoenixIconTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	public Sprite getMoveCursor() {
		Sprite s = new Sprite(0, 0, moveCursorTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	
	public Sprite getLaserSprite() {
		Sprite s = new Sprite(0, 0, laserIconTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	
	/**
	 * Only stock numbers 0, 2, 4, 5 and 9 have icons. Any other number, including 1, which
	 * getShootingTimes does accept, throws IllegalArgumentException.
	 */
	public TextureRegion getWeaponIcon(int weapon) {
		TextureRegion tex = null;
		switch (weapon) {
		case 0:
			tex = blasterIconTexture;
			break;
		case 2:
			tex = boomerangIconTexture;
			break;
		case 4:
			tex = laserIconTexture;
			break;
		case 5:
			tex = molotovIconTexture;
			break;
		case 9:
			tex = phoenixIconTexture;
			break;
		default:
			throw new IllegalArgumentException("no icon found for weapon " + weapon);
		}
		return tex;
	}
	
	/**
	 * Returns a projectile or projectile-like actor for stock number num, placed at pixel (x, y).
	 * enemy is passed through to each ProjectileComponent. Numbers 0 to 3 return from inside their
	 * branches. Numbers 4 to 10 delegate to make methods, and 11 and 12 build walking actors. All
	 * of these reach the final return, and any other number throws.
	 */
	public GameObject makeProjectile(float x, float y, int num, boolean enemy, final GameObject shooter) {
		final GameObject p;
		// Blaster. Its fire override plays a shot animation on the shooter, so the shooter must
		// carry an "animation" component.
		if (num == 0){
			p = new GameObject(world);
			p.setType(Factory.TYPE_PROJECTILE);
			// The 15-by-2 bar starts at x - 7, so its middle sits at about x.
			p.setSprite(new ShapeComponent(p, new Rectangle(x - 7, y, 15, 2, world.getVertexBufferObjectManager())));
			p.getSprite().getShape().setColor(new Color(1, 0.4f, 0.7f));
 
			p.put("audio", new AudioComponent(p));
			p.put("explosion", new ExplosionComponent(p));
			// Anonymous subclass. super.fire runs first, then the direction-specific visuals and
			// motion are added.
			p.put("projectile", new ProjectileComponent(R.raw.blaster, 0, 20, enemy, true, false, true, true, p) {
				@Override
				public void fire(float r, float d) {
					super.fire(r, d);
					// Picks the shooter's shot animation from the dominant axis. Screen y grows
					// downward, so a negative sine means up. A tie goes to the vertical branch:
					// for r = 3π/4 the cosine and sine have equal size, and a positive sine gives
					// index 3 (down).
					double sin = Math.sin(r);
					double cos = Math.cos(r);
					if (Math.abs(cos) > Math.abs(sin)) {
						// left or right
						if (cos < 0) {
							// left
							((AnimationComponent) shooter.get("animation")).shootAnimation(0);
						} else {
							// right
							((AnimationComponent) shooter.get("animation")).shootAnimation(1);
						}
					} else {
						// up or down
						if (sin < 0) {
							// up
							((AnimationComponent) shooter.get("animation")).shootAnimation(2);
						} else {
							// down
							((AnimationComponent) shooter.get("animation")).shootAnimation(3);
						}
					}
					// Velocity split into pixels per second. For r = 0 the bar moves (200, 0) each
					// second, and for r = π/2 it moves (0, 200).
					float v_x = BLASTER_VELOCITY * (float) Math.cos(r);
					float v_y = BLASTER_VELOCITY * (float) Math.sin(r);
					// Fades the bar in over 0.2 s while the looping move carries it. Neither
					// modifier ends on its own, so the shot lives until its component destroys or
					// kills it.
					p.getSprite().getShape().registerEntityModifier(new AlphaModifier(.2f, 0, 1, EaseExponentialIn.getInstance()));
					p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new MoveByModifier(1, v_x, v_y)));
					// Rotates about (7, 0.5), the bar's middle, so that turning it to the fire
					// angle keeps it centered on its path.
					p.getSprite().getShape().setRotationCenter(7, .5f);
					p.getSprite().getShape().setRotation((float) Math.toDegrees(r));
				}
				@Override
				public void destroy(GameObject go) {
					// Draws explosion particles only while an "explosion" component is present.
					if (p.get("explosion") != null) {
						((ExplosionComponent) p.get("explosion")).createExplosion(5, .6f);
					}
				}
			});
			return p;
		} else if (num == 1) {
			p = new GameObject(world);
			p.setType(Factory.TYPE_PROJECTILE);
			// Rifle: a red 12-by-2 bar moving at RIFLE_VELOCITY. Unlike the blaster, it plays no
			// shot animation on the shooter.
			p.setSprite(new ShapeComponent(p, new Rectangle(x, y, 12, 2, world.getVertexBufferObjectManager())));
			p.getSprite().getShape().setColor(DB_RED);
 
			p.put("audio", new AudioComponent(p));
			p.put("explosion", new ExplosionComponent(p));
			p.put("projectile", new ProjectileComponent(R.raw.rifle, 1, 10, enemy, true, true, true, true, p) {
				@Override
				public void fire(float r, float d) {
					super.fire(r, d);
					// Same velocity split as the blaster, at 150 px/s. The rotation center (6, 0)
					// lies at the middle of the top edge.
					float v_x = RIFLE_VELOCITY * (float) Math.cos(r);
					float v_y = RIFLE_VELOCITY * (float) Math.sin(r);
					p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new MoveByModifier(1, v_x, v_y)));
					p.getSprite().getShape().setRotationCenter(6, 0);
					p.getSprite().getShape().setRotation((float) Math.toDegrees(r));
				}
				@Override
				public void destroy(GameObject go) {
					if (p.get("explosion") != null) {
						((ExplosionComponent) p.get("explosion")).createExplosion(5, .6f);
					}
				}
			});
			return p;
			
		} else if (num == 2) {
			// Boomerang. It returns from inside this branch. Its motion is tied to the shooter
			// rather than to a velocity.
			p = makeBoomerang(x, y, enemy, shooter);
			return p;
			
			
			
		} else if (num == 3) {
			p = new GameObject(world);
			p.setType(Factory.TYPE_PROJECTILE);
			// Bone: a sprite that drifts at BONE_VELOCITY (40 px/s) while it spins. Its explosion
			// is green.
			p.setSprite(new ShapeComponent(p, new Sprite(x, y, boneTexture, world.getVertexBufferObjectManager())));
			p.put("explosion", new ExplosionComponent(p));
			p.put("audio", new AudioComponent(p));
			p.put("projectile", new ProjectileComponent(R.raw.bone, 0, 4, enemy, true, true, true, true, p) {
				@Override
				public void fire(float r, float d) {
					super.fire(r, d);
					float v_x = BONE_VELOCITY * (float) Math.cos(r);
					float v_y = BONE_VELOCITY * (float) Math.sin(r);
					p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new MoveByModifier(1, v_x, v_y)));
					p.getSprite().getShape().setRotationCenter(2, 6);
					// Spins a full turn every 0.5 s around (2, 6) for as long as it lives.
					p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new RotationModifier(.5f, 0, 360)));
				}
				@Override
				public void destroy(GameObject go) {
					if (p.get("explosion") != null) {
						((ExplosionComponent) p.get("explosion")).createExplosion(5, .4f, DB_GREEN);
					}
				}
			});
			return p;
			
			
		} else if (num == 4) {
			// Branches 4 to 12 only assign p and fall through to the single return at the end of
			// the method.
			p = makeLaser(x, y, enemy, shooter);
			
			
		} else if (num == 5) {
			p = makeMolotov(x, y, enemy, shooter);
			
			
		} else if (num == 6) {
			p = makeBaton(x, y, enemy, shooter);
			
			
		} else if (num == 7) {
			p = makeRPG(x, y, enemy, shooter);
			
		} else if (num == 8) {
			p = makeFlameSpray(x, y, enemy, shooter);
			
		} else if (num == 9) {
			p = makePhoenix(x, y, enemy, shooter);
		} else if (num == 10) {
			p = makeScarab(x, y, enemy, shooter);
		} else if (num == 11) {
			// Stock 11 is a walking skeleton. It is placed on the tile holding pixel (x, y), as
			// converted by World.tx and World.ty, and it rushes the world's player.
			final GameObject g = makeSkeleton(World.tx(x), World.ty(y), MovementPattern.PLAYER_RUSH, world.getPlayer());
			// Its destroy turns the projectile off and then deals 200 damage. That exceeds the
			// skeleton's starting health of 5, so its health listener calls die().
			g.put("projectile", new ProjectileComponent(-1, 11, 50, enemy, false, false, false, true, g) {
				@Override
				public void destroy(GameObject go) {
					((ProjectileComponent) g.get("projectile")).setOn(false);
					((HealthComponent) (g.get("health"))).damage(200);
				}
			});
			p = g;
		
		} else if (num == 12) {
			// Stock 12 does the same with a pixhell, whose starting health is 20, so 200 damage
			// also ends it through its death component.
			final GameObject g = makePixhell(World.tx(x), World.ty(y), MovementPattern.PLAYER_RUSH, world.getPlayer());
			g.put("projectile", new ProjectileComponent(-1, 12, 25, enemy, false, false, false, true, g) {
				@Override
				public void destroy(GameObject go) {
					((ProjectileComponent) g.get("projectile")).setOn(false);
					((HealthComponent) (g.get("health"))).damage(200);
				}
			});
			p = g;
		} else {
			// Unknown stock numbers fail fast, as an unchecked exception.
			throw new RuntimeException("projectile " + num  +" not found.");
		}
		
		return p;
	}
	/**
	 * The boomerang flies out along angle r and comes back. A hidden entity attached to the
	 * shooter carries the path, and every frame the projectile copies that entity's scene
	 * position, so the return trip follows the shooter if it moves.
	 */
	public GameObject makeBoomerang(float x, float y, boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		p.setSprite(new ShapeComponent(p, new AnimatedSprite(x, y, boomerangTexture, world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setScale(1.4f, 1f);
		
		p.put("audio", new AudioComponent(p));
		p.put("explosion", new ExplosionComponent(p));
		// Emitter centered 3 px right and 2 px below the sprite's origin. The update handler below
		// keeps it there.
		final PointParticleEmitter particleEmitter = new PointParticleEmitter(p.getSprite().getShape().getX() + 3, p.getSprite().getShape().getY() + 2);
		// Each particle is a 1-by-1 white or yellow square. Its own timer hides and detaches it
		// after 1 second and unregisters itself, so the timer never fires twice.
		IEntityFactory recFact = new IEntityFactory() {
			
			@Override
			public Rectangle create(float pX, float pY) {
				final Rectangle rect = new Rectangle(pX, pY, 1f, 1f, world.getVertexBufferObjectManager());
				rect.setColor(random.nextBoolean() ? DB_WHITE : DB_YELLOW);
				rect.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
					
					@Override
					public void onTimePassed(final TimerHandler th) {
						rect.unregisterUpdateHandler(th);
						rect.setVisible(false);
						rect.detachSelf();
					}
				}));
				return rect;
			}
		};
		// Emits between 60 and 75 particles per second, up to 400 alive at once. It lives on the
		// level's main layer, not under the sprite, so particles stay where they were emitted.
		final ParticleSystem particleSystem = new ParticleSystem(recFact, particleEmitter, 60, 75, 400);
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<Rectangle>(-10, 10, -10, 10));
		p.getLevel().getMainLayer().attachChild(particleSystem);
		// Moves the particle system and the emitter to the sprite on every update, so the trail
		// follows the boomerang across the main layer.
		p.getSprite().getShape().registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float f) {
				particleSystem.setX(p.getSprite().getShape().getX());
				particleSystem.setY(p.getSprite().getShape().getY());
				particleEmitter.setCenter(p.getSprite().getShape().getX() + 3, p.getSprite().getShape().getY() + 2);
			}
		});
		// Its destroy detaches the trail, and it explodes unless the object passed in is the
		// shooter. The return-home path calls destroy(shooter), so a boomerang that comes back
		// ends quietly.
		p.put("projectile", new ProjectileComponent(R.raw.molotov, 2, 50, enemy, true, false, true, true, p) {
			@Override
			public void destroy(GameObject go) {
				// Detaching is queued onto the update thread rather than done at once. destroy can
				// run during an update pass, such as the modifier callback below.
				this.gameObject.getLevel().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						particleSystem.detachSelf();
					}
				});
				// Catching the shooter ends the boomerang without an explosion. Any other target,
				// or null, gets white explosion particles.
				if (p.get("explosion") != null && go != shooter) {
					((ExplosionComponent) p.get("explosion")).createExplosion(5, .6f, DB_WHITE);
				}
			}
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				
				double sin = Math.sin(r);
				double cos = Math.cos(r);
				if (Math.abs(cos) > Math.abs(sin)) {
					// left or right
					if (cos < 0) {
						// left
						((AnimationComponent) shooter.get("animation")).shootAnimation(0);
					} else {
						// right
						((AnimationComponent) shooter.get("animation")).shootAnimation(1);
					}
				} else {
					// up or down
					if (sin < 0) {
						// up
						((AnimationComponent) shooter.get("animation")).shootAnimation(2);
					} else {
						// down
						((AnimationComponent) shooter.get("animation")).shootAnimation(3);
					}
				}
				// frame is rotated to the fire angle, and boomer_trace moves along frame's local x
				// axis. Together they turn a one-dimensional out-and-back into a throw in any
				// direction.
				final Entity frame = new Entity();
				final Entity boomer_trace = new Entity();
				// Out-and-back reach in pixels along the throw line.
				final float dist = 105;
				boomer_trace.registerUpdateHandler(new IUpdateHandler() {
					
					@Override
					public void reset() {
					}
					
					@Override
					public void onUpdate(float pSecondsElapsed) {
						// Converts the trace's local origin to scene coordinates and puts the
						// sprite 2 px right and down of it, so the sprite follows the trace and
						// any movement of the shooter.
						float[] s = boomer_trace.convertLocalToSceneCoordinates(0, 0);
						p.getSprite().getShape().setX(s[0] + 2);
						p.getSprite().getShape().setY(s[1] + 2);
					}
				});
				// Runs 0.95 s out to 105 px with a sine ease-out, then 0.95 s back with a sine
				// ease-in, so about 1.9 s in all. It slows near the far point and speeds up on
				// return.
				boomer_trace.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// At the end of the return, the boomerang runs its quiet destroy, is
						// killed, and the frame is detached from the shooter on the update thread.
						destroy(shooter);
						p.kill();
						p.getLevel().runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								frame.detachSelf();
								
							}
						});
						
					}
				}, new MoveXModifier(.95f, 0, dist, EaseSineOut.getInstance()), new MoveXModifier(.95f, dist, 0, EaseSineIn.getInstance())));
				// frame takes the rotation in degrees, so a boomerang thrown at r = π/2 travels
				// straight down the screen.
				frame.setRotation((float) Math.toDegrees(r));
				frame.attachChild(boomer_trace);
				// Attaching frame to the shooter's shape makes the whole path relative to the
				// shooter.
				shooter.getSprite().getShape().attachChild(frame);
				((AnimatedSprite) p.getSprite().getShape()).animate(75, true);
			}
		});
		((ProjectileComponent) p.get("projectile")).setTimeToSkip(.3f);
		return p;
	}
	/**
	 * A short white bar that flies BATON_VELOCITY pixels, 110, over exactly one second and then
	 * kills itself. Its range is therefore fixed, and it ignores the requested distance.
	 */
	public GameObject makeBaton(float x, float y, boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		p.setSprite(new ShapeComponent(p, new Rectangle(x, y, 12, 3, world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setColor(DB_WHITE);
		p.put("audio", new AudioComponent(p));
		p.put("explosion", new ExplosionComponent(p));
		p.put("projectile", new ProjectileComponent(R.raw.baton, 6, 10, enemy, true, true, true, true, p) {
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				float v_x = BATON_VELOCITY * (float) Math.cos(r);
				float v_y = BATON_VELOCITY * (float) Math.sin(r);
				// Not looped, unlike the blaster. The listener kills the projectile once the
				// one-second move ends, unless it hit something first.
				p.getSprite().getShape().registerEntityModifier(new MoveByModifier(1, v_x, v_y, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						p.kill();
					}
				}));
				p.getSprite().getShape().setRotationCenter(2, 2);
				p.getSprite().getShape().setRotation((float) Math.toDegrees(r));
			}
			@Override
			public void destroy(GameObject go) {
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(3, .6f, DB_WHITE);
				}
			}
		});
		return p;
	}
	
	/**
	 * Bitwise OR of the type flags whose holders resist fire. Because each TYPE_ value is a
	 * distinct bit, a test such as (type & FIRE_RESISTANT_TYPES) != 0 checks membership.
	 */
	private static final int FIRE_RESISTANT_TYPES = Factory.TYPE_JOP | Factory.TYPE_SYSADMIN | Factory.TYPE_ISEE;
	public static int getFireResistantTypes() {
		return FIRE_RESISTANT_TYPES;
	}
	/**
	 * A thrown bottle. It moves in a straight line from the shooter to a target tile a distance d
	 * away, spinning as it goes, then bursts and sets random open tiles in a 5-by-5 block alight.
	 */
	public GameObject makeMolotov(float x, float y, final boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		p.setSprite(new ShapeComponent(p, new Sprite(x, y, molotovTexture, world.getVertexBufferObjectManager())));
		p.put("audio", new AudioComponent(p));
		// destroy checks for the "explosion" component, which this method puts only after the
		// projectile component, near its end.
		p.put("projectile", new ProjectileComponent(R.raw.molotov, 5, 5, enemy, true, true, true, false, p) {
			@Override
			public void destroy(GameObject go) {
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(20, 2);
					// Converts the sprite's pixel position to a tile index by integer division by
					// 16. For example, x = 250 gives tile 15.
					int tx = (int) p.getSprite().getShape().getX() / 16;
					int ty = (int) p.getSprite().getShape().getY() / 16;
					
					// Covers the 5-by-5 block from -2 to +2 tiles around the burst tile.
					// Collidable tiles are skipped, so fire lands only on open tiles.
					for (int i = -2; i <= 2; i++) {
						for (int j = -2; j <= 2; j++) {
							if (!world.isCollidable(tx + i, ty + j)) {
								// Either of two coin flips succeeding ignites the tile, which
								// gives a 3-in-4 chance. On average about 19 of the 25 tiles burn
								// if all are open.
								if (random.nextBoolean() || random.nextBoolean()) {
									world.igniteTile(20, tx + i, ty + j, enemy);
								}
							}
						}
					}
				}
			}
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				
				double sin = Math.sin(r);
				double cos = Math.cos(r);
				if (Math.abs(cos) > Math.abs(sin)) {
					// left or right
					if (cos < 0) {
						// left
						((AnimationComponent) shooter.get("animation")).shootAnimation(0);
					} else {
						// right
						((AnimationComponent) shooter.get("animation")).shootAnimation(1);
					}
				} else {
					// up or down
					if (sin < 0) {
						// up
						((AnimationComponent) shooter.get("animation")).shootAnimation(2);
					} else {
						// down
						((AnimationComponent) shooter.get("animation")).shootAnimation(3);
					}
				}
				// Target tile is the projectile's tile plus the direction scaled by d/16 and
				// truncated. For p at tile (10, 5), r = 0 and d = 80, it is (15, 5). For r = π/2
				// it is (10, 10).
				final int dest_x = World.tx(p) + (int) ((float) Math.cos(r) * d / 16f);
				final int dest_y = World.ty(p) + (int) ((float) Math.sin(r) * d / 16f);
				// Flight time is 0.1 s per 16 px of distance: 0.5 s for d = 80. The move starts
				// from the shooter's current pixel position and ends at the target tile's corner,
				// dest * 16.
				gameObject.getSprite().getShape().registerEntityModifier(new MoveModifier(.1f * (d / 16f), shooter.getSprite().getShape().getX(), dest_x * 16, shooter.getSprite().getShape().getY(), dest_y * 16, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> im, final IEntity t) {
					}
					@Override
					public void onModifierFinished(final IModifier<IEntity> im, final IEntity t) {
						// Landing bursts with destroy(null), so the explosion and ignition happen
						// even when nothing was hit, and then the object is killed.
						destroy(null);
						gameObject.kill();
					}
				}));
				p.getSprite().getShape().setRotationCenter(4, 10);
				// Spins a full turn every MOLOTOV_ROTATION_TIME (0.66 s) about (4, 10) for the
				// whole flight.
				p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new RotationModifier(MOLOTOV_ROTATION_TIME, 0, 360)));
			}

		});
		((ProjectileComponent) p.get("projectile")).setTimeToSkip(.4f);
		// Put last. An impact before this point would skip the burst in destroy.
		p.put("explosion", new ExplosionComponent(p));
		return p;
	
	}
	/**
	 * A lobbed rocket. Its type is TYPE_RPG, not TYPE_PROJECTILE. It follows a parabola from the
	 * shooter to a point d pixels away, trails sparks, and on landing or impact explodes and may
	 * ignite every tile in a 5-by-5 block.
	 */
	public GameObject makeRPG(float x, float y, final boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_RPG);
		p.setSprite(new ShapeComponent(p, new Sprite(x, y, rpgTexture, world.getVertexBufferObjectManager())));
		p.put("audio", new AudioComponent(p));
		
		p.put("projectile", new ProjectileComponent(R.raw.rpg, 5, 5, enemy, true, true, true, false, p) {
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				p.getSprite().getShape().setRotation((float) Math.toDegrees(r));
				// Environment collisions are turned off once fired, so the arc passes over walls
				// and only game objects can stop it early.
				this.setCollideWithEnvironment(false);
				// trajectory is (r)cos(theta)t, (r)sin(theta)t - .5(g)t^2
				
				final Entity frame = new Entity();
				// Aims to the left (|r| > π/2) are folded into the right half-plane and the frame
				// is mirrored with scaleX -1. For r = 3π/4, the code gives π/4, negated to -π/4.
				// For r = -3π/4 it gives +π/4.
				if (Math.abs(r) > Math.PI / 2) {
					if (r > 0) {
						r = (float) Math.PI - r;
					} else {
						r = - (float) Math.PI - r;
					}
					
					r = -r;
					frame.setScaleX(-1);
				}
				
				final Entity path_trace = new Entity();
				// Launch speed from the range formula d = v² sin(2θ) / g with θ at 36 degrees. For
				// d = 100: sin 72° ≈ 0.951, v ≈ √(158·100/0.951) ≈ 129 px/s, and the horizontal
				// speed is about 0.809·129 ≈ 104 px/s.
				final float velo = (float) Math.sqrt(MOLOTOV_GRAVITY_PIXELS * d / Math.sin(2 * MOLOTOV_THROW_ANGLE));
				final float x_velo = (float) Math.cos(MOLOTOV_THROW_ANGLE) * velo;
				
				path_trace.registerUpdateHandler(new IUpdateHandler() {
					
					@Override
					public void reset() {
					}
					
					@Override
					public void onUpdate(float pSecondsElapsed) {
						float px = path_trace.getX();
						// Height is computed from the horizontal position as y = x·tanθ − g·x² /
						// (2·vx²). With the d = 100 numbers, y is 0 at x = 0, about 18 px at x =
						// 50 and about 0 at x = 100, so the rocket lands where it was aimed.
						path_trace.setY((float) Math.tan(MOLOTOV_THROW_ANGLE) * px - MOLOTOV_GRAVITY_PIXELS * px * px / (2 * (float) Math.pow(x_velo, 2)));
						float[] s = path_trace.convertLocalToSceneCoordinates(0, 0);
						p.getSprite().getShape().setX(s[0]);
						p.getSprite().getShape().setY(s[1]);
					}
				});
				
				// Horizontal travel from 0 to d takes d / vx scaled by 0.75. That is about 0.72 s
				// for d = 100, a quarter faster than the physical flight time.
				path_trace.registerEntityModifier(new MoveXModifier(d / x_velo * .75f, 0, d, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						destroy(null);
						p.kill();
						world.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								frame.detachSelf();
							}
						});
						
					}
				}));
				
				frame.setRotation((float) Math.toDegrees(r));
				
				frame.attachChild(path_trace);
				
				// The negative sign flips the positive local height so that the arc rises on
				// screen. The cosine factor flattens it as the aim nears vertical. For r = 0 the
				// scale is -1 and the arc keeps its full height.
				frame.setScaleY((float) Math.cos(r) * -1);
				// The frame is a child of the shooter, so the arc's start follows the shooter
				// while the rocket is in the air.
				shooter.getSprite().getShape().attachChild(frame);
				
			}
			@Override
			public void destroy(GameObject go) {
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(7, .5f);
					int tx = (int) p.getSprite().getShape().getX() / 16;
					int ty = (int) p.getSprite().getShape().getY() / 16;
					
					// Unlike the molotov, this loop does not check collidability. Each of the 25
					// tiles gets the same 3-in-4 chance, with a first igniteTile argument of 25.
					for (int i = -2; i <= 2; i++) {
						for (int j = -2; j <= 2; j++) {
							if (random.nextBoolean() || random.nextBoolean()) {
								world.igniteTile(25, tx + i, ty + j, enemy);
							}
						}
					}
				}
			}
		});
		// Emits from (0, 3) in the rocket sprite's own coordinates. The particle system is
		// attached to the sprite, so it moves and rotates with it.
		PointParticleEmitter particleEmitter = new PointParticleEmitter(0f, 3);
		IEntityFactory<Rectangle> recFact = new IEntityFactory<Rectangle>() {
			
			@Override
			public Rectangle create(float pX, float pY) {
				final Rectangle rect = new Rectangle(pX, pY, 2, 2, world.getVertexBufferObjectManager());
				rect.setColor(DB_YELLOW);
				// Each 2-by-2 yellow spark detaches itself after a random lifetime from 0 to 2
				// seconds.
				rect.registerUpdateHandler(new TimerHandler(random.nextFloat() * 2, new ITimerCallback() {
					
					@Override
					public void onTimePassed(final TimerHandler th) {
						rect.unregisterUpdateHandler(th);
						rect.detachSelf();
					}
				}));
				return rect;
			}
		};
		final ParticleSystem particleSystem = new ParticleSystem(recFact, particleEmitter, 20, 25, 200);
		// x velocity between -150 and -75 in the sprite's local frame, so the sparks stream out
		// behind the rocket along its rotation.
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<Rectangle>(-150, -75, -10, 10));
		p.getSprite().getShape().attachChild(particleSystem);
		p.put("explosion", new ExplosionComponent(p));
		return p;
	
	}
	/**
	 * A fire bird that, when the shooter's pathfinding finds a route of more than 3 tiles to the
	 * target, flies that tile path and passes through everything. Otherwise it flies straight.
	 * Either way it ends in a fire burst over a 5-by-5 block.
	 */
	public GameObject makePhoenix(float x, float y, final boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		p.setSprite(new ShapeComponent(p, new AnimatedSprite(x, y, phoenixTexture, world.getVertexBufferObjectManager())));
		((AnimatedSprite) p.getSprite().getShape()).animate(400, true);
		final PointParticleEmitter particleEmitter = new PointParticleEmitter(p.getSprite().getShape().getX(), p.getSprite().getShape().getY() + 3);
		IEntityFactory<Rectangle> recFact = new IEntityFactory<Rectangle>() {
			
			@Override
			public Rectangle create(float pX, float pY) {
				final Rectangle rect = new Rectangle(pX, pY, 1, 1, world.getVertexBufferObjectManager());
				rect.setColor(DB_YELLOW);
				rect.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
					
					@Override
					public void onTimePassed(final TimerHandler th) {
						rect.unregisterUpdateHandler(th);
						rect.setVisible(false);
						rect.detachSelf();
					}
				}));
				return rect;
			}
		};
		// Emits between 25 and 50 yellow 1-pixel sparks per second, up to 400 at once. Their x
		// velocity is 0 and their y velocity ranges from -10 to 10, so they drift vertically
		// behind the bird.
		final ParticleSystem particleSystem = new ParticleSystem(recFact, particleEmitter, 25, 50, 400);
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<Rectangle>(0, 0, -10, 10));
		p.getLevel().getMainLayer().attachChild(particleSystem);
		p.getSprite().getShape().registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float f) {
				particleSystem.setX(p.getSprite().getShape().getX());
				particleSystem.setY(p.getSprite().getShape().getY());
				particleEmitter.setCenter(p.getSprite().getShape().getX(), p.getSprite().getShape().getY() + 3);
			}
		});
		p.put("audio", new AudioComponent(p));
		
		p.put("projectile", new ProjectileComponent(R.raw.phoenix, 9, 25, enemy, true, true, true, true, p) {
			@Override
			public void destroy(GameObject go) {
				// Detaching the trail is queued on the update thread before the burst.
				this.gameObject.getLevel().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						particleSystem.detachSelf();
					}
				});
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(7, .5f);
					int tx = (int) p.getSprite().getShape().getX() / 16;
					int ty = (int) p.getSprite().getShape().getY() / 16;
					
					for (int i = -2; i <= 2; i++) {
						for (int j = -2; j <= 2; j++) {
							if (random.nextBoolean() || random.nextBoolean()) {
								world.igniteTile(20, tx + i, ty + j, enemy);
							}
						}
					}
				}
			}
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				
				// Same target-tile math as the molotov: the projectile's tile plus the direction
				// times d/16, truncated.
				final int dest_x = World.tx(p) + (int) ((float) Math.cos(r) * d / 16f);
				final int dest_y = World.ty(p) + (int) ((float) Math.sin(r) * d / 16f);
				// Faces the sprite right for a positive cosine. Zero or negative cosines, which
				// include a straight up or down shot, face it left.
				p.getSprite().getShape().setScaleX(Math.cos(r) > 0 ? 1 : -1);

				// Routes with the shooter's "pathfinding" component, not the bird's own, so the
				// shooter must carry one. A null result or a short path falls through to the
				// straight flight.
				Integer[][] tilePath = ((PathFindingComponent) shooter.get("pathfinding")).getPath(World.tx(gameObject), World.ty(gameObject), dest_x, dest_y);
				// A path of 4 or more tiles is flown as waypoints with both kinds of collision
				// off, so the bird reaches its target without being stopped.
				if (tilePath != null && tilePath.length > 3) {
					this.collideWithGameObjects = false;
					this.collideWithEnvironment = false;
					// One slot more than the path has tiles, for the exact end point. Each tile
					// becomes a waypoint at tile * 16 - 4. For example, tile (10, 5) gives (156,
					// 76).
					float[] xcoords = new float[tilePath.length + 1];
					float[] ycoords = new float[tilePath.length + 1];
					for (int i = 0; i < tilePath.length; i++) {
						xcoords[i] = tilePath[i][0] * 16f - 4;
						ycoords[i] = tilePath[i][1] * 16f - 4;
					}
					
					// The last waypoint is the precise aimed pixel: the shooter's position plus d
					// along r, offset by the same 4 px.
					xcoords[xcoords.length - 1] = shooter.getSprite().getShape().getX() + (float) Math.cos(r) * d - 4;
					ycoords[ycoords.length - 1] = shooter.getSprite().getShape().getY() + (float) Math.sin(r) * d - 4;
					
					PathModifier.Path path = new PathModifier.Path(xcoords, ycoords);
					// 0.2 s per waypoint, so a 5-tile path with its end point takes 6 × 0.2 = 1.2
					// s.
					final float time = 0.2f * xcoords.length;
					gameObject.getSprite().getShape().registerEntityModifier(new PathModifier(time, path, new PathModifier.IPathModifierListener() {
						@Override
						public void onPathStarted(PathModifier pm, IEntity ie) {
						}
						
						@Override
						public void onPathWaypointStarted(PathModifier pm, IEntity ie, int i) {
						}
						
						@Override
						public void onPathWaypointFinished(PathModifier pm, IEntity ie, int i) {
						}
						
						@Override
						public void onPathFinished(PathModifier pm, IEntity ie) {
							destroy(null);
							gameObject.kill();
							
						}
					}));
				} else {
					// The straight fallback turns off only game-object collision. It takes 0.2 s
					// per 16 px, twice the molotov's 0.1 s.
					this.collideWithGameObjects = false;
					
					gameObject.getSprite().getShape().registerEntityModifier(new MoveModifier(.2f * (d / 16f), shooter.getSprite().getShape().getX(), dest_x * 16, shooter.getSprite().getShape().getY(), dest_y * 16, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(final IModifier<IEntity> im, final IEntity t) {
						}
						@Override
						public void onModifierFinished(final IModifier<IEntity> im, final IEntity t) {
							destroy(null);
							gameObject.kill();
						}
					}));
				}
				
			}
		});
		p.put("pathfinding", new PathFindingComponent(p));
		p.put("explosion", new ExplosionComponent(p));
		return p;
	
	}
	/**
	 * A projectile that is also a small walking creature. It is typed TYPE_PYRAMID, has a move
	 * component, a player-rush pattern and 2 health, chases the player at once, and bursts green
	 * when it dies or lands a hit.
	 */
	public GameObject makeScarab(float x, float y, boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PYRAMID);
		p.setSprite(new ShapeComponent(p, new AnimatedSprite(x, y, scarabTexture, world.getVertexBufferObjectManager())));
		((AnimatedSprite) p.getSprite().getShape()).animate(400, true);
		p.setCollidableShape((RectangularShape) p.getSprite().getShape());
		p.put("audio", new AudioComponent(p));
		
		// The move component must exist first, because constructPattern and the rush pattern build
		// on it. Passing -1 gives it no discovery sound.
		p.put("move", new MoveComponent(p, 10, 9, 9 , false));		constructPattern(MovementPattern.PLAYER_RUSH, p, -1);
		((PathComponent) p.get("path")).setStopThreshold(0);
		// With only 2 health, any damage of 2 or more triggers the listener below, which runs the
		// projectile's burst and then kills the scarab.
		p.put("health", new HealthComponent(p, 2, R.raw.scarab));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			// Death goes through the projectile's destroy, so the green explosion plays whether
			// the scarab was shot or hit its target.
			public void run(float h) {
				if (h <= 0) {
					if (p.get("projectile") != null) {
						((ProjectileComponent) p.get("projectile")).destroy(null);
					}
					p.kill();
				}
				
			}
		});
		
		// destroy reads "explosion" without a null check. That component is put just after this
		// one, before the method returns.
		p.put("projectile", new ProjectileComponent(R.raw.scarab, 10, 20, enemy, true, true, true, true, p) {
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
			}
			@Override
			public void destroy(GameObject go) {
				((ExplosionComponent)p.get("explosion")).createExplosion(5, 3, DB_GREEN);
			}
		});
		p.put("explosion", new ExplosionComponent(p));
		((PlayerRushBehaviorComponent) p.get("pattern")).setDiscoveredPlayer(true);
		((PlayerRushBehaviorComponent)p.get("pattern")).setRelookPeriod(1f);
		return p;
	
	}
	public TiledTextureRegion getFlameTexture() {
		return flameTexture;
	}
	/**
	 * A flame blob lobbed at 72 degrees in the same parabolic way as makeRPG. Its frame is
	 * anchored in the main layer at the spawn point instead of on the shooter. On landing it
	 * ignites only the tile it lands on.
	 */
	public GameObject makeFlameSpray(final float x, final float y, final boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		p.setSprite(new ShapeComponent(p, new AnimatedSprite(x, y, flameTexture, world.getVertexBufferObjectManager())));
		((AnimatedSprite) p.getSprite().getShape()).animate(new long[] { 250, 250, 250 }, new int[] { 0, 1, 2 });
		p.put("audio", new AudioComponent(p));
		
		p.put("projectile", new ProjectileComponent(R.raw.rpg, 8, 10, enemy, true, true, false, false, p) {
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				this.setCollideWithEnvironment(false);
				// trajectory is (r)cos(theta)t, (r)sin(theta)t - .5(g)t^2
				
				final Entity frame = new Entity(x, y);
				// Same left-aim folding as makeRPG: angles past ±π/2 are mirrored into the right
				// half-plane and the frame is flipped horizontally.
				if (Math.abs(r) > Math.PI / 2) {
					if (r > 0) {
						r = (float) Math.PI - r;
					} else {
						r = - (float) Math.PI - r;
					}
					
					r = -r;
					frame.setScaleX(-1);
				}
				
				final Entity path_trace = new Entity();
				// At 72 degrees and d = 100: sin 144° ≈ 0.588, v ≈ √(158·100/0.588) ≈ 164 px/s and
				// vx ≈ 0.309·164 ≈ 50.6 px/s. The peak at x = 50 is about 154 − 77 ≈ 77 px high,
				// against about 18 px for the RPG.
				final float velo = (float) Math.sqrt(MOLOTOV_GRAVITY_PIXELS * d / Math.sin(FLAMESPRAY_THROW_ANGLE * 2));
				final float x_velo = (float) Math.cos(FLAMESPRAY_THROW_ANGLE) * velo;
				
				path_trace.registerUpdateHandler(new IUpdateHandler() {
					
					@Override
					public void reset() {
					}
					
					@Override
					public void onUpdate(float pSecondsElapsed) {
						float px = path_trace.getX();
						path_trace.setY((float) Math.tan(FLAMESPRAY_THROW_ANGLE) * px - MOLOTOV_GRAVITY_PIXELS * px * px / (2 * (float) Math.pow(x_velo, 2)));
						float[] s = path_trace.convertLocalToSceneCoordinates(0, 0);
						p.getSprite().getShape().setX(s[0]);
						p.getSprite().getShape().setY(s[1]);
					}
				});
				
				// Flight time is d / vx × 0.75, about 1.48 s for d = 100, roughly twice the RPG's
				// time for the same distance.
				path_trace.registerEntityModifier(new MoveXModifier(d / x_velo * .75f, 0, d, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						destroy(null);
						p.kill();
						world.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								frame.detachSelf();
							}
						});
						
					}
				}));
				
				frame.setRotation((float) Math.toDegrees(r));
				
				frame.attachChild(path_trace);
				
				frame.setScaleY((float) Math.cos(r) * -1);
				// Attached to the main layer at (x, y), so the arc stays put in the world even if
				// the shooter moves away.
				shooter.getLevel().getMainLayer().attachChild(frame);
				
			}
			@Override
			public void destroy(GameObject go) {
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(7, .5f);
					// Ignites a single tile, the one World.tx and World.ty report for the blob,
					// with a first argument of 10.
					world.igniteTile(10, World.tx(p), World.ty(p), enemy);
				}
			}
		});
		p.put("explosion", new ExplosionComponent(p));
		return p;
	
	}
	/**
	 * A thin white beam moving at the blaster's 200 px/s. It collides with the environment and
	 * plays the shooter's directional shot animation.
	 */
	public GameObject makeLaser(float x, float y, boolean enemy, final GameObject shooter) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PROJECTILE);
		// The 10-by-1 bar starts at x - 5, so its middle sits on x.
		p.setSprite(new ShapeComponent(p, new Rectangle(x - 5, y, 10, 1, world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setColor(DB_WHITE);
		p.put("audio", new AudioComponent(p));
		
		p.put("projectile", new ProjectileComponent(R.raw.laser, 4, 5, enemy, true, true, true, true, p) {
			@Override
			public void fire(float r, float d) {
				super.fire(r, d);
				
				double sin = Math.sin(r);
				double cos = Math.cos(r);
				if (Math.abs(cos) > Math.abs(sin)) {
					// left or right
					if (cos < 0) {
						// left
						((AnimationComponent) shooter.get("animation")).shootAnimation(0);
					} else {
						// right
						((AnimationComponent) shooter.get("animation")).shootAnimation(1);
					}
				} else {
					// up or down
					if (sin < 0) {
						// up
						((AnimationComponent) shooter.get("animation")).shootAnimation(2);
					} else {
						// down
						((AnimationComponent) shooter.get("animation")).shootAnimation(3);
					}
				}
				// Set to true again after super.fire, so walls stop the beam whatever the
				// constructor flags were.
				this.setCollideWithEnvironment(true);
				float v_x = BLASTER_VELOCITY * (float) Math.cos(r);
				float v_y = BLASTER_VELOCITY * (float) Math.sin(r);
				p.getSprite().getShape().registerEntityModifier(new LoopEntityModifier(new MoveByModifier(1, v_x, v_y)));
				p.getSprite().getShape().setRotation((float) Math.toDegrees(r));
			}
			@Override
			public void destroy(GameObject go) {
				if (p.get("explosion") != null) {
					((ExplosionComponent) p.get("explosion")).createExplosion(3, .5f, DB_WHITE);
				}
			}
		});
		p.put("explosion", new ExplosionComponent(p));
		((ProjectileComponent) p.get("projectile")).setTimeToSkip(.3f);
		return p;
	
	}
	public Sprite getTargetSprite() {
		Sprite s = new Sprite(0, 0, targetTexture, world.getVertexBufferObjectManager());
		
		return s;
	}
	public Sprite getHealthSprite() {
		Sprite s = new Sprite(0, 0, healthTexture, world.getVertexBufferObjectManager());
		return s;
	}

	/**
	 * A citizen sharing the player-style body layout. It starts as TYPE_SLAVE with a random rebel
	 * texture and wanders. Once its health falls to 10 or less it becomes TYPE_CITIZEN, gets a
	 * second animation set, and is killed 30 s later.
	 */
	public GameObject makeCitizen(final int tilex, final int tiley, final GameObject player) {
		final GameObject s = new GameObject(world);
		s.setType(Factory.TYPE_SLAVE);
		// The body is an invisible tile-sized rectangle at the tile's pixel corner. Movement and
		// pathing act on it, and the visible sprite and hit box ride along as children.
		s.setSprite(new ShapeComponent(s, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		s.getSprite().getShape().setAlpha(0);
		s.put("audio", new AudioComponent(s));		
		// Centers a 30 px wide frame on the tile. If the tile size is 16, margin is 7, and the
		// sprite sits at (-7, -11), 4 px higher than centered.
		final float margin = (30 - world.getTileSize()) / 2.0f;
		// nextInt(REBEL_TEXTURE_COUNT) yields 0 to 2, one of the three rebel sheets.
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, rebelTextures[random.nextInt(REBEL_TEXTURE_COUNT)], world.getVertexBufferObjectManager());
		s.getSprite().getShape().attachChild(as);
		// A hidden 16-by-18 hit box, offset up and left, is used for collisions instead of the
		// tile-sized body.
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		s.getSprite().getShape().attachChild(r);
		s.setCollidableShape(r);
		as.setAlpha(1);
		// The move component must be in place before the animation listener is added and before
		// wac.stopped reads it.
		s.put("move", new MoveComponent(s, 14, world.getTileSize(), world.getTileSize(), false));
		
		final AnimationComponent wac = new AnimationComponent(s, 80, 12, new int[] { 13, 14, 5, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 11, 10, 9, 8 }, new int[] { 16, 17, 18, 19 }, 9, 11, 10, 8, 13, as, 20, 1);

		((MoveComponent) s.get("move")).addListener(wac);
		s.put("animation", wac);
		// Dies with no powerup.
		s.put("death", new DeathComponent(s, false, R.raw.citi_die, Powerup.NONE));
		
		// Puts the sprite into its idle frame before the first move event arrives.
		wac.stopped((MoveComponent) s.get("move"));
	
		// Starting health 20. The listener fires on each health report.
		s.put("health", new HealthComponent(s, 20, R.raw.player_hurt));
		((HealthComponent) s.get("health")).add(new HealthListener() {
			public void run(float h) {
				// Reaching 10 or less triggers the change. From 20, one hit of 10 or more is
				// enough.
				if (h <= 10){
					// Switches from TYPE_SLAVE, which is in ENEMY_MASK, to TYPE_CITIZEN, which is
					// not.
					s.setType(Factory.TYPE_CITIZEN);
					world.runExplosion(World.tx(s), World.ty(s));
					((AnimationComponent) s.get("animation")).setShift(1);
					((MoveComponent) s.get("move")).setSpeed(14);
					// Starts a 30-second timer on the body that kills the citizen and then
					// unregisters itself.
					s.getSprite().getShape().registerUpdateHandler(new TimerHandler(30, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler th) {
							s.kill();
							s.getSprite().getShape().unregisterUpdateHandler(th);
						}
					}));
				}
			}
		});
		s.put("targettile", new TargetTileComponent(s));
		s.put("pathfinding", new PathFindingComponent(s));
		s.put("path", new PathComponent(s, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
		// Wanders without constructPattern, so the discovery-sound and rush settings do not apply.
		s.put("pattern", new WanderBehavior(s));	
		((PathComponent) s.get("path")).setStopThreshold(0);
		return s;
	
	}
	
	/**
	 * A child with the same body layout as a citizen. It uses the second child texture, moves at
	 * 20, and has the EXIT pattern. It has no health, death or shooter, so nothing here lets it be
	 * damaged.
	 */
	public GameObject makeChild(final int tilex, final int tiley, final GameObject player) {
		final GameObject s = new GameObject(world);
		s.setType(Factory.TYPE_CHILD);
		s.setSprite(new ShapeComponent(s, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		s.getSprite().getShape().setAlpha(0);
		s.put("audio", new AudioComponent(s));		
		final float margin = (30 - world.getTileSize()) / 2.0f;
		// Always the second of the two child sheets loaded by the constructor.
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, childTextures[1], world.getVertexBufferObjectManager());
		s.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		s.getSprite().getShape().attachChild(r);
		s.setCollidableShape(r);
		as.setAlpha(1);
		s.put("move", new MoveComponent(s, 20, world.getTileSize(), world.getTileSize(), false));
		
		final AnimationComponent wac = new AnimationComponent(s, 80, 12, new int[] { 13, 14, 5, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 11, 10, 9, 8 }, new int[] { 16, 17, 18, 19 }, 9, 11, 10, 8, 13, as, 20, 1);

		((MoveComponent) s.get("move")).addListener(wac);
		s.put("animation", wac);
		
		// EXIT needs the "move" component already put, and a player in the world, because it
		// subscribes to both move components.
		constructPattern(MovementPattern.EXIT, s, -1);
		((PathComponent) s.get("path")).setStopThreshold(0);

		return s;
	
	}
	
	
	/**
	 * Adds movement AI for a pattern. PLAYER_RUSH, EXIT, CITIZEN_RUSH and WANDER add targettile,
	 * pathfinding, an A* path and a pattern. The FLYBY patterns add only targettile and a pattern.
	 * NONE, SENTRY_VERT, SENTRY_HORIZ, OBSTACLE and COVER add nothing, so callers that read "path"
	 * afterwards need one of the first four.
	 */
	private void constructPattern(MovementPattern pattern, final GameObject p, int playerDiscoverSound) {
		if (pattern == MovementPattern.PLAYER_RUSH) {
			p.put("targettile", new TargetTileComponent(p));
			p.put("pathfinding", new PathFindingComponent(p));
			p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
			// Stop threshold 4 is a default. Most callers overwrite it right after this call:
			// soldier and jop use 5, freak 6 and scarab 0.
			p.put("pattern", new PlayerRushBehaviorComponent(p, 5, playerDiscoverSound));
			((PathFindingComponent) p.get("pathfinding")).setTacMap(this.world.getTacMap());
			((PathComponent) p.get("path")).setStopThreshold(4);
		} else if (pattern == MovementPattern.EXIT) {
			p.put("targettile", new TargetTileComponent(p));
			p.put("pathfinding", new PathFindingComponent(p));
			p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
			// The exit behavior listens to the child's own moves and the player's, so
			// world.getPlayer() must already exist when a child is built.
			p.put("pattern", new ExitBehaviorComponent(p));
			((MoveComponent) p.get("move")).addListener((ExitBehaviorComponent) p.get("pattern"));
			((MoveComponent) world.getPlayer().get("move")).addListener((ExitBehaviorComponent) p.get("pattern"));
			
			
		} else if (pattern == MovementPattern.CITIZEN_RUSH) {
			p.put("targettile", new TargetTileComponent(p));
			p.put("pathfinding", new PathFindingComponent(p));
			p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
			p.put("pattern", new CitizenRushBehaviorComponent(p));
		} else if (pattern == MovementPattern.WANDER) {
			p.put("targettile", new TargetTileComponent(p));
			p.put("pathfinding", new PathFindingComponent(p));
			p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
			p.put("pattern", new WanderBehavior(p));	
		
		} else if (pattern == MovementPattern.FLYBYRIGHT) {
			p.put("targettile", new TargetTileComponent(p));
			// The fly-by patterns need "move" present, since they register as its listeners, but
			// they get no path or pathfinding.
			p.put("pattern", new FlyByRightBehavior(p));
			((MoveComponent) p.get("move")).addListener((FlyByRightBehavior) p.get("pattern"));
			
		} else if (pattern == MovementPattern.FLYBYLEFT) {
			p.put("targettile", new TargetTileComponent(p));
			p.put("pattern", new FlyByLeftBehavior(p));
			((MoveComponent) p.get("move")).addListener((FlyByLeftBehavior) p.get("pattern"));
		}
	}
	/**
	 * Builds the player at pixel (x, y). It has an invisible tile body, an animated sprite, a
	 * 14-by-16 hit box, pathing for tap-to-move, a shooter whose fire events feed a weapon
	 * selector and the world's shot count, and health reported to the world and to a hurt counter.
	 */
	public GameObject makePlayer(float x, float y) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PLAYER);
		p.setSprite(new ShapeComponent(p, new Rectangle(x, y, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		
		final float margin = (30 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, playerTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		// The player's hit box is smaller and lower than the 16-by-18 box other characters use.
		Rectangle r = new Rectangle(1, -3, 14, 16, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("move", new MoveComponent(p, 30, world.getTileSize(), world.getTileSize(), false));
		
		final AnimationComponent wac = new AnimationComponent(p, 175, 12, new int[] { 13, 14, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 11, 10, 9, 8 }, new int[] { 16, 17, 18, 19 }, 1, 3, 7, 5, 13, as, 20, 1);

		((MoveComponent) p.get("move")).addListener(wac);
		p.put("animation", wac);
		
		p.put("targettile", new TargetTileComponent(p));
		p.put("pathfinding", new PathFindingComponent(p));
		p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
		// The listener added below looks up "shooterselector" only when a shot fires, so putting
		// the selector after this line is enough.
		p.put("shooter", new ShooterComponent(p, 0, 1, 1, this, 2, false, false));
		((ShooterComponent) p.get("shooter")).add(new ShooterListener() {
			public void fired(final GameObject projectile, final float r, final float d) {
				// Counts every shot in the world's statistics, whatever the weapon.
				world.total_fired++;
				// Shots with stock number 2, the number makeBoomerang's component carries, do not
				// call the selector. Every other weapon reports the shooter's current number to
				// it.
				if (((ProjectileComponent) projectile.get("projectile")).getStockNumber() != 2) {
					((ShooterSelectorComponent) p.get("shooterselector")).fire(((ShooterComponent) p.get("shooter")).getNum());
				}
			}
		});
		// The selector is stocked with 999 of weapon 2 at creation.
		p.put("shooterselector", new ShooterSelectorComponent(p));
		((ShooterSelectorComponent) p.get("shooterselector")).restock(2, 999);
		
		
		
		wac.stopped((MoveComponent) p.get("move"));
	
		// The world itself listens to the player's health and, further down, to its moves.
		p.put("health", new HealthComponent(p, 100, R.raw.player_hurt));
		((HealthComponent) p.get("health")).add(world);
		((HealthComponent) p.get("health")).add(new HealthListener() {
			// Remembers the previous reported health. Starting at 199 means the first report below
			// 199 counts as a hurt. Each later drop adds one to total_hurts, and rises only update
			// the stored value.
			float last_h = 199;
			public void run(float h) {
				if (h < last_h) {
					world.total_hurts++;
				}
				last_h = h;
				
			}
		});

		((MoveComponent) p.get("move")).addListener(world);
		return p;
	
	}
	/**
	 * A soldier placed on a tile. It has 40 health, drops a laser or health powerup with even
	 * odds, follows the given pattern, and aims at the player. Its aiming listens to both its own
	 * moves and the player's.
	 */
	public GameObject makeSoldier(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_SOLDIER);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		final float margin = (30 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, soldierTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		// The powerup is drawn once, here at build time, not when the soldier dies.
		p.put("death", new DeathComponent(p, false, R.raw.sold_die, random.nextBoolean() ? Powerup.LASER : Powerup.HEALTH));
		p.put("health", new HealthComponent(p, 40, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 200, 0, new int[] { 16, 13, 14, 15, 17 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 1, 5, 1, 5 }, new int[] {3, 7, 3, 7 }, 9, 11, 10, 8, 16, as, 16, 0);
		p.put("move", new MoveComponent(p, 19, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		// Only the first soldier this factory builds passes the discovery sound, because the flag
		// is set straight after.
		constructPattern(pattern, p, !soldSoundUsed ? R.raw.sold_disc : -1);
		soldSoundUsed = true;
		p.put("shooter", new ShooterComponent(p, 3, .5f, 10, this, 4, true, true));
		// Registered on two move components so that aiming reacts to either party moving. player
		// must therefore carry "move".
		p.put("aiming", new PlayerAimingComponent(p, .95f, 144, true, true));
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PathComponent) p.get("path")).setStopThreshold(5);
		return p;
	
	}
	
	/**
	 * A large character with a 60-by-83 hit box and 200 health. It drops a laser powerup, fires
	 * from 32 px right and 40 px up of its body, and stops at its path threshold.
	 */
	public GameObject makeJop(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_JOP);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		// Fixed offsets place the big sprite relative to the tile body instead of the margin
		// formula the smaller characters use.
		AnimatedSprite as = new AnimatedSprite(-40, -73, jopTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-22, -63, 60, 83, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, false, R.raw.towe_die, Powerup.LASER));
		p.put("health", new HealthComponent(p, 200, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 150, 32, new int[] { 33, 34, 35, 36, 37 }, new int[] { 17, 21 }, new int[] { 1, 5 }, new int[] { 9, 10, 13 , 15 }, new int[] {25, 27, 29 , 31 }, 8, 24, 16, 0, 33, as, 16, 0);
		p.put("move", new MoveComponent(p, 19, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		constructPattern(pattern, p, -1);
		p.put("shooter", new ShooterComponent(p, 7, 1, 1, this, 7, true, true));
		((ShooterComponent) p.get("shooter")).setRelPos(new float[] { 32, -40 });
		p.put("aiming", new PlayerAimingComponent(p, .98f, 144, true, true));
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PathComponent) p.get("path")).setStopThreshold(5);
		((PathFindingComponent) p.get("pathfinding")).setStopOnThreshold(true);
		return p;
	
	}
	/**
	 * An officer with 40 health and speed 13. It drops nothing or health with even odds, and its
	 * aiming has a roll charge-up using frames 18 and 19 of its sheet.
	 */
	public GameObject makeOfficer(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_OFFICER);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		final float margin = (30 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, officerTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		// Even odds, decided at build time.
		p.put("death", new DeathComponent(p, false, R.raw.offi_die, random.nextBoolean() ? Powerup.NONE : Powerup.HEALTH));
		p.put("health", new HealthComponent(p, 40, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 0, new int[] { 16, 13, 14, 15, 17 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 1, 5, 1, 5 }, new int[] {3, 7, 3, 7 }, 9, 11, 10, 8, 16, as, 16, 0);
		p.put("move", new MoveComponent(p, 13, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		constructPattern(pattern, p, -1);
		p.put("shooter", new ShooterComponent(p, 3, .8f, 3, this, 1, true, true));
		p.put("aiming", new PlayerAimingComponent(p, .95f, 128, false, true));
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PathComponent) p.get("path")).setStopThreshold(4);
		((PlayerAimingComponent) p.get("aiming")).setChargeUp(new RollChargeUp(p, new int[]{18, 19, 18, 19, 18, 19, 18, 19}));
		return p;
	
	}
	
	/**
	 * Approximates a circle of radius r with 12 straight lines of 30 degrees each, attached to an
	 * Entity at (x, y). For r = 10, the first segment runs from (10, 0) to about (8.66, 5) in the
	 * entity's local coordinates.
	 */
	public Entity makeCircle(float r, Color co, float x, float y, float linewidth) {
		Entity c = new Entity(x, y);
		for (int i = 0; i < 12; i++) {
			float theta_o = i * (float) Math.PI / 6;
			float theta_n = (i + 1) * (float) Math.PI / 6;
			
			Line l = new Line((float) Math.cos(theta_o) * r, (float) Math.sin(theta_o) * r, (float) Math.cos(theta_n) * r, (float) Math.sin(theta_n) * r, world.getVertexBufferObjectManager());
			l.setColor(co);
			
			c.attachChild(l);
			
			l.setLineWidth(linewidth);
			
			l.setAlpha(1);
		}
		return c;
	}
	/**
	 * Returns three timing values for stock numbers 0, 1, 2, 4, 5 and 9, and null for any other
	 * number, so callers must handle null.
	 */
	public float[] getShootingTimes(int num) {
		float[] fs = null;
		switch(num) {
		case 0:
			fs = new float[] { 0, 1, 3 };
			break;
		case 1:
			fs = new float[] { .1f, 0, 1 };
			break;
		case 2:
			fs = new float[] { 0, 1.5f, 1 };
			break;
		case 4:
			fs = new float[] { 0, .5f, 1 };
			break;
		case 5:
			fs = new float[] { 0, 2f, 1 };
			break;
		case 9:
			fs = new float[] { 0, 5f, 1 };
			break;
		}
		return fs;
	}
	
	/**
	 * Returns the static set itself, shared by every caller.
	 */
	public static Set<String> getActors() {
		return actors;
	}
	
	/**
	 * Dispatches on the exact, case-sensitive name and returns null for unknown names. A null name
	 * throws NullPointerException. child, citizen, crypt and gate take no pattern, and the isee,
	 * skeleton, pixhell and tower builders ignore the pattern they receive.
	 */
	public GameObject spawnActor(String n, int tilex, int tiley, MovementPattern pattern, GameObject player) {
		if (n.equals("cop")) {
			return makeCop(tilex, tiley, pattern, player);
		} else if (n.equals("child")) {
			return makeChild(tilex, tiley, player);
		} else if (n.equals("soldier")) {
			return makeSoldier(tilex, tiley, pattern, player);
		} else if (n.equals("citizen")) {
			return makeCitizen(tilex, tiley, player);
		} else if (n.equals("isee")) {
			return makeIsee(tilex, tiley, pattern, player);
		} else if (n.equals("pyramid")) {
			return makePyramid(tilex, tiley, pattern, player);
		} else if (n.equals("officer")) {
			return makeOfficer(tilex, tiley, pattern, player);
		} else if (n.equals("freak")) {
			return makeFreak(tilex, tiley, pattern, player);
		} else if (n.equals("sysadmin")) {
			return makeSysadmin(tilex, tiley, pattern, player);
		} else if (n.equals("tower")) {
			return makeTower(tilex, tiley, pattern, player);
		} else if (n.equals("skeleton")) {
			return makeSkeleton(tilex, tiley, pattern, player);
		} else if (n.equals("anubis")) {
			return makeAnubis(tilex, tiley, pattern, player);
		} else if (n.equals("jop")) {
			return makeJop(tilex, tiley, pattern, player);
		} else if (n.equals("crypt")) {
			return makeCrypt(tilex, tiley, player);
		} else if (n.equals("gate")) {
			return makeGate(tilex, tiley, player);
		} else if (n.equals("pixhell")) {
			return makePixhell(tilex, tiley, pattern, player);
		}
		return null;
	}
	
	public static final int RANGE_ADJACENT = 1;
	public static final int RANGE_NEAR = 2;
	public static final int RANGE_MEDIUM = 4;
	public static final int RANGE_FAR = 5;
	
	/**
	 * Distinct powers of two, so types can be ORed into masks such as ENEMY_MASK and
	 * FIRE_RESISTANT_TYPES. The next free bit is 2097152.
	 */
	public static final int TYPE_PLAYER = 1;
	public static final int TYPE_SLAVE = 2;
	public static final int TYPE_COP = 4;
	public static final int TYPE_PROJECTILE = 8;
	public static final int TYPE_RPG = 16;
	public static final int TYPE_SOLDIER = 32;
	public static final int TYPE_SKELETON = 64;
	public static final int TYPE_PYRAMID = 128;
	public static final int TYPE_CITIZEN = 256;
	public static final int TYPE_ISEE = 512;
	public static final int TYPE_FREAK = 1024;
	public static final int TYPE_TOWER = 2048;
	public static final int  TYPE_SYSADMIN = 4096;
	public static final int  TYPE_OFFICER = 8192;
	public static final int TYPE_POWERUP = 16384;
	public static final int TYPE_ANUBIS = 32768;
	public static final int TYPE_JOP = 65536;
	public static final int TYPE_CHILD = 131072;
	public static final int TYPE_CRYPT = 262144;
	public static final int TYPE_PIXHELL = 524288;
	public static final int TYPE_GATE = 1048576;
	
	
	/**
	 * Includes TYPE_SLAVE but not TYPE_CITIZEN, TYPE_CHILD, TYPE_CRYPT or TYPE_GATE. Only the
	 * types listed here test as enemies.
	 */
	public static final int ENEMY_MASK = TYPE_OFFICER | TYPE_SLAVE | TYPE_COP | TYPE_ISEE | TYPE_PYRAMID | TYPE_SOLDIER | TYPE_FREAK |  TYPE_SYSADMIN | TYPE_TOWER | TYPE_SKELETON | TYPE_ANUBIS | TYPE_JOP | TYPE_PIXHELL;
	
	
	/**
	 * Only PLAYER_RUSH, EXIT, CITIZEN_RUSH, WANDER, FLYBYLEFT and FLYBYRIGHT have branches in
	 * constructPattern. The remaining values add no movement components there.
	 */
	public static enum MovementPattern {
		NONE, SENTRY_VERT, SENTRY_HORIZ, PLAYER_RUSH, EXIT, CITIZEN_RUSH, OBSTACLE, COVER, WANDER, FLYBYLEFT, FLYBYRIGHT;
	}
	
	
	
	/**
	 * Loads every texture into one 1024-by-1024 atlas with nearest-neighbour filtering, packs it
	 * and uploads it. It must finish before any builder runs, since every builder uses these
	 * regions.
	 */
	public Factory(World world) {
		this.world= world;
		rebelTextures = new TiledTextureRegion[REBEL_TEXTURE_COUNT];
		childTextures = new TiledTextureRegion[2];
		// All regions below must fit this one atlas. If they do not, build fails and the
		// constructor throws.
		atlas = new BuildableBitmapTextureAtlas(world.getTextureManager(), 1024, 1024, TextureOptions.NEAREST);
		
		
		// The last two arguments are the column and row count of the tile grid. player.png is cut
		// into 4 × 10 = 40 frames, which the animation indices refer to.
		playerTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world, "player.png", 4, 10);
		for (int i = 1; i <= REBEL_TEXTURE_COUNT; i++) {
			rebelTextures[i - 1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world, "slave" + i + ".png", 4, 10);
		}
		for (int i = 1; i <= childTextures.length; i++) {
			childTextures[i - 1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world, "child" + i + ".png", 4, 5);
		}
		// These calls pass world.getAssets() instead of world, using the overload that takes an
		// AssetManager. Both load from the app's assets.
		copTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "cop.png", 4, 4);
		pixhellTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "pixhell.png", 4, 4);
		towerTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "tower.png", 8, 1);
		pyramidTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "pyramid.png", 4, 4);
		iseeTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "isee.png", 4, 5);
		flameTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "flame.png", 6, 1);
	
		soldierTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "soldier.png", 4, 5);
		jopTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "jop.png", 8, 5);
	
		freakTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "freak.png", 4, 6);
		
		sysadminTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "sysadmin.png", 4, 5);
		officerTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "officer.png", 4, 5);
		skeletonTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "skel.png", 4, 4);
		anubisTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "anubis.png", 4, 5);
		phoenixTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "phoenix.png", 3, 1);
		scarabTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world.getAssets(), "scarab.png", 3, 1);
		exitTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "exit.png");
		healthTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "health.png");
		targetTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "target.png");
		radarTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "radar.png");
		
		pausedTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "paused.png");
		spotLightTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "spotlight.png");
		molotovTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "molotov.png");
		wrenchTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "wrench.png");
		boneTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "bone.png");
		rpgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "rpg.png");
		redhlaserTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "red_hphaser.png");
		redvlaserTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "red_vphaser.png");
		boomerangTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, world, "boomerang.png", 4, 1);
		boomerangIconTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "boomerangicon.png");
		molotovIconTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "powerup5.png");
		phoenixIconTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "powerup9.png");
		blasterIconTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "powerup0.png");
		laserIconTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "powerup4.png");
		moveCursorTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, world, "move.png");
		// Packs the regions with zero spacing and padding. If packing fails, the stack trace is
		// printed and the error rethrown unchecked, so a factory never exists with an unbuilt
		// atlas.
		try {
			atlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException tabe) {
			tabe.printStackTrace();
			throw new RuntimeException(tabe);
		}
		// Uploads the packed atlas through the world's texture manager after building.
		atlas.load();
	
	}
	/**
	 * A cop with 10 health and speed 13. It drops health with a 1-in-3 chance and a blaster
	 * otherwise. It gets the discovery sound only if it is the first cop built, and its aiming has
	 * a spotlight charge-up.
	 */
	public GameObject makeCop(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_COP);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		final float margin = (30 - world.getTileSize()) / 2.0f;
		final AnimatedSprite as = new AnimatedSprite( -margin, -margin - 4, copTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		// nextInt(3) == 0 holds for one of its three values, so health drops 1 time in 3.
		p.put("death", new DeathComponent(p, false, R.raw.cop_die, random.nextInt(3) == 0 ? Powerup.HEALTH : Powerup.BLASTER));
		p.put("health", new HealthComponent(p, 10, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 0, new int[] { 12, 13, 14, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 1, 5, 1, 5 }, new int[] {3, 7, 3, 7 }, 9, 11, 10, 8, 12, as, 16, 0);

		p.put("move", new MoveComponent(p, 13, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		// Only the first cop built gets cop_disc. The flag is set right after.
		constructPattern(pattern, p, !copSoundUsed ? R.raw.cop_disc : -1);
		copSoundUsed = true;
		p.put("shooter", new ShooterComponent(p, 4, 0, 1, this, 6, true, true));
		p.put("aiming", new PlayerAimingComponent(p, 1, 128, true, true));
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PathComponent) p.get("path")).setStopThreshold(4);
		((PlayerAimingComponent) p.get("aiming")).setChargeUp(new SpotlightChargeUp(8, 8, p));
		return p;
	
	}
	/**
	 * A pyramid enemy with 10 health and speed 25. Its sprite is centered as if 24 px wide, and it
	 * drops a blaster 1 time in 3, nothing otherwise.
	 */
	public GameObject makePyramid(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PYRAMID);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		// A 24 px frame: with a 16 px tile the margin is 4, putting the sprite at (-4, -8).
		final float margin = (24 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, pyramidTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, false, R.raw.pyra_die, random.nextInt(3) == 0 ? Powerup.BLASTER : Powerup.NONE));
		p.put("health", new HealthComponent(p, 10, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 0, new int[] { 12, 13, 14, 15 }, new int[] { 0, 1 }, new int[] { 1, 0 }, new int[] { 0, 1, 2, 3}, new int[] {4, 5, 6, 7}, 0, 4, 0, 4, 12, as, 16, 0);

		p.put("move", new MoveComponent(p, 25, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		constructPattern(pattern, p, -1);

		p.put("shooter", new ShooterComponent(p, 6, 1, 2, this, 6, true, true));
		p.put("aiming", new PlayerAimingComponent(p, 1, 128, true, true));
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PathComponent) p.get("path")).setStopThreshold(4);
		((PlayerAimingComponent) p.get("aiming")).setChargeUp(new SpotlightChargeUp(8, 0, p));
		return p;
	
	}
	/**
	 * A tall wanderer with 100 health and a 44-by-61 hit box. It shoots from 8 px right and 32 px
	 * up of its body, with an eye two tiles above its own and x-ray aiming. It ignores the pattern
	 * argument.
	 */
	public GameObject makeIsee(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_ISEE);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		// Centers a 64 px frame and lifts it 20 px instead of 4.
		final float margin = (64 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 20, iseeTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-14, -43, 44, 61, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, false, R.raw.isee_die, Powerup.HEALTH));
		p.put("health", new HealthComponent(p, 100, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 200, 8, new int[] { 17, 18, 19 }, new int[] { 9, 10 }, new int[] { 1, 2 }, new int[] { 4, 7, 6, 5 }, new int[] {12, 13, 14, 15}, 4, 12, 0, 8, 16, as, 16, 0);

		p.put("move", new MoveComponent(p, 26, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		// Wander components are added directly rather than through constructPattern, so no
		// discovery sound or tac map is set.
		p.put("targettile", new TargetTileComponent(p));
		p.put("pathfinding", new PathFindingComponent(p));
		p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.ASTAR));
		p.put("pattern", new WanderBehavior(p));	
		((PathFindingComponent) p.get("pathfinding")).setStopOnThreshold(true);
		p.put("shooter", new ShooterComponent(p, 3, .5f, 5, this, 6, true, true));
		((ShooterComponent) p.get("shooter")).setRelPos(new float[] { 8, -32 });
		p.put("aiming", new PlayerAimingComponent(p, 1f, 320, false, false));
		((PlayerAimingComponent) p.get("aiming")).setEyeTilePosition(new int[] { 0, -2 });
		((PlayerAimingComponent) p.get("aiming")).setXrayVision(true);
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));		
		
		return p;
	
	}
	
	/**
	 * A character with 90 health that drops the phoenix powerup. It fires from (3, 3) relative to
	 * its body with blind aiming, not player tracking, so its aiming is not registered on any move
	 * component.
	 */
	public GameObject makeAnubis(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_ANUBIS);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		final float margin = (30 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, anubisTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, false, R.raw.anubis_die, Powerup.PHOENIX));
		p.put("health", new HealthComponent(p, 90, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 150, 0, new int[] { 13, 15, 1, 3, 7}, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 8, 9, 10, 11 }, new int[] { 16, 17, 18, 19 }, 9, 18, 2, 12, 12, as, 16, 0);
		p.put("move", new MoveComponent(p, 25, world.getTileSize(), world.getTileSize(), true));
		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		// Every anubis gets its discovery sound. No once-only flag is used.
		constructPattern(pattern, p,  R.raw.anubis_disc);
		p.put("shooter", new ShooterComponent(p, 7, 1.5f, 3, this, 10, true, true));
		((ShooterComponent) p.get("shooter")).setRelPos(new float[] { 3, 3 });
		p.put("aiming", new BlindAimingComponent(p));
		((PathComponent) p.get("path")).setStopThreshold(5);
		return p;
	
	}
	/**
	 * A fragile rusher with 5 health. It ignores the pattern argument and uses a straight-line
	 * path with stop threshold 0, so it walks right up to the player. Only the first skeleton
	 * built gets the crypt sound.
	 */
	public GameObject makeSkeleton(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_SKELETON);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		final float margin = (30 - world.getTileSize()) / 2.0f;
		final AnimatedSprite as = new AnimatedSprite( -margin, -margin - 4, skeletonTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		p.put("death", new DeathComponent(p, false, R.raw.skel_die, Powerup.NONE));
		p.put("health", new HealthComponent(p, 5, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 150, 0, new int[] { 12, 13, 14, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 1, 5, 1, 5 }, new int[] {3, 7, 3, 7 }, 9, 11, 10, 8, 12, as, 16, 0);

		p.put("move", new MoveComponent(p, 13, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		p.put("targettile", new TargetTileComponent(p));
		p.put("pathfinding", new PathFindingComponent(p));
		// STRAIGHT_LINE instead of ASTAR, so it heads directly at its target.
		p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.STRAIGHT_LINE));
		// The flag is read here and set on the next line, so every skeleton after the first passes
		// -1.
		p.put("pattern", new PlayerRushBehaviorComponent(p, 5, skelSoundUsed ? -1 : R.raw.crypt));
		skelSoundUsed = true;
		((PathComponent) p.get("path")).setStopThreshold(0);
		return p;
	
	}
	/**
	 * Same shape as makeSkeleton but with 20 health and a different sheet. Every tenth one built,
	 * starting with the first, plays the boots sound.
	 */
	public GameObject makePixhell(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_PIXHELL);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		final float margin = (30 - world.getTileSize()) / 2.0f;
		final AnimatedSprite as = new AnimatedSprite( -margin, -margin - 4, pixhellTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-3, -7, 16, 18, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		p.put("death", new DeathComponent(p, false, R.raw.pix_die, Powerup.NONE));
		p.put("health", new HealthComponent(p, 20, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 0, new int[] { 12, 13, 14, 15 }, new int[] { 0, 4 }, new int[] { 2, 6 }, new int[] { 1, 5, 1, 5 }, new int[] {3, 7, 3, 7 }, 9, 11, 10, 8, 12, as, 16, 0);
		p.put("move", new MoveComponent(p, 13, world.getTileSize(), world.getTileSize(), true));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		p.put("targettile", new TargetTileComponent(p));
		p.put("pathfinding", new PathFindingComponent(p));
		p.put("path", new PathComponent(p, PathComponent.Behavior.STOP_ON_DONE, PathComponent.Method.STRAIGHT_LINE));
		// pixhellsBuilt is read before it is incremented, so builds 0, 10, 20 and so on carry the
		// sound.
		p.put("pattern", new PlayerRushBehaviorComponent(p, 5, pixhellsBuilt % 10 == 0 ? R.raw.boots : -1));
		pixhellsBuilt++;
		((PathComponent) p.get("path")).setStopThreshold(0);
		return p;
	
	}
	
	
	/**
	 * A stationary turret with no move component. It has 55 health and a tall sprite with its hit
	 * box 80 px above the tile. It plays a hit animation when damaged, a collapse animation before
	 * dying, and fires from (27, -65).
	 */
	public GameObject makeTower(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_TOWER);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		// This sprite must stay the body's first child, because the code below reaches it with
		// getChildByIndex(0).
		final AnimatedSprite as = new AnimatedSprite( -16, -80, towerTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(0, -80, 18, 30, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		((AnimatedSprite) p.getSprite().getShape().getChildByIndex(0)).animate(new long[] { 200 }, new int[] { 6 });
		p.put("explosion", new ExplosionComponent(p));
		p.put("death", new DeathComponent(p, true, R.raw.towe_die, Powerup.MOLOTOV));
	
		p.put("health", new HealthComponent(p, 55, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			// Guards the collapse so that later health reports during the death animation neither
			// restart it nor play the hit frames.
			private boolean dead = false;
			public void run(float h) {
				// Runs on every health report, including the fatal one, 5 tiles above the tower's
				// own tile.
				world.runExplosion(World.tx(p), World.ty(p) - 5);
				if (h <= 0 && !dead) {
					// Plays frames 4, 7, 3, 2, 1 and 0 once. die() is called only when the
					// animation finishes, so the tower dies about 2 s after its health reaches
					// zero.
					dead = true;
					((AnimatedSprite) p.getSprite().getShape().getChildByIndex(0)).animate(new long[] { 400, 400, 400, 400, 400, 4 }, new int[] { 4, 7, 3, 2, 1, 0 }, false, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							((DeathComponent) p.get("death")).die();
						}
						
						@Override
						public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int oldFrameIndex, int newFrameIndex) {
						}
						@Override
						public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int remainingLoopCount, int initialLoopCount) {
							
						}
						
						@Override
						public void onAnimationStarted(AnimatedSprite animatedSprite, int initialLoopCount) {
							
						}
					});
				} else if (!dead) {
					((AnimatedSprite) p.getSprite().getShape().getChildByIndex(0)).animate(new long[] { 100, 100 }, new int[] { 5, 6}, false);
				}
			}
		});
		// Only the player's moves are listened to here, since the tower never moves.
		p.put("shooter", new ShooterComponent(p, 0, 0.4f, 6, this, 8, true, true));
		((ShooterComponent) p.get("shooter")).setRelPos(new float[] { 27, -65 });
		p.put("aiming", new PlayerAimingComponent(p, 1, 144, true, true));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		
		return p;
	
	}
	
	/**
	 * A two-phase character with 400 health. The first health report that falls below 200 while
	 * still alive swaps its shooter for a faster one, shifts its animation, drops the radar
	 * charge-up and sets off three explosions.
	 */
	public GameObject makeFreak(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_FREAK);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));
		final float margin = (40 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, freakTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-10, 0, 34, 29, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, false, R.raw.frea_die, Powerup.HEALTH));
		p.put("health", new HealthComponent(p, 400, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			boolean spent = false;
			public void run(float h) {
				// Happens once. A hit taking health from 210 to 190 triggers it. A hit from 210
				// straight to 0 skips it, because h > 0 fails, and goes straight to death.
				if (h > 0 && !spent && h < 200) {
					spent = true;
					((AnimationComponent) p.get("animation")).setShift(1);
					// The old shooter is killed before the new one replaces it under the same key.
					// Factory.this is needed because plain this here is the listener.
					p.get("shooter").kill();
					p.put("shooter", new ShooterComponent(p, 4, .2f, 16, Factory.this, 1, true, true));
					((PlayerAimingComponent) p.get("aiming")).setChargeUp(null);
					world.runExplosion(World.tx(p), World.ty(p));
					world.runExplosion(World.tx(p), World.ty(p));
					world.runExplosion(World.tx(p), World.ty(p));
				}
				
				// Checked separately, so a report can finish both the phase change and, on a later
				// hit, the death.
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
			
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 1, new int[] { 8, 9, 10, 11 }, new int[] { 0, 1, 2, 1 }, new int[] { 4, 5, 6, 5 }, new int[] { 0, 1, 2, 1 }, new int[] {4, 5, 6, 5}, 3, 7, 3, 7, 8, as, 12, 1);
		p.put("move", new MoveComponent(p, 12, world.getTileSize(), world.getTileSize(), false));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		constructPattern(pattern, p, -1);

		p.put("shooter", new ShooterComponent(p, 4, 0, 0, this, 7, true, true));
		p.put("aiming", new PlayerAimingComponent(p, .97f, 300, true, false));
		// Guarded because constructPattern adds no "path" for some patterns. The pathfinding call
		// below has no such guard, so it needs a pattern that adds pathfinding.
		if (p.get("path") != null) {
			((PathComponent) p.get("path")).setStopThreshold(6);
		}
		((PathFindingComponent) p.get("pathfinding")).setStopOnThreshold(true);
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PlayerAimingComponent) p.get("aiming")).setChargeUp(new RadarChargeUp(8, 8, p));
		return p;
	
	}
	/**
	 * An invisible tile-sized spawner. Its aiming fires constantly, and each shot uses this
	 * shooter's settings, which make it emit walking enemies. After 25 shots it removes its aiming
	 * and shooter and goes idle.
	 */
	public GameObject makeCrypt(final int tilex, final int tiley, final GameObject player) {
		final GameObject c = new GameObject(world);
		c.setType(Factory.TYPE_CRYPT);
		c.setSprite(new ShapeComponent(c, new Rectangle(tilex * 16, tiley * 16, 16f, 16f, world.getVertexBufferObjectManager())));
		c.getSprite().getShape().setAlpha(0);
		c.put("shooter", new ShooterComponent(c, 10, 2, 5, this, 11, true, true));
		((ShooterComponent) c.get("shooter")).add(new ShooterListener() {
			// Counts down from 25 on each shot. The 25th shot brings it to 0 and removes the
			// shooter components.
			public int skels = 25;
			public void fired(final GameObject projectile, final float r, final float d) {
				skels--;
				if (skels == 0) {
					// Removing both components stops firing for good. Nothing in this factory puts
					// them back.
					c.remove("aiming");
					c.remove("shooter");
				}
			}
		});
		((ShooterComponent) c.get("shooter")).setRelPos(new float[] { 0, 0 });
		c.put("aiming", new ConstantFireAimingComponent(c));
		
		return c;
	
	}
	/**
	 * Same 25-shot spawner as makeCrypt, with its own shooter settings. Its body carries
	 * TYPE_GATE.
	 */
	public GameObject makeGate(final int tilex, final int tiley, final GameObject player) {
		final GameObject c = new GameObject(world);
		c.setType(Factory.TYPE_GATE);
		c.setSprite(new ShapeComponent(c, new Rectangle(tilex * 16, tiley * 16, 16f, 16f, world.getVertexBufferObjectManager())));
		c.getSprite().getShape().setAlpha(0);
		c.put("shooter", new ShooterComponent(c, 10, 2, 3, this, 12, true, true));
		((ShooterComponent) c.get("shooter")).add(new ShooterListener() {
			public int skels = 25;
			public void fired(final GameObject projectile, final float r, final float d) {
				skels--; 
				if (skels == 0) {
					c.remove("aiming");
					c.remove("shooter");
				}
			}
		});
		((ShooterComponent) c.get("shooter")).setRelPos(new float[] { 0, 0 });
		c.put("aiming", new ConstantFireAimingComponent(c));
		
		return c;
	
	}
	/**
	 * A character with 120 health that drops a molotov. Its aiming has x-ray vision and a roll
	 * charge-up using frames 7, 5, 6 and 4.
	 */
	public GameObject makeSysadmin(final int tilex, final int tiley, final MovementPattern pattern, final GameObject player) {
		final GameObject p = new GameObject(world);
		p.setType(Factory.TYPE_SYSADMIN);
		p.setSprite(new ShapeComponent(p, new Rectangle(tilex * 16, tiley * 16, world.getTileSize(), world.getTileSize(), world.getVertexBufferObjectManager())));
		p.getSprite().getShape().setAlpha(0);
		p.put("audio", new AudioComponent(p));		
		final float margin = (40 - world.getTileSize()) / 2.0f;
		AnimatedSprite as = new AnimatedSprite(-margin, -margin - 4, sysadminTexture, world.getVertexBufferObjectManager());
		p.getSprite().getShape().attachChild(as);
		Rectangle r = new Rectangle(-8, -16, 32, 32, world.getVertexBufferObjectManager());
		r.setVisible(false);
		p.getSprite().getShape().attachChild(r);
		p.setCollidableShape(r);
		as.setAlpha(1);
		p.put("death", new DeathComponent(p, true, R.raw.sysa_die, Powerup.MOLOTOV));
		p.put("health", new HealthComponent(p, 120, R.raw.enemy_hurt));
		((HealthComponent) p.get("health")).add(new HealthListener() {
			public void run(float h) {
				if (h <= 0) {
					((DeathComponent) p.get("death")).die();
				}
			}
		});
		final AnimationComponent wac = new AnimationComponent(p, 250, 0, new int[] { 11, 12, 13, 14 }, new int[] { 15, 16, 17, 18 }, new int[] { 15, 16, 17, 18 }, new int[] { 7, 5, 6, 4 }, new int[] {0, 2, 1, 3}, 5, 1, 16, 15, 11, as, 2, 0);
		p.put("move", new MoveComponent(p, 17, world.getTileSize(), world.getTileSize(), false));

		((MoveComponent) p.get("move")).addListener(wac);
		wac.stopped((MoveComponent) p.get("move"));
		p.put("animation", wac);
		constructPattern(pattern, p,  -1);
		p.put("shooter", new ShooterComponent(p, 4, .4f, 15, this, 8, true, true));
		p.put("aiming", new PlayerAimingComponent(p, 1, 128, false, true));
		// Guarded because some patterns add no path.
		if (p.get("path") != null) {
			((PathComponent) p.get("path")).setStopThreshold(4);
		}
		((MoveComponent) p.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((MoveComponent) player.get("move")).addListener((PlayerAimingComponent) p.get("aiming"));
		((PlayerAimingComponent) p.get("aiming")).setChargeUp(new RollChargeUp(p, new int[]{7, 5, 6, 4, 7, 5, 6, 4}));
		((PlayerAimingComponent) p.get("aiming")).setXrayVision(true);
		return p;
	
	}
	/**
	 * Places the spotlight so that its pivot lands on the eye. The sprite sits at (eyeX + 4, eyeY
	 * - 25) with rotation center (-4, 25), and adding these gives exactly (eyeX, eyeY), so
	 * rotating swings the beam around the eye.
	 */
	public Sprite getSpotlight(float eyeLocalX, float eyeLocalY) {
		final float spotSourcex = 2;
		final float spotSourcey = 25;
		Sprite s = new Sprite(eyeLocalX - spotSourcex + 6, eyeLocalY - spotSourcey, spotLightTexture, world.getVertexBufferObjectManager());
		s.setRotationCenter(spotSourcex - 6, spotSourcey);
		return s;
	}
	/**
	 * Same idea for the radar: the sprite at (eyeX, eyeY - 33) with rotation center (0, 33) pivots
	 * on the eye point.
	 */
	public Sprite getRadar(float eyeLocalX, float eyeLocalY) {
		final float spotSourcex = 0;
		final float spotSourcey = 33;
		Sprite s = new Sprite(eyeLocalX - spotSourcex, eyeLocalY - spotSourcey, radarTexture, world.getVertexBufferObjectManager());
		s.setRotationCenter(spotSourcex, spotSourcey);
		return s;
	}
	
}
