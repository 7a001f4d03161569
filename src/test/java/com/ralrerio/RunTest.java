/*
 * Robolectric tests of a run in ImpScene, each begun through Play.startRun, which taps through the
 * menu and actor screen and frames until the player has moved 30 past its start. They touch the
 * screen with Play.step, frame with Play.until until a condition holds, and read the scene's
 * public fields directly: lives, score, the jump, fire and end flags and the player's position.
 * Some plant zombies, coins or roads through mRoadManager to set up a collision. dieInARun loses
 * the last life and checks the over menu, and three tests build on it.
 */
package com.ralrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.game.act.ActScene;
import com.game.act.Actor;
import com.ralrerio.pool.GunlightPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

	@After
	public void tearDown() {
		Start.stop();
	}

	@Test
	public void aRunStartsWithTheSavedLifeAndItsDistanceGrows() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// A fresh save holds 3 lives and start weapon 1000, as SaveDataTest checks, and the run
		// starts with both.
		assertEquals(3, scene.mLife_cnt);
		assertEquals(1000, scene.playerType);
		float x = scene.getPlayerX();
		int score = scene.mScore;
		// until returns false if the player has not covered 100 more within 30 s of real time, so
		// a stalled run fails here rather than hanging.
		assertTrue(play.until(() -> scene.getPlayerX() > x + 100));
		assertTrue(scene.mScore > score);
		// The score shows padded to six digits with an m after it, so a score of 57 reads 000057m.
		assertTrue(Start.describe(play.device).contains(String.format("gameui_score=\"%06dm\"", scene.mScore)));
	}

	@Test
	public void aFireTouchShootsAndKillsTheZombieInItsPath() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// Spawned 90 ahead, farther than the 60 used where a zombie is meant to reach the player.
		Actor zombie = play.zombieAhead(90);
		// A press held on the right of the screen fires; flag_fire stays set until the later up.
		play.step("down 600 400");
		assertTrue(scene.flag_fire);
		boolean shot = false;
		// Any sprite in the physics layer whose actor_class is a GunlightPool shows a shot was
		// spawned; the cast takes every sprite there to be an Actor.
		for (int i = 0; i < scene.getMap().physics_layer.getSpriteCount(); i++)
			shot |= ((Actor) scene.getMap().physics_layer.getSprite(i)).actor_class instanceof GunlightPool;
		assertTrue(shot);
		// The kill count must be exactly 1, the one zombie planted.
		assertTrue(play.until(() -> zombie.getAction() == R.id.zombie_dead));
		assertEquals(1, scene.enemykilled_cnt);
		play.step("up 600 400");
		assertFalse(scene.flag_fire);
	}

	@Test
	public void aJumpLeavesTheGroundAndLandsAgain() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		float ground = scene.getPlayerY();
		// A press on the left starts a jump; y grows downward, so rising by 40 means y falling
		// below ground - 40.
		play.step("down 200 400");
		assertTrue(scene.flag_jump);
		assertTrue(play.until(() -> scene.getPlayerY() < ground - 40));
		play.step("up 200 400");
		// Landing counts once flag_jump has cleared and y is within 1 of the height the player ran
		// at; the run pose must then be back.
		assertTrue(play.until(() -> !scene.flag_jump && Math.abs(scene.getPlayerY() - ground) < 1));
		assertEquals(R.id.body_run, scene.player.getAction());
	}

	@Test
	public void aFreezerGunLandsInItsNormalPose() {
		// Start weapon 1005 is saved before Play starts, so the run carries that gun, whose poses
		// are the gun_4 actions.
		Play.forgetSaveData().setStartType(1005);
		Play play = new Play();
		ImpScene scene = play.startRun();
		play.step("tap 200 400");
		// Right after the tap the gun shows its jump pose, and it must return to gun_4_normal once
		// flag_jump clears.
		assertEquals(R.id.gun_4_jump, scene.gun.getAction());
		assertTrue(play.until(() -> !scene.flag_jump));
		assertEquals(R.id.gun_4_normal, scene.gun.getAction());
	}

	@Test
	public void aLongRoadsZombiesSpreadFromItsStartToItsEnd() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// The checks below expect bodies at 3000, 3200 and 3400, both ends and the midpoint, all
		// at height 33.
		scene.mRoadManager.spawnEnemies(2, 3000, 3400, 33);
		// Each zombie gets a body where it spawns, even one handed straight back to the pool.
		Array<Body> bodies = new Array<Body>();
		((World) Start.field(scene, ActScene.class, "world")).getBodies(bodies);
		// Body positions are in Box2D units, so each is scaled by BOX_RATIO back to scene units
		// before the match within 1.
		for (float x : new float[] { 3000, 3200, 3400 }) {
			boolean spawned = false;
			for (Body body : bodies)
				spawned |= Math.abs(body.getPosition().x * ImpScene.BOX_RATIO - x) < 1
						&& Math.abs(body.getPosition().y * ImpScene.BOX_RATIO - 33) < 1;
			assertTrue(spawned);
		}
	}

	/**
	 * Roads at one height join over a gap, which the feet leave one road over before they touch the
	 * next: across it a jump lifts, and buildRoad lays no such join without that gap.
	 */
	@Test
	public void acrossAJoinAtOneHeightAJumpLifts() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// Two roads 80 over the first, joined as buildRoad joins long roads at one height: over a
		// gap of 50, which the body spans.
		float spawnX = scene.roadSpawnX, y = ImpScene.ROAD_Y - 80;
		// The second segment starts from roadSpawnX as the first left it, plus the gap of 50;
		// restoring roadSpawnX afterwards lets the scene's own road building go on from where it
		// was.
		scene.mRoadManager.buildRoadSegment(4, 400, y, scene.mRoadType);
		scene.mRoadManager.buildRoadSegment(9, scene.roadSpawnX + 50, y, scene.mRoadType);
		scene.roadSpawnX = spawnX;
		assertTrue(play.until(() -> scene.getPlayerX() > 200));
		// This jump lifts the player onto the planted roads, which lie 80 above the first road and
		// begin at 400.
		play.step("tap 200 400");
		assertTrue(play.until(() -> scene.getPlayerX() > 1300));
		float ground = scene.getPlayerY();
		// A second jump from the planted road must lift 40 before x passes 1500; the second
		// condition lets until stop there rather than wait 30 s.
		play.step("tap 200 400");
		assertTrue(play.until(() -> scene.getPlayerY() < ground - 40 || scene.getPlayerX() > 1500));
		assertTrue(scene.getPlayerY() < ground - 40);
		// A new road's spawn point lies its gap and its pieces of 148 past the last one's.
		for (int n = 0; n < 100; n++) {
			float x = scene.roadSpawnX, roadY = scene.roadY;
			scene.buildRoad();
			// Either the height changed, or the advance is whole pieces of 148 plus a gap of at
			// least 50: 3 pieces and a gap of 60 advance 504, and 504 % 148 is 60.
			assertTrue(scene.roadY != roadY || (scene.roadSpawnX - x) % 148 >= 50);
		}
	}

	@Test
	public void coinsTouchedRaiseTheSavedCoins() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.mRoadManager.spawnGoldCoins(scene.getPlayerX(), scene.getPlayerY() - 20);
		// Coins planted at the player's feet are collected as it runs; the saved count and the
		// money display must agree within 30 s.
		assertTrue(play.until(() -> SaveData.getInstance(play.game).message > 0 && Start.describe(play.device)
				.contains("gameui_money=\"" + SaveData.getInstance(play.game).message + "\"")));
	}

	@Test
	public void aZombieRunIntoCostsALifeAndABloodSlot() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// At 60 ahead the zombie is run into; with two lives left the third blood slot shows empty
		// and the second stays full.
		play.zombieAhead(60);
		assertTrue(play.until(() -> scene.mLife_cnt < 3));
		assertEquals(2, scene.mLife_cnt);
		assertEquals(R.id.ui_no_blood, Play.action(play.game.gameView, R.id.gameui_blood_3));
		assertEquals(R.id.ui_blood, Play.action(play.game.gameView, R.id.gameui_blood_2));
		assertFalse(scene.flag_dead);
	}

	/** The last life lost: the dead pose, then the over menu once, with distance and kills. */
	ImpScene dieInARun(Play play) {
		ImpScene scene = play.startRun();
		// One life left, so the hit below ends the run.
		scene.mLife_cnt = 1;
		play.zombieAhead(60);
		assertTrue(play.until(() -> scene.player.getAction() == R.id.body_dead));
		assertTrue(play.until(() -> play.game.overMenuView.isVisible()));
		assertTrue(scene.flag_end);
		// The best score is saved as the over menu's buttons have shown, at the end of their trailer.
		assertTrue(play.until(() -> Start.trailer(play.device).getId() == R.id.trailer_gameover_button
				|| Start.trailer(play.device).getId() == R.id.trailer_gameui_newrecord));
		// 600 ms more of frames, after which gameOverCount must still be 1, so the over menu was
		// not raised again.
		play.device.frames(600);
		assertEquals(1, play.game.gameOverCount);
		String screen = Start.describe(play.device);
		assertTrue(screen.contains("overmenu_distance=\"" + scene.mScore + "m\""));
		assertTrue(screen.contains("overmenu_zombienum=\"" + scene.enemykilled_cnt + "\""));
		return scene;
	}

	@Test
	public void gameOverShowsTheOverMenuOnceAndSavesANewBest() {
		Play play = new Play();
		ImpScene scene = dieInARun(play);
		assertTrue(scene.mScore > 0);
		// The run's distance beats the fresh best of 0, so it is saved as the best and the new
		// record trailer is the one left current.
		assertEquals(scene.mScore, SaveData.getInstance(play.game).score);
		assertEquals(R.id.trailer_gameui_newrecord, Start.trailer(play.device).getId());
		// Retry on the over menu hides it and restarts with flag_end cleared and 3 lives.
		play.step("tap 220 380");
		assertFalse(play.game.overMenuView.isVisible());
		assertFalse(scene.flag_end);
		assertEquals(3, scene.mLife_cnt);
	}

	@Test
	public void theBackKeyFromTheOverMenusShopShowsTheNewBestOnTheMenu() {
		Play play = new Play();
		dieInARun(play);
		// Shop from the over menu; the back key then goes to the main menu, which must show the
		// best just saved, formatted by the activity's df.
		play.step("tap 580 380");
		assertSame(play.game.shopView, play.screen());
		play.step("back");
		assertSame(play.game.menuView, play.screen());
		String best = play.game.df.format(SaveData.getInstance(play.game).score);
		assertTrue(Start.describe(play.device).contains("gamemenu_bestscore=\"" + best + "\""));
	}

	@Test
	public void aLowerScoreLeavesTheBestAsItWas() {
		// A saved best of 999999 stays above any short run, so it is kept and the new record
		// trailer is not shown.
		Play.forgetSaveData().setScore(999999);
		Play play = new Play();
		dieInARun(play);
		assertEquals(999999, SaveData.getInstance(play.game).score);
		assertNotEquals(R.id.trailer_gameui_newrecord, Start.trailer(play.device).getId());
		play.step("back");
		assertSame(play.game.menuView, play.screen());
		assertTrue(Start.describe(play.device).contains("gamemenu_bestscore=\"999999\""));
	}

	@Test
	public void pauseStopsTheRunAndItsMenuResumesRetriesAndQuits() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// The pause button; with the pause menu up, 300 ms of frames must leave x unchanged.
		play.step("tap 40 35");
		assertTrue(play.game.pauseMenuView.isVisible());
		float x = scene.getPlayerX();
		play.device.frames(300);
		assertEquals(x, scene.getPlayerX(), 0);
		// Resume; the score must reach 20 so that the retry below shows as a score under 20.
		play.step("tap 400 120");
		assertFalse(play.game.pauseMenuView.isVisible());
		assertTrue(play.until(() -> scene.mScore >= 20));
		play.step("tap 40 35");
		// Retry from the pause menu restarts the run on the game view, dropping the score below
		// 20.
		play.step("tap 400 200");
		assertFalse(play.game.pauseMenuView.isVisible());
		assertTrue(scene.mScore < 20);
		assertSame(play.game.gameView, play.screen());
		play.step("tap 40 35");
		// Quit from the pause menu returns to the main menu.
		play.step("tap 400 280");
		assertSame(play.game.menuView, play.screen());
	}

	@Test
	public void theBackKeyStepsOutOneLevel() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		// Back pauses the run and back again resumes it; the third back pauses it once more so the
		// quit tap can reach the menu, and the tap after opens the shop.
		play.step("back");
		assertTrue(play.game.pauseMenuView.isVisible());
		assertTrue(scene.isPaused);
		play.step("back");
		assertFalse(play.game.pauseMenuView.isVisible());
		assertFalse(scene.isPaused);
		play.step("back");
		play.step("tap 400 280");
		play.step("tap 420 290");
		assertSame(play.game.shopView, play.screen());
		play.step("back");
		assertSame(play.game.menuView, play.screen());
		// From the menu, the back key leaves both the shop and the actor screen for the menu.
		play.step("tap 500 200");
		assertSame(play.game.actorView, play.screen());
		play.step("back");
		assertSame(play.game.menuView, play.screen());
	}
}
