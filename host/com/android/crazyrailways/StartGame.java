package com.android.crazyrailways;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's start command, not a test: Robolectric stands in for the device. It starts the game
 * from its launcher and, as a device would, starts each screen and service that the game asks
 * for, printing each one reached, until no new screen comes for five seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			final Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Robolectric.buildActivity(screen, next).setup();
			System.out.println("Screen: " + screen.getSimpleName() + (next.getExtras() == null ? "" : " " + next.getExtras()));
			next = null;
			for (long waited = 0; next == null && waited < 5000; waited += 100) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
					Robolectric.buildService(SoundService.class, service).create().startCommand(0, 1);
					System.out.println("Service: SoundService, menu music playing: " + SoundService.isMediaPlaying());
				}
				next = shadowOf(app).getNextStartedActivity();
			}
		}
	}
}
