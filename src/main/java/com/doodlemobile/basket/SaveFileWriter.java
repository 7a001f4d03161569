/*
 * Writes booleans, bytes, ints, floats and longs to a buffered stream in little-endian order;
 * close flushes the buffer before closing.
 */
package com.doodlemobile.basket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveFileWriter {
	final BufferedOutputStream out;
	public SaveFileWriter(OutputStream out) {
		this.out = new BufferedOutputStream(out);
	}
	
	public void close() throws IOException {
		out.flush();
		out.close();
	}
	
	public void putBoolean(boolean d) throws IOException {
		// A boolean takes one byte, 1 or 0.
		out.write(d?1:0);
	}
	
	public void putByte(int d) throws IOException {
		out.write(d&0xFF);
	}
	
	public void putFloat(float d) throws IOException {
		// A float is stored as its IEEE 754 bit pattern, so 1.0f becomes 0x3F800000 and is written
		// as 00 00 80 3F.
		int n = Float.floatToIntBits(d);
		putInt(n);
	}
	
	public void putInt(int d) throws IOException {
		out.write(d & 0x000000FF);
		out.write((d >> 8) & 0x000000FF);
		out.write((d >> 16) & 0x000000FF);
		out.write((d >> 24) & 0x000000FF);
	}
	
	public void putLong(long d) throws IOException {
		// Writes the low 32 bits first and then the high 32 bits, the order getLong reads them
		// back in.
		putInt((int) ((d >>  0) & 0xffffffff));
		putInt((int) ((d >> 32) & 0xffffffff));
	}

}
