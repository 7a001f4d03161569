/*
 * Holds an ordered array of Layers and drives them each frame: update first pushes a pending size
 * change to the layers, then updates each layer with the scene camera, then advances the camera
 * itself. commit wraps all layer commits in this scene's render scope, where enterScope loads a 2D
 * orthographic projection of width by height and leaveScope pops it. Touch events are scaled
 * against the scene size, and on ACTION_DOWN the layers are offered the event from last to first.
 * The layer that accepts it becomes the motion target for the rest of the gesture.
 */
package com.doodlemobile.basket.game2d;

import android.view.MotionEvent;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderCommands.RenderScope;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class GameScene extends com.doodlemobile.basket.GameScene implements
		RenderCommands.RenderScope {
	/**
	 * A value of -1 marks the size as not yet set; onSurfaceChanged adopts the surface size only
	 * while width or height is negative.
	 */
	protected float width = -1;
	protected float height = -1;
	/**
	 * Set by setSize only when the size really changes, and cleared by update after the layers are
	 * told, so layers learn of the change on the next update rather than at once.
	 */
	protected boolean bSizeChanged = false;

	protected Camera camera;

	protected Layer[] layers = null;
	/**
	 * Layer that accepted the ACTION_DOWN of the current gesture; later events go straight to it
	 * until UP or CANCEL, or until onInterceptTouchEvent returns true.
	 */
	protected Layer mMotionTarget;

	public GameScene(IContext context) {
		super(context);
	}

	public GameScene(IContext context, float width, float height) {
		super(context);
		setSize(width, height);
	}

	@Override
	public void activeResources() {
		if (layers != null) {
			for (Layer l : layers)
				l.activeResources();
		}
	}

	public void commit(RenderQueue queue) {
		if (layers != null) {
			RenderCommands.commitEnterScope(queue, this);
			for (int i = 0; i < layers.length; i++)
				layers[i].commit(queue);

			RenderCommands.commitLeaveScope(queue, this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper event) {

		final int action = event.getAction();
		// The location is rescaled via scaleLocation before interception or any layer sees it.
		translateLocalEvent(event);
		boolean handled = true;
		if (action == MotionEvent.ACTION_DOWN) {
			// Make sure we're not getting left over.
			if (mMotionTarget != null) {
				mMotionTarget = null;
			}

			if (onInterceptTouchEvent(event) == false) {
				// The last array entry is asked first; the first layer returning true claims the
				// gesture, and the method returns at once.
				for (int i = layers.length - 1; i >= 0; i--) {
					Layer layer = layers[i];
					if (layer != null) {
						if (layer.dispatchTouchEvent(event)) {
							mMotionTarget = layer;
							return true;
						}
					}
				}
			}
		}

		boolean isUpOrCancel = (action == MotionEvent.ACTION_UP)
				|| (action == MotionEvent.ACTION_CANCEL);

		final Layer target = mMotionTarget;
		if (target == null) {
			// still no one wants it
			handled = super.dispatchTouchEvent(event);
		} else {
			// The event was already claimed by a Layer
			if (isUpOrCancel) {
				// The target is cleared before dispatch so the gesture ends here, yet the local
				// copy still delivers this UP or CANCEL to the layer.
				mMotionTarget = null;
			}

			// An intercept mid-gesture drops the target, and the event counts as handled (true)
			// without reaching the layer.
			if (onInterceptTouchEvent(event)) {
				mMotionTarget = null;
			} else {
				handled = target.dispatchTouchEvent(event);
			}
		}
		return handled;
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {

		// Pushed here and popped in leaveScope; commit queues the two around all layer commits so
		// the matrix stack stays balanced.
		ms.push();
		ms.load_ortho2d(0, 0, width, height);
	}

	public Camera getCamera() {
		return camera;
	}

	public float getHeight() {
		return height;
	}

	public Layer getLayer(int i) {
		return layers[i];
	}

	public float getWidth() {
		return width;
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {
		ms.pop();
	}

	protected boolean onInterceptTouchEvent(MotionHelper event) {
		return false;
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		// A size from the constructor or setSize wins; for example, a scene created as 480x320
		// ignores a 1280x720 surface.
		if (this.width < 0 || this.height < 0)
			setSize(width, height);
	}

	public void setCamera(Camera logic_camera) {

		camera = logic_camera;
		// The camera is stored even with no layers, so a later setLayers hands it to them.
		if (layers != null) {
			for (int i = 0; i < layers.length; i++)
				layers[i].setCamera(logic_camera);
		}

	}

	public void setLayers(Layer[] layers) {
		this.layers = layers;

		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				// New layers get the current size, the camera and the scene back-reference at
				// once, without waiting for bSizeChanged.
				layers[i].onSceneSizeChanged(width, height);
				layers[i].setCamera(camera);
				layers[i].scene = this;
			}
		}
	}

	public void setSize(float width, float height) {
		// Equal values leave bSizeChanged untouched, so the layers are not notified again.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			bSizeChanged = true;
		}
	}

	protected void translateLocalEvent(MotionHelper event) {
		// Skipped while the size is unset (-1) or zero.
		if (this.width > 0 && this.height > 0)
			event.scaleLocation(this.width, this.height);
	}

	public float translateToScreenX(float x, float y) {
		// For example, x 240 in a 480-wide scene gives 1.0, and x equal to width gives 2.0.
		return 2.0f * (x / width);
	}

	public float translateToScreenY(float x, float y) {
		return 2.0f * (y / height);
	}

	@Override
	public void update(long elapsedTime) {

		// Size notices go out before the layer updates, so the layers see the new size in this
		// same frame.
		if (this.bSizeChanged && layers != null) {
			for (int i = 0; i < layers.length; i++)
				layers[i].onSceneSizeChanged(width, height);

			bSizeChanged = false;
		}

		if (layers != null) {
			for (int i = 0; i < layers.length; i++)
				layers[i].update(elapsedTime, camera);
		}

		// The camera advances after the layers, so the layers worked with its state from the
		// previous step.
		if (camera != null) {
			camera.update(elapsedTime);

		}

	}

}
