package com.ralrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.doodlemobile.basket.game2d.BackgroundLayer;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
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
		// Runs keep static state, so each test stops the game to let the next start fresh.
		Start.stop();
	}

	/** A run after choosing on the actor screen (screen pixels of its buttons). */
	static ImpScene runWith(Play play, String choice) {
		play.step("tap 500 200");
		play.step(choice);
		return play.startRunFromActorScreen();
	}

	/** The show of a pick-up stops the world, then ends with the flags cleared. */
	static void showEnds(Play play, ImpScene scene) {
		assertTrue(scene.flag_pause && scene.flag_stop);
		float x = scene.getPlayerX();
		// After 300 frames the player has not moved: the flags hold the player still.
		play.device.frames(300);
		assertEquals(x, scene.getPlayerX(), 0);
		assertTrue(play.until(() -> !scene.flag_pause));
		assertFalse(scene.flag_stop);
	}

	static Actor find(PhysicsLayer layer, int action) {
		for (int i = 0; i < layer.getSpriteCount(); i++)
			if (((Actor) layer.getSprite(i)).getAction() == action && !((Actor) layer.getSprite(i)).mRecycled)
				return (Actor) layer.getSprite(i);
		return null;
	}

	@Test
	public void theGirlRunsJumpsAndIsHurtWithHerOwnActions() {
		Play play = new Play();
		// This choice gives the girl, as the GirlPool check shows.
		ImpScene scene = runWith(play, "tap 320 230");
		assertTrue(scene.player.actor_class instanceof GirlPool);
		assertEquals(R.id.girl_run, scene.player.getAction());
		play.step("tap 200 400");
		assertEquals(R.id.girl_jump, scene.player.getAction());
		// Her jump ends back in her own run action.
		assertTrue(play.until(() -> !scene.flag_jump));
		assertEquals(R.id.girl_run, scene.player.getAction());
		play.zombieAhead(60);
		// A run starts with 3 lives.
		assertTrue(play.until(() -> scene.mLife_cnt < 3));
		assertEquals(R.id.girl_injury, scene.player.getAction());
	}

	/**
	 * The first road ends at 1107; the boss waits at 1300 and lays its road from 1163, over the gap:
	 * a jump from about 1000 passes its side, and the next road's too, 40 higher from 1081 at most.
	 */
	@Test
	public void theRoadTheBossLaysOverTheFirstGapLetsAJumpPass() {
		Play play = new Play();
		ImpScene scene = runWith(play, "tap 620 230");
		// The boss road is laid 60 behind and 30 above the boss, before the jump.
		scene.mRoadManager.spawnAt(scene.boss.getX() - 60, scene.boss.getY() - 30);
		assertTrue(play.until(() -> scene.getPlayerX() > 1000));
		play.step("tap 200 400");
		assertTrue(play.until(() -> scene.getPlayerX() > 1200 || scene.flag_dead));
		// Reaching 1200 alive means the jump landed across the gap.
		assertFalse(scene.flag_dead);
	}

	/**
	 * The waiting boss lays a road at the first road's height, over it, and two 80 higher, one
	 * after the other: the first lies under that road, the last under the one before it, so past
	 * each a jump lifts, onto the higher roads and over a missile at the player's head.
	 */
	@Test
	public void pastTheBossRoadsAJumpClearsAMissile() {
		Play play = new Play();
		ImpScene scene = runWith(play, "tap 620 230");
		scene.mbossLife = 10; // the boss fires no missile and lays no road of its own
		float y = scene.boss.getY() - 30;
		scene.mRoadManager.spawnAt(200, y);
		scene.mRoadManager.spawnAt(620, y - 80);
		scene.mRoadManager.spawnAt(920, y - 80);
		assertTrue(play.until(() -> scene.getPlayerX() > 440));
		play.step("tap 200 400");
		assertTrue(play.until(() -> scene.getPlayerX() > 900 || scene.flag_dead));
		// The missile is placed 200 ahead of the player and 10 above the player's y.
		scene.createMissile(scene.getPlayerX() + 200, scene.getPlayerY() - 10);
		play.step("tap 200 400");
		assertTrue(play.until(() -> scene.getPlayerX() > 1100 || scene.flag_dead));
		assertFalse(scene.flag_dead);
		// The missile must cost no life.
		assertEquals(3, scene.mLife_cnt);
	}

	/** The boss is held still, low and near; a beaten boss leaves, and the next one starts as it did. */
	@Test
	public void shotsLowerTheBossLifeAndABeatenBossLeavesAndTheNextStartsAfresh() {
		// The save data is reset and given start type 1008 before Play reads it.
		Play.forgetSaveData().setStartType(1008);
		Play play = new Play();
		ImpScene scene = runWith(play, "tap 620 230");
		assertEquals(1008, scene.playerType);
		assertTrue(play.until(() -> scene.mbossState == 70001));
		// Zero speeds freeze the sway and the bounce, and the offsets fix where the boss stands.
		scene.mBossClass.bossGapX = 250;
		scene.mBossClass.swayOffset = 0;
		scene.mBossClass.swaySpeed = 0;
		scene.mBossClass.bounceOffset = 90;
		scene.mBossClass.bounceSpeed = 0;
		scene.mbossLife = 12;
		// A held touch keeps firing until the up below.
		play.step("down 600 400");
		assertTrue(play.until(() -> scene.mbossLife <= 5));
		assertTrue(play.until(() -> scene.mbossState == 70002));
		assertEquals(R.id.boss_body_broken, scene.boss.getAction());
		assertTrue(play.until(() -> scene.boss.mRecycled));
		// The boss's blood mark goes with the boss.
		assertTrue(scene.markBossBlood.mRecycled);
		play.step("up 600 400");
		play.step("tap 40 35");
		// These are the same taps as the retry in the pause test, and the scene object is reused
		// for the new run.
		play.step("tap 400 200");
		assertTrue(play.until(() -> scene.mbossState == 70001));
		// 100 frames let the new boss settle before its height is checked.
		play.device.frames(100);
		// The bounce keeps the boss between 50 over and 100 under CAMERA_Y - 120.
		assertTrue(scene.boss.getY() <= ImpScene.CAMERA_Y - 20);
	}

	/** Taken as ItemPool takes it: the gun with its ammo, whose count shows beside the mark. */
	@Test
	public void aGunPickUpChangesTheWeaponUntilItsAmmoIsSpent() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
		// Mark count 2 is the ammo that the marknum text shows.
		scene.setMarkCnt(2);
		scene.setTimeCnt(-1);
		scene.setMarkNum(2);
		scene.setMarkType(R.id.mark_bullet);
		assertEquals(1003, scene.playerType);
		showEnds(play, scene);
		assertTrue(Start.describe(play.device).contains("gameui_marknum=\"2\""));
		play.step("tap 600 400");
		assertEquals(1003, scene.playerType);
		assertEquals(R.id.gun_2_fire, scene.gun.getAction());
		assertTrue(Start.describe(play.device).contains("gameui_marknum=\"1\""));
		// The second shot spends the last ammo, so the basic player type and gun return and the
		// count text empties.
		play.step("tap 600 400");
		assertEquals(1000, scene.playerType);
		assertEquals(R.id.gun_1_normal, scene.gun.getAction());
		assertTrue(Start.describe(play.device).contains("gameui_marknum=\"\""));
	}

	@Test
	public void theRobotFormComesWithItsPiecesAndEndsWithItsTime() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_robot, scene.mBlockClass.robotIds, 1001);
		scene.setMarkCnt(0);
		// A time count of 1 lets the form run out within the wait below.
		scene.setTimeCnt(1);
		scene.setMarkType(R.id.mark_time);
		showEnds(play, scene);
		assertEquals(4, scene.robotPieces.length);
		assertEquals(1001, scene.playerType);
		assertEquals(R.id.robot_run, scene.player.getAction());
		assertEquals(R.id.bubble_robot_run, scene.bubble.getAction());
		assertTrue(play.until(() -> scene.playerType == 1000));
		assertEquals(R.id.body_run, scene.player.getAction());
	}

	@Test
	public void aGunTakenInRobotFormLeavesTheRobot() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_robot, scene.mBlockClass.robotIds, 1001);
		showEnds(play, scene);
		assertEquals(R.id.bubble_robot_run, scene.bubble.getAction());
		scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
		assertEquals(1003, scene.playerType);
		assertTrue(scene.bubble.getAction() <= 0);
		assertEquals(R.id.body_run, scene.player.getAction());
	}

	/** The pause menu, by its button or the back key, holds through a show until Resume. */
	@Test
	public void aPauseDuringAShowHoldsUntilResumeAndARetryStartsUndimmed() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
		play.step("back");
		assertTrue(play.game.pauseMenuView.isVisible());
		float x = scene.getPlayerX();
		// The player stays put through 4000 frames while paused.
		play.device.frames(4000);
		assertEquals(x, scene.getPlayerX(), 0);
		play.step("tap 400 120");
		assertTrue(play.until(() -> scene.getPlayerX() > x));
		scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
		play.step("tap 40 35");
		play.step("tap 400 200");
		// Start.field reads the private texture field, which is null in both layers after the
		// retry.
		assertNull(Start.field(scene.getMap().background_layer2, BackgroundLayer.class, "texture"));
		assertNull(Start.field(scene.getMap().background_layer3, BackgroundLayer.class, "texture"));
		assertTrue(play.until(() -> scene.getPlayerX() > 150));
	}

	/** The shield takes a hit; once it runs out, its actor serves a road's end marker as any other. */
	@Test
	public void theShieldTakesAHitWithoutALifeLostAndLeavesNoFlagBehind() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		scene.performAnimation(R.id.item_cover, R.id.item_cover);
		showEnds(play, scene);
		assertTrue(scene.isProtected());
		Actor zombie = play.zombieAhead(60);
		assertTrue(play.until(() -> zombie.getX() < scene.getPlayerX() - 50));
		assertEquals(3, scene.mLife_cnt);
		Actor shield = find(scene.getMap().element_layer, R.id.bubble_cover);
		// With one count left, the shield runs out soon.
		scene.cover_cnt = 1;
		assertTrue(play.until(() -> shield.mRecycled));
		Actor marker = scene.mBubbleClass.obtain(50008);
		// obtain hands back the recycled shield actor rather than a new one.
		assertSame(shield, marker);
		marker.changeAction(R.id.item_rwire);
		marker.setPosition(scene.getPlayerX() + 100, ImpScene.ROAD_Y - 120);
		assertTrue(play.until(() -> marker.isActived()));
		marker.setPosition(scene.getPlayerX() - 1000, ImpScene.ROAD_Y - 120);
		// Placed far behind the player, the marker gets recycled.
		assertTrue(play.until(() -> marker.mRecycled));
	}

	@Test
	public void aLifePickUpGivesBackALifeAndItsSlot() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		play.zombieAhead(60);
		assertTrue(play.until(() -> scene.mLife_cnt < 3));
		assertEquals(2, scene.mLife_cnt);
		scene.performAnimation(R.id.item_blood, R.id.item_blood);
		scene.onLifePlus();
		assertEquals(3, scene.mLife_cnt);
		assertEquals(R.id.ui_blood, Play.action(play.game.gameView, R.id.gameui_blood_3));
		assertEquals(R.id.trailer_gameui_plusblood_3, Start.trailer(play.device).getId());
		// A second call at full life must keep 3.
		scene.onLifePlus();
		assertEquals(3, scene.mLife_cnt);
	}

	@Test
	public void pastTheStageEndTheNextStageBegins() {
		Play play = new Play();
		ImpScene scene = play.startRun();
		int score = scene.mScore;
		Vector2 at = scene.player.getBodyData().getPosition();
		// The body's position is in world units: pixels divided by BOX_RATIO. Its y is kept and
		// the angle is 0.
		scene.player.getBodyData().setTransform(new Vector2(18600 / ImpScene.BOX_RATIO, at.y), 0);
		assertTrue(play.until(() -> scene.scene_cnt == 1));
		assertEquals(10001, scene.mRoadType);
		// The new stage starts the player back near its beginning.
		assertTrue(scene.getPlayerX() < 1000);
		// Passing the stage end adds at least 1800 to the score.
		assertTrue(scene.mScore >= score + 1800);
		assertEquals(R.id.road_1, ((Actor) scene.getMap().map_layer.getSprite(0)).getAction());
	}
}
