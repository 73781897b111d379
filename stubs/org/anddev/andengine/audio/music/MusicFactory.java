/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/** Makes music from an asset under its base path; a missing asset is an IOException. */
public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Music(pMusicManager);
	}
}
