/*
 * Claims the next state-0 block after the current index and marks it 1. Being static and
 * synchronized, two calls here cannot claim the same block.
 */
package unnamed;

final class BlockAllocator {

	/**
	 * 得到下一个下载的块
	 * 
	 * @param segmentFile
	 *            下载任务的描述
	 * @return 下一个下载的块的下标
	 */
	public static synchronized int allocateBlock(
			SegmentedDownloadFile segmentFile) {
		int blockCount = segmentFile.getBlockCount();
		int currentBlockIndex = segmentFile.getCurrentBlockIndex();
		DownloadBlock blocks[] = segmentFile.getBlocks();

		boolean canSkip = true;
		for (int i = currentBlockIndex + 1; i < blockCount; i++) {
			int state = blocks[i].getState();
			if (state == 0) {
				blocks[i].setState(1);
				return i;
			}
			// State-2 blocks are skipped only until a state-1 block has been seen; after that they
			// stay put.
			if (state == 2 && canSkip) {
				segmentFile.skipBlock(i);
			} else if (state == 1) {
				canSkip = false;
			}
		}

		return -1;
	}
}
