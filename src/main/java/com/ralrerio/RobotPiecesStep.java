/*
 * Launches the robot pieces when its tween starts. Each id becomes an actor offset from the player
 * by 1800 in x and 100 in y, which eases onto the player over 2000 with start delays 200 apart.
 * The last two moves carry BackgroundResetStep and PlayerTransformStep, which read scene and form
 * back from this object.
 */
package com.ralrerio;

import com.game.act.Actor;
import com.game.act.TweenListener;

final class RobotPiecesStep implements TweenListener {

    final ImpScene scene;
    
    final int[] pieceIds;
    
    final int form;

    RobotPiecesStep(ImpScene scene, int[] pieceIds, int form) {
        this.scene = scene;
        this.pieceIds = pieceIds;
        this.form = form;
    }

    @Override
    public final void onFinish () {

    }

    @Override
    public final void onStart () {
        int delay = 0;
        this.scene.robotPieces = new Actor[this.pieceIds.length];

        for (int i = 0; i < this.pieceIds.length; i++) {
            this.scene.robotPieces[i] = this.scene.createAnimationActor(this.pieceIds[i], this.scene.player.getX() + 1800, this.scene.player.getY() + 100);
            EasedPoint moveAn = new EasedPoint(this.scene.robotPieces[i].getX(), this.scene.robotPieces[i].getY(), this.scene.player.getX(), this.scene.player.getY());

            moveAn.setDelay(delay);
            moveAn.setSpeedSource(new DefaultRate());
            moveAn.setDuration(2000);

            // With four ids the delays are 0, 200, 400 and 600, and pieces 2 and 3 get the
            // listeners. With one id only PlayerTransformStep is attached, and an empty array
            // attaches none.
            if (i == this.pieceIds.length - 2) {

                moveAn.setListener(new BackgroundResetStep(this));

            } else if (i == this.pieceIds.length - 1) {
                moveAn.setListener(new PlayerTransformStep(this));
            }

            this.scene.robotPieces[i].setAnimation(moveAn);
            delay += 200;
        }
    }

}
