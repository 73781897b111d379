/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;
import java.util.List;

/** Keeps the sound made for an engine. */
public class SoundManager {
	private final List<Sound> mSounds = new ArrayList<Sound>();

	void add(final Sound pSound) {
		mSounds.add(pSound);
	}
}
