package com.ralrerio;

import com.game.act.Actor;
import com.game.act.TweenListener;

final class GunPieceStep implements TweenListener {

    /**
     * instance of the scene actor.
     */
    final ImpScene scene;

    /**
     * the id of the current actor piece.
     */
    final int pieceId;
    
    /**
     * the actor set back to action 0 when the robot move finishes.
     */    
    final Actor actor;

    GunPieceStep(ImpScene scene, int pieceId, Actor actor) {
        this.scene = scene;
        this.pieceId = pieceId;
        this.actor = actor;
    }

    /**
     * Spawns the gun piece offset by (800, 100) from the player and tweens it onto the player over
     * 5000 ms. RobotMoveStep continues the chain.
     */
    @Override
    public final void onFinish () {
        this.scene.gunPiece = this.scene.createAnimationActor(this.pieceId, scene.player.getX() + 800, scene.player.getY() + 100);
        this.scene.gunPiece.changeAction(0);

        final EasedPoint moveAn = new EasedPoint(this.scene.gunPiece.getX(), this.scene.gunPiece.getY(), this.scene.player.getX(), this.scene.player.getY());

        moveAn.setDelay(0);
        moveAn.setSpeedSource (new DefaultRate());
        moveAn.setDuration(5000);
        moveAn.setListener(new RobotMoveStep(this));
        this.scene.gunPiece.setAnimation(moveAn);
    }

    @Override
    public final void onStart () {

    }

}
