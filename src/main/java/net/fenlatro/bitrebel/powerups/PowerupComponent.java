package net.fenlatro.bitrebel.powerups;

import net.fenlatro.bitrebel.World;
import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.AudioComponent;

/**
 * Handles a single pickup item.
 * 
 */
public abstract class PowerupComponent extends Component implements MoveListener {

	/**
	 * Tile position, fixed at construction. Sound holds the ID returned by addSound, not the
	 * constructor argument.
	 */
	int tx, ty, sound;

	/**
	 * Generic game object component.
	 * 
	 * @param gameObject
	 */
	public PowerupComponent(GameObject gameObject, int sound) {
		// The level's player must already exist with "move" and "audio" components, or this
		// constructor fails.
		super(gameObject);
		((MoveComponent) gameObject.getLevel().getPlayer().get("move"))
				.addListener(this);
		// Read once, so moving the object later does not move the tile that triggers the pickup.
		tx = World.tx(gameObject);
		ty = World.ty(gameObject);
		this.sound = ((AudioComponent) gameObject.getLevel().getPlayer()
				.get("audio")).addSound(sound);
	}

	/**
	 * Applies the functionality of the powerup. Return true if it was
	 * successfully used, false otherwise.
	 * @param player
	 * @return
	 */
	public abstract boolean act(GameObject player);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#steeredUp(net.fenlatro
	 * .bitrebel.components.MoveComponent)
	 */
	@Override
	public void steeredUp(MoveComponent moveComponent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#steeredDown(net.fenlatro
	 * .bitrebel.components.MoveComponent)
	 */
	@Override
	public void steeredDown(MoveComponent moveComponent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#steeredLeft(net.fenlatro
	 * .bitrebel.components.MoveComponent)
	 */
	@Override
	public void steeredLeft(MoveComponent moveComponent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#steeredRight(net.fenlatro
	 * .bitrebel.components.MoveComponent)
	 */
	@Override
	public void steeredRight(MoveComponent moveComponent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#stopped(net.fenlatro
	 * .bitrebel.components.MoveComponent)
	 */
	@Override
	public void stopped(MoveComponent moveComponent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.fenlatro.bitrebel.components.MoveListener#onTile(net.fenlatro.
	 * bitrebel.components.MoveComponent, int, int)
	 */
	@Override
	public void onTile(MoveComponent moveComponent, int tx, int ty) {
		// The parameters shadow the fields, so this.tx and this.ty name the powerup's own tile.
		if (tx == this.tx && ty == this.ty) {
			// A refused pickup leaves everything in place, and the next entry onto the tile tries
			// again.
			if (act(moveComponent.getGameObject())) {
				((AudioComponent) moveComponent.getGameObject().get("audio"))
						.playSound(sound);
				// remove the power-up. the player has it.
				this.gameObject.kill();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.fenlatro.common.Component#kill()
	 */
	@Override
	public void kill() {
		((MoveComponent) gameObject.getLevel().getPlayer().get("move"))
				.removeListener(this);
		// Unhooked from the player's move component first, so a dead powerup stops receiving
		// onTile calls.
		super.kill();
	}
}
