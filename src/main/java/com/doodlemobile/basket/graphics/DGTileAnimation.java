/*
 * Drives per-instance playback of a tile animation that has actions and directions. The state maps
 * an action id to its index and steps through that action's frame sequence as tick adds scaled
 * time against per-frame delays. At the end of a sequence it moves to a follow-up action. It turns
 * the current entry and the direction into a tile frame id.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class DGTileAnimation extends DTileAnimation {
	public static final int STATE_PARAM_DIRECTION = 10;
	
	/**
	 * Read from the "anistep" and "dirstep" attributes with a default of 1; they scale the
	 * sequence entry and the direction in the frame id.
	 */
	int anistep = 1;
	int directionstep = 1;
	
	/**
	 * When set, tick advances at most one frame per call, however much time has built up.
	 */
	public static boolean bAvoidSkipFrame = false;
	
	public DGTileAnimation(IContext context, AttributeSet attrib) {
		super(context, attrib);
		anistep = attrib.getAttributeIntValue(null, "anistep", 1);
		directionstep = attrib.getAttributeIntValue(null, "dirstep", 1);		
	}

	@Override
	public State createState() {
		return new StateImpl(this);
	}

	public static class StateImpl implements State {
		
		final DGTileAnimation animation;
		
		int dir; // direction
		
		/** action index */
		int aindex; 
		
		/** frame index */
		int findex;
		
		/** speed */
		int speed;
		
		/** time span **/
		long timeSpan;
		
		int frameId;
		
		protected StateImpl(DGTileAnimation a) {
			this.animation = a;
			
			aindex = -1;
			dir = 0;
			timeSpan = 0;
			speed = 1000;
			frameId = -1;
		}
		
		protected void _changeAction(int newActIndex) {
			this.aindex = newActIndex;
			this.findex = 0;
			this.timeSpan = 0;
			
			if (this.aindex < 0 || animation.seq[aindex].length <= findex) {
				frameId = -1;
			} else {
				// For example, entry 3 with anistep 4, plus direction 2 with directionstep 1,
				// gives frame 14.
				frameId = animation.seq[aindex][findex] * animation.anistep + dir * animation.directionstep;
			}
		}
		
		@Override
		public void changeAction(int newAction) {
			if (newAction == -1) {
				_changeAction(-1);
				return;
			}
			
			// Unknown ids stop the animation just as -1 does.
			for (int i = 0; i < animation.aids.length; ++i) {
				if (newAction == animation.aids[i]) {
					_changeAction(i);
					return;
				}
			}
			
			_changeAction(-1);
		}
		
		@Override
		public int getAction() {
			return aindex != -1 ? animation.aids[aindex] : -1;
		}

		@Override
		public Animation getAnimation() {
			return animation;
		}

		@Override
		public int getFrameId() {
			return frameId;
		}

		@Override
		public int getParam(int name) {
			int val = 0;
			switch (name) {
			case 0: // action
				val = getAction();
				break;
			case 1: // speed
				val = speed;
				break;
			case STATE_PARAM_DIRECTION:
				val = dir;
				break;
			default:
				break;
			}
			return val;
		}

		@Override
		public void setParam(int name, int val) {
			switch (name) {
			case 0: // action
				changeAction(val);
				break;
			case 1: // speed
				speed = val;
				break;
			case STATE_PARAM_DIRECTION:
				dir = val;
				break;
			default:
				break;
			}		
		}

		@Override
		public void tick(long delta) {
			if (aindex >= 0 && animation.delay[aindex].length > findex &&
					animation.delay[aindex][findex] > 0) {
				
				// Speed is in thousandths of real time: speed 500 with delta 40 adds 20. A frame
				// whose delay is 0 or less holds.
				timeSpan += speed * delta / 1000;
				while (timeSpan >= animation.delay[aindex][findex] && animation.delay[aindex][findex] > 0) {
					timeSpan -= animation.delay[aindex][findex];
					findex++;
					if (findex >= animation.seq[aindex].length) {					
						// nids gives the next action's index. _changeAction resets timeSpan, so
						// leftover time is dropped.
						_changeAction(animation.nids[aindex]);
						if (aindex == -1 || animation.seq[aindex].length == 0) break;
					}
					
					if (DGTileAnimation.bAvoidSkipFrame) break;
				}
			}
			
			if (aindex < 0 || animation.seq[aindex].length <= findex) {
				frameId = -1;
			} else {
				frameId = animation.seq[aindex][findex] * animation.anistep + dir * animation.directionstep;
			}
			
			// Frame ids from r * c up name no tile.
			if (frameId >= animation.r * animation.c) {
				frameId = -1;
			}
		}
	}

}
