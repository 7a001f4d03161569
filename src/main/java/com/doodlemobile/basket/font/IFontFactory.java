/*
 * Caches IFont instances in one static list so equal requests share a font and its atlas texture.
 * Each loadResource overload searches the list from the newest entry for a font with matching
 * size, bold and italic flags, path and typeface. If none matches, it creates and appends a font.
 * All access goes through one lock.
 */
package com.doodlemobile.basket.font;

import android.graphics.Typeface;

import com.doodlemobile.basket.interfaces.IContext;

import java.util.ArrayList;

public class IFontFactory {
	private static ArrayList managedFontLibrary = new ArrayList();
	private static byte[] lock = new byte[0];

	public static IFont loadResource(int pSize) {
		IFont pResource = null;
		synchronized (lock) {
			// Returns the cached default-typeface font of this size, or creates and caches one.
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				pResource = (IFont) managedFontLibrary.get(i);
				if (pResource.textSize == pSize && !pResource.isBold
						&& !pResource.isItalic && pResource.path == null
						&& pResource.mTypeface == Typeface.DEFAULT)
					break;
				pResource = null;
			}

			if (pResource == null) {
				pResource = new IFont(Typeface.DEFAULT, pSize, false, false,
						null);
				managedFontLibrary.add(pResource);
			}
		}
		return pResource;
	}

	public static IFont loadResource(Typeface pTypeface, int pSize,
			boolean isBold, boolean isItalic, String path) {
		IFont pResource = null;
		synchronized (lock) {
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				pResource = (IFont) managedFontLibrary.get(i);
				// Both path and typeface are compared with ==, so only the same String reference,
				// or two nulls, and the same Typeface object count as a match.
				if (pResource.textSize == pSize
						&& pResource.isBold == isBold
						&& pResource.isItalic == isItalic
						&& pResource.path == path
						&& pResource.mTypeface == pTypeface)
					break;
				pResource = null;
			}

			if (pResource == null) {
				pResource = new IFont(pTypeface, pSize, isBold, isItalic, path);
				managedFontLibrary.add(pResource);
			}
		}
		return pResource;
	}
	
	public static IFont loadResource(IContext context, int pSize,
			boolean isBold, boolean isItalic, String path) {
		IFont pResource = null;
		synchronized (lock) {
			for (int i = managedFontLibrary.size() - 1; i >= 0; i--) {
				pResource = (IFont) managedFontLibrary.get(i);
				// With a path, the typeface is not compared because it comes from that asset;
				// without one, only a DEFAULT-typeface font matches.
				if (pResource.textSize == pSize
						&& pResource.isBold == isBold
						&& pResource.isItalic == isItalic
						&& pResource.path == path
						&& (path != null || pResource.mTypeface == Typeface.DEFAULT))
					break;
				pResource = null;
			}

			if (pResource == null) {
				if(path == null) {
					pResource = new IFont(Typeface.DEFAULT, pSize, isBold, isItalic, path);
				} else {
					// Loads the typeface from the context's assets at path; this only happens on a
					// cache miss.
					pResource = new IFont(Typeface.createFromAsset(context.getAssets(), path), pSize, isBold, isItalic, path);
				}
				managedFontLibrary.add(pResource);
			}
		}
		return pResource;
	}
	
	public static void clear() {
		synchronized (lock) {
			// Only empties the list; later calls create new fonts.
			managedFontLibrary.clear();
		}
	}
}
