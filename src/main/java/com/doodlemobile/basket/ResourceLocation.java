/*
 * Locates a raw resource by integer id through an IContext, and either opens it as a stream or
 * reads it whole.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Location;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLocation implements Location {
	public IContext context;
	public int id;
	public ResourceLocation(IContext context, int id) {
		super();
		this.context = context;
		this.id = id;
	}
	
	@Override
	public byte[] content() {
		InputStream is = open();
		if (is != null) {
			try {
				byte[] bytes = Util.InputStreamToByteArray(is);
				is.close();
				return bytes;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public InputStream open() {
		return context.openRawResource(id);
	}
	
	@Override
	public String toString() {
		return "Resource: "+id;
	}

}
