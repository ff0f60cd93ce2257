// Plain stand-in for AndEngine's BlackPawnTextureAtlasBuilder, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Packs the sources, largest side first, into the atlas by recursive splitting of free space, so an
 * atlas too small for them fails as on a device. Positions are not kept: nothing is drawn.
 */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends BitmapTextureAtlas> implements ITextureAtlasBuilder<S, T> {
	private final int mBorderSpacing;
	private final int mSourceSpacing;
	private final int mSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pBorderSpacing, final int pSourceSpacing, final int pSourcePadding) {
		mBorderSpacing = pBorderSpacing;
		mSourceSpacing = pSourceSpacing;
		mSourcePadding = pSourcePadding;
	}

	@Override
	public void build(final T pTextureAtlas, final List<S> pSources) throws TextureAtlasBuilderException {
		final List<S> sources = new ArrayList<>(pSources);
		sources.sort((a, b) -> Math.max(b.getTextureWidth(), b.getTextureHeight()) - Math.max(a.getTextureWidth(), a.getTextureHeight()));
		final Node root = new Node(pTextureAtlas.getWidth() - 2 * mBorderSpacing + mSourceSpacing, pTextureAtlas.getHeight() - 2 * mBorderSpacing + mSourceSpacing);
		for (final S source : sources) {
			final int pad = 2 * mSourcePadding + mSourceSpacing;
			if (!root.insert(source.getTextureWidth() + pad, source.getTextureHeight() + pad)) {
				throw new TextureAtlasBuilderException("Could not place a " + source.getTextureWidth() + "x" + source.getTextureHeight() + " source on the " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas.");
			}
		}
	}

	/** A free rectangle, split in two once something is placed in its corner. */
	private static class Node {
		private final int mWidth;
		private final int mHeight;
		private Node mFirst;
		private Node mSecond;
		private boolean mUsed;

		Node(final int pWidth, final int pHeight) {
			mWidth = pWidth;
			mHeight = pHeight;
		}

		boolean insert(final int pWidth, final int pHeight) {
			if (mFirst != null) {
				return mFirst.insert(pWidth, pHeight) || mSecond.insert(pWidth, pHeight);
			}
			if (mUsed || pWidth > mWidth || pHeight > mHeight) {
				return false;
			}
			if (pWidth == mWidth && pHeight == mHeight) {
				return mUsed = true;
			}
			if (mWidth - pWidth > mHeight - pHeight) {
				mFirst = new Node(pWidth, mHeight);
				mSecond = new Node(mWidth - pWidth, mHeight);
			} else {
				mFirst = new Node(mWidth, pHeight);
				mSecond = new Node(mWidth, mHeight - pHeight);
			}
			return mFirst.insert(pWidth, pHeight);
		}
	}
}
