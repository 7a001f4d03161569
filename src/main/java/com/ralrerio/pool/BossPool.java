/*
 * Pools and drives the actors that make up the boss. Type 61001 actors are built from the main
 * animation and kept in freeBossPieces, and type 61002 actors are built from altAnimation and kept
 * in freeBossLights. obtain pops a free actor or builds one, and it adds the actor to the physics
 * layer only if the actor is in no layer yet. recycle hides the actor and pushes it back, but
 * leaves it in its layer. onTick advances counters shared by all actors of this class, steps the
 * boss state stored on the scene, and pins each part to scene.boss according to its action.
 * Projectile collisions flash the boss red and pass damage to scene.onBossInjury.
 */
package com.ralrerio.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActScene;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.ralrerio.ImpScene;
import com.ralrerio.MainGame;
import com.ralrerio.R;

import java.util.Stack;

final public class BossPool extends ActorClass {

    ImpScene scene;
    /**
     * Counts onTick calls across all actors of this class, not frames. If three actors are each
     * ticked once per frame, it rises by three per frame, so the every-500 checks below fire three
     * times as often.
     */
    int frameCounter = 0;
    /**
     * Remaining calls of red tint after a hit. It is set to 30 on a projectile hit and lowered by
     * one on each onTick call for any actor of this class.
     */
    int redFlashFrames = 0;
    /**
     * Missiles still owed by the current arm attack. It is set to 1 when the attack starts and
     * spent when the arm shows frame 3, so a frame held over several ticks fires only one missile.
     */
    int armMissiles = 0;

    /**
     * Passes 0 as the base class's third argument. altAnimation is kept for the type 61002 actors
     * that obtain builds.
     */
    public BossPool(IContext context, Animation animation, Animation altAnimation, ImpScene scene) {
        super(context, animation, 0);
        this.scene = scene;
        this.altAnimation = altAnimation;
    }

    public Animation altAnimation;

    public Stack freeBossPieces = new Stack();
    public Stack freeBossLights = new Stack();

    /**
     * Resets an actor so it can be handed out again: it loses its class link, becomes hidden,
     * recycled and dead, and drops its offset and bound actor. It is then pushed on the stack
     * matching its bossType. An actor with any other bossType is reset but stored in neither
     * stack. A null item throws IllegalArgumentException.
     */
    private void recycle(Actor item) {
        synchronized (this) {
            if (item == null)
                throw new IllegalArgumentException("Cannot recycle null item!");
            item.actor_class = null;
            item.bActive = false;
            item.setVisible(false);
            item.mRecycled = true;
            item.isAlive = false;
            item.setOffsetPos(0, 0);
            item.setBoundActor(null);

            switch (item.bossType) {
                case 61001:
                    freeBossPieces.push(item);
                    break;
                case 61002:
                    freeBossLights.push(item);
                    break;
            }
        }

    }

    public float bossGapX;

    /**
     * Returns a live, visible actor of type 61001 or 61002, reusing the newest free actor of that
     * type before building a new one. Reused and new actors get the same setup. A reused actor
     * keeps its earlier position and action, because neither recycle nor this method resets them.
     */
    public final Actor obtain(int type) {
        Actor result = null;

        synchronized (this) {
            Stack srcStack = null;

            switch (type) {
                case 61001:
                    srcStack = freeBossPieces;
                    break;
                case 61002:
                    srcStack = freeBossLights;
                    break;
            }
            if (srcStack.size() > 0) {
                result = (Actor) srcStack.pop();
            } else {
                switch (type) {
                    case 61001:
                        result = new Actor(context, animation);
                        break;
                    case 61002:
                        result = new Actor(context, altAnimation);
                        break;
                }
            }

            result.mRecycled = false;
            result.isAlive = true;
            result.setVisible(true);
            result.bossType = type;
            result.actor_class = this;

            // recycle never takes an actor out of its layer, so only a newly built actor still
            // needs to be added here.
            if (result.getLayer() == null) {
                scene.getMap().physics_layer.addActor(result);
            }
        }
        return result;
    }

    /**
     * Horizontal drift of the boss body, advanced by swaySpeed on each call. swaySpeed flips
     * between +1.1 and -1.1 in state 70001 and is set to 2.8 in state 70002.
     */
    public float swayOffset = 0f;
    public float swaySpeed = 1f;
    /**
     * Vertical offset of the boss from the camera line. bounceSpeed moves it back and forth
     * between -50 and 100 at 0.3 per call, or up by 13 per call once the body is broken.
     */
    public float bounceOffset = 0f;
    public float bounceSpeed = .3f;

    /**
     * Reused holder for the physics-space position, so no vector is allocated per tick.
     */
    public Vector2 tmpPosition = new Vector2();


    /**
     * Recycles any activated actor that is not yet marked recycled before the base handling runs,
     * so the actor starts out hidden and on its free stack.
     */
    @Override
    public final void onActivate(Actor item) {
        if (!item.mRecycled)
            recycle(item);
        super.onActivate(item);
    }

    /**
     * Runs once per call for each actor. While the scene's flag_dead is set it returns right after
     * the base tick, so the counters, the boss state and the part positions stay frozen.
     */
    @Override
    public final void onTick(Actor item, long dt) {
        super.onTick(item, dt);
        if (scene.flag_dead) {
            return;
        }

        frameCounter++;

        Body body;

        // On every 500th call, if the boss has more than 10 life and is in state 70001, the arm
        // actor starts its attack and one missile is queued.
        if (frameCounter % 500 == 0 && scene.mbossLife > 10 && scene.mbossState == 70001) {
            scene.mboss_armActor.changeAction(R.id.boss_arm_attack);
            armMissiles = 1;
        }
        // When the boss comes on screen in state 70003, it switches to 70001 and records its gap
        // to the player. The body then keeps that horizontal distance, plus its sway, from the
        // player.
        if (scene.mbossState == 70003 && scene.isOnScreen(scene.boss)) {
            scene.mbossState = 70001;
            bossGapX = scene.boss.getX() - scene.getPlayerX();
        }

        // In state 70002, once the boss is more than 1300 ahead of or more than 200 above the
        // player, the blood mark and this actor are recycled and the body's user data is cleared.
        // The mRecycled checks keep each actor from being pushed onto a stack twice.
        if ((scene.boss.getX() - scene.getPlayerX() > 1300 || scene.boss.getY() - scene.getPlayerY() > 200) && scene.mbossState == 70002) {
            if (!scene.markBossBlood.mRecycled) {
                scene.mMarkClass.recycle(scene.markBossBlood);
            }
            if (!item.mRecycled) {
                recycle(item);
                body = item.getBodyData();
                if (body != null) {
                    body.setUserData(null);
                }
            }
        }

        // Uses the same shared counter: at a multiple of 500, with boss life above 50, a road is
        // spawned 60 left of and 30 below the boss.
        if (frameCounter % 500 == 0 && scene.mbossLife > 50) {
            scene.mRoadManager.spawnAt(scene.boss.getX() - 60f, scene.boss.getY() - 30f);
        }

        // While a hit flash is pending, every actor ticked gets red 1.5. After it ends, red and
        // alpha return to 1.
        if (redFlashFrames > 0) {
            item.red = 1.5f;
            redFlashFrames--;
        } else {
            item.red = 1f;
            item.alpha = 1f;
        }

        body = item.getBodyData();

        // All parts other than the body follow scene.boss at fixed offsets. Only the body actions
        // move the physics body of scene.boss.
        switch (item.getAction()) {
            case R.id.boss_platform:
            case R.id.boss_platform_broken:
                if (scene.boss != null) {
                    item.setPosition(scene.boss.getX() - 64f, scene.boss.getY() - 15f);
                }
                break;
            case R.id.boss_arm_attack:
            case R.id.boss_arm:
            case R.id.boss_arm_broken:
                if (item.getAction() == R.id.boss_arm_attack) {
                    // fire the pending missile on the attack frame
                    if (item.getFrameId() == 3 && armMissiles > 0) {

                        scene.createMissile(item.getX() - 10f, item.getY() + 20);
                        armMissiles--;
                    }
                }
                if (scene.boss != null) {
                    item.setPosition(scene.boss.getX() - 0, scene.boss.getY() + 60f);
                }
                break;
            // The broken body climbs 13 per call from the camera's y minus 120; after 10 calls
            // bounceOffset has grown by 130. The physics body of scene.boss is moved to match,
            // with the position divided by BOX_RATIO to get physics units.
            case R.id.boss_body_broken:
                if (body != null) {
                    bounceSpeed = 13f;
                    bounceOffset += bounceSpeed;
                    item.setPosition(item.getX(), scene.getCamera().getY() - 120f + bounceOffset);
                    tmpPosition.set(item.getX() / ActScene.BOX_RATIO, item.getY() / ActScene.BOX_RATIO);
                    scene.boss.getBodyData().setTransform(tmpPosition, 0);
                }
                break;
            case R.id.boss_body:
                if (body != null) {

                    switch (scene.mbossState) {
                        case 70001:
                            // State 70001 holds the body between 200 and 400 ahead of the player.
                            // Closer than 200 sets the step to +1.1, farther than 400 sets it to
                            // -1.1, and in between the last step continues.
                            if (item.getX() - scene.getPlayerX() < 200) {
                                swaySpeed = 1.1f;
                            }
                            if (item.getX() - scene.getPlayerX() > 400) {
                                swaySpeed = -1.1f;
                            }
                            swayOffset += swaySpeed;
                            // The bounce reverses when it passes -50 or 100. At 0.3 per call, one
                            // sweep across that range of 150 takes 500 calls.
                            if (bounceOffset < -50) {
                                bounceSpeed = .3f;
                            }
                            if (bounceOffset > 100) {
                                bounceSpeed = -.3f;
                            }
                            bounceOffset += bounceSpeed;

                            // Y is tied to the camera rather than the player, so the body bobs
                            // around a fixed line relative to the camera.
                            item.setPosition(scene.getPlayerX() + bossGapX + swayOffset, scene.getCamera().getY() - 120f + bounceOffset);

                            tmpPosition.set(item.getX() / ActScene.BOX_RATIO, item.getY() / ActScene.BOX_RATIO);

                            // Moves the physics body of scene.boss, not this actor's body, to the
                            // new place so that collisions follow the sprite.
                            scene.boss.getBodyData().setTransform(tmpPosition, 0);

                            break;
                        // State 70002 drifts away from the player at 2.8 per call with height
                        // unchanged, until the distance check above recycles the actor.
                        case 70002:
                            swaySpeed = 2.8f;

                            swayOffset += swaySpeed;

                            item.setPosition(scene.getPlayerX() + bossGapX + swayOffset, item.getY());

                            tmpPosition.set(item.getX() / ActScene.BOX_RATIO, item.getY() / ActScene.BOX_RATIO);

                            scene.boss.getBodyData().setTransform(tmpPosition, 0);
                            break;
                    }
                }

                break;

            // Holes follow their bound actor at their own offsets. recycle clears both, so a hole
            // with no bound actor stays where it is.
            case R.id.boss_hole:
            case R.id.boss_fire_hole:
                Actor base = item.getBoundActor();
                if (base != null) {
                    item.setPosition(base.getX() + item.offsetX, base.getY() + item.offsetY);
                }
                break;
            case R.id.boss_light:

                if (scene.boss != null) {
                    item.setPosition(scene.boss.getX() - 130f, 47f + scene.boss.getY());
                }
                break;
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
     * Handles contact with another actor and ignores b if it is dead. For a GunlightPool
     * projectile, the boss flashes for 30 calls and b is marked dead so the projectile deals
     * damage once. The damage passed to onBossInjury depends on b's action and ranges from 1 to 7.
     */
    @Override
    public final void onBeginCollision(Actor a, Actor b, int side, int otherSide) {
        super.onBeginCollision(a, b, side, otherSide);
        if (!b.isAlive)
            return;

        if (b.actor_class instanceof GunlightPool) {



            redFlashFrames = 30;
            b.isAlive = false;
            switch (b.getAction()) {
                case R.id.gun_1_firelight:
                    scene.onBossInjury(1);
                    break;
                case R.id.gun_2_firelight:
                    b.changeAction(0);
                    scene.onBossInjury(1);
                    break;
                case R.id.gun_3_firelight:
                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);
                    // Explosions come from the bubble pool as type 50004. They are placed 100 to
                    // the right of the projectile, switched to bubble_bomb and activated.
                    Actor explosion = scene.mBubbleClass.obtain(50004);
                    explosion.setPosition(b.getX() + 100, b.getY());
                    explosion.changeAction(R.id.bubble_bomb);
                    explosion.bActive = true ;

                    b.changeAction(0);

                    scene.onBossInjury(3);
                    break;
                case R.id.gun_4_bullet:

                    b.changeAction(0);
                    scene.onBossInjury(3);


                    break;
                case R.id.gun_flame_firelight:
                case R.id.gun_flame_bullet:
                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);

                    Actor flameExplosion = scene.mBubbleClass.obtain(50004);
                    flameExplosion.setPosition(b.getX() + 100, b.getY());
                    flameExplosion.changeAction(R.id.bubble_bomb);
                    flameExplosion.bActive = true ;
                    scene.onBossInjury(6);

                    // Flame hits set b alive again, so the same flame deals 6 damage on every new
                    // contact.
                    b.isAlive = true;

                    break;
                case R.id.gun_freezer_bullet:
                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);

                    Actor freezerExplosion = scene.mBubbleClass.obtain(50004);
                    freezerExplosion.setPosition(b.getX() + 100, b.getY());
                    freezerExplosion.changeAction(R.id.bubble_bomb);
                    freezerExplosion.bActive = true ;

                    b.changeAction(0);

                    scene.onBossInjury(5);
                    break;
                case R.id.gun_bomb:

                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);

                    Actor bombExplosion = scene.mBubbleClass.obtain(50004);
                    bombExplosion.setPosition(b.getX() + 100, b.getY());
                    bombExplosion.changeAction(R.id.bubble_bomb);
                    bombExplosion.bActive = true ;
                    scene.onBossInjury(5);


                    break;
                case R.id.gun_lighting_firelight:

                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);

                    Actor lightningExplosion = scene.mBubbleClass.obtain(50004);
                    lightningExplosion.setPosition(b.getX() + 100, b.getY());
                    lightningExplosion.changeAction(R.id.bubble_bomb);
                    lightningExplosion.bActive = true ;

                    scene.onBossInjury(5);

                    break;
                case R.id.gun_laser_firelight:
                    MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);

                    Actor laserExplosion = scene.mBubbleClass.obtain(50004);
                    laserExplosion.setPosition(b.getX() + 100, b.getY());
                    laserExplosion.changeAction(R.id.bubble_bomb);
                    laserExplosion.bActive = true ;

                    scene.onBossInjury(7);
                    break;
            }
        }
    }

    @Override
    public final void onEndCollision(Actor a, Actor b, int side, int otherSide) {
        super.onEndCollision(a, b, side, otherSide);
    }

}
