/*
 * Holds the current GL context in static fields, also exposing it as GL20 when its version is at
 * least 0x20000, and otherwise as GL10.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.opengl.GL10;
import com.doodlemobile.basket.opengl.GL20;
import com.doodlemobile.basket.opengl.GLCommon;

public class GLHelper {
	public static GLCommon gl;
	public static GL10 gl10;
	public static GL20 gl20;
	
	public static void onDestroy(){
		gl = null;
		gl10 = null;
		gl20 = null;
	}
	
	public static void setGL(GLCommon gl){
		GLHelper.gl = gl;
		gl10 = null;
		gl20 = null;
		
		if(gl!=null && gl.glVersion()>= 0x20000){
			gl20 = (GL20)gl;
		}else{
			// A null context also lands here, and casting null gives null, so all three fields end
			// up null.
			gl10 = (GL10)gl;
		}			
	}

}
