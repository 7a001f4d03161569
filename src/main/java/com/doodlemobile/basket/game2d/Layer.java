/*
 * Base class for one drawn level of a GameScene; subclasses supply sprites through commitSprites,
 * touch handling through onTouchEvent and per-frame logic through update. A layer keeps two camera
 * references: setCamera assigns logic_camera immediately, while camera is assigned only when the
 * posted message reaches handleRenderMessage. Only that second reference is used by enterScope and
 * leaveScope. The camera factors and base offsets come from XML attributes and are handed to the
 * camera on entering the scope.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderCommands.RenderScope;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 渲染的图层 GameScene由若干个Layer组成,Layer由若干个Sprite组成
 */

public class Layer implements RenderCommands.RenderScope,
       	RenderQueue.RenderMessageHandler {
	/**
	 * Camera as seen by game code; it is what getCamera returns.
	 */
	protected Camera logic_camera;
	/**
	 * Render-side camera, assigned only in handleRenderMessage.
	 */
	protected Camera camera;
	protected static final int RENDER_MSG_ID_SET_CAMERA = 1024 * 4 + 1;
	protected IContext context;
	protected GameScene scene;

	public Layer(IContext context) {
		this.context = context;
	}

	/*
	 * 从载入时读出的属性中取得id以及摄像机的缩放系数和基准偏移
	 */
	public Layer(IContext context, AttributeSet attrs) {
		this(context);
		// A missing id attribute leaves the layer at NO_ID.
		id = attrs.getAttributeResourceValue(null, "id", NO_ID);
		// camera_factory is the shared default that the per-axis attributes override; for example,
		// camera_factory=0.5 with camera_factoryy=1 gives an x factor of 0.5 and a y factor of 1.
		float factory = attrs.getAttributeFloatValue(null, "camera_factory", 1);
		camera_factoryx = attrs.getAttributeFloatValue(null, "camera_factoryx", factory);
		camera_factoryy = attrs.getAttributeFloatValue(null, "camera_factoryy", factory);
		// The defaults are the zeros from the instance initializer, which has already run inside
		// this(context).
		camera_basex = attrs.getAttributeFloatValue(null, "camera_basex", camera_basex);
		camera_basey = attrs.getAttributeFloatValue(null, "camera_basey", camera_basey);
	}

	public void activeResources() {
	}

	public void commit(RenderQueue queue) {

		// Sprite commits sit inside this layer's scope, so the camera transform from enterScope
		// applies to them and leaveScope undoes it.
		RenderCommands.commitEnterScope(queue, this);
		commitSprites(queue);
		RenderCommands.commitLeaveScope(queue, this);
	}

	protected void commitSprites(RenderQueue queue) {

	}

	public boolean dispatchTouchEvent(MotionHelper event) {
		return onTouchEvent(event);
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {
		// Until the set-camera message is handled, camera is null and the layer adds no transform
		// of its own.
		if (camera != null)
			camera.enterLayer(this, gl, ms, camera_factoryx, camera_factoryy,
					camera_basex, camera_basey);
	}

	public Camera getCamera() {
		return logic_camera;
	}

	public int getId() {
		return id;
	}

	public GameScene getScene() {
		return scene;
	}

	public void handleRenderMessage(int code, int param0, Object param1) {
		switch (code) {
		// This is the only recognised code; any other is ignored.
		case RENDER_MSG_ID_SET_CAMERA:
			camera = (Camera) param1;
			break;
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		if (camera != null)
			camera.leaveLayer(this, gl, ms);
	}

	public void loadNeededResource(GLCommon gl) {

	}


	public void onSceneSizeChanged(float width, float height) {

	}

	public boolean onTouchEvent(MotionHelper event) {
		return false;
	}

	/*
	 * 子类在这里读取各自需要的属性来完成初始化
	 */
	protected void rInflate(XmlPullParser parser, IContext context,
			AttributeSet attrs) throws IOException, XmlPullParserException {
	
	}
	
	public void setCamera(Camera logic_camera) {

		// Only the render copy goes through the message queue, so getCamera can return the new
		// camera before rendering starts using it.
		context.postMessage(this, RENDER_MSG_ID_SET_CAMERA, 0, logic_camera);
		this.logic_camera = logic_camera;
	}

	public float translateToScreenX(float x, float y) {
		throw new RuntimeException("not impl");
	}

	public float translateToScreenY(float x, float y) {
		throw new RuntimeException("not impl");
	}

	protected void update(long elapsedTime, Camera camera) {
	}

    public static final int NO_ID = -1;
	protected int id = NO_ID;
	
	public float camera_factoryx = 1, camera_factoryy = 1;
	public float camera_basex, camera_basey;
	{
		camera_basex = 0;
		camera_basey = 0;
	}

}
