/*
 * Pools the bubble effects that follow the player or a bound actor, in five free stacks, each tied
 * to one animation. Types 50001 to 50003 use the main animation, 50004 to 50006 use bombAnimation,
 * 50007 and 50008 use coverAnimation, 50009 and 50010 use rocketAnimation, and 50011 uses
 * wideAnimation. obtain pops or builds an actor for a type and puts it in a layer once; recycle
 * resets it and pushes it on its group's stack. onTick switches actors on when they come on
 * screen, recycles them when they leave the screen or lose their action, and positions each kind.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

final public class BubblePool extends ActorClass {
    /**
     * Builds the pool from five animations given in code. R.id.bubble_run is passed to the base
     * class as its third argument.
     */
    public BubblePool(IContext context, Animation animation, Animation animation2, Animation animation3, Animation animation4, Animation animation5, ImpScene scene) {
        super(context, animation, R.id.bubble_run);
        this.bombAnimation = animation2;
        this.coverAnimation = animation3;
        this.rocketAnimation = animation4;
        this.wideAnimation = animation5;
        this.scene = scene;
    }

    ImpScene scene;

    /**
     * The bomb, cover, rocket and wide animations are read from animation2 to animation5.
     */
    public BubblePool(IContext context, AttributeSet attr, ImpScene scene) {
        super(context, attr);
        int id;
        this.scene = scene;
        // Each attribute is read with -1 meaning absent, so a missing attribute leaves that
        // animation field null.
        if ((id = attr.getAttributeResourceValue(null, "animation2", -1)) != -1) {
            this.bombAnimation = Animation.loadResource(context, id);
        }
        if ((id = attr.getAttributeResourceValue(null, "animation3", -1)) != -1) {
            this.coverAnimation = Animation.loadResource(context, id);
        }
        if ((id = attr.getAttributeResourceValue(null, "animation4", -1)) != -1) {
            this.rocketAnimation = Animation.loadResource(context, id);
        }
        if ((id = attr.getAttributeResourceValue(null, "animation5", -1)) != -1) {
            this.wideAnimation = Animation.loadResource(context, id);
        }
    }

    public Animation bombAnimation;
    public Animation coverAnimation;
    public Animation rocketAnimation;
    public Animation wideAnimation;

    /**
     * Free actors, one stack per group. A stack can hold several types of the same group, since
     * they share an animation.
     */
    public Stack freeRunBubbles = new Stack();
    public Stack freeBombBubbles = new Stack();
    public Stack freeRocketBubbles = new Stack();
    public Stack freeWideBubbles = new Stack();
    public Stack freeCoverBubbles = new Stack();

    /**
     * Resets more than the boss pool does: it also stops updates and clears isAlways and the red
     * tint, so a reused cover starts untinted. The stack is chosen by bubbleType; an actor with an
     * unlisted type is reset but stored in no stack.
     */
    private void recycle(Actor item) {
        synchronized (this) {
            if (item == null)
                throw new IllegalArgumentException("Cannot recycle null item!");
            item.actor_class = null;
            item.bActive = false;
            item.setVisible(false);
            item.setUpdateble(false);
            item.mRecycled = true;
            item.isAlive = false;
            item.isAlways = false;
            item.red = 1.0f;
            item.setOffsetPos(0, 0);
            item.setBoundActor(null);

            switch (item.bubbleType) {
                case 50001:
                case 50002:
                case 50003:
                    freeRunBubbles.push(item);
                    break;
                case 50004:
                case 50005:
                case 50006:
                    freeBombBubbles.push(item);
                    break;
                case 50007:
                case 50008:
                    freeCoverBubbles.push(item);
                    break;
                case 50009:
                case 50010:
                    freeRocketBubbles.push(item);
                    break;
                case 50011:
                    freeWideBubbles.push(item);
                    break;
            }
        }
    }

    /**
     * A pop from a shared stack may return a sibling type, for example a recycled 50002 when 50001
     * is requested. Setting bubbleType afterwards makes it the requested type, and its animation
     * already fits because the group shares one.
     */
    public final Actor obtain(int type) {
        Actor result = null;
        synchronized (this) {
            Stack srcStack = null;
            switch (type) {
                case 50001:
                case 50002:
                case 50003:
                    srcStack = freeRunBubbles;
                    break;
                case 50004:
                case 50005:
                case 50006:
                    srcStack = freeBombBubbles;
                    break;
                case 50007:
                case 50008:
                    srcStack = freeCoverBubbles;
                    break;
                case 50009:
                case 50010:
                    srcStack = freeRocketBubbles;
                    break;
                case 50011:
                    srcStack = freeWideBubbles;
                    break;
            }

            if (srcStack.size() > 0) {
                result = (Actor) srcStack.pop();
            } else {
                switch (type) {
                    case 50001:
                        result = new Actor(context, this.animation);
                        result.bubbleType = 50001;
                        break;
                    case 50002:
                        result = new Actor(context, this.animation);
                        result.bubbleType = 50002;
                        break;
                    case 50003:
                        result = new Actor(context, this.animation);
                        result.bubbleType = 50003;
                        break;

                    case 50004:
                        result = new Actor(context, this.bombAnimation);
                        result.bubbleType = 50004;
                        break;
                    case 50005:
                        result = new Actor(context, this.bombAnimation);
                        result.bubbleType = 50005;
                        break;
                    case 50006:
                        result = new Actor(context, this.bombAnimation);
                        result.bubbleType = 50006;
                        break;
                    case 50007:
                        result = new Actor(context, this.coverAnimation);
                        result.bubbleType = 50007;
                        break;
                    case 50008:
                        result = new Actor(context, this.coverAnimation);
                        result.bubbleType = 50008;
                        break;
                    case 50009:
                        result = new Actor(context, this.rocketAnimation);
                        result.bubbleType = 50009;
                        break;
                    case 50010:
                        result = new Actor(context, this.rocketAnimation);
                        result.bubbleType = 50010;
                        break;
                    case 50011:
                        result = new Actor(context, this.wideAnimation);
                        result.bubbleType = 50011;
                        break;
                }
                // A new actor starts with bActive false, leaving it to be switched on later. A
                // reused actor had bActive cleared by recycle.
                result.actor_class = this;
                result.bActive = false;
                result.isAlive = true;
            }
            result.bubbleType = type;
            result.actor_class = this;
            result.mRecycled = false;
            result.isAlive = true;
            result.setVisible(true);
            result.setUpdateble(true);

            // Covers go to the element layer and all other types to the physics layer. Because
            // recycle leaves actors in their layer, a reused actor stays in the layer it first
            // joined.
            if (result.getLayer() == null) {
                if (type == 50008 || type == 50007) {
                    scene.getMap().element_layer.addActor(result);
                } else {
                    scene.getMap().physics_layer.addActor(result);
                }
            }
        }
        return result;
    }

    @Override
    public final void onActivate(Actor item) {
        if (!item.mRecycled)
            recycle(item);
        super.onActivate(item);
    }

    /**
     * The layer switches an inactive actor on once it is on screen. Active actors without isAlways
     * are recycled when they leave the screen or when their action is 0 or below, so setting
     * action 0 ends a bubble.
     */
    @Override
    public final void onTick(Actor item, long dt) {
        super.onTick(item, dt);
        if (!item.isActived() && scene.isOnScreen(item)) {
            PhysicsLayer physics_layer = (PhysicsLayer) item.getLayer();
            physics_layer.active(item);
        }
        if (item.isActived() && !scene.isOnScreen(item) && !item.isAlways && !item.mRecycled) {
            recycle(item);
        }
        if (item.isActived() && !item.isAlways && item.getAction() <= 0 && !item.mRecycled) {
            recycle(item);
        }

        switch (item.getAction()) {
            case R.id.bubble_robot_run:
                item.setPosition(scene.player.getX() - 23f, 36f + scene.player.getY());
                break;
            case R.id.bubble_bomb:
                Actor base = item.getBoundActor();
                if (base != null) {
                    item.setPosition(base.getX() + item.offsetX, base.getY() + item.offsetY);
                }
                break;
            case R.id.bubble_rocket:
                // Player type 1002 places the rocket 48 above the player instead of 45.
                if (scene.playerType == 1002) {
                    item.setPosition(scene.player.getX() - 15f, 48f + scene.player.getY());
                } else {
                    item.setPosition(scene.player.getX() - 15f, 45f + scene.player.getY());
                }
                break;
            case R.id.bubble_cover:
                // scene.cover_cnt is lowered once per call for each cover actor, so two covers
                // would drain it twice as fast. The cover is recycled when the count reaches 0 or
                // below.
                scene.cover_cnt--;
                // tint the cover when it is about to run out
                if (scene.cover_cnt < 100) {
                    item.red = 1.8f;
                }
                if (scene.cover_cnt <= 0 && !item.mRecycled) {
                    recycle(item);
                }
                item.setPosition(scene.getPlayerX() - 40f, scene.getPlayerY());
                break;
        }
    }
}
