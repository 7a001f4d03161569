package com.ralrerio;

final class SlowRate extends DefaultRate {

    /**
     * a reference to the game scene.
     */
    final ImpScene scene;

    SlowRate(ImpScene scene) {
        this.scene = scene;
    }

    @Override
    public final float getSpeed() {
        // Speed source at 0.03, slower than DefaultRate's 0.04.
        return 0.03f;
    }
}
