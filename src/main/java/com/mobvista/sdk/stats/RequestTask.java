/*
 * Runnable that calls send on one report, so the executor can run it off the caller's thread.
 */
package com.mobvista.sdk.stats;

final class RequestTask implements Runnable {
	
	private final ReportRequest request;
	
	RequestTask(ReportRequest request) {
		this.request = request;
	}
	

	@Override
	public final void run() {
		this.request.send();
	}
}
