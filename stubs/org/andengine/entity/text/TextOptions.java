// Plain stand-in for AndEngine's TextOptions, written from this project's calls (nothing is drawn, so
// the alignment is not kept).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
