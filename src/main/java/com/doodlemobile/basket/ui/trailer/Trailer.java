/*
 * Plays a timeline of controllers against a view tree. prepare resolves each controller, turns
 * each tween into a begin and an end event and each trigger into one event, then sorts the events
 * by time. start resets the clock, and each update advances it, fires every due event and drives
 * the tweens that are running. Calls go prepare, then start, then update.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;
import java.util.Collections;

public class Trailer {
    public static final int STATE_READY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_END = 2;
	
	long time;
	int id;
	private boolean bPrepared = false;
	protected int state=STATE_READY;	
	public ArrayList controls = new ArrayList();
	public ArrayList events = new ArrayList();
		
	int playcursor=0;
	/**
	 * Tweens that have begun but not yet ended, in begin order; only the first activeCount slots
	 * are live.
	 */
	private Tween[] activeTweens;
	private int activeCount=0;
	
	public Trailer(IContext context)
	{
	}
	
	public Trailer(IContext context, AttributeSet attr) {
		this(context);
		initByAttributes(attr);
	}
    
	
	/* private methods */
	private void beginTween(Tween tween) {
		tween.onBegin();
		activeTweens[activeCount++]=tween; 
	}
	
	/**
	 * onEnd runs even when the tween is not in the list; a found entry is removed by shifting the
	 * later ones left, which keeps begin order.
	 */
	private void endTween(Tween tween) {
		tween.onEnd();
		int i = 0;
		for (i=0;i<activeCount;i++)
		{
			if (activeTweens[i] == tween)
				break;
		}
		if (i == activeCount)
			return;
		activeCount--;
		while (i<activeCount)
		{
			activeTweens[i] = activeTweens[i+1];
			i++;
		}
	}
	
	private void initByAttributes(AttributeSet attr) {
		id = attr.getIdAttributeResourceValue(-1);
	}
	
	/* public methods */
	
	public int getId() {
		return id;
	}
	
	public int getState() {
		return state;
	}
	
	long getTime() {
		return time;
	}
	
	public boolean isPrepared() {
		return bPrepared;
	}
	
	/**
	 * Fires every remaining event without regard to the clock, setting time to each event's time;
	 * state is not changed and tweens get no update call.
	 */
	public void playToEnd() {
		while (playcursor < events.size()) {
			TrailerEvent e = (TrailerEvent)events.get(playcursor);
			time = e.time;
			switch (e.kind)
			{
				case TrailerEvent.TRIGGER:
					Trigger t = (Trigger)controls.get(e.controlIndex);
					t.execute();
					break;
				case TrailerEvent.TWEEN_BEGIN:
					Tween tw = (Tween)controls.get(e.controlIndex);
					beginTween(tw);
					break;
				case TrailerEvent.TWEEN_END:
					Tween tw2 = (Tween)controls.get(e.controlIndex);
					endTween(tw2);					
					break;
			}
			playcursor++;
		}
	}
	
	public void prepare(UIView rootview)
	{
		bPrepared = true;
		
		int nControl = controls.size();
		for (int i=0;i<nControl;i++)
			((TrailerController)controls.get(i)).prepare(rootview);
		
		events.clear();
		for (int i=0;i<nControl;i++)
		{
			TrailerController tc = (TrailerController) controls.get(i);
			if (tc instanceof Tween)
			{
				Tween t = (Tween) tc;
				events.add(new TrailerEvent(TrailerEvent.TWEEN_BEGIN, i, t.getStartTime()));
				events.add(new TrailerEvent(TrailerEvent.TWEEN_END, i, t.getEndTime()));
			}
			else
			{
				Trigger t = (Trigger) tc;
				events.add(new TrailerEvent(TrailerEvent.TRIGGER, i, t.getTriggerTime()));					
			}
		}
		events.trimToSize();
		
		Collections.sort(events, TrailerEvent.comparator);
		
		// Each tween adds two events, so the event count always covers every tween that can be
		// active at once.
		activeTweens = new Tween[events.size()];
		
	}

	public void reset() {
		time = 0;
		playcursor=0;
		activeCount = 0;
		state = STATE_READY;
	}
		
	public void start()
	{
		// Only a prepared trailer that is ready or has ended may start; a playing one throws.
		if ((state != STATE_READY && state != STATE_END) || !bPrepared)
			throw new RuntimeException("Ouch!");
		reset();
		state = STATE_PLAYING;
	}
		
	public void update(long delta) {
	
		if (state == STATE_PLAYING) {
		 
		time += delta;
			
		while (playcursor < events.size()) {
			TrailerEvent e = (TrailerEvent)events.get(playcursor);
			
			// An event fires once its time is at or before the clock, e.g. a tween starting at 100
			// begins on the update that moves time from 90 to 110.
			if (e.time > time) break;
			switch (e.kind)
			{
				case TrailerEvent.TRIGGER:
					Trigger t = (Trigger)controls.get(e.controlIndex);
					t.execute();
					break;
				case TrailerEvent.TWEEN_BEGIN:
					Tween tw = (Tween)controls.get(e.controlIndex);
					beginTween(tw);
					break;
				case TrailerEvent.TWEEN_END:
					Tween tw2 = (Tween)controls.get(e.controlIndex);
					endTween(tw2);					
					break;
			}
			playcursor++;
		}
		
		if (playcursor >= events.size())
			state = STATE_END;
		
		// Due end events have already removed their tweens, so elapsed here stays in [0,
		// duration), e.g. start 100 and time 150 give 50.
		for (int i=0;i<activeCount;i++)
		{
			Tween t = activeTweens[i];
			t.update(delta, time - t.getStartTime());
		}
	}
	}
}
