/*
 * Animated sprite button that shows tile 1 while pressed and tile 0 otherwise, and reports a
 * release to GamePlay using its user data as the button name.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyButton extends AnimatedSprite {
	private GamePlay dGamePlay;

	public MyButton(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion, GamePlay gamePlay) {
		super(pX, pY, pTiledTextureRegion);
		dGamePlay = gamePlay;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		boolean isHandled = true;

		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);

		} else if (pSceneTouchEvent.isActionMove()) {
			setCurrentTileIndex(0);

		} else if (pSceneTouchEvent.isActionUp()) {
			setCurrentTileIndex(0);
			// getUserData must be set before touches arrive, since toString is called on it. A
			// move also resets the tile but sends nothing.
			dGamePlay.clickOnButton(getUserData().toString());
		} else {
			isHandled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}

		return isHandled;
	}
}
