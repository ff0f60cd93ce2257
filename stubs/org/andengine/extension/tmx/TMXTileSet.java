// Plain stand-in for AndEngine's TMXTileSet, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;

/** A tileset; only the (flag-only) texture of its image is kept, sized from the image element. */
public class TMXTileSet {
	private final ITexture mTexture;

	TMXTileSet(final int pImageWidth, final int pImageHeight) {
		mTexture = new ITexture() {
			private boolean mLoaded;

			public int getWidth() {
				return pImageWidth;
			}

			public int getHeight() {
				return pImageHeight;
			}

			public void load() {
				mLoaded = true;
			}

			public void unload() {
				mLoaded = false;
			}

			public boolean isLoadedToHardware() {
				return mLoaded;
			}
		};
		mTexture.load();
	}

	public ITexture getTexture() {
		return mTexture;
	}
}
