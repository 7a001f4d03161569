package com.ralrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.game.act.Actor;
import com.ralrerio.pool.GirlPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The girl, boss mode, the pick-ups and the stages, through runs started as the start runs them. */
@RunWith(RobolectricTestRunner.class)
public class ImpSceneTest {

	@After
	public void tearDown() {
		Start.stop();
	}

	/** A run after choosing on the actor screen (screen pixels of its buttons). */
	static ImpScene runWith(Play play, String choice) {
		play.step("tap 500 200");
		play.step("wait 1000");
		play.step(choice);
		return play.startRunFromActorScreen();
	}

	/** The show of a pick-up stops the world, then ends with the flags cleared. */
	static void showEnds(Play play, ImpScene scene) {
		assertTrue(scene.flag_pause && scene.flag_stop && scene.isPaused);
		float x = scene.getPlayerX();
		play.device.frames(300);
		assertEquals(x, scene.getPlayerX(), 0);
		for (int i = 0; i < 200 && scene.flag_pause; i++)
			play.device.frame();
		assertFalse(scene.flag_pause || scene.flag_stop || scene.isPaused);
	}

	@Test
	public void theGirlRunsJumpsAndIsHurtWithHerOwnActions() {
		Play play = new Play();
		ImpScene scene = runWith(play, "tap 320 230");
		assertTrue(scene.player.actor_class instanceof GirlPool);
		assertEquals(R.id.girl_run, scene.player.getAction());
		play.step("tap 200 400");
		assertEquals(R.id.girl_jump, scene.player.getAction());
		play.device.frames(800);
		assertEquals(R.id.girl_run, scene.player.getAction());
		play.zombieAhead(60);
		play.device.frames(150);
		assertEquals(2, scene.mLife_cnt);
		assertEquals(R.id.girl_injury, scene.player.getAction());
	}

	@Test
	public void shotsLowerTheBossLifeAndABeatenBossLeaves() {
		Play.forgetSaveData().setStartType(1008);
		Play play = new Play();
		ImpScene scene = runWith(play, "tap 620 230");
		assertEquals(1008, scene.playerType);
		for (int i = 0; i < 200 && scene.mbossState != 70001; i++)
			play.device.frame();
		assertEquals(70001, scene.mbossState);
		// The boss sways 200 to 400 ahead and bounces; here it holds still, low and near.
		scene.mBossClass.bossGapX = 250;
		scene.mBossClass.swayOffset = 0;
		scene.mBossClass.swaySpeed = 0;
		scene.mBossClass.bounceOffset = 90;
		scene.mBossClass.bounceSpeed = 0;
		scene.mbossLife = 12;
		play.step("down 600 400");
		play.device.frames(800);
		assertTrue(scene.mbossLife <= 5);
		play.device.frames(800);
		assertEquals(70002, scene.mbossState);
		assertEquals(R.id.boss_body_broken, scene.boss.getAction());
		play.device.frames(1500);
		assertTrue(scene.boss.mRecycled);
		assertTrue(scene.markBossBlood.mRecycled);
	}

	@Test
	public void aGunPickUpChangesTheWeaponUntilItsAmmoIsSpent() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
		scene.setMarkCnt(2);
		scene.setTimeCnt(-1);
		scene.setMarkType(R.id.mark_bullet);
		assertEquals(1003, scene.playerType);
		showEnds(play, scene);
		play.step("tap 600 400");
		assertEquals(1003, scene.playerType);
		assertEquals(R.id.gun_2_fire, scene.gun.getAction());
		play.step("tap 600 400");
		assertEquals(1000, scene.playerType);
		assertEquals(R.id.gun_1_normal, scene.gun.getAction());
	}

	@Test
	public void theRobotFormComesWithItsPiecesAndEndsWithItsTime() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_robot, scene.mBlockClass.robotIds, 1001);
		scene.setMarkCnt(0);
		scene.setTimeCnt(1);
		scene.setMarkType(R.id.mark_time);
		showEnds(play, scene);
		assertEquals(4, scene.robotPieces.length);
		assertEquals(1001, scene.playerType);
		assertEquals(R.id.robot_run, scene.player.getAction());
		assertEquals(R.id.bubble_robot_run, scene.bubble.getAction());
		play.device.frames(1200);
		assertEquals(1000, scene.playerType);
		assertEquals(R.id.body_run, scene.player.getAction());
	}

	@Test
	public void theShieldTakesAHitWithoutALifeLost() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_cover, R.id.item_cover);
		showEnds(play, scene);
		assertTrue(scene.isProtected());
		play.zombieAhead(60);
		play.device.frames(400);
		assertEquals(3, scene.mLife_cnt);
	}

	@Test
	public void aLifePickUpGivesBackALifeAndItsSlot() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		play.zombieAhead(60);
		play.device.frames(400);
		assertEquals(2, scene.mLife_cnt);
		scene.performAnimation(R.id.item_blood, R.id.item_blood);
		scene.onLifePlus();
		assertEquals(3, scene.mLife_cnt);
		assertEquals(R.id.ui_blood, Play.action(play.game.gameView, R.id.gameui_blood_3));
		assertEquals(R.id.trailer_gameui_plusblood_3, Start.trailer(play.device).getId());
		scene.onLifePlus();
		assertEquals(3, scene.mLife_cnt);
	}

	@Test
	public void pastTheStageEndTheNextStageBegins() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		int score = scene.mScore;
		Vector2 at = scene.player.getBodyData().getPosition();
		scene.player.getBodyData().setTransform(new Vector2(18600 / ImpScene.BOX_RATIO, at.y), 0);
		play.device.frames(100);
		assertEquals(1, scene.scene_cnt);
		assertEquals(10001, scene.mRoadType);
		assertTrue(scene.getPlayerX() < 1000);
		assertTrue(scene.mScore >= score + 1800);
		assertEquals(R.id.road_1, ((Actor) scene.getMap().map_layer.getSprite(0)).getAction());
	}
}
