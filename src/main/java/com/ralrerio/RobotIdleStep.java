/*
 * Last step after RobotMoveStep's robot move. It reaches the scene through RobotMoveStep and
 * GunPieceStep and, if the robot still exists, returns it to action 0.
 */
package com.ralrerio;

import com.game.act.TweenListener;

final class RobotIdleStep implements TweenListener {

    /**
     * reference to the robot move step instance.
     */
    final RobotMoveStep parent;
    
    RobotIdleStep(RobotMoveStep parent) {
        this.parent = parent;
    }

    @Override
    public final void onFinish () {
        if (this.parent.previous.scene.robot != null)
            this.parent.previous.scene.robot.changeAction(0);
    }

    @Override
    public final void onStart () {

    }
}
