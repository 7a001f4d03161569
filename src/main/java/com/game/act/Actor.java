/*
 * A sprite that carries gameplay state: logic state with its elapsed time, life, pixel bounds, and
 * the physics settings ActScene reads when building its body. It also keeps a link to that body.
 * Behaviour is delegated to actor_class, which receives collision callbacks, a tick on every
 * update, and onActivate on release. If a Tween is attached, each update moves the sprite to the
 * tween's current point, and commit draws only while the sprite is on screen.
 */
package com.game.act;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.AnimationSprite;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Rect;
import com.doodlemobile.basket.interfaces.IContext;


public class Actor extends AnimationSprite {
	private static final boolean DEBUG_DRAW_PHYSICS_RECT = false;
	// 特效类型
	public int bubbleType;

	public ActorClass actor_class; // 生物种类
	int logicState = 0; // 逻辑状态
	public int coinState;

	/**
	 * Pixel bounds relative to the actor position; ActScene takes right-left as width and
	 * bottom-top as height.
	 */
	int boundLeft; // 左边框
	int boundRight; // 右边框
	int boundTop; // 上边框
	int boundBottom; // 底边框

	protected int state = 0; // 状态
	long stateTime = 0; // 状态时间

	public int vid;
	public int roadType;

	public int activezone_ofs;

	public boolean bubbleCreate = false;
	public int flag; // 标志
	public float vx = 0, vy = 0;
	public Object params;
	public int refence = 0; // 参考
	public int physics_result = 0; // 物理结果

	public int gunType = 0; // 枪的种类
	public int gunlightType;
	public Actor boundActor;
	public float offsetX;
	public float offsetY;

	public boolean isRotated;
	public int duration = -1;

	public int id; // 识别（id值）
	public String mTypeName;
	public int actorLife; // 生物 生命值

	protected Body mBody = null;
	protected Tween mAnimation = null;

	public boolean bActive = false;
	public int zombieType;

	public int[] zones;

	public boolean isSensor = false;
	public float density = 0; // 密度，生物的
	public boolean isBullet = false; // 决定生物是否是 bullet
	/**
	 * Box2D filter bits. The default mask of -1 sets all 16 bits, so the fixture collides with
	 * every category.
	 */
	public short categoryBits = 0x0001; // what am I
	public short maskBits = -1; // what am I affected by

	public boolean isAlive = true;
	public int zombieCreateType = 0;
	public int bossType;
	public int delayTime = 0;

	
	public boolean isUse = false;
	public boolean isFloat = false;
	public boolean isAlways = false;
	public boolean mRecycled = false;
	public int direction = 1;

	Rect bodyRect = null;

	public Actor(IContext context, Animation animation) {
		super(context, animation);
	}

	public void changeLogicState(int new_state) {
		logicState = new_state;
		stateTime = 0;
	}

	/**
	 * zones holds four ints per zone, starting at activezone_ofs: left, right, up and down offsets
	 * from the actor, with both edges inclusive. Example: an actor at (100,200) with zone
	 * [-50,50,-20,20] and point (140,210) gives an offset of (40,10), which is inside, so the
	 * result is true. A null zones array gives false.
	 */
	public boolean checkActiveZone(float x, float y) {
		if (zones != null) {
			int left = zones[activezone_ofs + 0];
			int right = zones[activezone_ofs + 1];
			int up = zones[activezone_ofs + 2];
			int down = zones[activezone_ofs + 3];

			float my_x = x - getX();
			float my_y = y - getY();

			if (my_x < left || my_x > right || my_y < up || my_y > down)
				return false;
			return true;
		}

		return false;
	}

	public void clearAnimation() {
		mAnimation = null;
	}
	
	@Override
	public void commit(RenderQueue renderQueue, Camera camera) {
	
		// Sprites off camera are skipped entirely, so they never reach the render queue.
		if(isOnScreen(camera))
			super.commit(renderQueue, camera);
	}

	public void createBodyRect() {
		Body body = getBodyData();
		if (body != null) {
			Array<Fixture> fixtures = body.getFixtureList();
			for (int i = 0; i < fixtures.size; i++) {
				Rect rect = new Rect();
				Fixture fixture = fixtures.get(i);
				
			}

		}

	}

	public Body getBodyData() {
		return mBody;
	}

	public Actor getBoundActor() {
		return boundActor;
	}

	public int getBoundBottom() {
		return boundBottom;
	}

	public int getBoundLeft() {
		return boundLeft;
	}

	public int getBoundRight() {
		return boundRight;
	}

	public int getBoundTop() {
		return boundTop;
	}

	public int getLife() {
		return actorLife;
	}

	public int getLogicState() {
		return logicState;
	}

	public int getPhysicsResult() {
		return physics_result;
	}

	public long getStateTime() {
		return stateTime;
	}

	public String getType() {
		return mTypeName;
	}

	public void inactive() {
	}

	public boolean isActived() {
		return bActive;
	}

	public void onBeginCollision(Actor other) {
		if (actor_class != null) {
			actor_class.onBeginCollision(this, other);
		}
	}

	public void onBeginCollision(Actor other, int ownId, int otherId) {
		if (actor_class != null) {
			actor_class.onBeginCollision(this, other, ownId, otherId);
		}
	}

	public void onEndCollision(Actor other) {
		if (actor_class != null) {
			actor_class.onEndCollision(this, other);
		}
	}

	public void onEndCollision(Actor other, int ownId, int otherId) {
		if (actor_class != null) {
			actor_class.onEndCollision(this, other, ownId, otherId);
		}
	}

	/**
	 * Deactivates the actor and drops its zones before calling onActivate on actor_class.
	 */
	@Override
	public void release() {
		bActive = false;
		zones = null;

		if (actor_class != null)
			actor_class.onActivate(this);
	}

	public void setAnimation(Tween animation) {
		mAnimation = animation;
	}

	public void setBodyData(Body mBody) {
		this.mBody = mBody;
	}

	/**
	 * Java evaluates "right ^ left" with the old values before the inner assignment stores right
	 * into left. The xor then leaves the old left, so the two values swap without a temporary.
	 * Example: left=10, right=3 becomes left=3, right=10.
	 */
	public void setBound(int left, int right, int top, int bottom) {
		// swap so that left <= right and top <= bottom
		if (left > right)
			right = right ^ left ^ (left = right);
		if (top > bottom)
			bottom = top ^ bottom ^ (top = bottom);

		boundLeft = left;
		boundRight = right;
		boundTop = top;
		boundBottom = bottom;
	}

	public void setBoundActor(Actor actor) {
		boundActor = actor;
	}

	/**
	 * Negative life is clamped to 0.
	 */
	public void setLife(int l) {
		if (l < 0)
			l = 0;
		actorLife = l;
	}

	public void setOffsetPos(float ofX, float ofY) {
		offsetX = ofX;
		offsetY = ofY;
	}

	public void setType(String bType) {
		mTypeName = bType;
	}

	@Override
	public void update(long time) {
		super.update(time);

		// Grows before onTick, so the class sees time that includes this frame; changeLogicState
		// resets it to 0.
		stateTime += time;

		if (actor_class != null) {
			actor_class.onTick(this, time);
		}

		if (mAnimation != null) {
			// The tween is driven by wall-clock time, not by the frame time passed in.
			mAnimation.update(System.currentTimeMillis());
			setPosition(mAnimation.currentX, mAnimation.currentY);
		}
	}
}
