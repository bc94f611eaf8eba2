package com.mobvista.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver base; subclasses call super.onReceive and then handle the intent. */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Does nothing, so a subclass calling it first sees no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
