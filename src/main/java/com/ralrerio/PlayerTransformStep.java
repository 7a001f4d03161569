/*
 * Runs when the last robot piece from RobotPiecesStep finishes its move. It transforms the player
 * to the parent's form, clears the scene's pause and stop flags, and resets the pieces and two
 * background layers. It then sends the robot 1000 units right over a duration of 1000, with
 * RobotReturnStep waiting at the end.
 */
package com.ralrerio;

import com.game.act.TweenListener;

final class PlayerTransformStep implements TweenListener {

    final RobotPiecesStep parent;

    PlayerTransformStep(RobotPiecesStep parent) {
        this.parent = parent;
    }

    @Override
    public final void onFinish () {
        this.parent.scene.transformPlayer(this.parent.form);
        this.parent.scene.flag_pause = false;
        this.parent.scene.flag_stop = false;
        this.parent.scene.isPaused = false;
        // item_posX restarts from the player's current x.
        this.parent.scene.item_posX = this.parent.scene.getPlayerX();

        // The null check covers a scene whose robotPieces was never filled; otherwise every piece
        // goes back to action 0.
        for (int i = 0; this.parent.scene.robotPieces != null && i < this.parent.scene.robotPieces.length; i++) {
            this.parent.scene.robotPieces[i].changeAction(0);
        }

        this.parent.scene.getMap().background_layer3.setTexture(null);
        this.parent.scene.getMap().background_layer3.startAnimation(false);
        this.parent.scene.getMap().background_layer2.setTexture(null);

        EasedPoint moveAn = new EasedPoint(this.parent.scene.robot.getX(), this.parent.scene.robot.getY(), 1000 + this.parent.scene.robot.getX(), this.parent.scene.robot.getY());

        moveAn.setDelay(0);
        moveAn.setDuration(1000);
        moveAn.setSpeedSource(new DefaultRate());
        moveAn.setListener(new RobotReturnStep(this));

        this.parent.scene.robot.setAnimation(moveAn);
    }

    @Override
    public final void onStart () {

    }
}
