/*
 * Gives the base download service its config and operator, both built on the application context.
 * On destroy it pauses for one second and then ends its own process.
 */
package com.framework.download;

import com.zaltatro.download.IConfig;
import com.zaltatro.download.IOperator;

import unnamed.DownloadConfigImpl;
import unnamed.DownloadFileOperator;

public class DownloadService extends BaseDownloadService	{
	@Override
	protected IConfig createConfig() {
		return new DownloadConfigImpl(getApplicationContext());
	}
	
	@Override
	protected IOperator createOperator() {
		return new DownloadFileOperator(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try	{
			Thread.sleep(1000);
		}	catch (InterruptedException e)	{
		
		}
		// Kills the whole process, not just this service, so any other component running in it
		// stops as well.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
