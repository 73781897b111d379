/*
 * Checks when the menu screens start and stop SoundService. A screen asks for it only after real
 * time has passed, and stops it when paused. No start comes with sound off, and leaving through
 * the screen's own button stops nothing. Service intents come from GameHost in the order they were
 * started.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The menu screens' music. */
@RunWith(RobolectricTestRunner.class)
public class MenuMusicTest {
	/** Lets the half-second threads of screens started by earlier tests end first. */
	@Before
	public void letEarlierScreensThreadsEnd() throws Exception {
		// Waits 600 ms of real and looper time, then drains the started-service queue, so that
		// only this test's starts are seen.
		GameHost.waitReal(600);
		while (GameHost.nextService() != null) {
		}
	}

	@Test
	public void eachMenuScreenStartsMusicHalfASecondAfterResumingAndStopsItWhenLeft() throws Exception {
		for (final Class<? extends Activity> screen : java.util.List.of(Map.class, Levels.class, GameOver.class)) {
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
					new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("level", 1)).setup();
			// Right after setup no service is asked for; after 800 ms SoundService is.
			assertNull(GameHost.nextService());
			GameHost.waitReal(800);
			assertEquals(SoundService.class.getName(), GameHost.nextService().getComponent().getClassName());
			controller.pause();
			GameHost.assertMenuMusicStopped();
		}
	}

	@Test
	public void soundOffStartsNoneAndLeavingThroughOwnButtonKeepsMusic() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound", false).commit();
		GameHost.start(Levels.class, 1);
		GameHost.waitReal(800);
		assertNull(GameHost.nextService());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound", true).commit();
		// Built with no level extra; tapping button 1 at (537, 203) and then pausing leaves the
		// music running.
		final ActivityController<Map> map = Robolectric.buildActivity(Map.class).setup();
		GameHost.tap(map.get(), 537, 203);
		map.pause();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}
}
