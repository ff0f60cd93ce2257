// Plain stand-in for AndEngine's FontManager, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.font;

/** Passed to FontFactory; there is nothing to manage without OpenGL. */
public class FontManager {
}
