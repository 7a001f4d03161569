/*
 * Reads little-endian primitive values from a buffered stream, in the same layout SaveFileWriter
 * produces.
 */
package com.doodlemobile.basket;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveFileReader {
	final BufferedInputStream in;
	public SaveFileReader(InputStream in) {
		this.in = new BufferedInputStream(in);
	}
	
	public void close() throws IOException {
		in.close();
	}
	
	public int getByte() throws IOException {
		return in.read();
	}
	
	public float getFloat() throws IOException {
		return Float.intBitsToFloat(getInt());
	}
	
	public int getInt() throws IOException {
		// Bytes arrive least significant first, so the bytes 01 00 00 00 give 1.
		return (in.read() & 0xFF)
			   |(in.read() & 0xFF) << 8
		       |(in.read() & 0xFF) << 16
		       |(in.read() & 0xFF) << 24;
	}
	
	public long getLong() throws IOException {
		// Reads the low word first, then the high word shifted up by 32; the low word is masked so
		// its sign does not spill into the high half.
		return (getInt() & 0xFFFFFFFFL) | (((long)getInt()) & 0xFFFFFFFF)<<32;	
	}


}
