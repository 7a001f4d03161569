/*
 * Builds a GL10 through a dynamic proxy that records each call as its method name followed by its
 * arguments. glVersion answers 0x10000, glGenTexture counts up from 1, and every other call
 * returns null; the of method filters the recorded calls by name.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.opengl.GL10;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A GLES1 GLCommon that records its calls; glGenTexture gives 1, 2, 3... */
public class RecordingGL {
	public final List<Object[]> calls = new ArrayList<>();
	int textures = 0;
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				String name = method.getName();
				// Slot 0 holds the method name; the arguments follow, and a call with no arguments
				// gives a one-slot array.
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = name;
				if (args != null)
					System.arraycopy(args, 0, call, 1, args.length);
				calls.add(call);
				return name.equals("glVersion") ? (Object) 0x10000 : name.equals("glGenTexture") ? (Object) (++textures) : null;
			});

	/** The calls of that name, each as its arguments. */
	public List<Object[]> of(String name) {
		List<Object[]> found = new ArrayList<>();
		for (Object[] call : calls)
			if (call[0].equals(name))
				found.add(Arrays.copyOfRange(call, 1, call.length));
		return found;
	}
}
