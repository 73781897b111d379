/*
 * A destination marker that scores deliveries. When a rear box tagged RAIL_BOX2_USERDATA overlaps
 * it while moving toward its side, the marker checks the box. A match between the marker's user
 * data and the box's rail number scores +1 and counts a delivery; a mismatch scores -1 and counts
 * a miss.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;
import com.android.crazyrailways.constants.Constants;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyTrackNo extends Sprite{
	private String trackNoPosition = "";
	private MyRailBox addScoreRailBox;
	private boolean scoreAdd = false;
	private GamePlay dGamePlay;

	public MyTrackNo(float pX, float pY, TextureRegion pTextureRegion,				
			GamePlay gamePlay, String strPosition) {
		super(pX, pY, pTextureRegion);
		dGamePlay = gamePlay;
		trackNoPosition = strPosition;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {		
		if(!scoreAdd){
			ArrayList<MyRailBox> boxs = dGamePlay.getRailBoxs();
			int size = boxs.size();
			for(int i=0;i<size;i++){
				MyRailBox box = boxs.get(i);
				if(collidesWith(box) && (box.getUserData().toString()
						.equals(Constants.RAIL_BOX2_USERDATA))){
					boolean score = false;
					
					// A box whose direction is true scores only on a TRACK_RIGHT marker; a false
					// direction scores only on a TRACK_LEFT marker.
					if(box.getRailBoxDirection() 
							&& trackNoPosition.equals(Constants.TRACK_RIGHT)){
						score = true;
					}else if(!box.getRailBoxDirection() 
							&& trackNoPosition.equals(Constants.TRACK_LEFT)){
						score = true;
					}
					
					String strBoxData = getUserData().toString();									
					if(score){
						addScoreRailBox = box;
						// The scoring box is latched until it stops overlapping, so a single pass
						// scores once. The loop still checks the remaining boxes in this frame.
						scoreAdd = true;
						if(strBoxData.equals(box.getRailNo())){
							dGamePlay.railDelivered();
							dGamePlay.addScore(1);
						}else{
							dGamePlay.addScore(-1);
							dGamePlay.railMissed();
						}											
					}
				}
			}			
		}else{
			if((addScoreRailBox != null)){
				if(!collidesWith(addScoreRailBox)){
					addScoreRailBox = null;
					scoreAdd = false;
				}
			}else{
				scoreAdd = false;
			}
		}				
		super.onManagedUpdate(pSecondsElapsed);
	}
}
