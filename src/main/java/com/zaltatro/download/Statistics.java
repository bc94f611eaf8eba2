/*
 * Kept on each DownloadFile: addReceivedLen turns byte counts into a speed, and canNotify limits
 * progress callbacks to one per interval.
 */
package com.zaltatro.download;

/**
 * 下载速度统计和进度通知的节流
 */
public class Statistics {

	/** 两次进度通知的最小间隔(毫秒) **/
	private long notifyInterval = 300;

	private long lastNotifyTime;

	private long speedStartTime = System.currentTimeMillis();

	private long speedBytes;

	/** K/s **/
	private int currentSpeed;

	public synchronized void addReceivedLen(long len) {
		speedBytes += len;
		long now = System.currentTimeMillis();
		long elapsed = now - speedStartTime;
		// The speed is measured over windows of at least one second.
		if (elapsed >= 1000) {
			// Example: 512000 bytes over 2000 ms gives 512000*1000/2000/1024 = 250 K/s.
			currentSpeed = (int) (speedBytes * 1000 / elapsed / 1024);
			speedStartTime = now;
			speedBytes = 0;
		}
	}

	public synchronized boolean canNotify() {
		long now = System.currentTimeMillis();
		// With the default interval the first call passes at once, since lastNotifyTime starts at
		// 0; each call that passes resets the clock.
		if (now - lastNotifyTime >= notifyInterval) {
			lastNotifyTime = now;
			return true;
		}
		return false;
	}

	public int getCurrentSpeed() {
		return currentSpeed;
	}

	public void setNotifyInterval(long notifyInterval) {
		this.notifyInterval = notifyInterval;
	}
}
