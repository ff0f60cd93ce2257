// Plain stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory, written from this project's calls (no OpenGL,
// nothing drawn).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Makes regions from PNG assets (paths relative to the assets root), sized from the PNG header, and
 * adds each image to the atlas for its build. A missing or non-PNG asset throws IllegalArgumentException.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final int[] size = addSource(pAtlas, pContext.getAssets(), pAssetPath);
		return new TextureRegion(size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		return createTiledFromAsset(pAtlas, pContext.getAssets(), pAssetPath, pTileColumns, pTileRows);
	}

	/** The image is cut into pTileColumns x pTileRows equal tiles. */
	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final int[] size = addSource(pAtlas, pAssetManager, pAssetPath);
		return new TiledTextureRegion(size[0] / pTileColumns, size[1] / pTileRows, pTileColumns * pTileRows);
	}

	private static int[] addSource(final BuildableBitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath) {
		final int[] size = new int[2];
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			final DataInputStream data = new DataInputStream(in);
			// PNG: 8-byte signature, then the IHDR chunk (length, "IHDR", width, height).
			final long signature = data.readLong();
			data.readInt();
			if (signature != 0x89504E470D0A1A0AL || data.readInt() != 0x49484452) {
				throw new IllegalArgumentException("Not a PNG asset: " + pAssetPath);
			}
			size[0] = data.readInt();
			size[1] = data.readInt();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed to load asset: " + pAssetPath, e);
		}
		pAtlas.addTextureAtlasSource(new IBitmapTextureAtlasSource() {
			@Override
			public int getTextureWidth() {
				return size[0];
			}

			@Override
			public int getTextureHeight() {
				return size[1];
			}
		});
		return size;
	}
}
