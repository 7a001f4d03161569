/*
 * Stands in for the engine's context in tests. Tests fill the public xml and raw maps by id;
 * getXmlResource wraps the string in a pull parser and openRawResource wraps the bytes in a
 * stream. Posted messages go to the public queue, which a test must make ready and render before
 * they are handled. Names, strings and assets return null, and the surface is fixed at 800x480,
 * the same size the activity test gives its Device.
 */
package com.doodlemobile.basket;

import android.content.res.AssetManager;
import android.util.Xml;

import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.test.IEditText;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.xmlpull.v1.XmlPullParser;

/**
 * An IContext whose XML resources are strings and whose raw resources are byte arrays; messages
 * go to its render queue.
 */
public class TestContext implements IContext {
	public final RenderQueue queue = new RenderQueue();
	public final HashMap<Integer, String> xml = new HashMap<>();
	public final HashMap<Integer, byte[]> raw = new HashMap<>();
	/**
	 * Backs cacheResource and getCachedResource, keyed by resource id, until clearCache empties
	 * it.
	 */
	final HashMap<Integer, Object> cache = new HashMap<>();

	/** A transparent PNG of that size. */
	public static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new ARGB image starts with all pixels zero, so every pixel is fully transparent.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	@Override
	public XmlPullParser getXmlResource(int resId) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// An id with no entry gives a null string, which fails here and is rethrown as a
			// RuntimeException.
			parser.setInput(new StringReader(xml.get(resId)));
			return parser;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public InputStream openRawResource(int id) {
		// An id with no entry throws a NullPointerException from the stream constructor.
		return new ByteArrayInputStream(raw.get(id));
	}

	@Override
	public void cacheResource(int id, Object resource) {
		cache.put(id, resource);
	}

	@Override
	public Object getCachedResource(int id) {
		return cache.get(id);
	}

	@Override
	public void clearCache() {
		cache.clear();
	}

	@Override
	public String getResourceName(int id) {
		return null;
	}

	@Override
	public String getString(int id) {
		return null;
	}

	@Override
	public AssetManager getAssets() {
		return null;
	}

	@Override
	public void postMessage(RenderMessageHandler handler, int what, int arg1, Object object) {
		// The message is not handled here; it waits in the queue until a ready and render on that
		// queue.
		queue.postMessage(handler, what, arg1, object);
	}

	@Override
	public int getSurfaceWidth() {
		return 800;
	}

	@Override
	public int getSurfaceHeight() {
		return 480;
	}

	@Override
	public void showEditText(IEditText.TextListener listener) {
	}
}
