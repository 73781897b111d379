/*
 * Invisible line, drawn with alpha blending at zero alpha. On each frame it checks whether the
 * track piece that GamePlay reports as touched overlaps it and, if so, calls
 * GamePlay.setTouchMyAddTrack before the normal update runs.
 */
package com.android.crazyrailways.game;

import javax.microedition.khronos.opengles.GL10;

import com.android.crazyrailways.GamePlay;

import org.anddev.andengine.entity.primitive.Line;

public class MyEndLine extends Line {
	
	private GamePlay dGamePlay;

	public MyEndLine(float pX1, float pY1, float pX2, float pY2, GamePlay gamePlay) {
		super(pX1, pY1, pX2, pY2);
		
		this.dGamePlay = gamePlay;
		
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		setAlpha(0);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if(dGamePlay.getTouchMyAddTrack() != null && this.collidesWith(dGamePlay.getTouchMyAddTrack())){
			dGamePlay.setTouchMyAddTrack();
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}
}
