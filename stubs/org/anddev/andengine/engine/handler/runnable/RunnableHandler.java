/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.engine.handler.runnable;

import org.anddev.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;
import java.util.List;

/** Runs each posted runnable once, at its next update. */
public class RunnableHandler implements IUpdateHandler {
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();

	public synchronized void postRunnable(final Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables;
		synchronized (this) {
			runnables = new ArrayList<Runnable>(mRunnables);
			mRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
	}
}
