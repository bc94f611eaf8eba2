package com.mobvista.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A worker thread and the main thread joined: messages sent to the worker arrive in
 * onWorkerMessage on the object's own HandlerThread, those sent to main in onMessage on the UI
 * thread.
 */
public class WorkerDispatcher {
	public Context context;
	public Handler workerHandler;
	private final Handler mainHandler;

	public WorkerDispatcher(Context context) {
		this.context = context;
		// getClass() gives the subclass, so an AdManager's thread is named AdManager.
		workerHandler = startWorker(getClass().getSimpleName(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onWorkerMessage(msg);
				return true;
			}
		});
		// Bound to the main looper, so the dispatcher can be built on any thread.
		mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onMessage(msg);
				return true;
			}
		});
	}

	/** A handler on a new worker thread of the given name. */
	static Handler startWorker(String name, Handler.Callback callback) {
		// start() must come before getLooper(), which blocks until the thread has made its looper.
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		return new Handler(thread.getLooper(), callback);
	}

	/** Runs on the main thread. */
	protected void onMessage(Message msg) {
	}

	/** Runs on the worker thread. */
	protected void onWorkerMessage(Message msg) {
	}

	public void sendToWorker(Message msg) {
		workerHandler.sendMessage(msg);
	}

	/**
	 * Tasks and messages share one queue and run one at a time in the order sent.
	 */
	public void postToWorker(Runnable task) {
		workerHandler.post(task);
	}

	public void sendEmptyToWorker(int what) {
		workerHandler.sendEmptyMessage(what);
	}

	public void sendToMain(Message msg) {
		mainHandler.sendMessage(msg);
	}

	public void sendEmptyToMain(int what) {
		mainHandler.sendEmptyMessage(what);
	}
}
