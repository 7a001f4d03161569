/*
 * Builds a TrailerSet from XML. The first start tag becomes the set, each child tag named trailer
 * (in any case) becomes a Trailer, and start tags inside a trailer become controllers added to its
 * controls. A Factory, when given, is asked first for every object, and a null answer falls back
 * to the built-in classes. Parse and I/O errors come out as InflateException.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrailerInflater {
	/**
	 * Hooks that supply custom objects by tag name; returning null selects the default class.
	 */
	public static interface Factory {
		public Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs);
		public TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs);
		public TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs);
	}
	
	private Factory mFactory = null;
	private IContext mContext;
	
	public TrailerInflater(IContext context)
	{
		mContext = context;
	}
	
	public TrailerInflater(IContext context, Factory f)
	{
		mContext = context;
		mFactory = f;
	}
	
	private TrailerController createTrailerController(String tagName,
			AttributeSet attrs) {
		TrailerController tc = null;

		if (mFactory != null) {
			tc = mFactory.onCreateTrailerController(tagName, mContext, attrs);
		}

		// Built-in tags match case-sensitively, and an unknown tag throws InflateException.
		if (null == tc) {
			if (tagName.equals("Movement")) {
				tc = new TweenMovement(mContext, attrs);
			} else if (tagName.equals("SetVisible")) {
				tc = new TriggerSetVisible(mContext, attrs);
			} else if (tagName.equals("ChangeAction")) {
				tc = new TriggerChangeAction(mContext, attrs);
			} else if (tagName.equals("Scale")) {
				tc = new TweenScale(mContext, attrs);
			} else if (tagName.equals("Color")) {
				tc = new TweenColor(mContext, attrs);
			} else if (tagName.equals("Shake")) {
				tc = new TweenShake(mContext, attrs);
			} else if (tagName.equals("Rotate")) {
				tc = new TweenRotation(mContext, attrs);
			} else {
				throw new InflateException("Cannot find trailer controller "
						+ tagName);
			}
		}

		return tc;
	}
	
	 protected Trailer createTrailer(String name, AttributeSet attrs) {

			Trailer t = null;
			
			if (mFactory != null) {
				t = mFactory.onCreateTrailer(name, mContext, attrs);
			}

			if (null == t) {
				t = new Trailer(mContext, attrs);
			}
			return t;
	 }
	 
	 protected TrailerSet createTrailerSetFromTag(String name, AttributeSet attrs) {

			TrailerSet t = null;
			
			if (mFactory != null) {
				t = mFactory.onCreateTrailerSet(name, mContext, attrs);
			}

			if (null == t) {
				t = new TrailerSet(mContext, attrs);
			}

			return t;
	 }
	 
	 public TrailerSet inflate(XmlPullParser parser) {
			
			// The attribute set reads from whichever tag the parser is on, so each constructor
			// must read its attributes before the parser moves on.
			AttributeSet attrs = Xml.asAttributeSet(parser);

			try {
				// Look for the root node.
				int type;
				// Skips prolog, text and comments up to the root tag; a document with no start tag
				// throws.
				while ((type = parser.next()) != XmlPullParser.START_TAG
						&& type != XmlPullParser.END_DOCUMENT) {
					// Empty loop
				}

				if (type != XmlPullParser.START_TAG) {
					throw new InflateException(parser.getPositionDescription()
							+ ": No start tag found!");
				}
				
				TrailerSet ts = null;
				

				String name = parser.getName();
					
				ts = createTrailerSetFromTag(name, attrs);

				rInflate(parser, ts, attrs);										
				
				return ts;

			} catch (XmlPullParserException e) {
				InflateException ex = new InflateException(e.getMessage());
				ex.initCause(e);
				throw ex;
			} catch (IOException e) {
				InflateException ex = new InflateException(parser
						.getPositionDescription()
						+ ": " + e.getMessage());
				ex.initCause(e);
				throw ex;
			}
		}
	 
	protected void rInflate(XmlPullParser parser, Trailer t, AttributeSet attrs) throws IOException, XmlPullParserException
	{
		final int depth = parser.getDepth();
		int type;

		// Walks until the end tag at the starting depth closes this trailer, or the document ends;
		// text and the end tags of nested elements are skipped.
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			final String name = parser.getName();

			// Every start tag met here, nested or not, becomes a controller unless that
			// controller's own rInflate consumes it.
			TrailerController tc = createTrailerController(name, attrs);
	
			tc.rInflate(parser, attrs);
			t.controls.add(tc);
		}
		
		t.controls.trimToSize();
	}
	
	protected void rInflate(XmlPullParser parser, TrailerSet parent, AttributeSet attrs)  {

		try {
			final int depth = parser.getDepth();
			int type;

			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {

				if (type != XmlPullParser.START_TAG) {
					continue;
				}

				final String name = parser.getName();

				// Start tags with other names are not turned into trailers, but the loop still
				// walks through their contents.
				if (name.compareToIgnoreCase("trailer") == 0) {
					Trailer t = createTrailer(name, attrs);
					rInflate(parser, t, attrs);
				    parent.trailers.add(t);
				}
			}
			
			parent.trailers.trimToSize();
		} catch (Throwable t) {
			// Checked parse and I/O errors leave here unchanged, so the catch blocks in inflate
			// wrap them in InflateException.
			throw sneakyThrow(t);
		}
	}

	// rethrows the original exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
