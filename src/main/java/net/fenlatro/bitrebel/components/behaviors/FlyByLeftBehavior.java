/*
 * Keeps a flyer heading left: on every tile it reaches while on, it enables its target-tile
 * component and aims it 100 tiles to the left on the same row.
 */
package net.fenlatro.bitrebel.components.behaviors;

import java.util.Random;

import net.fenlatro.bitrebel.components.MoveComponent;
import net.fenlatro.bitrebel.components.MoveListener;
import net.fenlatro.bitrebel.components.TargetTileComponent;
import net.fenlatro.common.GameObject;

public class FlyByLeftBehavior extends BehaviorComponent implements
		MoveListener {

	Random r = new Random();

	public FlyByLeftBehavior(GameObject gameObject) {
		super(gameObject);
	}

	@Override
	public void steeredUp(MoveComponent mc) {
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
	public void stopped(MoveComponent mc) {
	}

	@Override
	public void onTile(MoveComponent mc, int tx, int ty) {
		// Re-aiming from each new tile keeps the target 100 tiles ahead, so it is never reached:
		// at tile (20, 7) the target becomes (-80, 7).
		if (on && gameObject.get("targettile") != null) {
			((TargetTileComponent) gameObject.get("targettile"))
					.setOn(true);

			((TargetTileComponent) gameObject.get("targettile"))
					.setTarget(tx - 100, ty);
		}
	}

}
