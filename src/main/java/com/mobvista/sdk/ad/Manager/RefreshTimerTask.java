package com.mobvista.sdk.ad.Manager;

import android.os.Message;

import com.mobvista.sdk.ad.view.AdTimer;

import java.util.TimerTask;

/**
 * Each tick asks the main thread (message 2) to show the next banner in the timer's view.
 */
final class RefreshTimerTask extends TimerTask {
	final AdManager manager;

	RefreshTimerTask(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		AdTimer timer = manager.refreshTimer;
		// Without a refresh timer the tick sends nothing, so a tick arriving after the timer is
		// cleared does nothing.
		if (timer != null) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = timer.getOwner();
			manager.sendToMain(msg);
		}
	}
}
