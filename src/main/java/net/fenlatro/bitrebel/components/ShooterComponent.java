/*
 * Limits how fast a game object spawns projectiles built by a Factory stock. A recoil timer gates
 * each shot, and after burstSize shots a delay modifier on the shooter's shape blocks firing for
 * reloadPeriod before resetting the count. With autoFirstLoad, onUpdate fills the recoil timer.
 * Otherwise only fire calls fill it, and unfire clears it. Each shot adds the projectile to the
 * level, aims it from its spawn point, notifies listeners and attaches fade-in and lifetime
 * modifiers chosen by stock number.
 */
package net.fenlatro.bitrebel.components;

import java.util.ArrayList;

import net.fenlatro.bitrebel.Factory;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

/**
 * 
 * attach to a GameObject to allow it to shoot
 *
 */
public class ShooterComponent extends Component implements IUpdateHandler {

	/**
	 * Shots since the last reload; only the reload modifier resets it.
	 */
	private int burstCount;
	private int burstSize;
	private float recoilPeriod;
	private float reloadPeriod;
	/**
	 * Starts at 0, so even the first shot waits one full recoilPeriod.
	 */
	private float recoil; // time that has passed since bullet was fired
	private boolean on = true;
	private Factory stock;
	/**
	 * Stock number passed to makeProjectile; it also picks the fade-in and lifetime below.
	 */
	private int num;
	private boolean enemy = false;
	private boolean reloading = false;
	private boolean autoFirstLoad = true;
	ArrayList<ShooterListener> listeners = new ArrayList<ShooterListener>();
	/**
	 * Spawn offset from the shooter's shape position, 8 by 8 by default.
	 */
	float relPos[] = { 8, 8 };

	public ShooterComponent(GameObject gameObject, float reloadPeriod, float recoilPeriod, int burstSize, Factory stock, int num, boolean enemy, boolean autoFirstLoad) {
		super(gameObject);
		this.reloadPeriod = reloadPeriod;
		this.stock = stock;
		this.num = num;
		this.burstSize = burstSize;
		this.recoilPeriod = recoilPeriod;
		this.enemy = enemy;
		this.autoFirstLoad = autoFirstLoad;
	}

	public boolean add(ShooterListener object) {
		return listeners.add(object);
	}

	public void setRelPos(float[] relPos) {
		this.relPos = relPos;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Dropping listeners stops fired callbacks for this shooter.
	 */
	@Override
	public void kill() {
		listeners.clear();
		super.kill();
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	@Override
	public void reset() {

	}

	@Override
	public void onUpdate(float elapsed) {
		if (autoFirstLoad) {
			if (recoil < recoilPeriod) {
				recoil += elapsed;
			}
		}
	}

	/**
	 * Same test that fire uses before spawning.
	 */
	public boolean canFire() {
		return (on && !reloading && recoil >= recoilPeriod);
	}

	/**
	 * True when off or reloading, whatever the recoil.
	 */
	public boolean clipEmpty() {
		return (!on || reloading);
	}

	/**
	 * Example: recoil 0.25 of a 0.5 period gives 0.5; it can exceed 1 because recoil is not
	 * clamped.
	 */
	public float getRecoilProgress() {
		return (recoil / recoilPeriod);
	}

	public float[] getRelPos() {
		return relPos;
	}

	/**
	 * rad and dist give the target relative to the shape position; t is the frame time used only
	 * without autoFirstLoad.
	 */
	public void fire(float rad, float dist, float t) {
		if (!autoFirstLoad) {
			if (recoil < recoilPeriod) {
				// Adds twice the frame time; with t = 0.1 and a 0.5 period, the third call reaches
				// 0.6 and fires.
				recoil += (t + t);
			}
		}
		if (on && !reloading && recoil >= recoilPeriod) {
			final GameObject projectile = stock.makeProjectile(gameObject.getSprite().getShape().getX() + relPos[0], gameObject.getSprite().getShape().getY() + relPos[1], num, enemy, gameObject);
			gameObject.getLevel().addGameObject(projectile);
			// Re-aims from the spawn point. Example: rad 0, dist 100, relPos (8,8) gives the
			// vector (92, -8), so the angle is about -0.087 and the distance about 92.35.
			float x = (float) Math.cos(rad) * dist - relPos[0];
			float y = (float) Math.sin(rad) * dist - relPos[1];
			((ProjectileComponent) projectile.get("projectile")).fire((float) Math.atan2(y, x), (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
			// fire call backs
			for (ShooterListener sl : listeners) {
				sl.fired(projectile, rad, dist);
			}
			// special effect
			if (num != 11 && num != 12) {
				// Fades the projectile in from alpha 0 to 1 over 0.03 s.
				projectile.getSprite().getEntity().registerEntityModifier(new AlphaModifier(0.03f, 0.0f, 1.0f));
			}

			// most projectiles expire after 2.5 seconds, stock 10 after 25
			if (num != 5 && num != 8 && num != 9 && num != 10 && num != 11
					&& num != 12) {
				// Stocks 5, 8, 9, 11 and 12 get no lifetime modifier here.
				projectile.getSprite().getEntity().registerEntityModifier(new DelayModifier(2.5f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						projectile.kill();
					}
				}));
			} else if (num == 10) {
				projectile.getSprite().getEntity().registerEntityModifier(new DelayModifier(25.0f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						projectile.kill();
					}
				}));
			}

			// The next shot needs another full recoil period.
			recoil = 0;
			burstCount++;
		}
		// Runs on every call, even when no shot was fired; the reloading flag keeps a second delay
		// from being registered. With burstSize 3, the third shot starts the reload.
		if (!reloading && burstCount >= burstSize) {
			reloading = true;
			gameObject.getSprite().getShape().registerEntityModifier(new DelayModifier(reloadPeriod, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					ShooterComponent.this.reloading = false;
					ShooterComponent.this.burstCount = 0;
				}
			}));
		}
	}

	/**
	 * Same angle fire gives the projectile, without the distance.
	 */
	public float correctForRelPosition(float rad, float dist) {
		float x = (float) Math.cos(rad) * dist - relPos[0];
		float y = (float) Math.sin(rad) * dist - relPos[1];
		return (float) Math.atan2(y, x);
	}

	/**
	 * In manual mode, releasing the trigger loses any built-up recoil.
	 */
	public void unfire() {
		if (!autoFirstLoad) {
			recoil = 0;
		}
	}

	public float getRecoilPeriod() {
		return recoilPeriod;
	}

	public void setRecoilPeriod(float recoilPeriod) {
		this.recoilPeriod = recoilPeriod;
	}

	public float getReloadPeriod() {
		return reloadPeriod;
	}

	public void setReloadPeriod(float reloadPeriod) {
		this.reloadPeriod = reloadPeriod;
	}

	public int getBurstSize() {
		return burstSize;
	}

	public void setBurstSize(int burstSize) {
		this.burstSize = burstSize;
	}

}
