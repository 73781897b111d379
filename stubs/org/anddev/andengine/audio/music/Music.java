/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.music;

/**
 * Background music: with no audio device it keeps its player's state only. As with a media
 * player, a stopped one plays no more until it is prepared again, which nothing here does.
 */
public class Music {
	private boolean mPlaying;
	private boolean mStopped;
	private boolean mLooping;

	Music(final MusicManager pMusicManager) {
		pMusicManager.add(this);
	}

	public void play() {
		mPlaying = !mStopped;
	}

	public void stop() {
		mPlaying = false;
		mStopped = true;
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
