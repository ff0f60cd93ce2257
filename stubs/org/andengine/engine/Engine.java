// Plain stand-in for AndEngine's Engine, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The update loop: while started, ticks every 16 ms on the Android main looper, timed by
 * SystemClock.uptimeMillis (so idling Robolectric's main looper passes game time). A tick runs the
 * queued runnables, the engine's update handlers, the scene and the camera. Touches on the content
 * view reach the HUD and the scene as they come.
 */
public class Engine implements View.OnTouchListener {
	private static final long TICK_MILLIS = 16;

	private final Camera mCamera;
	private Scene mScene;
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final List<Runnable> mRunnables = new ArrayList<>();
	private final MusicManager mMusicManager = new MusicManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = this::tick;
	private boolean mRunning;
	private long mLastTickMillis;

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Queues pRunnable to run at the start of the next update, never at once; FIFO. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, TICK_MILLIS);
		}
	}

	/** No more ticks until start(); the time stopped does not count. */
	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	private void tick() {
		mHandler.postDelayed(mTick, TICK_MILLIS);
		final long now = SystemClock.uptimeMillis();
		final long elapsed = now - mLastTickMillis;
		mLastTickMillis = now;
		onTick(elapsed);
	}

	/** One tick of the loop, pMillisElapsed after the last one: a single update here. */
	protected void onTick(final long pMillisElapsed) {
		onUpdate(pMillisElapsed / 1000f);
	}

	/** Runs the runnables queued before this update, the update handlers, the scene, then the camera. */
	protected void onUpdate(final float pSecondsElapsed) {
		if (!mRunnables.isEmpty()) {
			final Runnable[] runnables = mRunnables.toArray(new Runnable[0]);
			mRunnables.clear();
			for (final Runnable runnable : runnables) {
				runnable.run();
			}
		}
		for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
		mCamera.onUpdate(pSecondsElapsed);
	}

	/**
	 * The content view's touches (first pointer) in scene coordinates: the camera view fills the whole
	 * view. The HUD gets them first, then the scene. Always consumes, so the view gets whole gestures.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		final int action = pEvent.getActionMasked();
		if (action > MotionEvent.ACTION_CANCEL) {
			return true;
		}
		final float scaleX = pView.getWidth() == 0 ? 1 : mCamera.getWidth() / pView.getWidth();
		final float scaleY = pView.getHeight() == 0 ? 1 : mCamera.getHeight() / pView.getHeight();
		final TouchEvent event = new TouchEvent(action, mCamera.getXMin() + pEvent.getX() * scaleX, mCamera.getYMin() + pEvent.getY() * scaleY, pEvent);
		final HUD hud = mCamera.getHUD();
		if ((hud == null || !hud.onSceneTouchEvent(event)) && mScene != null) {
			mScene.onSceneTouchEvent(event);
		}
		return true;
	}
}
