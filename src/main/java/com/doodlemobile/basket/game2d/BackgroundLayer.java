/*
 * Draws one texture as a layer background, scaled to the scene and optionally tiled to cover the
 * camera's view. Settings come from layout attributes or from constructor arguments;
 * onSceneSizeChanged turns mode, scale and anchors into the image size, the integer tile pitch psx
 * and psy, and the image position. commitSprites reads those values each frame, finds which tiles
 * meet the view around the camera base, and queues one snapshot per tile.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

public class BackgroundLayer extends Layer {

	public static final int BACKGROUND_LAYER_ANCHOR_BOTTOM = 2;
	public static final int BACKGROUND_LAYER_ANCHOR_CENTER = 0;
	public static final int BACKGROUND_LAYER_ANCHOR_LEFT = 1;

	public static final int BACKGROUND_LAYER_ANCHOR_LEFTTOP = 3;
	public static final int BACKGROUND_LAYER_MODE_DEFAULT = 0;

	public static final int BACKGROUND_LAYER_MODE_FILL_HEIGHT = 2;
	public static final int BACKGROUND_LAYER_MODE_FILL_SCENE = 3;
	public static final int BACKGROUND_LAYER_MODE_FILL_WIDTH = 1;
		
	public float sceneWidth;
	public float sceneHeight;
	public int mode = BACKGROUND_LAYER_MODE_DEFAULT;
	
	
	protected StaticImageSprite image;
	/**
	 * An anchor is a fraction of a size: the image point at anchorx times its width lands at
	 * parentanchorx times the scene width, with the scene centre at 0.
	 */
	protected float anchorx, anchory;
	protected float parentanchorx, parentanchory;
	protected float scalex;
	protected float scaley;
	protected Texture texture;

	// If we need to duplicate the background.
	protected boolean repeatX = false, repeatY = false;
	/**
	 * Tile pitch in whole units, truncated from the scaled image size, e.g. 512.7 becomes 512; set
	 * only in onSceneSizeChanged.
	 */
	protected int psx;
	protected int psy;
	
	

	public BackgroundLayer(IContext context, AttributeSet as) {
		super(context, as);

		// Without an image attribute texture stays null, so resource calls are skipped and the
		// texture size used in onSceneSizeChanged is 0 by 0.
		int resId = as.getAttributeResourceValue(null, "image", -1);

		if (resId == -1) {
			image = new StaticImageSprite(context);
		} else {
			texture = Texture.loadResource(context, resId);
			image = new StaticImageSprite(context, texture);
		}
		
		// An unknown or absent mode leaves BACKGROUND_LAYER_MODE_DEFAULT; an unknown or absent
		// anchor leaves all anchors at 0, the same as centre.
		String st = as.getAttributeValue(null, "mode");
		if (st != null) {
			if (st.equals("fill_width"))
				mode = BackgroundLayer.BACKGROUND_LAYER_MODE_FILL_WIDTH;
			else if (st.equals("fill_height"))
				mode = BackgroundLayer.BACKGROUND_LAYER_MODE_FILL_HEIGHT;
			else if (st.equals("fill_scene"))
				mode = BackgroundLayer.BACKGROUND_LAYER_MODE_FILL_SCENE;
		}
		st = as.getAttributeValue(null, "anchor");
		if (st != null) {
			if (st.equals("left"))
				initAnchorMode(BackgroundLayer.BACKGROUND_LAYER_ANCHOR_LEFT);
			else if (st.equals("bottom"))
				initAnchorMode(BackgroundLayer.BACKGROUND_LAYER_ANCHOR_BOTTOM);
			else if (st.equals("lefttop"))
				initAnchorMode(BackgroundLayer.BACKGROUND_LAYER_ANCHOR_LEFTTOP);
		}

		float scale = as.getAttributeFloatValue(null, "scale", 1);
		// scalex and scaley each fall back to scale, which defaults to 1; repeatx and repeaty fall
		// back to repeat in the same way.
		scalex = as.getAttributeFloatValue(null, "scalex", scale);
		scaley = as.getAttributeFloatValue(null, "scaley", scale);

		boolean brep = as.getAttributeBooleanValue(null, "repeat", false);
		repeatX = as.getAttributeBooleanValue(null, "repeatx", brep);
		repeatY = as.getAttributeBooleanValue(null, "repeaty", brep);

		image.red = as.getAttributeFloatValue(null, "red", 1);
		image.green = as.getAttributeFloatValue(null, "green", 1);
		image.blue = as.getAttributeFloatValue(null, "blue", 1);
		image.alpha = as.getAttributeFloatValue(null, "alpha", 1);
	}

	public BackgroundLayer(IContext context, Texture tex, int anchorMode) {
		this(context, tex, anchorMode, 1.0f, 1.0f);
	}

	public BackgroundLayer(IContext context, Texture tex, int anchorMode,
			float scaleX, float scaleY) {
		super(context);

		if (tex == null) {
			image = new StaticImageSprite(context);
		} else {
			texture = tex;
			image = new StaticImageSprite(context, tex);
		}
		// An anchorMode outside the four constants matches no case and leaves the anchors at 0.
		initAnchorMode(anchorMode);

		scalex = scaleX;
		scaley = scaleY;
	}

	@Override
	public void activeResources()
	{
		if (texture != null)
			this.texture.active();
	}
	
	@Override
	public void commit(RenderQueue queue) {
		commitSprites(queue);
	}

	@Override
	public void commitSprites(RenderQueue queue)
	{
		float basex = 0, basey = 0;
		Camera c = logic_camera;
		if (c != null) {
			basex = c.getX(camera_factoryx, camera_basex);
			basey = c.getY(camera_factoryy, camera_basey);
		}

		float w = this.sceneWidth;
		float h = this.sceneHeight;
		float x = image.getX();
		float y = image.getY();
		int minx = 0, maxx = 0;
		if (repeatX) {
			// Starts at the tile nearest the camera base, walks minx down until a tile's left edge
			// is left of the view and maxx up until a right edge passes it. With psx 512, x 0,
			// basex 0 and width 800 this gives tiles -1 to 1, spanning -768 to 768.
			maxx = Math.round(basex / psx);
			for (minx = maxx; psx * minx + x - psx / 2 >= basex - w / 2; --minx)
				;
			for (; psx * maxx + x + psx / 2 <= basex + w / 2; ++maxx)
				;
		}

		int miny = 0, maxy = 0;
		if (repeatY) {
			maxy = Math.round(basey / psy);
			for (miny = maxy; psy * miny + y - psy / 2 >= basey - h / 2; --miny)
				;
			for (; psy * maxy + y + psy / 2 <= basey + h / 2; ++maxy)
				;
		}

		// Without repeating, both ranges stay at 0, so one snapshot is queued.
		for (int i = minx; i <= maxx; ++i) {
			for (int j = miny; j <= maxy; ++j) {
				SnapshotImpl newSnapshot = Sprite.allocSnapshot();

				newSnapshot.drawable = this.image.drawable;

				// Each tile past minx is moved back one unit per step, so neighbouring tiles
				// overlap by one unit; subtracting the camera base places them relative to the
				// view.
				newSnapshot.x = psx * i + x - basex - (i - minx);
				newSnapshot.y = psy * j + y - basey - (j - miny);
				newSnapshot.sx = image.sx;
				newSnapshot.sy = image.sy;
				newSnapshot.red = image.red;
				newSnapshot.alpha = image.alpha;
				newSnapshot.blue = image.blue;
				newSnapshot.green = image.green;
				queue.add(newSnapshot);
			}
		}

	}

	protected void initAnchorMode(int anchorMode) {
		switch (anchorMode) {
		case BACKGROUND_LAYER_ANCHOR_CENTER:
			parentanchorx = 0;
			parentanchory = 0;
			anchory = 0;
			anchorx = 0;
			break;
		case BACKGROUND_LAYER_ANCHOR_LEFT:
			parentanchorx = -0.5f;
			parentanchory = 0.0f;
			anchorx = -0.5f;
			anchory = 0.0f;
			break;
		case BACKGROUND_LAYER_ANCHOR_BOTTOM:
			parentanchorx = 0;
			parentanchory = 0.5f;
			anchory = 0.5f;
			anchorx = 0;
			break;
		case BACKGROUND_LAYER_ANCHOR_LEFTTOP:
			parentanchorx = -0.5f;
			parentanchory = -0.5f;
			anchorx = -0.5f;
			anchory = -0.5f;
			break;
		}
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		if (texture != null)
			this.texture.load(gl);
	}

	public void moveCameraOfs(int factorx, int factory) {
		// Shifts the base by a multiple of the camera factor, e.g. factor 0.5 with factorx 10 adds
		// 5.
		camera_basex += camera_factoryx * factorx;
		camera_basey += camera_factoryy * factory;
	}

	@Override
	public void onSceneSizeChanged(float w, float h) {
		super.onSceneSizeChanged(w, h);
		this.sceneWidth = w;
		this.sceneHeight = h;
		float tw = 0, th = 0;
		if (texture != null) {
			tw = this.texture.getImageWidth();
			th = this.texture.getImageHeight();
		}
		switch (mode) {
		case BACKGROUND_LAYER_MODE_FILL_WIDTH:
			image.sx = sceneWidth;
			// Width fills the scene and height keeps the texture's aspect ratio: width 800 with a
			// 400 by 200 texture gives 800 by 400.
			image.sy = sceneWidth * th / tw;
			break;
		case BACKGROUND_LAYER_MODE_FILL_HEIGHT:
			image.sx = sceneHeight * tw / th;
			image.sy = sceneHeight;
			break;
		case BACKGROUND_LAYER_MODE_FILL_SCENE:
			image.sx = sceneWidth;
			image.sy = sceneHeight;
			break;
		case BACKGROUND_LAYER_MODE_DEFAULT:
			image.sx = tw;
			image.sy = th;
			break;
		}

		// Scale applies after the mode size, so fill modes can end up larger or smaller than the
		// scene.
		image.sx *= scalex;
		image.sy *= scaley;
		psx = (int) image.sx;
		psy = (int) image.sy;
		// With anchor left, scene width 800 and image width 400, x is -400 + 200 = -200, putting
		// the image's left edge at the scene's left edge, -400.
		image.setPosition(w * parentanchorx - image.sx * anchorx, h
				* parentanchory - image.sy * anchory);
	}

	public void setAnchor(float anchorX, float anchorY,
			float parentAnchorX, float parentAnchorY) {
		// Only stored; the image moves at the next onSceneSizeChanged.
		this.anchorx = anchorX;
		this.anchory = anchorY;
		this.parentanchorx = parentAnchorX;
		this.parentanchory = parentAnchorY;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		image.setTexture(texture);		
		// Scales the size image.setTexture leaves in sx and sy; psx, psy and the position are
		// recomputed only in onSceneSizeChanged.
		image.sx *= scalex;
		image.sy *= scaley;		
	}
}
