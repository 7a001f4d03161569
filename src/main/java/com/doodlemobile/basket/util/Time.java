/*
 * Frame timer. update is called once per frame and returns the milliseconds since the previous
 * update. Each time 1000 ms have accumulated, it stores the frame count as fps and folds it into
 * fpsAverage. pause and resume shift lastTick by the paused span, so that time is left out.
 * endFrame measures time since the last update for min, max and total statistics, which reset each
 * second.
 */
package com.doodlemobile.basket.util;

public class Time {
	
	public Time() { }
	
	protected static final long FPS_AVG = 1000;
	long lastTick = System.currentTimeMillis();
	boolean paused = false;
	long  pauseStartTime;
	
	protected int fps;
	protected int fpsAverage;
	protected int frameCount = 0;
	
	long tickCount = 0;
	protected long lastTickSpan = 0;
	
	protected long maxtickspan = 0, mintickspan = 100000, totaltickspan = 0;


	public void pause() {
		if(!paused) {
			paused = true;
			pauseStartTime = System.currentTimeMillis();
		}
	}
	
	public void resume() {
		if(paused) {
			paused = false;
			// For example, paused at 1000 and resumed at 1500, a lastTick of 900 becomes 1400.
			lastTick += System.currentTimeMillis() - pauseStartTime;
		}
	}
	
	public boolean paused() {
		return paused;
	}

	public long update() {
		long thisSpan = 0;
		if(paused) {
			// While paused, no frame is counted and 0 is returned.
			lastTickSpan = 0;
		}
		else {
			long tick = System.currentTimeMillis();
			thisSpan  = ( tick - lastTick);
			lastTick = tick;
			tickCount += thisSpan;
			frameCount++;
			if(tickCount>=FPS_AVG) {
				// Subtracting instead of zeroing carries the remainder over: a tickCount of 1030
				// leaves 30.
				tickCount-=FPS_AVG;
				fps = frameCount;
				// Halves toward each new reading: a previous average of 40 and an fps of 60 give
				// 50.
				fpsAverage = (fpsAverage+fps)/2;
				log();
				frameCount = 0;
				maxtickspan = 0;
				mintickspan = 100000;
				totaltickspan = 0;
			}
			lastTickSpan = thisSpan;
		}
		return thisSpan;
	}
	
	public long endFrame() {
		long tick = System.currentTimeMillis();
		long span =  tick - lastTick;
		mintickspan = Math.min(mintickspan, span);
		maxtickspan = Math.max(maxtickspan, span);
		totaltickspan += span;
		return span;
	}
	
	public void log() {
	}

	public long getTickSpan() {
		return lastTickSpan;
	}
	
	public float getFPS() {
		return fps;
	}
	
	
	public int getFpsAverage() {
		return fpsAverage;
	}
	
}
