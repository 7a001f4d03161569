/*
 * Builds a map whose layers come from XML. It creates PhysicsLayer and ActBackgroundLayer for
 * those tag names and leaves other names to the base map. The constructor reads the resource ids
 * of named layers from the map's attributes. After the base rInflate has created every layer,
 * rInflate looks up each id and stores that layer in a typed field, so those fields can be used
 * only after inflation.
 */
package com.game.act;

import android.util.AttributeSet;

import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater.Factory;
import com.doodlemobile.basket.interfaces.IContext;

import org.xmlpull.v1.XmlPullParser;

public class ActMap extends Map{
	int physicsLayerId;
	int mapLayerId;
	int backgroundLayerId;
	int backgroundLayer2Id;
	int backgroundLayer3Id;
	int animationLayerId;
	int elementLayerId;
	int injuryLayerId;
	int switchLayerId;
	public PhysicsLayer physics_layer;
	public PhysicsLayer map_layer;
	public ActBackgroundLayer background_layer;
	public ActBackgroundLayer injury_layer;
	public ActBackgroundLayer background_layer2;
	public ActBackgroundLayer background_layer3;
	public PhysicsLayer animation_layer;
	public ActBackgroundLayer switch_layer;
	public PhysicsLayer element_layer;
	
	public ActMap(IContext context, AttributeSet attrs) {
		super(context, attrs);
		// Each missing attribute yields -1, which rInflate treats as no such layer, so the
		// matching field stays null.
		physicsLayerId = attrs.getAttributeResourceValue(null, "physics_layer", -1);
		mapLayerId = attrs.getAttributeResourceValue(null, "map_layer",-1);
		backgroundLayerId = attrs.getAttributeResourceValue(null, "background_layer",-1);
		injuryLayerId = attrs.getAttributeResourceValue(null, "injury_layer",-1);
		backgroundLayer2Id = attrs.getAttributeResourceValue(null, "background_layer2",-1);
		backgroundLayer3Id = attrs.getAttributeResourceValue(null, "background_layer3",-1);
		animationLayerId = attrs.getAttributeResourceValue(null, "animation_layer",-1);
		switchLayerId = attrs.getAttributeResourceValue(null, "switch_layer", -1);
		elementLayerId = attrs.getAttributeResourceValue(null, "element_layer", -1);
	}


	@Override
	protected Layer createLayer(String name, XmlPullParser parser, IContext context,
			AttributeSet attrs) {
		// Tag names are matched exactly and case-sensitively.
		if("PhysicsLayer".equals(name)){
			return new PhysicsLayer(context, attrs);
		}
		if("ActBackgroundLayer".equals(name)){
			return new ActBackgroundLayer(context, attrs);
		}
		return super.createLayer(name, parser, context, attrs);
	}


	@Override
	protected void rInflate(Factory factory, IContext context,
			XmlPullParser parser, AttributeSet attrs) {
		// This must run first, because findLayerById can only find layers that the base inflation
		// has created.
		super.rInflate(factory, context, parser, attrs);
		if(physicsLayerId != -1){
			// Each cast expects the id to name a layer of the field's type. The physics, map,
			// animation and element ids must name PhysicsLayer tags, and the others must name
			// ActBackgroundLayer tags.
			physics_layer = (PhysicsLayer)findLayerById(physicsLayerId);
		}
		if(mapLayerId != -1){
			map_layer = (PhysicsLayer)findLayerById(mapLayerId);
		}
		if(backgroundLayerId != -1){
			background_layer = (ActBackgroundLayer)findLayerById(backgroundLayerId);
		}
		if(injuryLayerId != -1){
			injury_layer = (ActBackgroundLayer)findLayerById(injuryLayerId);
		}
		if(backgroundLayer2Id != -1){
			background_layer2 = (ActBackgroundLayer)findLayerById(backgroundLayer2Id);
		}
		if(backgroundLayer3Id != -1){
			background_layer3 = (ActBackgroundLayer)findLayerById(backgroundLayer3Id);
		}
		if(animationLayerId != -1){
			animation_layer = (PhysicsLayer)findLayerById(animationLayerId);
		}
		if(switchLayerId != -1){
			switch_layer = (ActBackgroundLayer)findLayerById(switchLayerId);
		}
		if(elementLayerId != -1){
			element_layer = (PhysicsLayer)findLayerById(elementLayerId);
		}
	}
}
