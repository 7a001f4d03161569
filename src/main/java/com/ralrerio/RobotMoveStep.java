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
        EasedPoint reLoanAn = new EasedPoint(previous.scene.robot.getX(), previous.scene.robot.getY(), 1000 + previous.scene.robot.getX(), previous.scene.robot.getY());
        previous.scene.flag_pause = false;
        previous.scene.flag_stop = false;
        previous.scene.isPaused = false;

        previous.scene.item_posX = previous.scene.getPlayerX();

        previous.scene.getMap().background_layer3.setTexture(null);

        previous.actor.changeAction(0);
        reLoanAn.setDelay(200);
        reLoanAn.setDuration(1000);
        reLoanAn.setSpeedSource(new DefaultRate());
        reLoanAn.setListener(new RobotIdleStep(this));
        previous.scene.robot.setAnimation(reLoanAn);
    }

    @Override
    public final void onStart () {
        previous.scene.getMap().background_layer3.switchBackground(3);
        previous.scene.getMap().background_layer2.setTexture(null);

    }

}
