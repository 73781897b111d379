/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.music;

/** Background music: with no audio device it keeps its state only. */
public class Music {
	private boolean mPlaying;
	private boolean mLooping;

	Music(final MusicManager pMusicManager) {
		pMusicManager.add(this);
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}
}
