package com.doodlemobile.basket.opengl;

/**
 * The GLES2 facade: a GLCommon whose glVersion() is 0x20000 or more.
 */
public interface GL20 extends GLCommon {
}
