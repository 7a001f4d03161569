/*
 * Abstracts the host environment for the engine: lookup by integer resource id, assets, an
 * id-keyed object cache, posting messages to render handlers, surface size and showing text input.
 */
package com.doodlemobile.basket.interfaces;

import android.content.res.AssetManager;

import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.test.IEditText;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public abstract interface IContext {

	public String getResourceName(int id);
	
	public String getString(int id);
	
	public AssetManager getAssets();
	
	public XmlPullParser getXmlResource(int resId);
	
	public InputStream openRawResource(int id);
	
	/**
	 * Pairs with getCachedResource under the same id, and clearCache empties the cache.
	 */
	public void cacheResource(int id, Object resource);
	
	public Object getCachedResource(int id);
	
	public void postMessage(RenderMessageHandler handler, int what, int arg1, Object object);
	
	public int getSurfaceWidth();
	
	public int getSurfaceHeight();
	
	public void showEditText(IEditText.TextListener listener);
	
	public void clearCache();
	
}
