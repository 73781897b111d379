/*
 * Shows the splash layout for three seconds, then replaces itself with the Map activity. On
 * creation it fills the shared rail lookup in Constants and sets two saved high-score entries to
 * zero. A Timer fires on its own thread and hands off to dHandler, which runs on the main thread,
 * finishes this activity and starts Map. onDestroy cancels the timer, so a splash closed early
 * does not launch Map, and the back key is ignored while the splash shows.
 */
package com.android.crazyrailways;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ObdaVik.R;
import com.android.crazyrailways.constants.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

	private Timer dTimer;

	/**
	 * Created with the activity on the main thread, so messages sent from the timer thread are
	 * handled there, where finishing and starting activities take place.
	 */
	Handler dHandler = new Handler() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			finish();
			Intent intent = new Intent(SplashScreen.this, Map.class);
			startActivity(intent);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		setHashMap();
		
		// Clear the stored high scores
		SharedPreferences dRailDatabase = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = dRailDatabase.edit();
		// Keys join the two constants and a suffix: "highScorelevel" + "level" + "-1" gives
		// "highScorelevellevel-1". Levels 1 and 2 are set to 0 on every launch.
		editor.putInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-1", 0);
		editor.putInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-2", 0);
		editor.commit();

		// Cancels any timer still held before a new one is scheduled.
		if (dTimer != null) {
			dTimer.cancel();
			dTimer = null;
		}

		dTimer = new Timer();
		dTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread after 3000 ms and only posts a message, so the activity
				// work happens in dHandler.
				dHandler.sendEmptyMessage(0);

			}
		}, 3000);
	}

	private void setHashMap() {
		// The map is static and lasts for the whole process, so it is filled only once even if the
		// splash is shown again.
		if (Constants.RAIL_ID_TO_USERDATA.isEmpty()) {
			Constants.RAIL_ID_TO_USERDATA.put(Constants.RAIL_YELLOW_ID, Constants.RAIL_YELLOW_USERDATA);
			Constants.RAIL_ID_TO_USERDATA.put(Constants.RAIL_RED_ID, Constants.RAIL_RED_USERDATA);
			Constants.RAIL_ID_TO_USERDATA.put(Constants.RAIL_BLUE_ID, Constants.RAIL_BLUE_USERDATA);
			Constants.RAIL_ID_TO_USERDATA.put(Constants.RAIL_PINK_ID, Constants.RAIL_PINK_USERDATA);
			Constants.RAIL_ID_TO_USERDATA.put(Constants.RAIL_BLACK_ID, Constants.RAIL_BLACK_USERDATA);
		}
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (dTimer != null) {
			dTimer.cancel();
			dTimer = null;
		}

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

	}
}
