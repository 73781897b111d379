/*
 * A signal lamp that animates when an engine reaches it heading its way. A left lamp reacts to
 * engines moving right and a right lamp to engines moving left. The matched engine is latched
 * until it stops overlapping, so one pass triggers the animation only once.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;
import com.android.crazyrailways.constants.Constants;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyTrackLamp extends AnimatedSprite{
	private GamePlay dGamePlay;
	private MyRailEngine dMyRailEngine;
	
	public MyTrackLamp(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion, GamePlay gamePlay) {
		super(pX, pY, pTiledTextureRegion);
		dGamePlay = gamePlay;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if(dMyRailEngine == null){
			ArrayList<MyRailEngine> engines = dGamePlay.getRailEngines();
			int size = engines.size();
			// The loop keeps scanning after a match, so when several engines qualify the last one
			// is latched.
			for(int i=0;i<size;i++){
				MyRailEngine engine = engines.get(i);
				if( collidesWith(engine) ){
					if(engine.getDirectionXpositive() && getUserData()
							.equals(Constants.TRACK_LEFT_LAMP)){
						dMyRailEngine = engine;
						setAnimation();												
					}else if(!engine.getDirectionXpositive() && getUserData()
							.equals(Constants.TRACK_RIGHT_LAMP)){
						dMyRailEngine = engine;
						setAnimation();
					}
				}	
			}	
		}else if(((dMyRailEngine!=null) && 
				(!collidesWith(dMyRailEngine) ) )){
			dMyRailEngine = null;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	private void setAnimation(){
		// The animation runs at 200 ms per frame for a loop count of 8, then returns to tile 0 at
		// rest.
		this.animate(200, 8, new IAnimationListener(){
        	
        	@Override
        	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
        		setCurrentTileIndex(0);        		
        	}
        } );
	}
}
