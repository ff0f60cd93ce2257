// Plain stand-in for AndEngine's Line, written from this project's calls: positioned at its first
// point (nothing is drawn).
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
	}

	public void setLineWidth(final float pLineWidth) {
	}
}
