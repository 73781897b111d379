/*
 * A track segment that reports itself free each frame. If neither an engine nor a rail box
 * overlaps it, it sends its integer id, read from its user data, to GamePlay.setTrackId with
 * RAIL_MOVE_STOP. It also stores a start angle, taken from the rotation at construction and
 * replaceable through setStartAngle.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;
import com.android.crazyrailways.constants.Constants;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyTrack extends AnimatedSprite {
	private boolean addID = true;	
	private GamePlay dGamePlay;
	private float angle = 0;

	public MyTrack(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			Scene scene, GamePlay main) {
		super(pX, pY, pTiledTextureRegion);
		dGamePlay = main;
		angle = getRotation();
		setScaleX(1.05f);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		ArrayList<MyRailEngine> engines = dGamePlay.getRailEngines();
		int size = engines.size();
		for(int i=0;i<size;i++){
			if( collidesWith(engines.get(i)) ){
				addID = false;			
				break;
			}	
		}					
		// Boxes are checked only when no engine already overlaps the track.
		if(addID){
			ArrayList<MyRailBox> boxs = dGamePlay.getRailBoxs();
			size = boxs.size();
					
			for(int i=0;i<size;i++){
				if( collidesWith(boxs.get(i)) ){
					addID = false;							
					break;
				}	
			}
		}			
		if(addID){
			// The user data must be the string form of an integer; otherwise parseInt throws
			// NumberFormatException.
			int id = Integer.parseInt(getUserData().toString());
			dGamePlay.setTrackId(id, Constants.RAIL_MOVE_STOP);
		}
		// The flag is reset every frame, so the free check uses only this frame's overlaps.
		addID = true;
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public float getStartAngle(){
		return angle;
	}
	
	public void setStartAngle(float angle){
		this.angle = angle;
	}	
}
