/*
 * Checks the level map: only the button for the map's level animates and opens anything. A tap on
 * the other button or on an empty spot starts nothing; a release on the live button finishes the
 * map and asks for the level-start screen. Back stops the menu music.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level map. Button 1's centre is at (537, 203), button 2's at (372, 48). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Test
	public void buttonOneOpensLevelOneAndOnlyItAnimatesOnLevelOnesMap() {
		final Map map = GameHost.start(Map.class, 1);
		final Sprite background = (Sprite) map.dScene.getChildren().get(0);
		// The background sits at y 600 - 1024, that is, -424.
		assertEquals(600 - 1024, background.getY(), 0);
		assertTrue(button(map, 1).isAnimationRunning());
		assertFalse(button(map, 2).isAnimationRunning());

		GameHost.tap(map, 372, 48);
		GameHost.tap(map, 50, 550);
		assertNull(GameHost.nextScreen());
		assertFalse(map.isFinishing());

		// A down alone opens nothing; only the release asks for Levels.
		GameHost.touch(map, MotionEvent.ACTION_DOWN, 537, 203);
		assertNull(GameHost.nextScreen());
		GameHost.touch(map, MotionEvent.ACTION_UP, 537, 203);
		assertTrue(map.isFinishing());
		GameHost.assertNextScreen(Levels.class, 1);
	}

	@Test
	public void buttonTwoIsLiveOnlyOnLevelTwosMap() {
		final Map map = GameHost.start(Map.class, 2);
		assertFalse(button(map, 1).isAnimationRunning());
		assertTrue(button(map, 2).isAnimationRunning());
		GameHost.tap(map, 372, 48);
		GameHost.assertNextScreen(Levels.class, 2);
	}

	@Test
	public void backStopsTheMenuMusic() {
		final Map map = GameHost.start(Map.class, 1);
		map.onBackPressed();
		GameHost.assertMenuMusicStopped();
		assertTrue(map.isFinishing());
	}

	private static AnimatedSprite button(final Map map, final int number) {
		// Scene child 0 is the background, and children 1 and 2 are the two level buttons.
		return (AnimatedSprite) map.dScene.getChildren().get(number);
	}
}
