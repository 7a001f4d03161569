package com.ralrerio;

import android.util.AttributeSet;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.TextView;
import com.game.act.ActCamera;
import com.game.act.ActScene;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.game.act.ActorClassFactory;
import com.game.act.GameInflater;
import com.game.act.SpeedSource;
import com.ralrerio.pool.BloodBarClass;
import com.ralrerio.pool.BodyPool;
import com.ralrerio.pool.BossPool;
import com.ralrerio.pool.BubblePool;
import com.ralrerio.pool.BulletPool;
import com.ralrerio.pool.CoinPool;
import com.ralrerio.pool.FlashEffect;
import com.ralrerio.pool.GirlPool;
import com.ralrerio.pool.GunPool;
import com.ralrerio.pool.GunlightPool;
import com.ralrerio.pool.ItemPool;
import com.ralrerio.pool.MarkPool;
import com.ralrerio.pool.RobotPool;
import com.ralrerio.pool.RoadPool;
import com.ralrerio.pool.RoadPool2;
import com.ralrerio.pool.RoadPool3;
import com.ralrerio.pool.RoadPoolTwo;
import com.ralrerio.pool.ZombieSpawner;

import org.xmlpull.v1.XmlPullParser;

/**
 * The game: the Box2D world of ActScene with the pools of R.xml.game, the player, the road built
 * ahead of it and the run's state. Positions are pixels with y growing downward; the camera keeps
 * CAMERA_Y and looks a quarter screen ahead of the player. Results go to the GameListener.
 */
public class ImpScene extends ActScene implements ActorClassFactory {

	/** Road segments' centre y; their tops are 110 higher. The camera's centre is 150 higher. */
	static final float ROAD_Y = 250, CAMERA_Y = ROAD_Y - 150;
	/** Run and jump speeds in Box2D units per second; gravity is 150 downward. */
	static final float RUN_SPEED = 20, JUMP_SPEED = -50, JET_SPEED = -12;
	/** Past this x the spawners stop, so the next stage starts. */
	static final float STAGE_END = 18500;
	/**
	 * Full boss life: the blood mark's x scale is life / 100, so 40 left shows 0.4.
	 */
	static final int BOSS_LIFE = 100;
	/** How long the dead pose shows before the game is over, in ms. */
	static final int GAMEOVER_TIME = 1500;

	public MainGame mGameActivity;
	GameListener mListener;

	public BubblePool mBubbleClass;
	public GunlightPool mGunlightClass;
	public MarkPool mMarkClass;
	public ItemPool mBlockClass;
	public CoinPool mGoldcoinClass;
	public RoadGenerator mRoadManager;
	BodyPool mBodyClass;
	GirlPool mGirlClass;
	GunPool mGunClass;
	RobotPool mRobotClass;
	BossPool mBossClass;
	FlashEffect mFlashClass;

	public Actor player, gun, bubble, bubble_rocket, robot, gunPiece;
	public Actor[] robotPieces;
	public Actor boss, mboss_armActor, markBossBlood;
	/** The pick-up's mark at the top of the screen, and the stage change's flash. */
	Actor mark, flash;

	public boolean flag_create, flag_end, flag_fire, flag_jump, flag_over, flag_pause, flag_stop,
			flag_dead, isJumping, jump_cache;

	public int fire_cnt;
	/**
	 * The equipped weapon form, which pick-ups return to; the constructor loads it from
	 * SaveData.startType.
	 */
	public int mWeapon = 1000;
	public int mGameMode = 20010;
	public int bodyType = 20001;
	public int playerType = 1000;
	public int mScore, enemykilled_cnt;
	/**
	 * Road type 10000 to 10004; the backdrop index is the type minus 10000.
	 */
	public int mRoadType = 10000;
	public int scene_cnt;
	public float roadSpawnX;
	/** Height of the last road that buildRoad laid. */
	float roadY;
	public float[] itemSpawnPos = new float[2];
	public float injury_posX, item_posX;
	public int gameover_cnt, cover_cnt, mLife_cnt;
	/**
	 * mbossState 70001 shows warnings in run, 70002 is broken and takes no damage, and spawnBoss
	 * sets 70003.
	 */
	public int mbossLife, mbossState;
	/**
	 * timeCnt -1 means no timed pick-up; markCnt counts the shots a pick-up has left.
	 */
	int markCnt, timeCnt = -1, markNum, markType;
	/** What the HUD shows beside the mark. */
	String markText;
	/** Score of the stages before this one, the x this stage's distance counts from. */
	int stageScore;
	float startX;
	long timeMs, warnMs;

	public ImpScene(IContext context, MainGame game, GameListener listener) {
		super(context);
		mGameActivity = game;
		mListener = listener;
		// The same 800 by 480 that isOnScreen measures from the camera.
		setSize(800, 480);
		setCamera(new ActCamera(context, this));
		mRoadManager = new RoadGenerator(this);
		mWeapon = SaveData.getInstance(game).startType;
		// After mWeapon is read, so playerType starts as the saved weapon.
		reset();
	}

	/** The map, then the pools of R.xml.game. */
	@Override
	public void loadMaps(IContext context, int mapsId) {
		super.loadMaps(context, mapsId);
		// The map is loaded first, so it exists when the pools are built.
		createGame(new GameInflater(context, this), R.xml.game);
	}

	Animation animation(AttributeSet attrs, String name) {
		// -1 when the attribute is missing.
		return Animation.loadResource(mContext, attrs.getAttributeResourceValue(null, name, -1));
	}

	/** Each ActorClass of R.xml.game becomes its pool, known by its id. */
	@Override
	public ActorClass createActorClass(XmlPullParser parser, AttributeSet attrs) {
		// Ids not listed here return null.
		switch (attrs.getIdAttributeResourceValue(-1)) {
		case R.id.actor_body:
			return mBodyClass = new BodyPool(mContext, attrs, this);
		case R.id.actor_girl:
			return mGirlClass = new GirlPool(mContext, animation(attrs, "animation"), this);
		case R.id.actor_gun:
			return mGunClass = new GunPool(mContext, attrs, this);
		case R.id.actor_gunlight:
			return mGunlightClass = new GunlightPool(mContext, attrs, this);
		case R.id.actor_bubble:
			return mBubbleClass = new BubblePool(mContext, attrs, this);
		case R.id.actor_coin:
			return mGoldcoinClass = new CoinPool(mContext, animation(attrs, "animation"), this);
		case R.id.actor_item:
			return mBlockClass = new ItemPool(mContext, attrs, this);
		case R.id.actor_mark:
			return mMarkClass = new MarkPool(mContext, attrs, this);
		case R.id.actor_robot:
			return mRobotClass = new RobotPool(mContext, attrs, this);
		case R.id.actor_boss:
			return mBossClass = new BossPool(mContext, animation(attrs, "animation"),
					animation(attrs, "animation2"), this);
		case R.id.actor_zombie:
			// The road generator's pools are set here, so roads can only be built after R.xml.game
			// is loaded.
			return mRoadManager.enemyActorFactory = new ZombieSpawner(mContext, attrs, this);
		case R.id.actor_bridge:
			return mRoadManager.bridgeActorFactory = new RoadPool(mContext, attrs, this);
		case R.id.actor_road:
			return mRoadManager.roadActorFactory = new RoadPool2(mContext, attrs, this);
		case R.id.actor_snowroad:
			return mRoadManager.snowRoadActorFactory = new RoadPool3(mContext, attrs, this);
		case R.id.actor_waterroad:
			return mRoadManager.waterRoadActorFactory = new RoadPoolTwo(mContext, attrs, this);
		case R.id.actor_desertroad:
			return mRoadManager.desertRoadActorFactory = new BulletPool(mContext, attrs, this);
		case R.id.actor_flash:
			return mFlashClass = new FlashEffect(mContext, attrs, this);
		case R.id.actor_bloodbar:
			return new BloodBarClass(mContext, attrs, this);
		}
		return null;
	}

	/** The run's state, before each run. */
	public void reset() {
		// stageScore 0, so the first stage's score counts from startX alone.
		mScore = enemykilled_cnt = stageScore = scene_cnt = 0;
		// Lives start at the saved life count, which onLifePlus also caps at.
		mLife_cnt = SaveData.getInstance(mGameActivity).life;
		playerType = mWeapon;
		mRoadType = 10000;
		flag_end = flag_fire = flag_jump = flag_over = flag_pause = flag_stop = flag_dead = false;
		isJumping = jump_cache = isPaused = false;
		fire_cnt = gameover_cnt = cover_cnt = 0;
		markCnt = 0;
		timeCnt = -1;
		injury_posX = item_posX = -100000;
		mbossLife = BOSS_LIFE;
		mbossState = 0;
	}

	/** Every actor and body goes, at the next update. */
	public void clearAll() {
		// Only marks the clear; the removal happens in the next super.update.
		isClear = true;
		getMap().animation_layer.clearAll();
	}

	/**
	 * The stage: the player with its gun and bubbles on the first road, the boss in boss mode,
	 * the backdrop of the road type and the item slots. Whatever clearAll left goes first.
	 */
	void createLevel() {
		// A zero-time update first removes what clearAll left, before the new level's actors are
		// added.
		if (isClear)
			super.update(0);
		flag_create = false;
		startX = 100;
		// The old mark and flash went with clearAll.
		mark = flash = null;
		// bodyType 20002 is the girl.
		player = bodyType == 20002 ? mGirlClass.obtain() : mBodyClass.obtain();
		// Centre y 105 puts the box's bottom at 135, 5 above the road top at 140, so the player
		// drops onto it.
		player.setPosition(startX, ROAD_Y - 145);
		player.setBound(-15, 15, -30, 30);
		player.categoryBits = 4;
		player.isFloat = false;
		addPlayer(player);
		gun = mGunClass.obtain();
		bubble = bubble(50001);
		bubble_rocket = bubble(50009);
		// After the gun and bubbles exist, because transformPlayer changes their actions.
		transformPlayer(playerType);
		// markType survives the clear, so a pick-up's mark comes back on the next stage.
		if (markType != 0)
			setMarkType(markType);
		// 200 ahead of the player, a quarter of the 800 width.
		getCamera().lookAt(startX + 200, CAMERA_Y);
		getMap().background_layer.switchBackground(mRoadType - 10000);
		getMap().background_layer2.setTexture(null);
		getMap().background_layer3.setTexture(null);
		getMap().background_layer3.startAnimation(false);
		// The first road is 8 pieces starting 400 left of the player, and roadY is reset with it.
		mRoadManager.buildRoadSegment(8, startX - 400, roadY = ROAD_Y, mRoadType);
		// Item slots at x 100 to 400 and 450 to 850.
		itemSpawnPos[0] = (float) (2000 + 6000 * Math.random()) / 20;
		itemSpawnPos[1] = (float) (9000 + 8000 * Math.random()) / 20;
		// Mode 20011 is the boss mode.
		if (mGameMode == 20011)
			spawnBoss(startX + 1200);
		mListener.updateUI(mLife_cnt);
		mListener.updateScore(mScore, SaveData.getInstance(mGameActivity).message);
	}

	Actor bubble(int type) {
		Actor a = mBubbleClass.obtain(type);
		a.isAlways = true;
		a.changeAction(0);
		return a;
	}

	/** The road goes on after a gap, a step higher or lower, with coins over half of it. */
	void buildRoad() {
		// The gap is 0, 50 or 100, and the height 210, 250 or 290.
		float x = roadSpawnX + 50 * (int) (3 * Math.random());
		float y = ROAD_Y + 40 * ((int) (3 * Math.random()) - 1);
		// Joined at one height, the feet would touch the next road before they leave this one, and
		// leaving it would count as a jump that no landing ends; so that join keeps a gap.
		if (x == roadSpawnX && y == roadY)
			x += 50;
		// Between 4 and 11 pieces.
		mRoadManager.buildRoadSegment(4 + (int) (8 * Math.random()), x, roadY = y, mRoadType);
		// Coins go 170 above the road's centre, 60 above its top.
		if (Math.random() < 0.5)
			mRoadManager.spawnGoldCoins(x, y - 170);
	}

	void spawnBoss(float x) {
		// Takes the boss's place; the parts made after it are placed on it and bound to it.
		boss = bossPart(61001, R.id.boss_body);
		// y -20, 120 above the camera's centre.
		boss.setPosition(x, CAMERA_Y - 120);
		boss.setBound(-96, 96, -64, 64);
		addBossBody(boss);
		mboss_armActor = bossPart(61001, R.id.boss_arm);
		bossPart(61001, R.id.boss_platform);
		bossPart(61001, R.id.boss_hole).setOffsetPos(-30, 20);
		bossPart(61001, R.id.boss_fire_hole).setOffsetPos(30, 20);
		bossPart(61002, R.id.boss_light);
		markBossBlood = mMarkClass.obtain();
		markBossBlood.changeAction(R.id.mark_blood);
		markBossBlood.setBoundActor(boss);
		mbossLife = BOSS_LIFE;
		mbossState = 70003;
		mBossClass.swayOffset = mBossClass.bounceOffset = 0;
		mBossClass.swaySpeed = 1;
		mBossClass.bounceSpeed = .3f;
	}

	Actor bossPart(int type, int action) {
		Actor a = mBossClass.obtain(type);
		a.changeAction(action);
		a.setBoundActor(boss);
		// With no boss the part is parked at (-1000, 0).
		a.setPosition(boss == null ? -1000 : boss.getX(), boss == null ? 0 : boss.getY());
		return a;
	}

	@Override
	public void update(long dt) {
		// Comes before the pause check, so a requested level is built even while paused.
		if (flag_create)
			createLevel();
		// The player's pause freezes the scene, a pick-up's show with it; the show stops the world.
		if (isPaused)
			return;
		// A pick-up's show stops the run, but super.update still runs, so animations go on.
		if (player != null && !flag_pause && !flag_stop && !flag_end)
			run(dt);
		showMarkNum();
		// A flash whose action has dropped below 0 is removed, and the switch layer is cleared.
		if (flash != null && flash.getAction() < 0) {
			flash.remove();
			flash = null;
			getMap().switch_layer.setTexture(null);
		}
		super.update(dt);
	}

	/** One frame of the run. */
	void run(long dt) {
		// A frame longer than 50 ms still steps only 0.05 s; 8 velocity and 3 position iterations.
		world.step(Math.min(dt, 50) / 1000f, 8, 3);
		Body body = player.getBodyData();
		if (!flag_over && !flag_dead) {
			// Vertical speed comes from the physics; horizontal is forced each frame, so contacts
			// never slow the run.
			float vy = body.getLinearVelocity().y;
			// While the jet pack is on, the climb is fixed at -12.
			if (isJumping && isJetPack())
				vy = JET_SPEED;
			body.setLinearVelocity(RUN_SPEED, vy);
		}
		// A queued jump waits until flag_jump is cleared.
		if (jump_cache && !flag_jump) {
			jump_cache = false;
			performJump();
		}
		// While fire is held, a shot every 25 frames. fire_cnt starts at 0, so the first shot
		// comes on the first frame.
		if (flag_fire && --fire_cnt <= 0) {
			performFire();
			fire_cnt = 25;
		}
		// Whole seconds only: a dt of 2500 ticks twice and carries 500.
		for (timeMs += dt; timeMs >= 1000; timeMs -= 1000) {
			// A timed pick-up ends when its count reaches 0; -1 never counts down.
			if (timeCnt > 0 && --timeCnt == 0)
				transformPlayer(mWeapon);
			markNum = timeCnt > 0 ? timeCnt : markCnt;
		}
		getCamera().lookAt(getPlayerX() + 200, CAMERA_Y);
		if (mark != null)
			mark.setPosition(getCamera().getX() + 300, CAMERA_Y - 140);
		// Roads are laid up to 1200 past the camera's centre, 800 beyond the right edge.
		while (roadSpawnX < getCamera().getX() + 1200)
			buildRoad();
		// In state 70001, a warning mark every 4 s near the player's height.
		if (mbossState == 70001 && (warnMs += dt) > 4000) {
			warnMs = 0;
			Actor warn = mMarkClass.obtain();
			warn.changeAction(R.id.mark_warn);
			warn.setPosition(getCamera().getX() + 360, getPlayerY() - (float) (60 * Math.random()));
		}
		// The previous stages plus a tenth of the distance: x 1100 from startX 100 adds 100.
		int score = stageScore + (int) (getPlayerX() - startX) / 10;
		// The score only rises, so going back does not lower it.
		if (score > mScore) {
			mScore = score;
			mListener.updateScore(mScore, SaveData.getInstance(mGameActivity).message);
		}
		// y 440 with the camera at 100 is 100 below the screen's bottom edge.
		if (getPlayerY() > getCamera().getY() + 340 || flag_over)
			flag_dead = true;
		// The dead pose shows for 1500 ms; flag_end then stops run, so onGameOver comes once.
		if (flag_dead && (gameover_cnt += dt) > GAMEOVER_TIME) {
			flag_end = true;
			mListener.onGameOver();
		} else if (!flag_dead && getPlayerX() > STAGE_END) {
			nextStage();
		}
	}

	/** The next stage: the next road type and backdrop, a flash, and a harder road. */
	void nextStage() {
		scene_cnt++;
		stageScore = mScore;
		// Road types cycle, and stage 5 returns to 10000.
		mRoadType = 10000 + scene_cnt % 5;
		// The shield ends with the stage.
		cover_cnt = 0;
		clearAll();
		createLevel();
		MainGame.soundmanager.playSound(R.raw.scene_switch);
		// After createLevel, which sets flash to null.
		flash = mFlashClass.spawn(getPlayerX(), 0);
		getMap().physics_layer.addActor(flash);
		flash.changeAction(R.id.flash_disappear);
	}

	public float getPlayerX() {
		return player.getX();
	}

	public float getPlayerY() {
		return player.getY();
	}

	public float getPlayerLinearX() {
		Body body = player.getBodyData();
		return body == null ? 0 : body.getLinearVelocity().x;
	}

	public float getPlayerLinearY() {
		Body body = player.getBodyData();
		return body == null ? 0 : body.getLinearVelocity().y;
	}

	public void setPlayerVelocity(float vx, float vy) {
		Body body = player.getBodyData();
		if (body != null)
			body.setLinearVelocity(vx, vy);
	}

	/** 20003 runs, 20007 runs as the robot. */
	public void changePlayerState(int state) {
		boolean girl = bodyType == 20002;
		if (state == 20007)
			player.changeAction(girl ? R.id.girl_robot_run : R.id.robot_run);
		else
			player.changeAction(girl ? R.id.girl_run : R.id.body_run);
	}

	static int gunAction(int form, boolean jump) {
		switch (form) {
		case 1000:
			return jump ? R.id.gun_1_jump : R.id.gun_1_normal;
		case 1002:
			return jump ? R.id.gun_rocket_jump : R.id.gun_rocket_normal;
		case 1003:
			return jump ? R.id.gun_2_jump : R.id.gun_2_normal;
		case 1004:
			return jump ? R.id.gun_3_jump : R.id.gun_3_normal;
		case 1005:
			return jump ? R.id.gun_4_jump : R.id.gun_4_normal;
		case 1006:
			return jump ? R.id.gun_5_jump : R.id.gun_5_normal;
		case 1007:
			return jump ? R.id.gun_flame_jump : R.id.gun_flame_normal;
		case 1008:
			return jump ? R.id.gun_laser_jump : R.id.gun_laser_normal;
		}
		// 0 for forms without a gun action of their own, such as 1001.
		return 0;
	}

	/** The player takes a form (a weapon type); back at mWeapon the pick-up's mark goes. */
	public void transformPlayer(int form) {
		playerType = form;
		// Form 1001 runs as the robot.
		changePlayerState(form == 1001 ? 20007 : 20003);
		gun.changeAction(gunAction(form, false));
		bubble.changeAction(form == 1001 ? R.id.bubble_robot_run : 0);
		// Any form but the jet pack ends flight and hides the rocket bubble.
		if (form != 1002) {
			isJumping = false;
			player.isFloat = false;
			bubble_rocket.changeAction(0);
		}
		if (form == mWeapon) {
			markCnt = 0;
			timeCnt = -1;
			markType = 0;
			// A mark already recycled, as by a clear, is not recycled again.
			if (mark != null && !mark.mRecycled)
				mMarkClass.recycle(mark);
			mark = null;
		}
	}

	public boolean isJetPack() {
		return playerType == 1002;
	}

	public boolean isProtected() {
		return cover_cnt > 0;
	}

	public boolean isInGame() {
		return mGameActivity.isInGame();
	}

	/** Within the 800x480 view around the camera, or a road piece's width beyond it. */
	public boolean isOnScreen(Actor actor) {
		// 548 is half the 800 width plus 148, and 388 is half the 480 height plus 148.
		return Math.abs(actor.getX() - getCamera().getX()) < 548
				&& Math.abs(actor.getY() - getCamera().getY()) < 388;
	}

	/** A jump from the ground; in the air only the jet pack lifts. */
	public void performJump() {
		if (player == null || flag_dead || flag_end || flag_pause)
			return;
		boolean girl = bodyType == 20002;
		// The jet pack lifts again in mid-air, with no landing needed.
		if (isJetPack()) {
			isJumping = true;
			player.isFloat = true;
			flag_jump = true;
			bubble_rocket.changeAction(R.id.bubble_rocket);
			player.changeAction(girl ? R.id.girl_fly : R.id.body_fly);
			gun.changeAction(R.id.gun_rocket_jump);
			MainGame.soundmanager.playSound(R.raw.rocket_jump);
			return;
		}
		// Without the jet pack, one jump until flag_jump is cleared.
		if (flag_jump)
			return;
		flag_jump = true;
		isJumping = true;
		// The run speed is kept; only the vertical speed is set.
		setPlayerVelocity(getPlayerLinearX(), JUMP_SPEED);
		if (playerType == 1001)
			player.changeAction(girl ? R.id.girl_robot_jump : R.id.robot_jump);
		else
			player.changeAction(girl ? R.id.girl_jump : R.id.body_jump);
		gun.changeAction(gunAction(playerType, true));
		MainGame.soundmanager.playSound(R.raw.body_jump);
	}

	/** A shot of the current form; a pick-up's gun runs out with its ammo. */
	public void performFire() {
		if (player == null || flag_dead || flag_end || flag_pause)
			return;
		switch (playerType) {
		case 1000:
			shot(R.id.gun_1_firelight, 87, 3, 0, 0, true, 60, 10);
			fire(R.id.gun_1_fire, R.raw.gun_1_fire);
			break;
		case 1001:
			shot(R.id.gun_bomb, 30, 0, 30, -20, false, 10, 10);
			fire(0, R.raw.bomb_fire);
			break;
		case 1002:
			shot(R.id.gun_4_firelight, 90, 11, 0, 0, true, 12, 6);
			fire(0, R.raw.gun_2_fire);
			break;
		case 1003:
			shot(R.id.gun_2_firelight, 52, 7, 60, 0, true, 8, 4);
			fire(R.id.gun_2_fire, R.raw.gun_2_fire);
			break;
		case 1004:
			shot(R.id.gun_3_firelight, 40, 0, 40, -15, false, 10, 10);
			fire(R.id.gun_3_fire, R.raw.gun_3_fire);
			break;
		case 1005:
			shot(R.id.gun_freezer_firelight, 40, 11, 0, 0, true, 10, 8);
			fire(0, R.raw.blueray);
			break;
		case 1006:
			shot(R.id.gun_lighting_firelight, 150, 13, 0, 0, true, 120, 15);
			fire(0, R.raw.light);
			break;
		case 1007:
			shot(R.id.gun_flame_bullet, 40, 15, 40, 0, true, 16, 10);
			fire(R.id.gun_flame_fire, R.raw.bomb_fire);
			break;
		case 1008:
			shot(R.id.gun_laser_firelight, 160, 13, 0, 0, true, 150, 6);
			fire(0, R.raw.blueray);
			break;
		}
		// A markCnt of 0 means no shot limit; the last counted shot returns the player to mWeapon.
		if (markCnt > 0) {
			markNum = --markCnt;
			if (markCnt == 0)
				transformPlayer(mWeapon);
		}
	}

	/** A shot at (dx, dy) from the player, flying at (vx, vy), its box 2w x 2h. */
	void shot(int action, float dx, float dy, float vx, float vy, boolean floating, int w, int h) {
		Actor a = mGunlightClass.obtain(62001);
		a.changeAction(action);
		a.setPosition(getPlayerX() + dx, getPlayerY() + dy);
		a.setBound(-w, w, -h, h);
		a.isSensor = true;
		a.isFloat = floating;
		a.categoryBits = 8;
		a.maskBits = 6;
		a.bActive = true;
		addDynamicBody(a);
		// The body exists only after addDynamicBody, so the velocity is set afterwards.
		a.getBodyData().setLinearVelocity(vx, vy);
	}

	void fire(int gunAction, int sound) {
		if (gunAction != 0)
			gun.changeAction(gunAction);
		MainGame.soundmanager.playSound(sound);
	}

	public void onMoneyAdd(int money) {
		SaveData.getInstance(mGameActivity).message += money;
	}

	public void onEnemyKilledPlus() {
		enemykilled_cnt++;
	}

	/** A hit: a life less, the hurt pose, and death at none; a shield takes it instead. */
	public void onInjury() {
		// A shield, or death, leaves lives unchanged.
		if (isProtected() || flag_dead)
			return;
		boolean girl = bodyType == 20002;
		injury_posX = getPlayerX();
		mLife_cnt--;
		mListener.updateUI(mLife_cnt);
		player.changeAction(girl ? R.id.girl_injury : R.id.body_injury);
		MainGame.soundmanager.playSound(girl ? R.raw.girl_injury : R.raw.injury);
		// At no lives, run counts GAMEOVER_TIME, then ends the game.
		if (mLife_cnt <= 0)
			flag_dead = true;
	}

	/** An obstacle broke the jet pack or the robot: back to the equipped weapon. */
	public void onItemDestroy() {
		injury_posX = getPlayerX();
		isJumping = false;
		player.isFloat = false;
		bubble_rocket.changeAction(0);
		transformPlayer(mWeapon);
	}

	/** A life back, up to the saved life, and its slot's trailer. */
	public void onLifePlus() {
		// Lives never go above the saved count; the UI is updated either way.
		if (mLife_cnt < SaveData.getInstance(mGameActivity).life)
			mLife_cnt++;
		mListener.updateUI(mLife_cnt);
		mListener.onBloodPlus(mLife_cnt);
	}

	/** The boss loses life, its blood mark shrinks, and at none it breaks and leaves. */
	public void onBossInjury(int damage) {
		// A broken boss takes no more damage.
		if (mbossState == 70002)
			return;
		mbossLife -= damage;
		// The scale stays between 0 and 1: a life of -5 shows 0.
		markBossBlood.setScale(Math.max(mbossLife, 0) / (float) BOSS_LIFE, 1);
		if (mbossLife <= 0) {
			mbossState = 70002;
			boss.changeAction(R.id.boss_body_broken);
			mboss_armActor.changeAction(R.id.boss_arm_broken);
			markBossBlood.changeAction(R.id.mark_blood_gray);
			enemykilled_cnt++;
		}
	}

	public Actor createAnimationActor(int actionId, float x, float y) {
		Actor a = mRobotClass.obtain();
		a.changeAction(actionId);
		a.setPosition(x, y);
		a.bActive = false;
		return a;
	}

	/** The pick-up's show: the world stops while its actor flies in over a dimmed backdrop. */
	EasedPoint startShow(int itemAction, SpeedSource rate) {
		// Both flags stop run until the show's steps release them.
		flag_pause = flag_stop = true;
		robot = createAnimationActor(itemAction, getPlayerX() + 400, getPlayerY() - 80);
		// Flies from 400 to 120 ahead of the player, at 80 above it.
		EasedPoint move = new EasedPoint(robot.getX(), robot.getY(), getPlayerX() + 120, getPlayerY() - 80);
		move.setSpeedSource(rate);
		move.setDuration(800);
		robot.setAnimation(move);
		getMap().background_layer2.switchBackground(0);
		getMap().background_layer3.switchBackground(0);
		getMap().background_layer3.startAnimation(true);
		return move;
	}

	/**
	 * A gun, the shield or a life: the gun is taken at once and its piece flies to the player
	 * (GunPieceStep, RobotMoveStep), which ends the show.
	 */
	public void performAnimation(int itemAction, int gunAction) {
		startShow(itemAction, new FastRate(this)).setListener(new GunPieceStep(this, gunAction, robot));
		// gunForm gives 0 for guns that have no form; the item then only plays its show, or gives
		// the shield.
		int form = gunForm(gunAction);
		if (form != 0) {
			transformPlayer(form);
			gun.changeAction(gunAction);
		} else if (itemAction == R.id.item_cover) {
			// A cover_cnt above 0 shields the player; nextStage sets it back to 0.
			cover_cnt = 600;
			bubble(50007).changeAction(R.id.bubble_cover);
		}
	}

	/**
	 * The form of each gun's jump action, as gunAction gives it.
	 */
	static int gunForm(int gunAction) {
		switch (gunAction) {
		case R.id.gun_2_jump:
			return 1003;
		case R.id.gun_3_jump:
			return 1004;
		case R.id.gun_4_jump:
			return 1005;
		case R.id.gun_5_jump:
			return 1006;
		case R.id.gun_flame_jump:
			return 1007;
		}
		return 0;
	}

	/**
	 * The robot, the jet pack or the laser: the pieces fly in (RobotPiecesStep) and the last one
	 * transforms the player (PlayerTransformStep).
	 */
	public void performAnimation(int itemAction, int[] pieceIds, int form) {
		startShow(itemAction, new SlowRate(this)).setListener(new RobotPiecesStep(this, pieceIds, form));
	}

	public void createItem(float x, float y, int actionId) {
		Actor a = mBlockClass.obtain();
		a.setPosition(x, y);
		a.changeAction(actionId);
		a.isSensor = true;
		a.categoryBits = 18;
		a.maskBits = 16;
		a.bActive = false;
		addStaticBody(a, x, y, 20, 20);
	}

	public void createMissile(float x, float y) {
		Actor a = mBlockClass.obtain();
		a.setPosition(x, y);
		a.changeAction(R.id.item_missile);
		a.isSensor = true;
		a.isFloat = true;
		a.categoryBits = 18;
		a.maskBits = 24;
		a.setBound(-20, 20, -8, 8);
		addDynamicBody(a);
	}

	public void setMarkCnt(int count) {
		markCnt = count;
	}

	public void setTimeCnt(int seconds) {
		timeCnt = seconds;
		// timeMs is reset so the first second counts from now.
		timeMs = 0;
	}

	public void setMarkNum(int number) {
		markNum = number;
	}

	/** The mark's count beside it, in the HUD's digits, while the mark shows. */
	void showMarkNum() {
		// Empty while no mark shows; setText runs only when the text changes.
		String text = mark == null ? "" : String.valueOf(markNum);
		if (!text.equals(markText))
			((TextView) mGameActivity.gameView.findViewById(R.id.gameui_marknum)).setText(markText = text);
	}

	/** The pick-up's mark shows at the top of the screen until the weapon is back. */
	public void setMarkType(int action) {
		markType = action;
		// The mark actor is reused unless it has been recycled.
		if (mark == null || mark.mRecycled)
			mark = mMarkClass.obtain();
		mark.changeAction(action);
		mark.setPosition(getCamera().getX() + 300, CAMERA_Y - 140);
	}
}
