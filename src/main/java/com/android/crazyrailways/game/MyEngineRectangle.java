/*
 * Invisible rectangle that carries a reference to a MyRailEngine, so code holding the rectangle
 * can get its engine back through getMyRailEngine.
 */
package com.android.crazyrailways.game;

import org.anddev.andengine.entity.primitive.Rectangle;

public class MyEngineRectangle extends Rectangle {

	private MyRailEngine dMyRailEngine;

	public MyEngineRectangle(float pX, float pY, float pWidth, float pHeight, MyRailEngine myRailEngine) {
		super(pX, pY, pWidth, pHeight);
		dMyRailEngine = myRailEngine;
		
		setAlpha(0);
	}

	public MyRailEngine getMyRailEngine() {
		return dMyRailEngine;
	}
}
