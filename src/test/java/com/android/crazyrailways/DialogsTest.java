/*
 * Opens the game screen's pause and level-complete dialogs and presses their buttons. Each test
 * starts GamePlay through GamePlayTest.start, which cancels the spawn timer. It then opens a
 * dialog by tapping the pause button, pressing back or adding score, and lets looper time pass
 * through GameHost. It checks the engine's x, the media players, the "sound" and "soundeffect"
 * preferences and the next screen intent.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.ObdaVik.R;
import com.android.crazyrailways.game.MyRailEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The level-complete and pause dialogs. The pause button's centre is (40, 580). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Before
	public void fillRailColours() {
		// SplashScreen at level 1 is started before each test, as GamePlayTest does too.
		GameHost.start(SplashScreen.class, 1);
	}

	@Test
	public void pauseHoldsTheGameUntilResume() {
		final GamePlay game = GamePlayTest.start(1);
		final MyRailEngine engine = GamePlayTest.spawn(game);
		// Taps the pause button; 20 ms of looper time lets the dialog show.
		GameHost.tap(game, 40, 580);
		GameHost.run(20);
		final Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		final float x = engine.getX();
		// While the dialog shows, a full second of looper time must not move the engine at all.
		GameHost.run(1000);
		assertEquals(x, engine.getX(), 0);

		press(pause, R.id.btnResume_GamePlay);
		assertFalse(pause.isShowing());
		GameHost.run(1000);
		// x was taken before the pause, so an offset of 100 after one second of play shows that
		// the paused second added nothing.
		assertEquals(engine.getDirectionXpositive() ? 100 : -100, engine.getX() - x, 3);

		// Back opens the pause dialog too; the engine holds still, so its offset from x stays at
		// 100.
		game.onBackPressed();
		GameHost.run(20);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		GameHost.run(1000);
		assertEquals(engine.getDirectionXpositive() ? 100 : -100, engine.getX() - x, 3);
	}

	@Test
	public void restartAndExitLeaveForTheLevel() {
		// Restart asks for GamePlay at level 2; exit to map finishes the game and asks for Map at
		// level 2.
		press(pauseDialog(GamePlayTest.start(2)), R.id.btnRestart_GamePlay);
		GameHost.assertNextScreen(GamePlay.class, 2);
		final GamePlay game = GamePlayTest.start(2);
		press(pauseDialog(game), R.id.btnExitToMap_GamePlay);
		assertTrue(game.isFinishing());
		GameHost.assertNextScreen(Map.class, 2);
	}

	@Test
	public void soundAndEffectsTurnOffAndOnAndAreKept() {
		// The game music goes on after the screen has been in the background.
		final ActivityController<GamePlay> screen = Robolectric.buildActivity(GamePlay.class, new Intent(RuntimeEnvironment.getApplication(), GamePlay.class).putExtra("level", 1)).setup();
		// With the spawn timer cancelled, only music is in play through the lifecycle round; after
		// stop and restart the game music plays again.
		screen.get().dTimer.cancel();
		screen.pause().stop().restart().start().resume();
		assertTrue(screen.get().dGameBgMusic.isPlaying());

		GamePlay game = GamePlayTest.start(1);
		assertTrue(game.dGameBgMusic.isPlaying());
		Dialog pause = pauseDialog(game);
		// The sound button starts with the soundenable picture, and each click toggles the game
		// music.
		assertBackground(R.drawable.soundenable, pause, R.id.btnSound_GamePlay);
		pause.findViewById(R.id.btnSound_GamePlay).performClick();
		assertFalse(game.dGameBgMusic.isPlaying());
		pause.findViewById(R.id.btnSound_GamePlay).performClick();
		assertTrue(game.dGameBgMusic.isPlaying());
		pause.findViewById(R.id.btnSound_GamePlay).performClick();
		// The third click turns music off, then effects go off. Both choices are written to
		// default shared preferences; the getBoolean default of true shows that false was stored.
		pause.findViewById(R.id.btnSoundEffect_GamePlay).performClick();
		assertFalse(game.dGameBgMusic.isPlaying());
		assertBackground(R.drawable.sounddisable, pause, R.id.btnSound_GamePlay);
		assertBackground(R.drawable.soundeffdisable, pause, R.id.btnSoundEffect_GamePlay);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("sound", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("soundeffect", true));

		game = GamePlayTest.start(1);
		// A new game reads the stored choices: no music and both buttons show disabled.
		assertFalse(game.dGameBgMusic.isPlaying());
		pause = pauseDialog(game);
		assertBackground(R.drawable.sounddisable, pause, R.id.btnSound_GamePlay);
		assertBackground(R.drawable.soundeffdisable, pause, R.id.btnSoundEffect_GamePlay);
		press(pause, R.id.btnResume_GamePlay);
		// With effects off, neither the crash nor the level-complete sound plays after a game over
		// and 27 points, which is enough to complete level one.
		game.gameOver(GamePlayTest.spawn(game));
		game.addScore(27);
		GameHost.run(20);
		assertFalse(game.dCrashSound.isPlaying());
		assertFalse(game.dLevelCompleteSound.isPlaying());

		pause = pauseDialog(GamePlayTest.start(1));
		// Two clicks turn both back on; getBoolean defaults of false show that true was stored.
		pause.findViewById(R.id.btnSound_GamePlay).performClick();
		pause.findViewById(R.id.btnSoundEffect_GamePlay).performClick();
		assertBackground(R.drawable.soundenable, pause, R.id.btnSound_GamePlay);
		assertBackground(R.drawable.soundeffenable, pause, R.id.btnSoundEffect_GamePlay);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("sound", false));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("soundeffect", false));
	}

	@Test
	public void passingTheLevelOneThresholdShowsLevelCompleteAndSweetOpensLevelTwo() {
		final GamePlay game = GamePlayTest.start(1);
		// 20 points bring no dialog at all; 7 more make 27, which completes level one with its
		// sound and the bglevelcomplete1 background.
		for (int i = 0; i < 20; i++) {
			game.addScore(1);
		}
		GameHost.run(20);
		assertNull(ShadowDialog.getLatestDialog());
		for (int i = 0; i < 7; i++) {
			game.addScore(1);
		}
		GameHost.run(20);
		assertTrue(game.dLevelCompleteSound.isPlaying());
		final Dialog complete = ShadowDialog.getLatestDialog();
		assertTrue(complete.isShowing());
		assertBackground(R.drawable.bglevelcomplete1, complete, R.id.ll_LevelCompleteDialog);
		// Sweet finishes the game and asks for the Map at level 2.
		press(complete, R.id.btn_Sweet);
		assertTrue(game.isFinishing());
		GameHost.assertNextScreen(Map.class, 2);
	}

	@Test
	public void levelTwoNeverCompletes() {
		final GamePlay game = GamePlayTest.start(2);
		// On level 2, 40 points bring neither a dialog nor the level-complete sound.
		game.addScore(40);
		GameHost.run(20);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(game.dLevelCompleteSound.isPlaying());
	}

	private static Dialog pauseDialog(final GamePlay game) {
		// Taps the pause button, gives the dialog 20 ms of looper time to show and returns the
		// newest dialog.
		GameHost.tap(game, 40, 580);
		GameHost.run(20);
		return ShadowDialog.getLatestDialog();
	}

	/** Down then up on a dialog button, as a finger does. */
	static void press(final Dialog dialog, final int id) {
		final View button = dialog.findViewById(id);
		for (final int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// (5, 5) is in the button's own coordinates, with down and event times of 0; each
			// event is recycled after dispatch, returning it to MotionEvent's pool.
			final MotionEvent event = MotionEvent.obtain(0, 0, action, 5, 5, 0);
			button.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static void assertBackground(final int drawable, final Dialog dialog, final int id) {
		// Compares the resource id that the button's background drawable was created from.
		assertEquals(drawable, shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId());
	}
}
