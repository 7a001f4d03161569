/*
 * Builds an ActorClass from the current XML element; returning null makes GameInflater use the
 * default class.
 */
package com.game.act;

import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public interface ActorClassFactory {
	public ActorClass createActorClass(XmlPullParser parser, AttributeSet attrs);
}
