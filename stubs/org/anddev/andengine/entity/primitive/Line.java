/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/** A segment from its first point to its second; its outline is the segment itself. */
public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}

	@Override
	protected float[][] getSceneOutline() {
		return new float[][] { convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(mWidth, mHeight) };
	}
}
