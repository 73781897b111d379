/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.music;

import java.util.ArrayList;
import java.util.List;

/** Keeps the music made for an engine. */
public class MusicManager {
	private final List<Music> mMusics = new ArrayList<Music>();

	void add(final Music pMusic) {
		mMusics.add(pMusic);
	}
}
