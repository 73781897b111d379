/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A sprite of one tile of its tiled region. animate(ms) loops through the tiles; animate(ms,
 * loops, listener) plays them once and then the given number of times more, then calls the
 * listener. Frames advance with update time.
 */
public class AnimatedSprite extends Sprite {
	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private static final int LOOP_FOREVER = -1;

	private boolean mAnimationRunning;
	private long mFrameDuration;
	private long mAnimationProgress;
	private int mLoopCount;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	private TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion) mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return getTiledTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		getTiledTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void animate(final long pFrameDurationMillis) {
		animate(pFrameDurationMillis, LOOP_FOREVER, null);
	}

	public void animate(final long pFrameDurationMillis, final int pLoopCount, final IAnimationListener pAnimationListener) {
		mFrameDuration = pFrameDurationMillis * 1000000L;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationProgress = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(0);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
			final int tileCount = getTiledTextureRegion().getTileCount();
			final long frame = mAnimationProgress / mFrameDuration;
			if (mLoopCount != LOOP_FOREVER && frame >= (long) tileCount * (mLoopCount + 1)) {
				mAnimationRunning = false;
				setCurrentTileIndex(tileCount - 1);
				if (mAnimationListener != null) {
					mAnimationListener.onAnimationEnd(this);
				}
			} else {
				setCurrentTileIndex((int) (frame % tileCount));
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
