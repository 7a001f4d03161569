/*
 * Holds the layers parsed from one map XML element. rInflate walks the direct children of the map
 * tag and creates one Layer per element, asking an optional MapInflater.Factory first and then
 * falling back to the tag name. Each layer reads its own nested content, and the layers are
 * gathered in a static scratch array that is trimmed into layers at the end. activeResources,
 * loadNeededResource and findLayerById iterate layers, so they need rInflate to have run first.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public class Map {
	
	public Map(IContext context, AttributeSet attrs) {

	}
	
	public void activeResources(){
		
		for ( int i=0;i<layers.length;i++){
			layers[i].activeResources();
		}
		
	}
	
	protected Layer createLayer(MapInflater.Factory factory, String name,
			XmlPullParser parser, IContext context, AttributeSet attrs) {
		Layer layer = null;
		
		// A non-null factory result is used as is; null falls back to the built-in tag names.
		if ( factory!=null ) layer = factory.onCreateLayer(name, context, attrs);
		if ( layer!=null ) return layer;
		layer = createLayer(name, parser, context, attrs);
		
		return layer;
	}

	protected Layer createLayer(String name, XmlPullParser parser,
			IContext context, AttributeSet attrs) {

		// Only these three names are known here; any other throws InflateException carrying the
		// parser position.
		if ( name.equals("BackgroundLayer")==true) return new BackgroundLayer(context, attrs);		
		if ( name.equals("DynamicLayer")==true) return new DynamicLayer(context, attrs);
		if ( name.equals("TileLayer")==true) return new TileLayer(context, attrs);
		throw new InflateException(parser.getPositionDescription()
				+ ": Cannot find layer class "+name);
	}

	public Layer findLayerById(int id) {
		
		for ( int i=0;i<layers.length; i++){
			// The first layer in file order with a matching id wins.
			if ( layers[i].id==id )
				return layers[i];
		}
		
		return null;
	}
	public Layer[] getLayers(){

		return layers;
	}
	
	public void loadNeededResource(GLCommon gl){
		for ( int i=0;i<layers.length;i++)
			layers[i].loadNeededResource(gl);
	}
	protected void rInflate(MapInflater.Factory factory, IContext context,
			XmlPullParser parser, AttributeSet attrs) {

		try {
			int depth = parser.getDepth();
			int type;
			int index =0;
			// Runs until the END_TAG at the starting depth, that is the map's own closing tag, or
			// until the end of the document.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {

				// only direct children of the map tag become layers
				if (type != XmlPullParser.START_TAG || parser.getDepth() > depth + 1) {
					continue;
				}

				final String name = parser.getName();

				final Layer layer = createLayer(factory, name, parser, context,
						attrs);
				// The layer consumes its nested elements itself; anything it leaves is skipped by
				// the depth check.
				layer.rInflate(parser, context, attrs);
				
				// Grows by 32: the 33rd layer (index 32) copies the array to length 64.
				if ( index>=layerbuffer.length)
				    layerbuffer = Util.copyOf(layerbuffer, index+ARRAY_CAPACITY_INCREMENT);			
				layerbuffer[index++] = layer;
			}

		    // Trimmed to the real count, then the scratch slots are nulled so the shared array
		    // keeps no references to these layers.
		    layers = Util.copyOf(layerbuffer, index);
		    Arrays.fill(layerbuffer, null);
		} catch (Throwable t) {
			// Any failure, including checked parser and IO exceptions, leaves unwrapped even
			// though the method declares none.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked parser exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
	private final static int ARRAY_INITIAL_CAPACITY = 32;	
	private final static int ARRAY_CAPACITY_INCREMENT = 32;	
	private static Layer layerbuffer[] = new Layer[Map.ARRAY_INITIAL_CAPACITY]; //这里用临时数组来执行读取动作 然后拷贝原始数据 是因为读取完毕之前没法知道数组应弄多长

	
	protected Layer[] layers;

}
