package com.mobvista.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with its own worker thread: onWorkerMessage runs there, onMessage on the main
 * thread.
 */
public class WorkerLayout extends RelativeLayout {
	protected Handler workerHandler;
	private Handler mainHandler;

	public WorkerLayout(Context context) {
		super(context);
		// Both constructors must start the handlers; a constructor without startHandlers leaves
		// them null.
		startHandlers();
	}

	public WorkerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		startHandlers();
	}

	private void startHandlers() {
		// One worker thread per layout instance, named after the concrete class.
		workerHandler = WorkerDispatcher.startWorker(getClass().getSimpleName(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onWorkerMessage(msg);
				return true;
			}
		});
		mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onMessage(msg);
				return true;
			}
		});
	}

	/** Runs on the main thread. */
	protected void onMessage(Message msg) {
	}

	/** Runs on the worker thread. */
	protected void onWorkerMessage(Message msg) {
	}

	public void sendEmptyToWorker(int what) {
		workerHandler.sendEmptyMessage(what);
	}

	/** Sends an empty message to the main thread. */
	public void sendEmpty(int what) {
		mainHandler.sendEmptyMessage(what);
	}

	/**
	 * The delay counts from now. The message must not be reused while it waits.
	 */
	public void postMessageDelayed(Message msg, long delayMillis) {
		mainHandler.sendMessageDelayed(msg, delayMillis);
	}

	public void postDelayedDefault(int what, long delayMillis) {
		mainHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
}
