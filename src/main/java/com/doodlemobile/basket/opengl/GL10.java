package com.doodlemobile.basket.opengl;

/**
 * The GLES1 facade; AndroidGL10 is the one that draws.
 */
public interface GL10 extends GLCommon {
}
