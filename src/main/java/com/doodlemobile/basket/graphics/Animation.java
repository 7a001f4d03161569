package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A frame animation resource, shared by all that show it; each of them keeps its place in a
 * State, ticked on the logic thread, and draws the State's frame id on the GL thread.
 */
public abstract class Animation {

	/**
	 * One per viewer: the Animation is shared, and the play position lives here.
	 */
	public interface State {
		/** Starts the action with that resource id; -1 or an unknown id stops (frame id -1). */
		public void changeAction(int actionResId);

		public int getAction();

		public Animation getAnimation();

		/** The frame to draw, -1 for none. */
		public int getFrameId();

		public int getParam(int id);

		public void setParam(int id, int value);

		public void tick(long elapsedMs);
	}

	private static Animation createAnimation(IContext context, String name, AttributeSet attrs) {
		// The root tag names the class: DTileAnimation or DGTileAnimation; another name gives null.
		if (name.equals("DTileAnimation"))
			return new DTileAnimation(context, attrs);
		if (name.equals("DGTileAnimation"))
			return new DGTileAnimation(context, attrs);
		return null;
	}

	public static Animation inflate(IContext context, XmlPullParser parser) {
		int type;
		// A view over the parser: it reads the attributes of whatever tag the parser stands on,
		// here the root.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		// Parse and read errors come out as InflateException, which is unchecked.
		try {
			// Skips whatever precedes the root tag; a document without one throws
			// InflateException.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG)
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			// An unknown root name returns null, with its children unread.
			Animation animation = createAnimation(context, parser.getName(), attrs);
			if (animation != null)
				animation.rInflate(context, parser, attrs);
			return animation;
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		} catch (IOException e) {
			throw new InflateException(e);
		}
	}

	/** Animations are cached per resource id, like fonts and textures. */
	public static Animation loadResource(IContext context, int resId) {
		// The cache is shared across resource types; an id cached as something else fails this
		// cast.
		Animation animation = (Animation) context.getCachedResource(resId);
		if (animation == null) {
			animation = inflate(context, context.getXmlResource(resId));
			// A null result is cached as null, so the next call parses the resource again.
			context.cacheResource(resId, animation);
		}
		return animation;
	}

	/**
	 * Marks its textures active, so the next load keeps them.
	 */
	public abstract void activeResources();

	public abstract State createState();

	/** Loads at once, on the GL thread, what rendering needs. */
	public abstract void loadNeededResource(GLCommon gl);

	public abstract void render(GLCommon gl, MatrixStack ms, int frameId);

	/** The colour is premultiplied by alpha. */
	public abstract void render(GLCommon gl, MatrixStack ms, int frameId, float r, float g,
			float b, float a);

	/** Reads the children of the root tag, the parser standing on the root tag. */
	protected abstract void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs);
}
