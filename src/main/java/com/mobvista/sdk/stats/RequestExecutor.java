/*
 * Runs each report's send on one shared cached thread pool, so callers do not wait for the
 * network.
 */
package com.mobvista.sdk.stats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestExecutor {
	
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	public static void execute(ReportRequest request) {
		executor.execute(new RequestTask(request));
	}
}
