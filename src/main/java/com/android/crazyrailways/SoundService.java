/*
 * Plays looping background music in a started service, keeping the MediaPlayer in a static field
 * that isMediaPlaying reads so activities can check playback without binding.
 */
package com.android.crazyrailways;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ObdaVik.R;

public class SoundService extends Service
{
	private static MediaPlayer bgMusic ;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onStart(Intent intent,int startId)
	{
		// A later start replaces the player, so the one before it is released.
		if (bgMusic != null)
			bgMusic.release();
		bgMusic = MediaPlayer.create(this, R.raw.menuback);
		bgMusic.setLooping(true);
		bgMusic.start();
		
	}
	
	public static boolean isMediaPlaying()
	{
		return bgMusic != null ? bgMusic.isPlaying() : false;
	}
	
	@Override
	public void onDestroy()
	{
		// The static player is cleared afterwards, so isMediaPlaying reports false once the
		// service is destroyed.
		bgMusic.stop();
		bgMusic.release();
		bgMusic = null;
		super.onDestroy();
	}

}
