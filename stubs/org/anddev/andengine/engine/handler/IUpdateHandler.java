/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.engine.handler;

/** Called once each update of the engine or entity it is registered with. */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
