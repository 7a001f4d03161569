package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.test.EditText;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a view tree from XML: each tag is a view, named by its class's simple name, and the
 * tags inside a tag are the children of that view group. A Factory is asked first; when it
 * returns null createView builds the view.
 */
public class UIInflater {
	public interface Factory {
		public UIView onCreateView(String name, IContext context, AttributeSet attrs);
	}

	private final IContext mContext;
	private final Factory mFactory;

	public UIInflater(IContext context, Factory factory) {
		mContext = context;
		mFactory = factory;
	}

	/**
	 * The view classes of the ui, font and test packages that have an (IContext, AttributeSet)
	 * constructor; another name throws InflateException.
	 */
	public static UIView createView(IContext context, String name, AttributeSet attrs) {
		// Names are matched exactly, case included, by simple class name.
		switch (name) {
		case "UIView":
			return new UIView(context, attrs);
		case "UIViewGroup":
			return new UIViewGroup(context, attrs);
		case "UILayout":
			return new UILayout(context, attrs);
		case "Panel":
			return new Panel(context, attrs);
		case "Button":
			return new Button(context, attrs);
		case "ImageView":
			return new ImageView(context, attrs);
		case "TextView":
			return new TextView(context, attrs);
		case "AnimationView":
			return new AnimationView(context, attrs);
		case "ProgressBarView":
			return new ProgressBarView(context, attrs);
		case "ScrollView":
			return new ScrollView(context, attrs);
		case "HorizontalScrollView":
			return new HorizontalScrollView(context, attrs);
		case "VerticalScrollView":
			return new VerticalScrollView(context, attrs);
		case "MaskPanel":
			return new MaskPanel(context, attrs);
		case "ITextView":
			return new ITextView(context, attrs);
		case "EditText":
			return new EditText(context, attrs);
		default:
			throw new InflateException("Cannot find view class " + name);
		}
	}

	private UIView createViewFromTag(String name, AttributeSet attrs) {
		UIView view = null;
		// The factory is optional.
		if (mFactory != null)
			view = mFactory.onCreateView(name, mContext, attrs);
		// A factory may take over any name; returning null falls back to the built-in classes.
		if (view == null)
			view = createView(mContext, name, attrs);
		return view;
	}

	public UIView inflate(XmlPullParser parser) {
		// The attribute set follows the parser, so each constructor reads its own tag.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			// Skips the prolog, whitespace and comments up to the first tag.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			// A document with no tag at all is an InflateException.
			if (type != XmlPullParser.START_TAG)
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			UIView root = createViewFromTag(parser.getName(), attrs);
			rInflate(parser, root, attrs);
			return root;
		} catch (XmlPullParserException e) {
			// Parse errors come out as InflateException, keeping the original as the cause.
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			// For read errors the message is prefixed with the parser's position.
			InflateException ex = new InflateException(parser.getPositionDescription() + ": "
					+ e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/** The children of the parser's current tag, added to parent, which must be a group if any. */
	private void rInflate(XmlPullParser parser, UIView parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		// The depth of the parent's own start tag; its end tag at this depth ends the loop.
		final int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			// Text and comments between tags are skipped.
			if (type != XmlPullParser.START_TAG)
				continue;
			// The view is built while the parser is still on its tag, so the constructor reads
			// that tag's attributes. A child inside a tag that is not a UIViewGroup throws
			// ClassCastException.
			UIView view = createViewFromTag(parser.getName(), attrs);
			((UIViewGroup) parent).addView(view);
			// Recursion takes in this view's own children before the loop goes on to its siblings.
			rInflate(parser, view, attrs);
		}
	}
}
