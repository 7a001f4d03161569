/*
 * Speed source fixed at 0.05, above DefaultRate's 0.04, holding a scene reference.
 */
package com.ralrerio;

final class FastRate extends DefaultRate {
    final ImpScene scene;

    FastRate(ImpScene scene) {
        this.scene = scene;
    }

    @Override
    public final float getSpeed() {
        return 0.05f;
    }
}
