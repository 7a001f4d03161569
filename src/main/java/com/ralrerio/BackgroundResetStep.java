/*
 * Listener attached by RobotPiecesStep to the second-to-last robot piece's move. When that move
 * ends, it clears background layer 2's texture and switches layer 3 to background 3.
 */
package com.ralrerio;

import com.game.act.TweenListener;

final class BackgroundResetStep implements TweenListener {

    final RobotPiecesStep parent;
    
    BackgroundResetStep(RobotPiecesStep parent) {
        this.parent = parent;
    }

    @Override
    public final void onFinish () {
        this.parent.scene.getMap().background_layer2.setTexture(null);
        this.parent.scene.getMap().background_layer3.switchBackground(3);
    }

    @Override
    public final void onStart () {

    }
}
