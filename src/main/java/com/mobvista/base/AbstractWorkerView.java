package com.mobvista.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Dialog with its own worker thread: onWorkerMessage runs there, handleMessage on the main
 * thread.
 */
public abstract class AbstractWorkerView extends Dialog {
	protected Handler workerHandler;
	private final Handler mainHandler;

	public AbstractWorkerView(Context context, int theme) {
		super(context, theme);
		// Each instance starts its own HandlerThread, named after the concrete subclass.
		workerHandler = WorkerDispatcher.startWorker(getClass().getSimpleName(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onWorkerMessage(msg);
				// Returning true marks the message handled, so Handler's own handleMessage is not
				// called.
				return true;
			}
		});
		mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				AbstractWorkerView.this.handleMessage(msg);
				return true;
			}
		});
	}

	/** Runs on the main thread. */
	protected void handleMessage(Message msg) {
	}

	/** Runs on the worker thread. */
	protected void onWorkerMessage(Message msg) {
	}

	/** Sends the message to the main thread. */
	public void postMessage(Message msg) {
		// The message must be new or obtained; one still queued cannot be sent again.
		mainHandler.sendMessage(msg);
	}

	/** Sends an empty message to the main thread. */
	public void sendEmpty(int what) {
		mainHandler.sendEmptyMessage(what);
	}

	public void sendEmptyToWorker(int what) {
		workerHandler.sendEmptyMessage(what);
	}
}
