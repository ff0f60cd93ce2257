// Plain stand-in for AndEngine's IUpdateHandler, written from this project's calls.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
