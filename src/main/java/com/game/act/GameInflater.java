/*
 * Inflates a game definition from XML. inflate skips to the root element, creates a GameHolder
 * when that element is named Game, then parseActorClasses scans its direct children for
 * ActorClasses. Each direct ActorClass child becomes an ActorClass from the factory, or the
 * default constructor when the factory is absent or returns null. The list is stored in
 * holder.logics. The static buffer used to collect them is shared by every inflater and grows in
 * steps of 32. Parser and IO errors surface as InflateException.
 */
package com.game.act;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GameInflater {
	static int[] actorIds;
	/**
	 * Static, so the buffer and any growth persist across inflate calls.
	 */
	static ActorClass[] actorClasses;
	IContext context;
	ActorClassFactory factory;

	public GameInflater(IContext context, ActorClassFactory factory) {
		this.context = context;
		this.factory = factory;
	}
	
	static {
		actorIds = new int[32];
		actorClasses = new ActorClass[32];
	}
	private void parseActorClasses(XmlPullParser parser, AttributeSet attrs, GameHolder holder) throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		out :while (true) {
			int type = parser.next();
			// Stops at the end tag that closes the element parsing started in, or at end of
			// document.
			if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
				break out;
			}
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			// Only direct children of the root are examined; deeper elements are skipped.
			if (parser.getDepth() > depth+1) continue;
			String name = parser.getName();
			if (name.equals("ActorClasses")) {
				int num = 0;
				int d = parser.getDepth();
				out2: while(true) {
					int t = parser.next();
					if ((t == XmlPullParser.END_TAG && parser.getDepth() <= d) || t == XmlPullParser.END_DOCUMENT ) {
						// holder.logics receives the first num classes collected for this
						// ActorClasses element.
						holder.logics = Util.copyOf(actorClasses, num);
						break out2;
					}
					if (t != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getDepth() > d+1) continue;
					String s = parser.getName();
					if (s.equals("ActorClass")) {
						// When the buffer is full it grows by 32; for example, at num 32 it
						// becomes 64 slots.
						if (num >= actorClasses.length) {
							actorClasses = Util.copyOf(actorClasses, num+32);
						}
						ActorClass actorClass = null;
						{
							// attrs is a view over the parser, so it reads the current ActorClass
							// element's attributes.
							if (factory != null) actorClass = factory.createActorClass(parser, attrs);
							if (actorClass == null) actorClass = new ActorClass(context, attrs);
						}
						actorClasses[num++] = actorClass;
					}
				}
				
			}
			
			
		}
	
	}

final public GameHolder inflate(XmlPullParser parser) {
	GameHolder result = null;
	AttributeSet attrs = Xml.asAttributeSet(parser);
	try {
		int type;
		
		
		// Skips prolog, comments and whitespace until the first element.
		while ((type = parser.next()) != XmlPullParser.START_TAG &&
	             type != XmlPullParser.END_DOCUMENT) {
	         // Empty loop
	     }
		if (type != XmlPullParser.START_TAG) {
			throw new InflateException(parser.getPositionDescription()
                    + ": No start tag found!");
		}
		String name = parser.getName();
		
		// Any other root name leaves result null, and that null is passed to parseActorClasses.
		if (name.equals("Game")) {
			result = new GameHolder(context);
		}
		parseActorClasses(parser, attrs, result);
		
		
		
	} catch (XmlPullParserException e) {
        InflateException ex = new InflateException(e.getMessage());
        // Keeps the parser exception as the cause so its details are preserved.
        ex.initCause(e);
        throw ex;
    } catch (IOException e) {
        InflateException ex = new InflateException(
                parser.getPositionDescription()
                + ":" + e.getMessage());
        ex.initCause(e);
        throw ex;
    }
    catch (NullPointerException e) {
		// Rethrown unchanged rather than wrapped.
		throw e;
		
    	
    }
	
	return result;
}
}
