/*
 * Checks play on the GamePlay screen through its own update pass and touch dispatch: spawning,
 * joints laid by dragging, scoring, stopping by tap, the speed button, crashes and track picking.
 * Most tests call start, which cancels the spawn timer, then spawn, which adds one train as the
 * timer would. State is read from the screen's fields, such as myTracks, myRailEngines,
 * myRailBoxs, railOnTrack and dTouchTrack, and private counters are read by reflection.
 * DialogsTest reuses start and spawn.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.ObdaVik.R;
import com.android.crazyrailways.constants.Constants;
import com.android.crazyrailways.game.MyExplode;
import com.android.crazyrailways.game.MyRailBox;
import com.android.crazyrailways.game.MyRailEngine;
import com.android.crazyrailways.game.MyTrackLamp;
import com.android.crazyrailways.game.MyTrackNo;

import org.anddev.andengine.entity.Entity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Play itself, on the game's own update pass and touch dispatch. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
	@Before
	public void fillRailColours() {
		// SplashScreen at level 1 is started before each test, as in DialogsTest.
		GameHost.start(SplashScreen.class, 1);
	}

	@Test
	public void trainsEnterEveryThreeSecondsRunAcrossAndLeave() throws Exception {
		for (int level = 1; level <= 2; level++) {
			final GamePlay game = GameHost.start(GamePlay.class, level);
			// A level has level + 3 tracks, each with two number sprites and two lamps in the
			// scene.
			final int tracks = level + 3;
			assertEquals(tracks, game.myTracks.size());
			assertEquals(2 * tracks, count(game, MyTrackNo.class));
			assertEquals(2 * tracks, count(game, MyTrackLamp.class));

			// 3.6 s of real time lets the real spawn timer fire at three seconds; cancelling it
			// then keeps a second train out.
			Thread.sleep(3600);
			game.dTimer.cancel();
			// The timer hands the train to the update pass; its own thread touches no game state.
			assertTrue(game.myRailEngines.isEmpty());
			// 100 ms of looper time lets the update pass add the train the timer handed over.
			GameHost.run(100);
			assertEquals(1, game.myRailEngines.size());
			final MyRailEngine engine = game.myRailEngines.get(0);
			// Level 1 trains carry two boxes, level 2 trains one; the start track is marked
			// RAIL_MOVE_START.
			assertEquals(level == 1 ? 2 : 1, game.myRailBoxs.size());
			final int track = Integer.parseInt(engine.getEngineStartMyTrack().getUserData().toString());
			assertEquals(Constants.RAIL_MOVE_START, game.railOnTrack.get(track));
			final float x = engine.getX();
			GameHost.run(1000);
			// A train moves 100 units a second, within 5.
			assertEquals(engine.getDirectionXpositive() ? 100 : -100, engine.getX() - x, 5);
			// The lamp at index 2 * track animates when the train moves toward positive x, and the
			// one at 2 * track + 1 otherwise.
			assertTrue(lamp(game, track, engine.getDirectionXpositive()).isAnimationRunning());
			assertFalse(lamp(game, track, !engine.getDirectionXpositive()).isAnimationRunning());

			// After 14 more seconds the train has gone: engines, boxes and rail entity are empty,
			// and the track is RAIL_MOVE_STOP again.
			GameHost.run(14000);
			assertTrue(game.myRailEngines.isEmpty());
			assertTrue(game.myRailBoxs.isEmpty());
			assertEquals(0, game.dRailEntity.getChildren().size());
			assertEquals(Constants.RAIL_MOVE_STOP, game.railOnTrack.get(track));
		}
	}

	@Test
	public void draggingAnEngineToAnotherTrackLaysAJointThatTheTrainFollows() {
		for (int level = 1; level <= 2; level++) {
			final GamePlay game = start(level);
			final MyRailEngine engine = spawn(game);
			final int start = Integer.parseInt(engine.getEngineStartMyTrack().getUserData().toString());
			// The target is start - 1, or 1 when the train starts on track 0.
			final int target = start == 0 ? 1 : start - 1;
			// The grab is 50 in and 25 down from the engine's origin; the drag ends at the target
			// track's y plus 30.
			final float x = engine.getX() + 50, y = engine.getY() + 25;
			final float targetY = game.myTracks.get(target).getY() + 30;
			GameHost.touch(game, MotionEvent.ACTION_DOWN, x, y);
			GameHost.touch(game, MotionEvent.ACTION_MOVE, x, targetY);
			// Reaching the target sets dTouchTrack, turns that track to tile 1 and leaves three
			// children in dNewTrackEntity.
			assertNotNull(game.dTouchTrack);
			assertEquals(1, game.myTracks.get(target).getCurrentTileIndex());
			assertEquals(2, game.dNewTrackEntity.getChildren().size() - 1);
			// Lifting lays one joint named start + "to" + target, for example "2to1".
			GameHost.touch(game, MotionEvent.ACTION_UP, x, targetY);
			assertEquals(1, game.myAddTracks.size());
			assertEquals(start + "to" + target, game.myAddTracks.get(0).getUserData());

			// After six seconds the train has taken the joint: its start track is the target and
			// its rotation is 0. On level 1 the engine sits 10 above the track's y and the last
			// box 5 above; on level 2 both sit 5 below. The joint is cleared.
			GameHost.run(6000);
			final float trackY = game.myTracks.get(target).getY();
			assertEquals(String.valueOf(target), engine.getEngineStartMyTrack().getUserData().toString());
			assertEquals(level == 1 ? trackY - 10 : trackY + 5, engine.getY(), 0.01);
			assertEquals(0, engine.getRotation(), 0);
			assertEquals(level == 1 ? trackY - 5 : trackY + 5, engine.getSecondBox().getY(), 0.01);
			assertTrue(game.myAddTracks.isEmpty());
			assertEquals(0, game.dNewTrackEntity.getChildren().size());
		}
	}

	@Test
	public void aJointIsDroppedOnTheStartTrackOrAtAnEndLine() {
		final GamePlay game = start(1);
		final MyRailEngine engine = spawn(game);
		final int start = Integer.parseInt(engine.getEngineStartMyTrack().getUserData().toString());
		final int target = start == 0 ? 1 : start - 1;
		final float startY = game.myTracks.get(start).getY(), targetY = game.myTracks.get(target).getY() + 30;
		// This point is on the start track, on the side away from the target; moving there at x
		// 512 clears dTouchTrack, and the target track returns to tile 0.
		final float backY = target < start ? startY + 45 : startY - 15;
		float x = engine.getX() + 50;
		GameHost.touch(game, MotionEvent.ACTION_DOWN, x, engine.getY() + 25);
		GameHost.touch(game, MotionEvent.ACTION_MOVE, x, targetY);
		assertNotNull(game.dTouchTrack);
		GameHost.touch(game, MotionEvent.ACTION_MOVE, 512, backY);
		assertNull(game.dTouchTrack);
		GameHost.touch(game, MotionEvent.ACTION_UP, 512, backY);
		assertEquals(0, game.myTracks.get(target).getCurrentTileIndex());
		GameHost.run(100);
		assertTrue(game.myAddTracks.isEmpty());
		assertEquals(0, game.dNewTrackEntity.getChildren().size());

		// After 7.5 s more, a new drag is still picked up, but the update pass drops it within 100
		// ms and lays nothing.
		GameHost.run(7500);
		x = engine.getX() + 50;
		GameHost.touch(game, MotionEvent.ACTION_DOWN, x, engine.getY() + 25);
		GameHost.touch(game, MotionEvent.ACTION_MOVE, x, targetY);
		assertNotNull(game.dTouchTrack);
		GameHost.run(100);
		assertNull(game.dTouchTrack);
		assertEquals(0, game.dNewTrackEntity.getChildren().size());
	}

	@Test
	public void theLastBoxAtTheFarMarkerScoresByColour() {
		final GamePlay game = start(2);
		final MyRailEngine engine = spawn(game);
		final int track = Integer.parseInt(engine.getEngineStartMyTrack().getUserData().toString());
		// The train delivers when the engine's user data matches RAIL_ID_TO_USERDATA for its
		// track; otherwise it is missed.
		final boolean own = engine.getUserData().equals(Constants.RAIL_ID_TO_USERDATA.get(track));
		GameHost.run(12000);
		assertEquals(own ? 1 : 0, (int) ReflectionHelpers.getField(game, "delivered"));
		assertEquals(own ? 0 : 1, (int) ReflectionHelpers.getField(game, "missed"));
		// A delivery scores 1 and shows "1" on tile 1, while a miss keeps 0, shown as a blank on
		// tile 0.
		assertEquals(own ? 1 : 0, (int) ReflectionHelpers.getField(game, "score"));
		assertEquals(own ? 1 : 0, game.dScoreBG.getCurrentTileIndex());
		assertEquals(own ? "1" : " ", game.textScore.getText());
	}

	@Test
	public void theScoreCostsOnlyFromTheSecondPenaltyInARowAndFollowsItsDigits() {
		final GamePlay game = start(2);
		final int[] steps = { 3, -1, -1, -1, 1, -1, -5, -1, 11 };
		// Trace: 3 gives 3; the first -1 is free (3); the next two cost 1 each (2, 1); +1 gives 2
		// and ends the run; -1 is free again (2); -5 from 2 gives 0 and the score goes no lower;
		// the next -1 leaves 0; +11 gives 11.
		final int[] scores = { 3, 3, 2, 1, 2, 2, 0, 0, 11 };
		for (int i = 0; i < steps.length; i++) {
			game.addScore(steps[i]);
			assertEquals(scores[i], (int) ReflectionHelpers.getField(game, "score"));
		}
		GameHost.run(20);
		assertEquals(2, game.dScoreBG.getCurrentTileIndex());
		assertEquals("11", game.textScore.getText());
		// Two digits show tile 2, and the text is right-aligned to dScoreBG's right edge.
		assertEquals(game.dScoreBG.getX() + game.dScoreBG.getWidth() - game.textScore.getWidth(), game.textScore.getX(), 0);
	}

	@Test
	public void aTapStopsATrainAndAnotherResumesItButATapWithAMoveDoesNothing() {
		for (int level = 1; level <= 2; level++) {
			final GamePlay game = start(level);
			final MyRailEngine engine = spawn(game);
			final float x = engine.getX() + 50, y = engine.getY() + 25;
			// A tap on the engine stops both it and its last box for a full second.
			GameHost.tap(game, x, y);
			final float stopped = engine.getX();
			final MyRailBox last = engine.getSecondBox();
			final float box = last.getX();
			GameHost.run(1000);
			assertEquals(stopped, engine.getX(), 0);
			assertEquals(box, last.getX(), 0);

			// The tap ended the engine's grab: a later drag elsewhere, after a pause too, lays no
			// joint for it.
			game.onBackPressed();
			GameHost.run(20);
			DialogsTest.press(ShadowDialog.getLatestDialog(), R.id.btnResume_GamePlay);
			final int start = Integer.parseInt(engine.getEngineStartMyTrack().getUserData().toString());
			final float otherY = game.myTracks.get(start == 0 ? 1 : start - 1).getY() + 30;
			// A drag started on the next track's row at the engine's x gets no dTouchTrack.
			GameHost.touch(game, MotionEvent.ACTION_DOWN, x, otherY);
			GameHost.touch(game, MotionEvent.ACTION_MOVE, x, otherY + 5);
			assertNull(game.dTouchTrack);
			GameHost.touch(game, MotionEvent.ACTION_UP, x, otherY + 5);

			// A press that moves by 2 is not a tap, so the train stays stopped.
			GameHost.touch(game, MotionEvent.ACTION_DOWN, x, y);
			GameHost.touch(game, MotionEvent.ACTION_MOVE, x + 2, y);
			GameHost.touch(game, MotionEvent.ACTION_UP, x + 2, y);
			GameHost.run(1000);
			assertEquals(stopped, engine.getX(), 0);

			// Tapping the last box, 40 in and 20 down, starts the train again, and the engine and
			// box each move 100 in the next second.
			GameHost.tap(game, last.getX() + 40, last.getY() + 20);
			GameHost.run(1000);
			assertEquals(engine.getDirectionXpositive() ? 100 : -100, engine.getX() - stopped, 2);
			assertEquals(engine.getDirectionXpositive() ? 100 : -100, last.getX() - box, 2);
		}
	}

	@Test
	public void eachSpeedPressAddsFiveAndTheTwentiethTakesItAllBack() {
		final GamePlay game = start(1);
		final MyRailEngine engine = spawn(game);
		for (int press = 1; press <= 20; press++) {
			// (984, 580) is the speed button; presses 1 to 19 keep the arrow shown and the 20th
			// hides it.
			GameHost.tap(game, 984, 580);
			assertEquals(press < 20 ? 1f : 0f, game.speedArrow.getAlpha(), 0);
			if (press == 1 || press >= 19) {
				final float x = engine.getX();
				GameHost.run(480);
				// Each press adds 5, measured over 0.48 s; for example, press 19 gives 100 + 95 =
				// 195, about 93.6 units moved. The 20th press returns to 100.
				final float speed = press < 20 ? 100 + 5 * press : 100;
				assertEquals(engine.getDirectionXpositive() ? speed : -speed, (engine.getX() - x) / 0.48f, 2);
			}
		}
		// A 21st press sets 105 again, and a train spawned afterwards runs at that speed.
		GameHost.tap(game, 984, 580);
		final MyRailEngine later = spawn(game);
		final float x = later.getX();
		GameHost.run(1000);
		assertEquals(later.getDirectionXpositive() ? 105 : -105, later.getX() - x, 3);
	}

	@Test
	public void anEngineMeetingAnotherTrainEndsTheGameOnce() {
		// Stores a high score of 1; the score of 2 beats it, and the crash writes 2.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("highScorelevellevel-1", 1).commit();
		final GamePlay game = start(1);
		game.addScore(2);
		final MyRailEngine first = spawn(game);
		final MyRailEngine second = spawn(game);
		// Setting the second engine and the first train's last box on the first engine's spot
		// makes them meet in the next update.
		second.setPosition(first.getX(), first.getY());
		first.getSecondBox().setPosition(first.getX(), first.getY());
		GameHost.run(50);
		// The meeting gives one explosion and the crash sound. Both engines stay, the first no
		// longer moves, and no screen is asked for yet.
		assertEquals(1, count(game, MyExplode.class));
		assertTrue(game.dCrashSound.isPlaying());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(game).getInt("highScorelevellevel-1", 0));
		final float x = first.getX();
		GameHost.run(1000);
		assertEquals(x, first.getX(), 0);
		assertEquals(2, game.myRailEngines.size());
		assertNull(GameHost.nextScreen());

		// 3.5 s later the game finishes and asks once for GameOver with score 2, no deliveries or
		// misses, and level 1.
		GameHost.run(3500);
		assertTrue(game.isFinishing());
		final android.content.Intent over = GameHost.nextScreen();
		assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
		assertEquals(2, over.getIntExtra("score", -1));
		assertEquals(0, over.getIntExtra("delivered", -1));
		assertEquals(0, over.getIntExtra("missed", -1));
		assertEquals(1, over.getIntExtra("level", -1));
		assertNull(GameHost.nextScreen());
	}

	@Test
	public void aNewTrainTakesOnlyAFreeTrack() {
		final GamePlay game = start(2);
		for (int i = 0; i < 5; i++) {
			game.railOnTrack.put(i, Constants.RAIL_MOVE_START);
		}
		// Level 2 has five tracks; getTrackId gives -1 when all are started. Otherwise it returns
		// a free track and marks it RAIL_MOVE_START, so the next call finds none.
		assertEquals(-1, game.getTrackId());
		game.railOnTrack.put(3, Constants.RAIL_MOVE_STOP);
		assertEquals(3, game.getTrackId());
		assertEquals(Constants.RAIL_MOVE_START, game.railOnTrack.get(3));
		assertEquals(-1, game.getTrackId());
	}

	static GamePlay start(final int level) {
		final GamePlay game = GameHost.start(GamePlay.class, level);
		// With the timer cancelled, the only trains are those added by spawn.
		game.dTimer.cancel();
		return game;
	}

	/** What the spawn timer does every three seconds; then lets the train find its track. */
	static MyRailEngine spawn(final GamePlay game) {
		game.setRailOnTrack();
		// Returns the last engine in myRailEngines, the one just added.
		GameHost.run(1000);
		return game.myRailEngines.get(game.myRailEngines.size() - 1);
	}

	/**
	 * Counts the scene's direct children of the given type.
	 */
	private static int count(final GamePlay game, final Class<?> type) {
		int count = 0;
		for (final Entity child : game.dScene.getChildren()) {
			count += type.isInstance(child) ? 1 : 0;
		}
		return count;
	}

	private static MyTrackLamp lamp(final GamePlay game, final int track, final boolean left) {
		int seen = 0;
		for (final Entity child : game.dScene.getChildren()) {
			// Counts only lamps in scene order, so track 1 gives lamps 2 (left true) and 3; the
			// result is null if there are fewer lamps.
			if (child instanceof MyTrackLamp && seen++ == 2 * track + (left ? 0 : 1)) {
				return (MyTrackLamp) child;
			}
		}
		return null;
	}
}
