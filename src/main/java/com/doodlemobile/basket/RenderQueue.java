/*
 * Hands frames of snapshots and messages from a producing thread to the render thread. Three
 * snapshot arrays rotate: the producer fills commitlist with add, ready swaps it into readylist,
 * and render or skip swaps that into rendering. Both then dispatch the frame's messages, and only
 * render draws each snapshot. Messages move along linked lists from commit to ready to rendered,
 * and clear returns rendered ones to recycle for reuse by postMessage. Swaps and list handoffs
 * happen under the queue's monitor, and pause and resume wake a render waiting for a frame.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public final class RenderQueue {

	/**
	 * add does no bounds check, so a frame can hold at most 8192 snapshots between clears.
	 */
	private static final int MAX_QUEUE_COUNT = 8192;

	private boolean bReady = false;
	private boolean bPaused = false;

	private Snapshot[] commitlist = new Snapshot[MAX_QUEUE_COUNT];

	private Snapshot[] readylist = new Snapshot[MAX_QUEUE_COUNT];
	private Snapshot[] rendering = new Snapshot[MAX_QUEUE_COUNT];

	private int commitlistCount = 0;
	private int readyCount = 0;
	private int renderingCount = 0;

	private Message commithead;
	private Message committail;

	private Message readyhead;
	private Message readytail;

	private Message renderedhead;
	private Message renderedtail;

	private Message recycle;

	public final void add(Snapshot snapshot) {
		commitlist[commitlistCount++] = snapshot;
	}

	/**
	 * After ready, the commit array is whatever the ready slot held: normally the frame render
	 * last swapped out, or a ready frame render never took. Those snapshots are released here
	 * before new ones are added.
	 */
	public final void clear() {

		for (int i = 0; i < commitlistCount; ++i) {
			commitlist[i].release();
			commitlist[i] = null;
		}
		commitlistCount = 0;

		synchronized (this) {

			// hand the already dispatched messages back to the recycle list
			if (renderedtail != null) {
				renderedtail.next = recycle;
				recycle = renderedhead;
				renderedhead = null;
				renderedtail = null;
			}
		}
	}

	public final void pause() {
		bPaused = true;
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Reuses a recycled message when one is free and appends it to the commit list; the renderer
	 * sees it only after the next ready.
	 */
	public final void postMessage(RenderMessageHandler h, int arg1, int arg2, Object payload) {
		 Message msg;
		 if (recycle != null) {
			 msg = recycle;
			 recycle = msg.next;
			 msg.next = null;
		 } else {
			 msg = new Message(this);
		 }
		 msg.handler = h;
		 msg.arg1 = arg1;
		 msg.arg2 = arg2;
		 msg.payload = payload;
		 if (committail != null) {
			 committail.next = msg;
		 } else {
			 commithead = msg;
		 }
		 committail = msg;
	}
	
	public final void ready() {
		synchronized (this) {
			Snapshot[] tmp = readylist;
			readylist = commitlist;
			commitlist = tmp;

			int _tmp = readyCount;
			readyCount = commitlistCount;
			commitlistCount = _tmp;

			// Appends the committed messages to any the renderer has not yet taken. If ready runs
			// twice before render, the older snapshots are replaced but the messages of both
			// frames are kept.
			if (readytail == null) {
				readyhead = commithead;
				readytail = committail;
			} else {
				readytail.next = commithead;
				if (committail != null) {
					readytail = committail;
				}
			}


			bReady = true;
			notifyAll();
		}
		// Only the producer's methods touch commithead and committail, so they are reset outside
		// the lock.
		commithead = null;
		committail = null;
	}

	static int count = 0;
	static long t5 = 0, t4 = 0, t3 = 0, t2 = 0,
			t1 = 0;

	public final void render(GLCommon gl, MatrixStack modelView) {
		long time0 = System.currentTimeMillis();
		long time1;
		Message msghead;
		Message msgtail;
		synchronized (this) {
			// Waits for ready; when paused it returns without drawing, and pause or resume calls
			// notify to wake this wait.
			while (!this.bReady) {
				if (this.bPaused)
					return;
				try {
					this.wait();
				} catch (InterruptedException ex) {
				}
			}
			time1 = System.currentTimeMillis();
			t1 += (time1 - time0);
			// Consumes the frame: the array drawn last time moves into the ready slot, so the
			// producer gets it back through ready and clear.
			this.bReady = false;
			Snapshot[] tmp = this.readylist;
			this.readylist = this.rendering;
			rendering = tmp;

			int _tmp = this.readyCount;
			this.readyCount = renderingCount;
			renderingCount = _tmp;

			msghead = readyhead;
			msgtail = readytail;
			readyhead = null;
			readytail = null;
		}

		long time2 = System.currentTimeMillis();
		t2 += (time2 - time1);
		// Messages run on the render thread before the frame's snapshots are drawn.
		if (msghead != null) {
			for (Message msg = msghead; msg != null;) {
				msg.dispatch();
				msg = msg.next;
			}
		}
		long time3 = System.currentTimeMillis();
		t3 += (time3 - time2);
		
		synchronized (this) {

			// Dispatched messages stay on the rendered list until the producer's clear recycles
			// them.
			if (renderedtail == null) {
				renderedhead = msghead;
				renderedtail = msgtail;
			} else {
				renderedtail.next = msghead;
				if (msgtail != null) {
					renderedtail = msgtail;
				}
			}
		}

		long time4 = System.currentTimeMillis();
		t4 += (time4 - time3);
		for (int i = 0; i < renderingCount; i++) {
			rendering[i].render(gl, modelView);
		}
		long time5 = System.currentTimeMillis();
		t5 += (time5 - time4);

		// The t1 to t5 totals of wait, swap, dispatch, link and draw time restart every 1001
		// calls, when count passes 1000.
		if (++count > 1000) {
			t5 = t4 = t3 = t2 = t1 = 0;
			count = 0;
		}
	}

	public final void resume() {
		bPaused = false;
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Takes a ready frame and dispatches its messages without drawing; the frame is consumed, so
	 * render waits for the next ready().
	 */
	public final void skip() {
		Message msghead;
		Message msgtail;
		synchronized (this) {
			while (!bReady) {
				if (bPaused)
					return;
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
			bReady = false;

			Snapshot[] tmp = this.readylist;
			this.readylist = this.rendering;
			rendering = tmp;

			int _tmp = this.readyCount;
			this.readyCount = renderingCount;
			renderingCount = _tmp;

			msghead = readyhead;
			msgtail = readytail;
			readyhead = null;
			readytail = null;
		}

		if (msghead != null) {
			for (Message msg = msghead; msg != null; msg = msg.next) {
				msg.dispatch();
			}
		}

		
		 synchronized (this) {
		 
		 if (renderedtail == null) {
		 renderedhead = msghead;
		 renderedtail = msgtail;
		 } else {
		 renderedtail.next = msghead;
		 if (msgtail != null) {
		 renderedtail = msgtail;
		 }
		 }
		 }
	}

	/**
	 * Pooled message; next links it into whichever list currently holds it.
	 */
	static final class Message {
		
		final RenderQueue owner;
		Message next;
		RenderMessageHandler handler;
		int arg1;
		int arg2;
		Object payload;
		
		Message(RenderQueue owner) {
			this.owner = owner;
		}
		
		public final void dispatch() {
			handler.handleRenderMessage(arg1, arg2, payload);
		}
	}

	public interface RenderMessageHandler {
		public abstract void handleRenderMessage(int arg1, int arg2, Object payload);
	}

}
