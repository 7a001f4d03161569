/*
 * Draws a background image tiled across the visible scene, with optional horizontal scrolling and
 * a fade-in or fade-out alpha, and holds extra textures that can replace that image. rInflate
 * collects the textures from a Textures element, and activeResources and loadNeededResource
 * prepare them along with the base resources. switchBackground swaps one of them in. Each
 * commitSprites call finds the view offset and the tile indices that cover the scene, queues one
 * snapshot per tile, then advances the fade counters. startAppear resets those counters and
 * chooses the fade mode.
 */
package com.game.act;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.BackgroundLayer;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.game2d.StaticImageSprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActBackgroundLayer extends BackgroundLayer {
	public static final int APPEAR_NONE = 0;
	public static final int APPEAR_FADEIN = 1;
	public static final int APPEAR_FADEOUT = 2;
	int layerIndex = 0;
	public boolean flag_image = false;
	public boolean flag_animation = false;
	/**
	 * Set by commitSprites once a fade goes past fully opaque or fully transparent; nothing in
	 * this class clears it.
	 */
	public boolean flag_over = false;
	/**
	 * Horizontal offset used while flag_animation is on; it drops by 15 on every commit, so the
	 * background scrolls steadily.
	 */
	float animationRangeX = 100;
	float animationRangeY = 0;
	/**
	 * Both fade counters grow on every commit, whatever the mode, and only startAppear resets
	 * them.
	 */
	float fadeInAmount = 0;
	float fadeOutAmount = 0;
	public int mAppearType = APPEAR_NONE;
	
	public ActBackgroundLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected StaticImageSprite image1;
	
	/**
	 * Textures read from texture child tags, in document order; switchBackground indexes into this
	 * list.
	 */
	protected ArrayList texture_list = new ArrayList();
	
	public void activeResources(){
		super.activeResources();
		// These textures are not the current image, so they must be activated here to be ready
		// when switchBackground selects one.
		for (int i = 0; i < texture_list.size(); i++){
			Texture t = (Texture) texture_list.get(i);
			t.active();
		}
	}
	
	public void loadNeededResource(GLCommon gl){
		super.loadNeededResource(gl);
		// Loaded in the same pass as the base image so that a later switch needs no extra load.
		for (int i = 0; i < texture_list.size(); i++){
			Texture t = (Texture) texture_list.get(i);
			t.load(gl);
		}
	}
	public void commitSprites(RenderQueue queue) {
		float basex = 0, basey =0;
		Camera camera = logic_camera;
		if (camera != null) {
			basex = camera.getX(camera_factoryx, camera_basex);
			basey = camera.getY(camera_factoryy, camera_basey);
		}
		// While animating, the scroll offset replaces the camera position rather than adding to
		// it.
		if(flag_animation){	
			basex = animationRangeX * camera_factoryx + camera_basex;
			basey = + animationRangeY * camera_factoryy + camera_basey;
			animationRangeX-=15;
		}
		
		// These hold the full scene size; the loops below use half of it, the distance from the
		// view centre to its edge.
		float halfcw = sceneWidth, halfch = sceneHeight;

		float startx = image.getX();

		float starty = image.getY();


		int minix = 0, maxix = 0, miniy = 0, maxiy = 0;
		

		// Starting from the tile nearest the view centre, minix walks left and maxix walks right
		// until tiles reach both view edges. For example, basex 0, psx 100, startx 0 and width 320
		// give columns -2 to 2. Without repeatX only column 0 is drawn.
		if (repeatX) {
			maxix = Math.round(basex / psx);
			minix = maxix;

			while (psx * minix + startx - psx / 2 >= basex - halfcw / 2) {
				minix--;
			}

			while (psx * maxix + startx + psx / 2 <= basex + halfcw / 2) {
				maxix++;
			}
		}

		if (repeatY) {
			maxiy = Math.round(basey / psy);
			miniy = maxiy;

			while (psy * miniy + starty - psy / 2 >= basey - halfch / 2) {
				miniy--;
			}

			while (psy * maxiy + starty + psy / 2 <= basey + halfch / 2) {
				maxiy++;
			}
		}

		for (int ix = minix; ix <= maxix; ix++) {
			for (int iy = miniy; iy <= maxiy; iy++) {
				SnapshotImpl snapshot = Sprite.allocSnapshot();
				snapshot.drawable = image.drawable;
				// Each tile shifts one unit left per index step from the first, so neighbouring
				// tiles overlap by one unit.
				snapshot.x = psx * ix + startx - basex - (ix - minix);
				snapshot.y = psy * iy + starty - basey - (iy - miniy);
				snapshot.sx = image.sx;
				snapshot.sy = image.sy;
				snapshot.red = image.red;
				snapshot.blue = image.blue;
				snapshot.green = image.green;
				
				switch(mAppearType){
				case APPEAR_NONE:
					snapshot.alpha = image.alpha;
					break;
				// Alpha starts at 0.5 and rises 0.03 per commit, so it passes 1 and sets flag_over
				// after about 17 commits.
				case APPEAR_FADEIN:
					snapshot.alpha = 0.5f;
					snapshot.alpha += fadeInAmount;
					if(snapshot.alpha > 1){
						flag_over = true;
					}
					break;
				// Alpha starts at 1 and drops 0.008 per commit, so it falls below 0 after about
				// 125 commits.
				case APPEAR_FADEOUT:
					snapshot.alpha = 1.0f;
					snapshot.alpha -= fadeOutAmount;
					if(snapshot.alpha < 0){
						flag_over = true;
					}
					break;
				default:
					snapshot.alpha = image.alpha;
				}
				
				queue.add(snapshot);
			}
		}
		// The counters advance after drawing, so the first frame after startAppear uses the
		// starting alpha.
		fadeOutAmount+=0.008f;
		fadeInAmount += 0.03f;
	}
	
	/**
	 * Call this when a fade begins so that alpha starts from its initial value.
	 */
	public void startAppear(int appearType){
		this.mAppearType = appearType;
		this.fadeInAmount = 0;
		this.fadeOutAmount = 0;
	}

	public void startAnimation(boolean b){
		flag_animation = b;
	}
	
	/**
	 * An index not below the list size leaves the current texture in place.
	 */
	public void switchBackground(int i){
		if(texture_list.size() > i){
			setTexture((Texture)texture_list.get(i));
		}
	}
	@Override
	protected void rInflate(XmlPullParser parser, IContext context,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		super.rInflate(parser, context, attrs);
		// Only direct children of this element reach inflateChild; deeper tags are skipped, and
		// the loop stops at this element's end tag.
		final int outerDepth = parser.getDepth();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG
				|| parser.getDepth() > outerDepth) {
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			if (parser.getDepth() > outerDepth + 1) {
				continue;
			}

			String name = parser.getName();
			inflateChild(parser, attrs, name);
		}
	}

	protected void inflateChild(XmlPullParser parser, AttributeSet attrs,
			String name) throws IOException, XmlPullParserException {
		// This name match is case-sensitive, while the texture children below are matched ignoring
		// case.
		if (name.equals("Textures")) {
			parseTexture(parser, context, attrs);
		}
	}

	protected void parseTexture(XmlPullParser parser, IContext context,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		
		// Reads until the Textures element closes. Each direct texture child adds one loaded
		// texture, and a missing res attribute gives -1.
		int depth = parser.getDepth();
		while(true){
			int type = parser.next();
			if(type == XmlPullParser.END_TAG && parser.getDepth() <= depth) break;
			if(type == XmlPullParser.END_DOCUMENT) break;
			if(type != XmlPullParser.START_TAG) continue;
			if(parser.getDepth() > depth + 1) continue;
			String name = parser.getName();
			
			if("texture".compareToIgnoreCase(name) == 0){
				// attrs follows the parser, so this reads the current texture tag's res.
				int resId = attrs.getAttributeResourceValue(null, "res", -1);
				Texture texture = Texture.loadResource(context, resId);
				texture_list.add(texture);
			}
		}
		

	}

}
