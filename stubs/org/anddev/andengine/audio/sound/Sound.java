/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.sound;

/** Sound effect: with no audio device it keeps its state only. */
public class Sound {
	private boolean mPlaying;

	Sound(final SoundManager pSoundManager) {
		pSoundManager.add(this);
	}

	public void play() {
		mPlaying = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
