// Plain stand-in for AndEngine's ITexture, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture;

/** A texture of a known pixel size; nothing is uploaded, load and unload only flip a flag. */
public interface ITexture {
	int getWidth();

	int getHeight();

	void load();

	void unload();

	boolean isLoadedToHardware();
}
