// Plain stand-in for AndEngine's TiledTextureRegion, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture.region;

/** A grid of equal tiles, indexed row by row; getWidth()/getHeight() give one tile's size. */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileCount;

	public TiledTextureRegion(final float pTileWidth, final float pTileHeight, final int pTileCount) {
		super(pTileWidth, pTileHeight);
		mTileCount = pTileCount;
	}

	public int getTileCount() {
		return mTileCount;
	}
}
