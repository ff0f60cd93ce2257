// Plain stand-in for AndEngine's IOnSceneTouchListener, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	/** pSceneTouchEvent is in scene coordinates; true consumes it. */
	boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}
