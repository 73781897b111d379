/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * An entity with a size, rotated and scaled about its centre unless told otherwise. Collision
 * and touch use its outline as placed in the scene.
 */
public abstract class Shape extends Entity implements Scene.ITouchArea {
	protected float mWidth, mHeight;
	private int mSourceBlendFunction, mDestinationBlendFunction;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		mScaleCenterX = pWidth / 2;
		mScaleCenterY = pHeight / 2;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public float getWidthScaled() {
		return mWidth * mScaleX;
	}

	public float getHeightScaled() {
		return mHeight * mScaleY;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	/** The corners of the outline in scene coordinates, in order around it. */
	protected float[][] getSceneOutline() {
		return new float[][] { convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(mWidth, 0),
				convertLocalToSceneCoordinates(mWidth, mHeight), convertLocalToSceneCoordinates(0, mHeight) };
	}

	public boolean collidesWith(final Shape pOtherShape) {
		return overlap(getSceneOutline(), pOtherShape.getSceneOutline());
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return overlap(getSceneOutline(), new float[][] { { pX, pY } });
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Two convex outlines overlap unless an edge normal of either separates them. */
	private static boolean overlap(final float[][] pA, final float[][] pB) {
		return !separates(pA, pA, pB) && !separates(pB, pA, pB);
	}

	private static boolean separates(final float[][] pEdges, final float[][] pA, final float[][] pB) {
		final int count = pEdges.length == 2 ? 1 : pEdges.length;
		for (int i = 0; i < count; i++) {
			final float[] p = pEdges[i], q = pEdges[(i + 1) % pEdges.length];
			final float nx = p[1] - q[1], ny = q[0] - p[0];
			if (nx == 0 && ny == 0) {
				continue;
			}
			final float[] a = project(pA, nx, ny), b = project(pB, nx, ny);
			if (a[1] < b[0] || b[1] < a[0]) {
				return true;
			}
		}
		return false;
	}

	private static float[] project(final float[][] pPoints, final float pX, final float pY) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (final float[] point : pPoints) {
			final float d = point[0] * pX + point[1] * pY;
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return new float[] { min, max };
	}
}
