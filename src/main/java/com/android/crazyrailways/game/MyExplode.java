/*
 * Plays an explosion animation once and then removes itself from the scene. When it was created
 * for game over, GamePlay.startActivityGameOver is called as the animation ends, before the
 * removal is queued.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;

import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyExplode extends AnimatedSprite {

	private GamePlay dGamePlay;
	private Scene dScene;
	private RunnableHandler dRunnableHandler;

	public MyExplode(float pX, float pY, TiledTextureRegion pTiledTextureRegion, Scene scene, final GamePlay gamePlay, final boolean isGameOver) {
		super(pX, pY, pTiledTextureRegion);
		
		dGamePlay = gamePlay;
		
		dScene = scene;
		dRunnableHandler = new RunnableHandler();
		dScene.registerUpdateHandler(dRunnableHandler);
		
		// Each frame lasts 100 ms, and a loop count of 0 plays the frames once before the listener
		// fires.
		animate(100, 0, new IAnimationListener() {

			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				if(isGameOver){
					dGamePlay.startActivityGameOver();
				}
				removeExplode();
			}
		});
	}
	
	protected void removeExplode() {
		dRunnableHandler.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				// Detaches the sprite and unregisters this same handler from inside its own
				// runnable, so no handler is left on the scene after removal.
				dScene.detachChild(MyExplode.this);
				dScene.unregisterUpdateHandler(dRunnableHandler);
			}
		});
	}
}
