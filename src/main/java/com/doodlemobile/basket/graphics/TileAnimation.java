package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

import java.util.ArrayList;

/**
 * An animation whose frames are tiles of one texture. It reads these attributes of the root tag:
 * <ul>
 * <li>{@code texture}: the image, a reference ({@code texture="@drawable/name"}), read with
 * getAttributeResourceValue;</li>
 * <li>{@code c}, {@code r}: ints, the columns and rows of the tile grid; the c*r tiles are the
 * frame ids 0..c*r-1 (default 1);</li>
 * <li>{@code tw}, {@code th}: floats, written with a decimal point ({@code tw="64.0"}), the size of
 * a grid cell in texels (default: the texture's size divided by c and r).</li>
 * </ul>
 * The tile object pObj (created by createNativeObject; 0 until then) holds for each tile a quad of
 * vertices and one of texture coordinates.
 */
public abstract class TileAnimation extends Animation {
	protected int c, r;
	protected float tw, th;
	protected Texture texture;
	protected long pObj = 0;

	/** Tile objects: handle n is entry n - 1, vertices and texture coordinates. */
	static final ArrayList<NativeBuffer[]> tileObjects = new ArrayList<NativeBuffer[]>();

	public TileAnimation(IContext context, AttributeSet attrs) {
		texture = Texture.loadResource(context, attrs.getAttributeResourceValue(null, "texture", 0));
		c = attrs.getAttributeIntValue(null, "c", 1);
		r = attrs.getAttributeIntValue(null, "r", 1);
		// The default divides the texture's size, padding included: a 200-wide image in a 256
		// texture with c 4 gives 64, not 50.
		tw = attrs.getAttributeFloatValue(null, "tw", texture.width / c);
		th = attrs.getAttributeFloatValue(null, "th", texture.height / r);
	}

	@Override
	public void activeResources() {
		texture.active();
	}

	static NativeBuffer[] tiles(long obj) {
		synchronized (tileObjects) {
			// Handle 0, the value before createNativeObject, gives index -1 and throws.
			return tileObjects.get((int) obj - 1);
		}
	}

	/**
	 * Makes cols*rows tiles; tile i shows grid cell (i % cols, i / cols) of size (tileU, tileV) in
	 * texture coordinates, its vertices all at 0 until setTileVertices.
	 */
	static long createNativeObject(float tileU, float tileV, int cols, int rows) {
		// Each tile takes 8 floats, a quad of four 2D points in 32 bytes, so a 4 by 2 grid needs
		// 256 bytes per buffer. i * 8 is tile i's offset in floats.
		NativeBuffer[] tiles = { NativeBuffer.alloc(32 * cols * rows), NativeBuffer.alloc(32 * cols * rows) };
		for (int i = 0; i < cols * rows; i++) {
			// Row-major: with 4 columns, tile 5 is column 1, row 1, at (tileU, tileV).
			float u = i % cols * tileU, v = i / cols * tileV;
			tiles[1].writeRect2D(i * 8, u, v, u + tileU, v + tileV);
		}
		synchronized (tileObjects) {
			tileObjects.add(tiles);
			// After the add, the size is the new index plus one, which is the handle.
			return tileObjects.size();
		}
	}

	static void setTileTexcoord(long obj, int tile, float u, float v, float uWidth, float vHeight) {
		tiles(obj)[1].writeRect2D(tile * 8, u, v, u + uWidth, v + vHeight);
	}

	/** The tile's quad runs from (anchorX, anchorY) to (anchorX + w, anchorY + h). */
	static void setTileVertices(long obj, int tile, float anchorX, float anchorY, float w, float h) {
		tiles(obj)[0].writeRect2D(tile * 8, anchorX, anchorY, anchorX + w, anchorY + h);
	}

	/** Draws tile frameId under the top of the matrix stack with that handle. */
	static void callrender1(long obj, long matrix, int textureId, int frameId, float r, float g,
			float b, float a) {
		NativeBuffer[] tiles = tiles(obj);
		// frameId picks the tile in both buffers.
		Util.renderQuads(matrix, tiles[0].buffer, tiles[1].buffer, textureId, frameId, 1, r, g, b, a);
	}
}
