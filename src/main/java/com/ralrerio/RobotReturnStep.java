/*
 * Attached by PlayerTransformStep to the robot's final move; when it ends, the robot returns to
 * action 0 if the scene still has one.
 */
package com.ralrerio;

import com.game.act.TweenListener;

final class RobotReturnStep implements TweenListener {

    final PlayerTransformStep parent;

    RobotReturnStep(PlayerTransformStep playerTransformStep) {
        this.parent = playerTransformStep;
    }  

    @Override
    public final void onFinish () {
        if (this.parent.parent.scene.robot != null)
            this.parent.parent.scene.robot.changeAction(0);
    }

    @Override
    public final void onStart () {

    }
}
