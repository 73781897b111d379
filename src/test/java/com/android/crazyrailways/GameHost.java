package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Does what the device does for the tests: starts screens, lets time pass and sends touches. */
final class GameHost {
	private GameHost() {
	}

	static <T extends Activity> T start(final Class<T> screen, final Intent intent) {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(final Class<T> screen, final int level) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("level", level));
	}

	/** Lets the main looper's clock run, and with it the engine's frames. */
	static void run(final long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for real time, for the game's own timer threads, then runs the looper over it. */
	static void waitReal(final long millis) throws InterruptedException {
		Thread.sleep(millis);
		run(millis);
	}

	static Intent nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** The screen the game asked for next, with its level. */
	static void assertNextScreen(final Class<?> screen, final int level) {
		final Intent next = nextScreen();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(level, next.getIntExtra("level", 0));
	}

	static void assertMenuMusicStopped() {
		assertEquals(SoundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** One touch on the render surface at scene coordinates. */
	static void touch(final Activity screen, final int action, final float x, final float y) {
		final ViewGroup content = screen.findViewById(android.R.id.content);
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		content.getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Down then up at one point. */
	static void tap(final Activity screen, final float x, final float y) {
		touch(screen, MotionEvent.ACTION_DOWN, x, y);
		touch(screen, MotionEvent.ACTION_UP, x, y);
	}
}
