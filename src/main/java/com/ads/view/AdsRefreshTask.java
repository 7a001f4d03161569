/*
 * Timer task that notifies its GAdsTop owner on every tick and, only while refreshEnabled holds
 * after that call, posts UI work and triggers a refresh.
 */
package com.ads.view;

import java.util.TimerTask;

final class AdsRefreshTask extends TimerTask {
	final GAdsTop owner;

	AdsRefreshTask(GAdsTop top) {
	super();
	this.owner = top;
}

	@Override
	public final void run() {
		this.owner.onRefreshTimer();
		if (this.owner.refreshEnabled) {
			this.owner.activity.runOnUiThread(new AdsUiRunnable(this));
			GAdsTop.refresh(this.owner);
		}

	}
}
