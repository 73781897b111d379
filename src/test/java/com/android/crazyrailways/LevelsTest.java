/*
 * Checks the level-start screen: it shows the stored high score for its level, and Play shows its
 * pressed tile while a finger is down. A release on Play opens GamePlay, while Return to map and
 * back open the Map at the same level. Scene children are found by type or by user data.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level start. Play spans y 167 to 267 about x 512, Return to map 277 to 377. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	@Test
	public void playShowsPressedTileStopsMusicAndOpensTheLevel() {
		// The high score of 12 stored for level 2 shows as the first Text; scene child 1 is an
		// animating sprite.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("highScorelevellevel-2", 12).commit();
		final Levels levels = GameHost.start(Levels.class, 2);
		assertEquals("12", text(levels).getText());
		assertTrue(((AnimatedSprite) levels.dScene.getChildren().get(1)).isAnimationRunning());
		final AnimatedSprite play = button(levels, Levels.USERDATA_PLAY);

		// Down on Play shows tile 1, and a move returns it to tile 0 without leaving; the release
		// still stops the menu music and opens GamePlay at level 2.
		GameHost.touch(levels, MotionEvent.ACTION_DOWN, 512, 200);
		assertEquals(1, play.getCurrentTileIndex());
		GameHost.touch(levels, MotionEvent.ACTION_MOVE, 512, 205);
		assertEquals(0, play.getCurrentTileIndex());
		assertNull(GameHost.nextScreen());
		GameHost.touch(levels, MotionEvent.ACTION_UP, 512, 205);

		GameHost.assertMenuMusicStopped();
		GameHost.assertNextScreen(GamePlay.class, 2);
	}

	@Test
	public void returnToMapAndBackOpenTheMapWithTheLevel() {
		Levels levels = GameHost.start(Levels.class, 1);
		// With no stored score the text is "0"; a tap at (20, 20) hits no button.
		assertEquals("0", text(levels).getText());
		GameHost.tap(levels, 20, 20);
		assertNull(GameHost.nextScreen());
		GameHost.tap(levels, 512, 320);
		GameHost.assertNextScreen(Map.class, 1);

		levels = GameHost.start(Levels.class, 2);
		// Back finishes the screen and asks for the Map at level 2.
		levels.onBackPressed();
		assertTrue(levels.isFinishing());
		GameHost.assertNextScreen(Map.class, 2);
	}

	static Text text(final Levels levels) {
		// Returns the first Text child of the scene, or null.
		for (final Entity child : levels.dScene.getChildren()) {
			if (child instanceof Text) {
				return (Text) child;
			}
		}
		return null;
	}

	private static AnimatedSprite button(final Levels levels, final String userData) {
		for (final Entity child : levels.dScene.getChildren()) {
			// Calling equals on the given string keeps children with null user data from throwing.
			if (userData.equals(child.getUserData())) {
				return (AnimatedSprite) child;
			}
		}
		return null;
	}
}
