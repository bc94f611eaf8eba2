/*
 * Called when the image loader's pool rejects a task: unless the pool is shut down, it removes the
 * oldest queued task to make room. Only when that task is an ImageLoadTask is its callback dropped
 * and the new task queued. If the queue still refuses it, the new task's callback is dropped too,
 * so that request is not notified.
 */
package com.mobvista.sdk.utils;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class TaskRejectionHandler implements RejectedExecutionHandler {
	final ImageLoader owner;
	
	TaskRejectionHandler(ImageLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void rejectedExecution(Runnable runnable,
			ThreadPoolExecutor executor) {

		if (!executor.isShutdown()) {

			BlockingQueue<Runnable> taskQueue = executor.getQueue();

			// drop the oldest queued task to make room for the new one
			Runnable task = taskQueue.poll();

			if (task instanceof ImageLoadTask) {
				String key = ((ImageLoadTask) task).key;
				this.owner.callbacks.remove(key);
				Log.d("tag", "---rejected task. " + key);
				boolean offered = taskQueue.offer(runnable);
				if (!offered) {
					key = ((ImageLoadTask) runnable).key;
					this.owner.callbacks.remove(key);
				}
			}
		}
	}

}
