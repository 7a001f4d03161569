/*
 * A source of bytes, read whole or opened as a stream.
 */
package com.doodlemobile.basket.interfaces;

import java.io.InputStream;

public interface Location {
	public byte[] content();

	public InputStream open();
}
