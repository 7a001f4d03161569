/*
 * Reads a bitmap font from an XML resource, measures text with it and turns text into textured
 * quads. The root tag gives the glyph string, an atlas texture and a scale. Nested Modules entries
 * fill eight ints per glyph, and the n-th Module belongs to the n-th character of the string, so
 * every lookup goes through chars.indexOf. The measuring methods and State read that same table,
 * and State writes quads into native buffers that a native call draws with the font's texture.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Font {

    // Data in the Modules array, 8 ints per character:
    // | tex_x | tex_y | width | height | margin_left | margin_right | margin_top |
    // margin_bottom

    int[] modules;
    Texture texture;
    String chars;

    /**
     * Multiplies every pixel measure from the table; it comes from the "scale" attribute and
     * defaults to 1.
     */
    float scale = 1.0f;

    static {
        Util.EnsureJNI();
    }

    public Font(IContext context, AttributeSet attrs) {

        chars = attrs.getAttributeValue(null, "string");

        if (chars == null) {
            chars = new String();
        }

        // One row of eight ints per character of the string, filled later by parseModules.
        modules = new int[chars.length() * 8];
        int textureId = attrs.getAttributeResourceValue(null, "texture", 0);

        // An id of 0 means the attribute is absent, and the texture then stays unset.
        if (textureId != 0) {
            this.texture = Texture.loadResource(context, textureId);
        }

        scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
    }

    private static Font createFont(IContext context, String name,
                                   AttributeSet attrs) {

        Font font = null;

        // Only a root named "Font" produces an instance; any other root name gives null, which
        // inflate returns as is.
        if (name.equals("Font")) {
            font = new Font(context, attrs);
        }

        return font;
    }

    protected static void ignoreTag(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        int type;
        // The depth of the current start tag marks where the loop below stops: at the end tag of
        // that same depth, so nested children are consumed too, or at the end of the document.
        int depth = parser.getDepth();

        // skip everything up to the end of the current tag
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

        }

    }

    public static Font inflate(IContext context, XmlPullParser parser) {

        int type;

        // The attribute set is a view over the parser, so reading it later gives the attributes of
        // whatever tag the parser is on; parseModules relies on this.
        AttributeSet attrs = Xml.asAttributeSet(parser);

        try {

            // Skips the prolog, text and comments up to the first start tag.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                // loop
            }

            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription()
                        + ": No start tag found!");
            }

            // Create top level font instance.
            Font font = createFont(context, parser.getName(), attrs);

            if (font != null) {
                font.rInflate(context, parser, attrs);
            }

            return font;

        } catch (XmlPullParserException e) {
            InflateException ex = new InflateException(e.getMessage());
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            InflateException ex = new InflateException(
                    parser.getPositionDescription() + ": " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }

    }

    public static Font loadResource(IContext context, int resId) {

        // Results are cached by resource id, so each resource is inflated once and later calls
        // return the cached Font.
        Font font = (Font) context.getCachedResource(resId);

        if (font == null) {
            font = inflate(context, context.getXmlResource(resId));
            context.cacheResource(resId, font);
        }

        return font;
    }

    private static void parseModules(XmlPullParser parser, Font font,
                                     AttributeSet attrs) throws IOException, XmlPullParserException {

        int type;
        int depth = parser.getDepth();
        int counter = 0;

        // Rows that no Module entry reaches keep -1 in every slot.
        Arrays.fill(font.modules, -1);

        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type == XmlPullParser.START_TAG) {

                if ("Module".equals(parser.getName())) {

                    // These reads see the Module tag just reached, because attrs wraps the live
                    // parser.
                    int h = attrs.getAttributeIntValue(null, "h", 0);
                    int w = attrs.getAttributeIntValue(null, "w", 0);
                    int x = attrs.getAttributeIntValue(null, "x", 0);
                    int y = attrs.getAttributeIntValue(null, "y", 0);
                    int ml = attrs.getAttributeIntValue(null, "ml", 0);
                    int mr = attrs.getAttributeIntValue(null, "mr", 0);
                    int mt = attrs.getAttributeIntValue(null, "mt", 0);
                    int mb = attrs.getAttributeIntValue(null, "mb", 0);

                    // Written in the documented row order; counter advances by 8 per Module, so
                    // the k-th Module fills row k.
                    font.modules[counter++] = x;
                    font.modules[counter++] = y;
                    font.modules[counter++] = w;
                    font.modules[counter++] = h;
                    font.modules[counter++] = ml;
                    font.modules[counter++] = mr;
                    font.modules[counter++] = mt;
                    font.modules[counter++] = mb;

                } else {
                    ignoreTag(parser);
                }
            }
        }

    }

    public void activeResources() {
        texture.active();
    }

    public State createState(int lenMax) {
        return new State(this, lenMax);
    }

    /**
     * Counts lines by wrapping whenever the next glyph's scaled advance would pass width. For
     * example, with scale 1, width 100 and every glyph advancing 30, "abcd" reaches x=90 after
     * three glyphs; the fourth needs 120, so y gains one line_height and x restarts at 30, and the
     * result is two line heights.
     */
    public float getMultilineTextHeight(CharSequence text, float width,
                                        float line_height) {
        int mod = 0;
        float y = 0;
        float x = 0;

        int len = text.length();

        for (int counter = 0; counter < len; counter++) {
            char c = text.charAt(counter);
            mod = chars.indexOf(c);

            // A character not in the font adds no width; only a newline starts a new line.
            if (mod < 0) {
                if (c == '\n') {
                    y += line_height;
                    x = 0;
                }
            } else {
                int w = modules[mod * 8 + 2];
                int ml = modules[mod * 8 + 4];
                int mr = modules[mod * 8 + 5];

                if ((x + ml + w + mr) * scale > width) {
                    y += line_height;
                    x = 0;
                }

                x += ml + w + mr;
            }
        }

        // The last line is counted only when there is text, so an empty string measures 0.
        if (len == 0) {
            return y * scale;
        } else {
            return (y + line_height) * scale;
        }

    }

    /**
     * The height of a single-line text
     *
     * @param text String to test
     * @return Height of this string
     */
    public float getTextHeight(CharSequence text) {

        int height = 0;
        int len = text.length();

        for (int counter = 0; counter < len; counter++) {
            int mod = chars.indexOf(text.charAt(counter));
            if (mod >= 0) {
                // A glyph's full height is its height plus its top and bottom margins; the tallest
                // one wins.
                int current = modules[mod * 8 + 3] + modules[mod * 8 + 6]
                        + modules[mod * 8 + 7];
                height = Math.max(height, current);
            }
        }

        return height * scale;
    }

    /**
     * The width of a single-line text
     *
     * @param text String to test
     * @return Width of this string
     */
    public float getTextWidth(CharSequence text) {

        int width = 0;
        int len = text.length();

        for (int counter = 0; counter < len; counter++) {
            int mod = chars.indexOf(text.charAt(counter));
            if (mod >= 0) {
                // Each glyph advances by left margin, width and right margin; characters not in
                // the font add nothing.
                width += modules[mod * 8 + 2] + modules[mod * 8 + 4]
                        + modules[mod * 8 + 5];
            }
        }

        return width * scale;
    }

    public void loadNeededResources(GLCommon gl) {
        texture.load(gl);
    }

    protected void rInflate(IContext context, XmlPullParser parser,
                            AttributeSet attrs) {

        int type;
        int depth = parser.getDepth();

        try {
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                    .getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {

                if (type == XmlPullParser.START_TAG) {

                    // Only the Modules child is read; every other child is skipped whole.
                    if ("Modules".equals(parser.getName())) {
                        parseModules(parser, this, attrs);
                    } else {
                        ignoreTag(parser);
                    }

                }
            }
        } catch (IOException e) {
            throw new InflateException(e);
        } catch (XmlPullParserException e) {
            throw new InflateException(e);
        }

    }

    /**
     * Holds the vertex and texture-coordinate buffers for one piece of text, plus its measured
     * size and its quad count, for drawing with the owning font's texture.
     */
    public static class State implements Drawable {

        final Font font;

        int len;
        float width;
        float height;

        NativeBuffer vertexBuffer;
        NativeBuffer texcoordBuffer;

        int maxlen;

        State(Font font, int lenMax) {
            this.font = font;
            len = 0;
            width = 0;
            height = 0;
            maxlen = lenMax;

            // Sixteen bytes; doubling it gives 32 bytes per character, room for the eight values
            // each glyph writes as a steps by 8 below.
            final int vertex_size = (Float.SIZE / 8) * 4;

            vertexBuffer = NativeBuffer.alloc(lenMax * vertex_size * 2);
            texcoordBuffer = NativeBuffer.alloc(lenMax * vertex_size * 2);

        }

        @Override
        public void render(GLCommon gl, MatrixStack mstack, Object hints) {
            // Draws the quads with a full-white, opaque tint.
            Util.nativeRenderRects(mstack.getNativeObj(),
                    vertexBuffer.getNativePointer(),
                    texcoordBuffer.getNativePointer(), font.texture.getTextureId(),
                    len, 1, 1, 1, 1);
        }

        public void render(GLCommon gl, MatrixStack mstack, Object hints, float r, float g, float b, float a) {
            Util.nativeRenderRects(mstack.getNativeObj(),
                    vertexBuffer.getNativePointer(),
                    texcoordBuffer.getNativePointer(), font.texture.getTextureId(),
                    len, r, g, b, a);
        }

        public void setMultilineText(CharSequence text, float maxWidth,
                                     float line_height) {
            this.writeMultiLineTextBuffer(text, vertexBuffer, texcoordBuffer,
                    maxWidth, line_height);
        }

        public void setText(CharSequence text) {
            this.writeTextBuffer(text, vertexBuffer, texcoordBuffer);
        }

        public void writeMultiLineTextBuffer(CharSequence text,
                                             NativeBuffer vertexBuffer, NativeBuffer texCoordBuffer,
                                             float maxWidth, float line_height) {

            // Starts half the full width to the left to center the text. That width is measured on
            // one line and ignores wrapping, and after a line break x restarts at 0 rather than at
            // this offset. The measurements come scaled and the vertices are scaled below, so they
            // are divided by the scale here.
            float xf = -font.getTextWidth(text) / font.scale / 2, yf = -font
                    .getMultilineTextHeight(text, maxWidth, line_height) / font.scale / 2;
            // Where the current line starts, so wraps are measured from it as in the height.
            float start = xf;

            // maxlen caps the characters examined, skipped ones included, so it never exceeds the
            // buffer capacity.
            len = Math.min(text.length(), maxlen);

            // Turns atlas pixels into 0..1 texture coordinates: tx 64 in a 256-wide texture gives
            // 0.25.
            float tw = 1.0f / font.texture.width;
            float th = 1.0f / font.texture.height;

            width = 0;

            int a = 0, jump = 0;

            for (int counter = 0; counter < len; counter++) {

                int mod = font.chars.indexOf(text.charAt(counter));

                if (mod < 0) {
                    if (text.charAt(counter) == '\n') {
                        yf += line_height;
                        // width keeps the furthest line end seen so far.
                        width = Math.max(width, xf);
                        xf = start = 0;
                    }
                    // jump counts characters that produced no quad, so len can be reduced to the
                    // quads written.
                    jump++;
                    continue;
                }

                mod *= 8;
                int tx = font.modules[mod++];
                int ty = font.modules[mod++];
                int w = font.modules[mod++];
                int h = font.modules[mod++];
                int ml = font.modules[mod++];
                int mr = font.modules[mod++];
                int mt = font.modules[mod++];

                // Measured from the line start, as in getMultilineTextHeight, so both agree on
                // where lines break.
                if ((xf - start + ml + w + mr) * font.scale > maxWidth) {
                    yf += line_height;
                    width = Math.max(width, xf);
                    xf = start = 0;
                }

                xf += ml;

                vertexBuffer.writeRect2D(a, xf * font.scale,
                        (yf + mt) * font.scale,
                        (xf + w) * font.scale,
                        (yf + mt + h) * font.scale);

                texCoordBuffer.writeRect2D(a, tx * tw, ty * th,
                        (tx + w) * tw, (ty + h) * th);

                xf = xf + w + mr;

                a += 8;

                height = Math.max(height, h);

            }

            width = Math.max(width, xf);
            width *= font.scale;

            if (len == 0) {
                height = yf * font.scale;
            } else {
                height = (yf + line_height) * font.scale;
            }
            // len becomes the number of quads actually written, which render passes as the
            // rectangle count.
            len -= jump;

        }

        public void writeTextBuffer(CharSequence text,
                                    NativeBuffer vertexBuffer, NativeBuffer texCoordBuffer) {

            // Both offsets are half the scaled size, unscaled again, so the text is centred on the
            // origin.
            float xf = -font.getTextWidth(text) / font.scale / 2, yf = -font
                    .getTextHeight(text) / font.scale / 2;

            len = Math.min(text.length(), maxlen);

            float tw = 1.0f / font.texture.width;
            float th = 1.0f / font.texture.height;

            int a = 0, jump = 0;

            height = 0;

            for (int counter = 0; counter < len; counter++) {

                int mod = font.chars.indexOf(text.charAt(counter));

                // Characters not in the font, newlines included, produce no quad.
                if (mod < 0) {
                    jump++;
                    continue;
                }

                mod *= 8;
                int tx = font.modules[mod++];
                int ty = font.modules[mod++];
                int w = font.modules[mod++];
                int h = font.modules[mod++];
                int ml = font.modules[mod++];
                int mr = font.modules[mod++];
                int mt = font.modules[mod++];

                xf += ml;

                vertexBuffer.writeRect2D(a, xf * font.scale,
                        (mt + yf) * font.scale,
                        (w + xf) * font.scale,
                        (mt + h + yf) * font.scale);

                texCoordBuffer.writeRect2D(a, tx * tw, ty * th,
                        (tx + w) * tw, (ty + h) * th);

                xf = xf + w + mr;

                a += 8;

                height = Math.max(height, h);

            }

            // width is the scaled x where the last glyph ended.
            width = xf * font.scale;
            height *= font.scale;
            len -= jump;
        }
    }

}
