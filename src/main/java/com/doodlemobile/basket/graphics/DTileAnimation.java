/*
 * Loads a tiled sprite animation from XML and draws its frames through native calls. rInflate
 * walks the element's children. A modules block stores each tile's texture rectangle, anchor and
 * scale in the modules array and pushes them to a native object. An actions block builds parallel
 * arrays of action ids, next-action indices, frame sequences and per-frame delays, using static
 * scratch buffers shared by every instance. render rebuilds the native object from the stored
 * modules when none exists, and StateImpl plays one action at a time, advancing frames by scaled
 * elapsed time.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DTileAnimation extends TileAnimation {	
	/**
	 * When true, tick advances at most one frame per call instead of catching up through every
	 * delay that has elapsed.
	 */
	public static boolean bAvoidSkipFrame = false;
	
	private static final int ARRAY_INITIAL_CAPACITY = 32;
	private static final int ARRAY_CAPACITY_INCREMENT = 32;
	/**
	 * Scratch buffers grow by ARRAY_CAPACITY_INCREMENT entries; results are copied out trimmed to
	 * the parsed count, so slots past it hold stale data.
	 */
	private static int[] aidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[] nidsBuffers = new int[ARRAY_INITIAL_CAPACITY];
	private static int[][] seqBuffers = new int[ARRAY_INITIAL_CAPACITY][];
	private static int[][] delayBuffers = new int[ARRAY_INITIAL_CAPACITY][];
	private static int [] singleseqBuffer = new int[ARRAY_INITIAL_CAPACITY];
	private static int [] singledelayBuffer = new int[ARRAY_INITIAL_CAPACITY];
	
	/**
	 * Linear search giving the first index holding value, or -1; parseActions uses it to turn
	 * next-action resource ids into action indices.
	 */
	private static int find(int[] arr, int value) {
		for(int i = 0; i < arr.length; i++)
			if(arr[i] == value) return i;
		return -1;
	}
	
	/**
	 * Skips the current element with all its children, stopping at the END_TAG back at the
	 * starting depth or at end of document.
	 */
	protected static void ignoreTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		int type;
		while( ((type = parser.next()) != XmlPullParser.END_TAG ||
				parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
		}	
	}
	
	/**
	 * Collects the sequence children of one action, with frame f defaulting to 0 and delay d to
	 * 100, then stores trimmed copies in slot id of seqBuffers and delayBuffers; parseActions
	 * grows those before calling, so slot id exists.
	 */
	protected static void parseAnimation(XmlPullParser parser, DTileAnimation anim, AttributeSet attrs, int id) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		int type;
		int count = 0;
		while( ! ((type = parser.next()) == XmlPullParser.END_TAG &&
				parser.getDepth() <= depth) && type != XmlPullParser.END_DOCUMENT) {
			switch(type) {
			case XmlPullParser.START_TAG:
				if("sequence".compareToIgnoreCase(parser.getName()) == 0) {
					// Both single buffers grow together so a frame and its delay keep the same
					// index.
					if(count >= singleseqBuffer.length) {
						int newcapacity = singleseqBuffer.length + ARRAY_CAPACITY_INCREMENT;
						singleseqBuffer = Util.copyOf(singleseqBuffer, newcapacity);
						singledelayBuffer = Util.copyOf(singledelayBuffer, newcapacity);
					}
					singleseqBuffer[count] = attrs.getAttributeIntValue(null, "f", 0);
					singledelayBuffer[count] = attrs.getAttributeIntValue(null, "d", 100);
					count++;
				} else {
					ignoreTag(parser);
				}
				break;
			}
		}
		seqBuffers[id] = Util.copyOf(singleseqBuffer, count);
		delayBuffers[id] = Util.copyOf(singledelayBuffer, count);
	}
	
	/**
	 * modules holds MODULE_STRIDE floats for each of c*r tiles; the -1 fill marks a tile with no
	 * module, which render detects by a negative x.
	 */
	public DTileAnimation(IContext context, AttributeSet attrs) {
		super(context, attrs);
		
		this.scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
		
		modules = new float[MODULE_STRIDE * c * r];
		Arrays.fill(modules, -1.0f);
	}
	
	int[] aids;
	int[] nids;
	int[][] seq;
	int[][] delay;
	protected float scale;
	protected float[] modules;

	/**
	 * Eight floats per module in the order x, y, w, h, cx, cy, sx, sy.
	 */
	protected static final int MODULE_STRIDE = 4 * 2;
	
	/**
	 * The k-th module element, in document order, fills tile k. The native object is created only
	 * if absent, from the tile-to-texture size ratios.
	 */
	private static void parseModules(XmlPullParser parser, DTileAnimation anim, AttributeSet attrs) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		int type;
		int offset = 0;
		Arrays.fill(anim.modules, -1.0f);
		if(anim.pObj == 0) {
			anim.pObj = createNativeObject(
				anim.tw / anim.texture.width, 
				anim.th / anim.texture.height, 
				anim.c, anim.r);
		}
		// Half-texel inset: for a 256-wide texture fuv is about 0.00195, so a module at x=32, w=16
		// gets u=0.125+0.00195 and width 0.0625-0.00195.
		float fuv = 0.5f / anim.texture.width;
		float fuv2 = 0.5f / anim.texture.height;
		while( ! ((type = parser.next()) == XmlPullParser.END_TAG &&
				parser.getDepth() <= depth) && type != XmlPullParser.END_DOCUMENT) {
			switch(type) {
			case XmlPullParser.START_TAG:
				if("module".compareToIgnoreCase(parser.getName()) == 0) {
					// Geometry attributes are read as ints and widened to float; only the scales
					// sx and sy are read as floats.
					float h = attrs.getAttributeIntValue(null, "h", 0);
					float w = attrs.getAttributeIntValue(null, "w", 0);
					float x = attrs.getAttributeIntValue(null, "x", 0);
					float y = attrs.getAttributeIntValue(null, "y", 0);
					float ax = attrs.getAttributeIntValue(null, "cx", 0);
					float ay = attrs.getAttributeIntValue(null, "cy", 0);
					float sx = attrs.getAttributeFloatValue(null, "sx", 1.0f);
					float sy = attrs.getAttributeFloatValue(null, "sy", 1.0f);
					
					setTileTexcoord(anim.pObj, offset / MODULE_STRIDE, 
							x / anim.texture.width + fuv, 
							y / anim.texture.height + fuv2, 
							w / anim.texture.width - fuv, 
							h / anim.texture.height - fuv2);
					// Vertex anchor and size are in pixels times the global scale and the module's
					// own scale.
					setTileVertices(anim.pObj, offset / MODULE_STRIDE, 
							anim.scale * ax * sx, anim.scale * ay * sy,
							anim.scale * w * sx, anim.scale * h * sy);

					// Kept so render can rebuild the native tiles later from these values.
					anim.modules[offset + 0] = x;
					anim.modules[offset + 1] = y;
					anim.modules[offset + 2] = w;
					anim.modules[offset + 3] = h;
					anim.modules[offset + 4] = ax;
					anim.modules[offset + 5] = ay;
					anim.modules[offset + 6] = sx;
					anim.modules[offset + 7] = sy;
					offset += MODULE_STRIDE;
				} else {
					ignoreTag(parser);
				}
				break;
			}
		}	
	}

	/**
	 * Only modules and actions children are handled; any other child is skipped whole, and I/O or
	 * parser errors are rethrown as InflateException.
	 */
	@Override
	protected void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs) {
		int depth = parser.getDepth();
		int type;
		try {
			while( ! ((type = parser.next()) == XmlPullParser.END_TAG &&
					parser.getDepth() <= depth) && type != XmlPullParser.END_DOCUMENT) {
				switch(type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if("modules".compareToIgnoreCase(tag) == 0) {
						parseModules(parser, this, attrs);
					} else if("actions".compareToIgnoreCase(tag) == 0) {
						parseActions(parser, attrs);
					} else {
						ignoreTag(parser);
					}
					break;
				}
			}
		} catch(IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	/**
	 * Each action has a resource id and a next id, and repeat makes next its own id. Example: A
	 * with next B, then B with repeat gives aids [A,B] and nids [B,B], turned into indices [1,1].
	 * A next id matching no action becomes -1, so playback stops at that action's end.
	 */
	protected void parseActions(XmlPullParser parser, AttributeSet attrs) {
		int depth = parser.getDepth();
		int type;
		int count = 0;
		try {
			while( ! ((type = parser.next()) == XmlPullParser.END_TAG &&
					parser.getDepth() <= depth) && type != XmlPullParser.END_DOCUMENT) {
				switch(type) {
				case XmlPullParser.START_TAG:
					if("action".compareToIgnoreCase(parser.getName()) == 0) {
						
						if(count >= aidsBuffers.length) { // resize array
							// All four buffers grow together so slot count exists in each,
							// including seqBuffers written by parseAnimation.
							int newcapacity = aidsBuffers.length + ARRAY_CAPACITY_INCREMENT;
							aidsBuffers = Util.copyOf(aidsBuffers, newcapacity);
							nidsBuffers = Util.copyOf(nidsBuffers, newcapacity);
							seqBuffers = Util.copyOf(seqBuffers, newcapacity);
							delayBuffers = Util.copyOf(delayBuffers, newcapacity);
						}
						aidsBuffers[count] = attrs.getAttributeResourceValue(null, "id", -1);
						if(attrs.getAttributeBooleanValue(null, "repeat", false)) {
							nidsBuffers[count] = aidsBuffers[count];
						} else {
							nidsBuffers[count] = attrs.getAttributeResourceValue(null, "next", -1);
						}
						parseAnimation(parser, this, attrs, count );
						count++;
					} else {
						ignoreTag(parser);
					}
					break;
				}
			}

			aids = Util.copyOf(aidsBuffers, count);
			nids = Util.copyOf(nidsBuffers, count);
			// Converts next-action ids into indices into aids, seq and delay.
			for(int i = 0; i < nids.length; i++)
				nids[i] = find(aids, nids[i]);

			seq = Util.copyOf(seqBuffers, count);
			delay = Util.copyOf(delayBuffers, count);
		} catch (IOException e) {
			throw new InflateException(e);
		} catch (XmlPullParserException e) {
			throw new InflateException(e);
		}
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		// Loads the texture only on the first call.
		if(!texture.isLoaded())
			texture.load(gl); // ensure texture loaded
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, int frame_id,
			float red, float green, float blue, float alpha) {
		if(pObj == 0)
			new RuntimeException().printStackTrace();
		// Rebuilds every tile whose stored x is non-negative, using the same texcoord and vertex
		// math as parseModules.
		if(pObj == 0) {			
			pObj = createNativeObject(
				tw / texture.width, 
				th / texture.height, 
				c, r);
			float fuv = 0.5f / texture.width;
			float fuv2 = 0.5f / texture.height;
			for(int i = 0; i < c * r; i++) {
				if(modules[i * MODULE_STRIDE] < 0) continue;
				
				float x = modules[i * MODULE_STRIDE];
				float y = modules[i * MODULE_STRIDE + 1];
				float w = modules[i * MODULE_STRIDE + 2];
				float h = modules[i * MODULE_STRIDE + 3];
				float ax = modules[i * MODULE_STRIDE + 4];
				float ay = modules[i * MODULE_STRIDE + 5];		
				float sx = modules[i * MODULE_STRIDE + 6];
				float sy = modules[i * MODULE_STRIDE + 7];
				setTileTexcoord(pObj, i, x / texture.width + fuv, y / texture.height + fuv2,
						w / texture.width - fuv, h / texture.height - fuv2);
				setTileVertices(pObj, i, scale * ax * sx, scale * ay * sy,
						scale * w * sx, scale * h * sy);
			}
		}
		// Out-of-range frame ids draw nothing; colors are premultiplied by alpha, so red 1 at
		// alpha 0.5 passes 0.5.
		if(frame_id >= 0 && frame_id < c * r)
			DTileAnimation.callrender1(pObj, ms.getNativeObj(), texture.getTextureId(), frame_id, 
					red * alpha, green * alpha, blue * alpha, alpha);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, int frame_id) {
		// Draws with opaque white, leaving texture colors unchanged.
		render(gl, ms, frame_id, 1, 1, 1, 1);
	}

	@Override
	public State createState() {
		return new StateImpl(this);
	}

	/**
	 * Playback state for one animation: actionIndex -1 means stopped and frameId -1 means nothing
	 * to draw.
	 */
	public static class StateImpl implements State {
		final DTileAnimation animation;
		long timeSpan;
		int speed;
		int actionIndex;
		int frameIndex;
		int frameId;
		protected StateImpl(DTileAnimation anim) {
			animation = anim;
			actionIndex = -1;
			timeSpan = 0;
			// 1000 plays in real time, since tick adds speed*e/1000 to timeSpan.
			speed = 1000;
			frameId = -1;
		}
		
		/**
		 * Takes an array index, not a resource id, and restarts at the first frame with no
		 * carried-over time.
		 */
		protected void _changeAction(int index) {
			actionIndex = index;
			frameIndex = 0;
			timeSpan = 0;
			if(actionIndex >= 0 && animation.seq[actionIndex].length > frameIndex)
				frameId = animation.seq[actionIndex][frameIndex];
			else
				frameId = -1;
		}
		
		@Override
		public void changeAction(int id) {
			int i;
			if(id == -1) {
				_changeAction(-1);
				return;
			}
			// find index first
			for(i = 0; i < animation.aids.length; i ++) {
				if(id == animation.aids[i]) {
					_changeAction(i);
					return;
				}
			}
			_changeAction(-1);
		}

		@Override
		public int getAction() {
			return actionIndex != -1 ? animation.aids[actionIndex] : -1;
		}

		@Override
		public Animation getAnimation() {
			return animation;
		}

		@Override
		public int getFrameId() {
			return frameId;
		}

		// param 0 is the action, param 1 the speed
		@Override
		public int getParam(int id) {
			switch(id) {
			case 1:
				return speed;
			case 0:
				return getAction();
			default:
				return 0;
			}
		}

		@Override
		public void setParam(int id, int v) {
			switch(id) {
			case 1:
				speed = v;
				break;
			case 0:
				actionIndex = v;
				if(actionIndex >= 0 && animation.seq[actionIndex].length > 0) {
					if(animation.seq[actionIndex].length <= frameIndex)
						frameIndex = 0;
					frameId = animation.seq[actionIndex][frameIndex];
				} else
					frameId = -1;
				break;
			}
		}

		@Override
		public void tick(long e) {
			if(actionIndex >= 0 && animation.delay[actionIndex].length > frameIndex && 
					animation.delay[actionIndex][frameIndex] > 0) {
				// Integer arithmetic truncates: speed 500 with e=1 adds 0.
				timeSpan += speed * e / 1000;
				do {
					if(actionIndex >= 0 && frameIndex >= 0 && animation.delay[actionIndex].length > frameIndex
							&& timeSpan >= animation.delay[actionIndex][frameIndex]
							&& animation.delay[actionIndex][frameIndex] > 0) {
						timeSpan -= animation.delay[actionIndex][frameIndex];
						frameIndex++;
					} else {
						break;
					}
					
					// At the sequence end, control moves to the next action, whose reset drops any
					// leftover timeSpan.
					if(frameIndex >= animation.seq[actionIndex].length) {
						_changeAction(animation.nids[actionIndex]);
					}
				} while(bAvoidSkipFrame == false);
			}
			
			// Recomputes the visible frame even when no time-based advance happened.
			if(actionIndex >= 0 && animation.seq[actionIndex].length > frameIndex)
				frameId = animation.seq[actionIndex][frameIndex];
			else
				frameId = -1;
			// Frame ids from c*r up name no tile.
			if(frameId >= animation.c * animation.r)
				frameId = -1;
		}

	}
}
