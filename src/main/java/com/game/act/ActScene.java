/*
 * Wraps a Box2D world and turns Actors into bodies whose fixtures carry categories, masks and
 * DIR_* tags, dividing pixel coordinates by BOX_RATIO. The constructor builds a ContactDispatcher
 * before createWorld so the new world gets it as its listener. loadMaps must run before
 * createScene, which reads the layers of the inflated ActMap. Each update pushes floating actors
 * against gravity and destroys bodies that carry no actor. When isClear is set, it also empties
 * three map layers and destroys every body, then clears the flag and hands over to
 * GameScene.update.
 */
package com.game.act;

import android.util.AttributeSet;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.game2d.MapInflater.Factory;
import com.doodlemobile.basket.interfaces.IContext;
import com.ralrerio.pool.ZombieSpawner;

import java.util.Iterator;

public class ActScene extends GameScene implements Factory {
	static {
		Box2D.init();
	}

	protected ActMap mMap = null;
	public GameHolder mGame = null;
	public boolean isPaused = false;
	public boolean isClear = false;
	public boolean isPrinted = false;

	/**
	 * Pixels per Box2D unit: an actor at x=300 gets a body at x=20, and a 30-pixel width becomes 2
	 * units.
	 */
	public static float BOX_RATIO = 15;

	/**
	 * Stored as fixture user data so contact handling can tell which part of a body was touched.
	 */
	public static final int DIR_TOP = 1;
	public static final int DIR_BOTTOM = 2;
	public static final int DIR_LEFT = 3;
	public static final int DIR_RIGHT = 4;
	public static final int DIR_MID = 5;

	protected World world;

	/**
	 * Scratch objects shared by every add method; any field a method leaves unset keeps the value
	 * from the previous call.
	 */
	public PolygonShape polygonShape_1 = new PolygonShape();
	public FixtureDef fixturedef_1 = new FixtureDef();
	public BodyDef bodyDef_1 = new BodyDef();
	public Vector2 mVector = new Vector2();

	protected ContactListener contactListener = null;

	/**
	 * Gravity points toward +y, which fits the bounds, where bottom is never less than top. The
	 * contactListener field must already be assigned, or the world gets null.
	 */
	private void createWorld() {

		float gx = 0.3f;
		float gy = 150;
		mVector.set(0, 0);
		world = new World(mVector, true);
		mVector.set(gx, gy);
		world.setGravity(mVector);
		world.setContactListener(contactListener);
	}

	/**
	 * The body is kinematic, so gravity does not move it. It gets a solid platform and two sensor
	 * halves, all with fixed rotation. Example, 100x80 bounds: the platform is 150x4 pixels, and
	 * each sensor is 100x40 pixels, centred 26 pixels below or 14 pixels above the body centre.
	 */
	public void addBossBody(Actor actor) {
		if (actor != null) {
			bodyDef_1.type = BodyType.KinematicBody;
			bodyDef_1.position.set(actor.getX() / BOX_RATIO, actor.getY() / BOX_RATIO);
			bodyDef_1.linearDamping = 0f;
			bodyDef_1.angularDamping = 0.01f;
			bodyDef_1.bullet = actor.isBullet; // 是否是高速下落物体
			Body body = world.createBody(bodyDef_1);

			// The solid platform is 50 pixels wider than the bounds. Category 2 with mask 4 means
			// it only meets category-4 fixtures that also list 2 in their mask.
			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft() + 50) / 2 / BOX_RATIO, 2 / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = false;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 2;
			fixturedef_1.filter.maskBits = 4;
			body.createFixture(fixturedef_1).setUserData(DIR_MID);

			// The lower-half sensor sits at +height/4 plus 6 pixels and only detects category-8
			// fixtures.
			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 4 / BOX_RATIO,
					new Vector2(0, (actor.getBoundBottom() - actor.getBoundTop()) / 4 / BOX_RATIO + 6 / BOX_RATIO), 0);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 4;
			fixturedef_1.filter.maskBits = 8;
			body.createFixture(fixturedef_1).setUserData(DIR_BOTTOM);

			// The upper-half sensor uses the mirrored offset, -height/4 plus 6 pixels.
			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 4 / BOX_RATIO,
					new Vector2(0, -(actor.getBoundBottom() - actor.getBoundTop()) / 4 / BOX_RATIO + 6 / BOX_RATIO), 0);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 4;
			fixturedef_1.filter.maskBits = 8;
			body.createFixture(fixturedef_1).setUserData(DIR_TOP);

			// Keeps the body from rotating, so the offset sensors stay above and below it.
			body.setFixedRotation(true);
			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	/**
	 * One box sized from the actor's bounds, using the actor's own sensor flag and filter bits,
	 * tagged DIR_MID.
	 */
	public void addDynamicBody(Actor actor) {
		if (actor != null) {
			bodyDef_1.type = BodyType.DynamicBody;
			bodyDef_1.position.set(actor.getX() / BOX_RATIO, actor.getY() / BOX_RATIO);
			bodyDef_1.linearDamping = 0f;
			bodyDef_1.angularDamping = 0.01f;
			bodyDef_1.bullet = actor.isBullet; // 是否是高速下落物体

			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 2 / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = actor.isSensor;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = actor.categoryBits;
			fixturedef_1.filter.maskBits = actor.maskBits;

			Body body = world.createBody(bodyDef_1);

			body.createFixture(fixturedef_1).setUserData(DIR_MID);

			body.setFixedRotation(true);
			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	/**
	 * Three fixtures share one body. The first is a full-size sensor tagged DIR_MID, and the
	 * second is a solid untagged copy of the same box. The third is a wide sensor just above the
	 * top edge. Example, 40x60 bounds: the top sensor is 120x10 pixels, centred 32 pixels above
	 * the centre.
	 */
	public void addDynamicZombie(Actor actor) {
		if (actor != null) {
			bodyDef_1.type = BodyType.DynamicBody;
			bodyDef_1.position.set(actor.getX() / BOX_RATIO, actor.getY() / BOX_RATIO);
			bodyDef_1.linearDamping = 0f;
			bodyDef_1.angularDamping = 0.01f;
			bodyDef_1.bullet = actor.isBullet; // 是否是高速下落物体
			Body body = world.createBody(bodyDef_1);

			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 2 / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 4;
			// 0x18 is 8|16, so this sensor detects both category 8 and category 16 fixtures.
			fixturedef_1.filter.maskBits = 0x18;

			body.createFixture(fixturedef_1).setUserData(DIR_MID);

			// The shape is left unchanged, so the solid fixture matches the sensor box. Its mask
			// of 2 lets it touch only category-2 fixtures, such as a boss platform.
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = false;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.maskBits = 2;
			fixturedef_1.filter.categoryBits = 4;

			body.createFixture(fixturedef_1);

			// The negative y offset is half the height plus 2 pixels, so the sensor sits just past
			// the top edge.
			mVector.set(0, -((actor.getBoundBottom() - actor.getBoundTop()) / 2) / BOX_RATIO - 2 / BOX_RATIO);
			polygonShape_1.setAsBox(1.5f * (actor.getBoundRight() - actor.getBoundLeft()) / BOX_RATIO, 5 / BOX_RATIO,
					mVector, 0);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 4;
			fixturedef_1.filter.maskBits = 16;

			body.createFixture(fixturedef_1).setUserData(DIR_TOP);

			body.setFixedRotation(true);
			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	/**
	 * A solid main box with no user data, plus two category-16 sensors: DIR_RIGHT just beyond the
	 * right edge and DIR_BOTTOM just below the feet. Example, 30x50 bounds: the right sensor is
	 * centred 20.95 pixels right of centre. The foot sensor is 15x4 pixels, centred 27 pixels
	 * down.
	 */
	public void addPlayer(Actor actor) {
		if (actor != null) {
			bodyDef_1.type = BodyType.DynamicBody;
			bodyDef_1.position.set(actor.getX() / BOX_RATIO, actor.getY() / BOX_RATIO);
			bodyDef_1.linearDamping = 0f;
			bodyDef_1.angularDamping = 0.01f;
			bodyDef_1.bullet = actor.isBullet; // 是否是高速下落物体

			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 2 / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = actor.isSensor;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = actor.categoryBits;
			// 22 is 16|4|2.
			fixturedef_1.filter.maskBits = 22;

			Body body = world.createBody(bodyDef_1);
			body.createFixture(fixturedef_1);

			// The right sensor's mask of 2 means it only senses category-2 fixtures.
			polygonShape_1.setAsBox(5 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop() - 5) / 2 / BOX_RATIO, new Vector2(
							(1.9f + (actor.getBoundRight() - actor.getBoundLeft())) / 2 / BOX_RATIO + 5 / BOX_RATIO, 0),
					0);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 16;
			fixturedef_1.filter.maskBits = 2;

			body.createFixture(fixturedef_1).setUserData(DIR_RIGHT);

			// The foot sensor is 15 pixels narrower than the body, and its mask of 6 senses
			// categories 2 and 4.
			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft() - 15) / 2 / BOX_RATIO, 2 / BOX_RATIO,
					new Vector2(0, ((actor.getBoundBottom() - actor.getBoundTop()) / 2) / BOX_RATIO + 2 / BOX_RATIO), 0);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.density = actor.density;
			fixturedef_1.isSensor = true;
			fixturedef_1.friction = 0;
			fixturedef_1.filter.categoryBits = 16;
			fixturedef_1.filter.maskBits = 6;

			body.createFixture(fixturedef_1).setUserData(DIR_BOTTOM);

			body.setFixedRotation(true);

			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	/**
	 * Density, linear damping and the bullet flag are not set here, so they come from the previous
	 * add call.
	 */
	public void addStaticBody(Actor actor) {
		if (actor != null) {
			bodyDef_1.type = BodyType.StaticBody; // 静态的物体
			bodyDef_1.position.set(actor.getX() / BOX_RATIO, actor.getY() / BOX_RATIO);
			bodyDef_1.angularDamping = 0.01f;

			polygonShape_1.setAsBox((actor.getBoundRight() - actor.getBoundLeft()) / 2 / BOX_RATIO,
					(actor.getBoundBottom() - actor.getBoundTop()) / 2 / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.isSensor = actor.isSensor;
			fixturedef_1.friction = 0.0f;
			fixturedef_1.filter.categoryBits = actor.categoryBits;
			fixturedef_1.filter.maskBits = actor.maskBits;
			Body body = world.createBody(bodyDef_1);
			body.createFixture(fixturedef_1).setUserData(DIR_MID);

			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	/**
	 * The position and the half-width and half-height are given in pixels instead of being read
	 * from the actor; the actor only supplies the filter, the sensor flag and the user data.
	 */
	public void addStaticBody(Actor actor, float xofs, float yofs, float hwidth, float hheight) {
		if (actor != null) {
			bodyDef_1.type = BodyType.StaticBody; // 静态的物体
			bodyDef_1.position.set(xofs / BOX_RATIO, yofs / BOX_RATIO);
			bodyDef_1.angularDamping = 0.01f;

			polygonShape_1.setAsBox(hwidth / BOX_RATIO, hheight / BOX_RATIO);
			fixturedef_1.shape = polygonShape_1;
			fixturedef_1.isSensor = actor.isSensor;
			fixturedef_1.friction = 0.0f;
			fixturedef_1.filter.categoryBits = actor.categoryBits;
			fixturedef_1.filter.maskBits = actor.maskBits;

			Body body = world.createBody(bodyDef_1);
			body.createFixture(fixturedef_1).setUserData(DIR_MID);

			body.setUserData(actor);
			actor.setBodyData(body);
		}
	}

	public ActScene(IContext context) {
		super(context);
		// Must come before createWorld, which attaches this field to the world.
		contactListener = new ContactDispatcher(this);
		createWorld();
	}

	public void createGame(GameInflater inflater, int id) {
		mGame = inflater.inflate(inflater.context.getXmlResource(id));
	}

	/**
	 * wHelf and hHelf are added straight to body1's position, in Box2D units, to set its anchor.
	 * body2 is anchored at its centre, and the joint keeps the distance between the anchors at
	 * creation.
	 */
	public void createJoint(Body body1, Body body2, int wHelf, int hHelf) {
		DistanceJointDef def = new DistanceJointDef();
		def.initialize(body1, body2, new Vector2(body1.getPosition().x + wHelf, body1.getPosition().y + hHelf),
				body2.getPosition());
		def.collideConnected = false;
		world.createJoint(def);
	}

	public void createScene() {
		setLayers(mMap.getLayers());
	}

	public void destoryBody(Body body) {
		if (body != null) {
			world.destroyBody(body);
		}
	}

	public ActMap getMap() {
		return mMap;
	}

	/**
	 * The inflater calls back onCreateMap, which builds an ActMap, so the cast matches the map
	 * created through this factory.
	 */
	public void loadMaps(IContext context, int mapsId) {
		MapInflater inflater = new MapInflater(context, this);
		mMap = (ActMap) inflater.inflate(context.getXmlResource(mapsId));
	}

	@Override
	public Layer onCreateLayer(String name, IContext context, AttributeSet attrs) {
		return null;
	}

	@Override
	public Map onCreateMap(String name, IContext context, AttributeSet attrs) {
		return new ActMap(context, attrs);
	}

	public void pause() {
		isPaused = true;
	}

	/**
	 * Logs every body whose actor belongs to a ZombieSpawner. It prints the body position scaled
	 * back to pixels, then the actor's own position and layer. The counter i only goes up for
	 * matching actors.
	 */
	public void printBodyPos() {
		isPrinted = true;
		int i = 0;
		Array<Body> bodyList = new Array<Body>();
		world.getBodies(bodyList);
		Iterator<Body> bodies = bodyList.iterator();

		while (bodies.hasNext()) {
			Body body = bodies.next();
			Actor actor = (Actor) body.getUserData();
			if (actor != null) {

				if (actor.actor_class instanceof ZombieSpawner) {
					Log.d("print zombie " + i + "pos", "x:" + body.getPosition().x * BOX_RATIO + " y:"
							+ body.getPosition().y * BOX_RATIO + "name: " + actor.toString());

					Log.d("print zombie actor" + i + "pos",
							"x:" + actor.getX() + " y:" + actor.getY() + "layer: " + actor.getLayer().toString()
									+ "name: " + actor.toString() + " actclass" + actor.actor_class.toString());

					Body actorBody = actor.getBodyData();
					if (actorBody == null) {
						Log.d("print zombie actor " + i, "null");
					} else {
						Log.d("print zombie " + i + "pos",
								"x:" + actorBody.getPosition().x * BOX_RATIO + " y:" + actorBody.getPosition().y
										* BOX_RATIO);
					}

					i++;
				}

			}
		}
	}

	public void resume() {
		isPaused = false;
	}

	@Override
	public void update(long time) {

		// Bodies are copied into a new array first, so destroying them inside the loop does not
		// disturb the iteration.
		Array<Body> bodyList = new Array<Body>();
		world.getBodies(bodyList);
		Iterator<Body> bodies = bodyList.iterator();

		// Only these three layers are emptied; the body loop below then destroys every body.
		if (isClear) {
			getMap().map_layer.clearAll();
			getMap().physics_layer.clearAll();
			getMap().element_layer.clearAll();
		}
		while (bodies.hasNext()) {
			Body body = null;
			Actor actor = null;

			body = bodies.next();
			if (body != null) {
				actor = (Actor) body.getUserData();
			}

			// floating actors get a force that cancels gravity
			if (actor != null && actor.isFloat) {
				// The force is mass times minus gravity, so a body of mass 2 gets (-0.6, -300),
				// which cancels gravity exactly.
				mVector.set(body.getMass() * (-world.getGravity().x), body.getMass() * (-world.getGravity().y));
				body.applyForce(mVector, body.getWorldCenter(), true);
			}

			// Runs after the float force, so even floating bodies are destroyed when clearing.
			if (isClear) {
				destoryBody(body);
				continue;
			}

			// Every add method sets the actor as user data, so this removes bodies built some
			// other way.
			if (actor == null && body != null) {
				destoryBody(body);
				continue;
			}
		}
		// Reset after the loop, so one request clears the scene once.
		isClear  = false;
		super.update(time);
	}

}
