/*
 * Pools road segments. obtain pops a free segment or spawns a new one, which it adds to the map
 * layer. onTick switches a segment on when it comes on screen and recycles an active segment as
 * soon as it leaves. Contacts with the player actor end a jump and pick the gun and player state,
 * or set the over flag on a hit to the player's right side; leaving a road marks the player as
 * jumping again. Some projectiles are changed or recycled when they touch a road.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActScene;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

public final class RoadPool extends ActorClass {
    public RoadPool(IContext context, AttributeSet attr, ImpScene scene) {
        super(context, attr);
        this.scene = scene;
    }

    ImpScene scene;

    public RoadPool(IContext context, Animation animation, ImpScene scene) {
        super(context, animation, 0);
        this.scene = scene;

    }

    /**
     * Free segments; obtain pops the newest one first.
     */
    public Stack freeRoads = new Stack();

    /**
     * Returns a segment to a blank state: flags, scale, rotation and animation are reset, and the
     * body is detached with its user data cleared so it no longer points at the actor. Every
     * segment goes onto the one stack, with no type check.
     */
    private void recycle(Actor item) {
        synchronized (this) {
            if (item == null)
                throw new IllegalArgumentException("Cannot recycle null item!");
            item.actor_class = null;
            item.isFloat = false;
            item.bActive = false;
            item.setVisible(false);
            item.setUpdateble(false);
            item.mRecycled = true;
            item.isAlive = false;
            item.isBullet = false;
            item.setScale(1, 1);
            item.clearAnimation();
            Body body = item.getBodyData();
            item.setBodyData(null);
            item.rotation = 0f;

            if (body != null) {
                body.setUserData(null);
            }

            freeRoads.push(item);
        }

    }

    /**
     * A new segment is spawned at (-100, 0) through the override below, and callers place it
     * afterwards. Only actors with no layer are added to the map layer; recycle never removes a
     * segment from its layer.
     */
    public final Actor obtain() {
        Actor result = null;
        synchronized (this) {
            if (freeRoads.size() > 0) {
                result = (Actor) freeRoads.pop();
            } else {
                result = spawn(-100, 0);
            }

            result.actor_class = this;
            result.mRecycled = false;
            result.isAlive = true;
            result.setVisible(true);
            result.setUpdateble(true);

            if (result.getLayer() == null) {
                scene.getMap().map_layer.addActor(result);
            }
        }
        return result;
    }

    @Override
    public final Actor spawn(float x, float y) {
        Actor item = super.spawn(x, y);
        item.categoryBits = 2;
        item.roadType = 10000;
        return item;
    }

    @Override
    public final void onActivate(Actor item) {
        if (!item.mRecycled)
            recycle(item);
        super.onActivate(item);
    }

    /**
     * Returns right after recycling, so no further handling runs on a segment that has just left
     * the screen.
     */
    @Override
    public final void onTick(Actor item, long dt) {
        super.onTick(item, dt);
        if (!item.isActived() && scene.isOnScreen(item)) {
            PhysicsLayer physics_layer = (PhysicsLayer) item.getLayer();
            physics_layer.active(item);
        }

        if (!item.mRecycled && item.isActived() && !scene.isOnScreen(item)) {
            recycle(item);
            return;
        }

    }

    @Override
    public final void onBeginCollision(Actor a, Actor otherItem) {
        super.onBeginCollision(a, otherItem);
    }

    @Override
    public final void onEndCollision(Actor a, Actor otherItem) {
        super.onEndCollision(a, otherItem);
    }

    /**
     * Any contact with the player zeroes its vertical speed and keeps its horizontal speed.
     * otherSide gives the side of the player that touched: the bottom means a landing, which is
     * handled only while flag_jump is set and flag_over is not. Repeated bottom contacts therefore
     * do not reset the player state each time.
     */
    @Override
    public final void onBeginCollision(Actor a, Actor b, int side, int otherSide) {
        super.onBeginCollision(a, b, side, otherSide);
        if (b.actor_class instanceof BodyPool || b.actor_class instanceof GirlPool) {

            scene.setPlayerVelocity(scene.getPlayerLinearX(), 0);

            switch (otherSide) {
                case ActScene.DIR_BOTTOM:
                    if (scene.flag_jump && !scene.flag_over) {
                        scene.flag_jump = false;
                        // Player type picks the gun action. Type 1001 moves to state 20007 with
                        // the robot bubble, and the other listed types move to 20003; an unlisted
                        // type only clears flag_jump.
                        switch (scene.playerType) {
                            case 1000:
                                scene.gun.changeAction(R.id.gun_1_normal);
                                scene.changePlayerState(20003);
                                break;
                            case 1001:
                                scene.changePlayerState(20007);
                                scene.bubble.changeAction(R.id.bubble_robot_run);
                                break;
                            case 1002:
                                scene.gun.changeAction(R.id.gun_rocket_normal);
                                scene.changePlayerState(20003);
                                break;
                            case 1003:
                                scene.gun.changeAction(R.id.gun_2_normal);

                                scene.changePlayerState(20003);
                                break;
                            case 1004:
                                scene.gun.changeAction(R.id.gun_3_normal);

                                scene.changePlayerState(20003);
                                break;
                            case 1005:
                                scene.gun.changeAction(R.id.gun_4_normal);

                                scene.changePlayerState(20003);
                                break;
                            case 1006:
                                scene.gun.changeAction(R.id.gun_5_normal);

                                scene.changePlayerState(20003);
                                break;
                            case 1007:
                                scene.gun.changeAction(R.id.gun_flame_normal);
                                scene.changePlayerState(20003);
                                break;
                            case 1008:
                                scene.gun.changeAction(R.id.gun_laser_normal);
                                scene.changePlayerState(20003);
                                break;
                        }
                    }
                    break;
                // A contact on the player's right side sets flag_over and velocity (0, 1). If
                // isJetPack() is true, scene.onItemDestroy() is called.
                case ActScene.DIR_RIGHT:
                    scene.flag_over = true;
                    scene.setPlayerVelocity(0, 1);
                    if (scene.isJetPack()) {
                        scene.onItemDestroy();
                    }
                    break;
                default:
                    break;
            }
        }

        // A flame bullet that touches a road becomes flame firelight at scale 1. Gun 2 and gun 3
        // firelights and gun 4 bullets are recycled through the scene's gunlight pool, and other
        // projectiles pass unchanged.
        if (b.actor_class instanceof GunlightPool) {

            switch (b.getAction()) {
                case R.id.gun_flame_bullet:
                    b.setScale(1);
                    b.changeAction(R.id.gun_flame_firelight);
                    break;
                case R.id.gun_2_firelight:
                case R.id.gun_3_firelight:
                case R.id.gun_4_bullet:
                    if (!b.mRecycled) {
                        scene.mGunlightClass.recycle(b);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Leaving a road sets flag_jump even when the player walks off an edge, so the next bottom
     * contact counts as a landing.
     */
    @Override
    public final void onEndCollision(Actor a, Actor b, int side, int otherSide) {
        super.onEndCollision(a, b, side, otherSide);
        if (b.actor_class instanceof BodyPool || b.actor_class instanceof GirlPool) {
            scene.flag_jump = true;
        }
    }
}
