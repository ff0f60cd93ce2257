package net.fenlatro.bitrebel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import net.fenlatro.bitrebel.components.HealthComponent;
import net.fenlatro.bitrebel.components.ShooterSelectorComponent;

import org.andengine.engine.camera.Camera;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the game as a player does: starts it, lets time pass, touches the screen. */
class Play {

	/** Saves level_num (unless 0), starts the launcher and follows it into World. */
	static World start(int level) {
		if (level > 0)
			prefs().edit().putInt("level_num", level).commit();
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		return follow(shadowOf(start).getNextStartedActivity());
	}

	/** Starts World from an intent that the game started. */
	static World follow(Intent intent) {
		return Robolectric.buildActivity(World.class, intent).setup().get();
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
	}

	/** Lets game time pass on the main looper. */
	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Sends a touch at a scene point to a game activity's view, as the screen would. */
	static void touch(SimpleBaseGameActivity activity, int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Camera camera = activity.getEngine().getCamera();
		float px = (x - camera.getXMin()) * view.getWidth() / camera.getWidth();
		float py = (y - camera.getYMin()) * view.getHeight() / camera.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap: down then up at one point. */
	static void tap(SimpleBaseGameActivity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Two taps on the middle of a tile, which walk the player there. */
	static void doubleTap(World world, int tx, int ty) {
		tap(world, tx * 16 + 8, ty * 16 + 8);
		tap(world, tx * 16 + 8, ty * 16 + 8);
	}

	static ShooterSelectorComponent weapons(World world) {
		return (ShooterSelectorComponent) world.getPlayer().get("shooterselector");
	}

	static HealthComponent health(World world) {
		return (HealthComponent) world.getPlayer().get("health");
	}

	/** Counts the revealed (no longer black) tiles of the height layer. */
	static int revealed(World world) {
		int n = 0;
		for (int i = 0; i < world.height.getTileColumns(); i++)
			for (int j = 0; j < world.height.getTileRows(); j++)
				if (world.getHeightGlobalId(i, j) != World.blackGUID)
					n++;
		return n;
	}
}
