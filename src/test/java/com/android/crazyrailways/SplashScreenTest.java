/*
 * Launches the app's launcher activity under Robolectric and checks the splash screen from start
 * to hand-off. The content view must be a LinearLayout with the splash drawable as its background,
 * and the rail colour table must hold five entries. High scores stored before launch must read
 * back as zero. A back press during the splash neither finishes it nor queues a next screen; after
 * enough real time, the splash finishes and the next started screen is Map.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ObdaVik.R;
import com.android.crazyrailways.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Test
	public void launchShowsSplashResetsScoresAndOpensMapAfterThreeSeconds() throws Exception {
		// Nonzero seeds mean a later read of 0 shows the splash overwrote them; the default of -1
		// in those reads would reveal a key that had simply been removed.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("highScorelevellevel-1", 7).putInt("highScorelevellevel-2", 9).commit();
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		final SplashScreen splash = GameHost.start(SplashScreen.class, launch);

		final View layout = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout instanceof LinearLayout);
		assertEquals(R.drawable.splash, shadowOf(layout.getBackground()).getCreatedFromResId());
		assertEquals(5, Constants.RAIL_ID_TO_USERDATA.size());
		assertEquals(Constants.RAIL_PINK_USERDATA, Constants.RAIL_ID_TO_USERDATA.get(Constants.RAIL_PINK_ID));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(splash).getInt("highScorelevellevel-1", -1));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(splash).getInt("highScorelevellevel-2", -1));

		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		assertEquals(null, GameHost.nextScreen());

		// 3500 ms gives the three-second hand-off named in the test half a second of slack.
		GameHost.waitReal(3500);
		assertTrue(splash.isFinishing());
		assertEquals(Map.class.getName(), GameHost.nextScreen().getComponent().getClassName());
	}
}
