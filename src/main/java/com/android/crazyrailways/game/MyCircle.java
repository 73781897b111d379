/*
 * Animated sprite used as a track end marker; the constructor passes the position and tiled region
 * straight to AnimatedSprite.
 */
package com.android.crazyrailways.game;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyCircle extends AnimatedSprite {

	public MyCircle(float pX, float pY, TiledTextureRegion pTiledTextureRegion, int level) {
		super(pX, pY, pTiledTextureRegion);
	}
}
