/*
 * One-method callback told a received length as data arrives.
 */
package unnamed;

/**
 * 收到数据的回调
 */
public interface ReceiveCallback {
	public void onReceived(long len);
}
