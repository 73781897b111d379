/*
 * Starts the game-over screen with score 5, delivered 3 and missed 2, and checks what it shows and
 * where its two buttons lead. The values shown are read as every Text child of the private dScene
 * field, in scene order, and the screens asked for come from GameHost.
 */
package com.android.crazyrailways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The game-over screen: Play again spans y 200 to 300 about x 768, Return to map 330 to 430. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	@Test
	public void showsTheResultsAndPlayAgainStopsMusicAndOpensTheLevel() {
		// The high score of 9 stored for level 2 is the fourth text, after score, delivered and
		// missed.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("highScorelevellevel-2", 9).commit();
		final GameOver gameOver = start(2);
		final List<String> texts = new ArrayList<String>();
		for (final Entity child : ((Scene) ReflectionHelpers.getField(gameOver, "dScene")).getChildren()) {
			if (child instanceof Text) {
				texts.add(((Text) child).getText());
			}
		}
		assertEquals(List.of("5", "3", "2", "9"), texts);

		// Back does not finish this screen, and y 310 falls between the two buttons, so nothing
		// starts.
		gameOver.onBackPressed();
		assertFalse(gameOver.isFinishing());
		GameHost.tap(gameOver, 768, 310);
		assertNull(GameHost.nextScreen());

		// Play again stops the menu music and asks for GamePlay at the same level.
		GameHost.tap(gameOver, 768, 250);
		GameHost.assertMenuMusicStopped();
		GameHost.assertNextScreen(GamePlay.class, 2);
	}

	@Test
	public void returnToMapOpensTheMapWithTheLevel() {
		// Return to map asks for the Map with the level this screen was given.
		GameHost.tap(start(1), 768, 380);
		GameHost.assertNextScreen(Map.class, 1);
	}

	private static GameOver start(final int level) {
		return GameHost.start(GameOver.class, new Intent(RuntimeEnvironment.getApplication(), GameOver.class)
				.putExtra("level", level).putExtra("score", 5).putExtra("delivered", 3).putExtra("missed", 2));
	}
}
