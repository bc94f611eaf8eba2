package unnamed;

/**
 * @type 下载块的状态保存
 */
class DownloadBlock {

	/** 状态 **/
	private int state;

	/** 已经下载的长度 **/
	private long downloaded;

	/** 开始 **/
	private long start;

	/** 结束 **/
	private long end;

	/**
	 * @return
	 */
	public int getState() {
		// The allocator reads 0 as free, 1 as taken and 2 as finished.
		return state;
	}

	/**
	 * @return
	 */
	public long getStart() {
		return start;
	}

	/**
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @param downloaded
	 */
	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * @return
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * @param start
	 */
	public void setStart(long start) {
		this.start = start;
	}

	/**
	 * @param end
	 */
	public void setEnd(long end) {
		this.end = end;
	}
}
