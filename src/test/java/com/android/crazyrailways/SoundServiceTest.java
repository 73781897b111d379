/*
 * Checks that SoundService's static player loops the menu track while started. A second start
 * releases the first player and plays a new one, and destroying the service releases that too. The
 * player is read by reflection from the private static bgMusic field.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {
	@Test
	public void loopsMenuMusicWhileStartedAndReleasesItWhenDestroyed() throws Exception {
		// Every data source gets empty media info so that Robolectric's media player can prepare
		// and play.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		assertFalse(SoundService.isMediaPlaying());
		final ServiceController<SoundService> service = Robolectric.buildService(SoundService.class).create().startCommand(0, 1);
		assertTrue(SoundService.isMediaPlaying());
		final Field field = SoundService.class.getDeclaredField("bgMusic");
		field.setAccessible(true);
		final MediaPlayer player = (MediaPlayer) field.get(null);
		assertTrue(player.isLooping());

		// A second start releases the first player, so one track loops.
		service.startCommand(0, 2);
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(SoundService.isMediaPlaying());
		final MediaPlayer second = (MediaPlayer) field.get(null);

		service.destroy();
		assertFalse(SoundService.isMediaPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}
}
