// Plain stand-in for AndEngine's Text, written from this project's calls: keeps its string and a
// size from the font size (each character 0.6 of it wide, each line as high as it).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private static final float CHAR_WIDTH = 0.6f;

	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		setText(pText);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, (TextOptions) null, pVertexBufferObjectManager);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(final CharSequence pText) {
		mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		int longest = 0;
		for (final String line : lines) {
			longest = Math.max(longest, line.length());
		}
		setSize(longest * mFont.getSize() * CHAR_WIDTH, lines.length * mFont.getSize());
	}

	/** Nothing to rebuild: nothing is drawn. */
	public void invalidateText() {
	}
}
