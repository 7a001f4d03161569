/*
 * Robolectric tests of the main activity's menu, each run through Play, which re-reads the saved
 * data, starts the activity through Start and frames it past its loading. They check the best
 * score shown from saved data, the order of trailers the menu plays, and that the sound and music
 * switches persist into a second activity. They also check that a pause during loading writes the
 * coin count, that rate asks for the market page, and that back finishes the activity. Start.stop
 * runs after each test.
 */
package com.ralrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.doodlemobile.basket.ui.trailer.Trailer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	@After
	public void tearDown() {
		Start.stop();
	}

	@Test
	public void theMenuShowsTheBestScoreAndRunsItsTrailerChain() {
		// forgetSaveData re-reads the preferences before the score is set, so the new Play's menu
		// reads 4321, which it shows padded to six digits as 004321.
		Play.forgetSaveData().setScore(4321);
		Play play = new Play();
		assertSame(play.game.menuView, play.screen());
		assertTrue(Start.describe(play.device).contains("gamemenu_bestscore=\"004321\""));
		List<Integer> chain = new ArrayList<Integer>();
		play.until(() -> {
			Trailer trailer = Start.trailer(play.device);
			// A trailer id is recorded only when it differs from the last one recorded, so a
			// trailer that stays current over many frames appears once in the chain.
			if (chain.isEmpty() || chain.get(chain.size() - 1) != trailer.getId())
				chain.add(trailer.getId());
			// until gives up after 30 s of real time without failing, so a chain that never
			// reaches the history trailer fails at the comparison below.
			return trailer.getId() == R.id.trailer_menu_history;
		});
		assertEquals(Arrays.asList(R.id.trailer_menu_body, R.id.trailer_menustart, R.id.trailer_menustart_up,
				R.id.trailer_menustart_down, R.id.trailer_menubtn_start, R.id.trailer_menu_history), chain);
	}

	@Test
	public void soundAndMusicTurnOffOnBothMenusAndStayOff() {
		Play play = new Play();
		// Taps on the sound and music toggles of the menu.
		play.step("tap 70 445");
		play.step("tap 200 445");
		// The second Play re-reads the preferences through forgetSaveData, so its switches being
		// off shows the choice was saved, not only held by the first activity; each pause menu
		// also follows the main menu's taps.
		for (MainGame game : new MainGame[] { play.game, new Play().game }) {
			assertEquals(R.id.menu_sound_off, Play.action(game.menuView, R.id.gamemenu_sound));
			assertEquals(R.id.menu_sound_off, Play.action(game.gameView, R.id.pausemenu_sound));
			assertEquals(R.id.menu_voice_off, Play.action(game.menuView, R.id.gamemenu_voice));
			assertEquals(R.id.menu_voice_off, Play.action(game.gameView, R.id.pausemenu_voice));
		}
		// A second tap on the sound toggle turns it on again, so the toggle flips rather than only
		// switching off.
		play.step("tap 70 445");
		assertEquals(R.id.menu_sound, Play.action(play.game.menuView, R.id.gamemenu_sound));
	}

	@Test
	public void aPauseWhileLoadingSavesTheCoins() {
		SaveData data = Play.forgetSaveData();
		data.message = 7;
		// The activity is only set up and paused, never framed past its loading, yet the 7 coins
		// set on the instance must reach the preferences that forgetSaveData reads back.
		Robolectric.buildActivity(MainGame.class).setup().pause();
		assertEquals(7, Play.forgetSaveData().message);
	}

	@Test
	public void rateAsksForTheMarketPage() {
		Play play = new Play();
		play.step("tap 610 445");
		Intent intent = shadowOf(play.game).getNextStartedActivity();
		// The shadow activity records the intent rather than opening anything; its data names the
		// market details page for this package.
		assertEquals("market://details?id=com.ralrerio", intent.getDataString());
	}

	@Test
	public void theBackKeyOnTheMenuFinishesTheActivity() {
		Play play = new Play();
		assertFalse(play.game.isFinishing());
		// The back step must make the activity call finish, which isFinishing then reports.
		play.step("back");
		assertTrue(play.game.isFinishing());
	}
}
