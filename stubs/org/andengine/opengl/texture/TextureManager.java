// Plain stand-in for AndEngine's TextureManager, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture;

/** Passed to the atlas and TMX loader constructors; there is nothing to manage without OpenGL. */
public class TextureManager {
}
