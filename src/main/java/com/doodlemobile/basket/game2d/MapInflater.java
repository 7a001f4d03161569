/*
 * Turns an XML pull parser into a Map: inflate skips to the first start tag, builds the Map for
 * that tag, then hands the parser to Map.rInflate to build the layers. An optional Factory can
 * supply both the Map and single layers, and it is passed on to Map.rInflate so layer creation
 * consults it too. Parser and IO failures come out as InflateException, with the original as
 * cause.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapInflater {

	public interface Factory {
	/*
	 * 派生类已经处理过时返回一个不等于null的对象
	 * 否则onCreateLayer返回null, 由Map按标签名创建Layer
	 */
		Layer onCreateLayer(String name, IContext context,AttributeSet attrs);
		Map onCreateMap(String name,IContext context, AttributeSet attrs);
	}

	private Factory mFactory = null;
	
	protected final IContext mContext;
	
	public MapInflater(IContext context) {
		mContext = context;
	}
	
	public MapInflater(IContext context,Factory factory) {
		mContext = context;
		mFactory = factory;
	}

	/*
	 * 根据标签名创建Map, 设置了Factory时交给Factory创建
	 */
	protected Map createMapFromTag(String name, 
			XmlPullParser parser, AttributeSet attrs) {

		Map map = null;
		// With a factory set, the factory alone decides the Map; the built-in Map tag and the
		// error below apply only when no factory is set.
		if (mFactory != null){
			map = mFactory.onCreateMap(name, mContext, attrs);
		}else{
			if(name.equals("Map")){
				map = new Map(mContext,attrs);
			}else{
				throw new InflateException(parser.getPositionDescription()
						+ ": Cannot find map class." + name);
			}
		}

		return map;
	}

	public Map inflate(XmlPullParser parser) {
		
		// This is a view of the parser, so it reports the attributes of whatever element the
		// parser is on; the Map and Layer constructors read it at their own tags.
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {

			int type;

			// Skips prolog content until the root element.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {

			}

			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription()
						+ ": No start tag found!");
			}

			final String name = parser.getName();
			Map map = createMapFromTag(name, parser, attrs);
			map.rInflate(mFactory, mContext, parser, attrs);

			return map;

		} catch (XmlPullParserException e) {

			InflateException ie = new InflateException(e.getMessage());
			ie.initCause(e);
			throw ie;

		} catch (IOException e) {

			// IO errors get the parser position as a prefix to locate the failure.
			InflateException ie = new InflateException(parser
					.getPositionDescription()
					+ ": " + e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

	public void setFactory(Factory factory) {
		mFactory = factory;
	}
}
