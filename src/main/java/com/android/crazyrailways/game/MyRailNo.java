/*
 * Keeps a number label attached to its engine. Each frame it sits at signed distance d from the
 * engine's origin, along the engine's rotation plus a fixed angular offset, and copies the
 * engine's rotation.
 */
package com.android.crazyrailways.game;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyRailNo extends Sprite{
	private float d = 0;
	private MyRailEngine dMyRailEngine;
	private int angleAdd = 15;
	
	public MyRailNo(float pX, float pY, TextureRegion pTextureRegion, boolean isMoveXpositive,
			MyRailEngine myRailEngine) {
		super(pX, pY, pTextureRegion);
		dMyRailEngine = myRailEngine;
		
		// Moving right, the label sits one engine width out at -20°. Moving left, it sits at minus
		// its own width at +20°. Both branches replace the initial 15.
		if(isMoveXpositive){
			d = myRailEngine.getWidth();
			angleAdd = -20;
		}else{
			d = -getWidth() ;
			angleAdd = 20;
		}
		setRotationCenter(getWidth()/2, getHeight()/2);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if(dMyRailEngine != null){
			float angle = dMyRailEngine.getRotation();
			
			float x = dMyRailEngine.getX() + 
					(float) (d*Math.cos(Math.toRadians(angleAdd + angle)));
			float y = dMyRailEngine.getY() + 
					(float) (d*Math.sin(Math.toRadians(angleAdd + angle)));

			setPosition(x, y);
			setRotation(angle);
		}					
		super.onManagedUpdate(pSecondsElapsed);		
	}
}
