/*
 * Listener on the gun piece's flight toward the player, set up by GunPieceStep. At start it
 * switches background layer 3 to background 3 and clears layer 2. At finish it unpauses the scene,
 * resets the gun step's actor and sends the robot 1000 units right after a delay of 200, then
 * chains RobotIdleStep.
 */
package com.ralrerio;

import com.game.act.TweenListener;

final class RobotMoveStep implements TweenListener {
    /**
     * reference to the gun piece step instance.
     */
    final GunPieceStep previous;

    RobotMoveStep(GunPieceStep previous) {
        this.previous = previous;
    }

    @Override
    public final void onFinish () {
        // Both end points come from the robot's position when the flight finishes, so the robot
        // must exist at this point.
        EasedPoint moveAn = new EasedPoint(previous.scene.robot.getX(), previous.scene.robot.getY(), 1000 + previous.scene.robot.getX(), previous.scene.robot.getY());
        previous.scene.flag_pause = false;
        previous.scene.flag_stop = false;
        previous.scene.isPaused = false;

        previous.scene.item_posX = previous.scene.getPlayerX();

        previous.scene.getMap().background_layer3.setTexture(null);

        previous.actor.changeAction(0);
        moveAn.setDelay(200);
        moveAn.setDuration(1000);
        moveAn.setSpeedSource(new DefaultRate());
        moveAn.setListener(new RobotIdleStep(this));
        previous.scene.robot.setAnimation(moveAn);
    }

    @Override
    public final void onStart () {
        previous.scene.getMap().background_layer3.switchBackground(3);
        previous.scene.getMap().background_layer2.setTexture(null);

    }

}
