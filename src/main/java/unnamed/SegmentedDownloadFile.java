package unnamed;

import com.zaltatro.download.DownloadFile;

/**
 * 分块下载的任务描述。Blocks before the stored haveRead count as finished;
 * currentBlockIndex is the last block of the finished run from the start of the file.
 */
public class SegmentedDownloadFile extends DownloadFile {
	private static final long serialVersionUID = 1L;

	private final long blockSize;

	private final DownloadBlock[] blocks;

	private volatile int currentBlockIndex;

	public SegmentedDownloadFile(DownloadFile file, long blockSize) {
		super(file);
		this.blockSize = blockSize;
		long size = getFileSize();
		// Ceiling division, so blockSize must be positive: 256000 with 102400 gives 3 blocks.
		int count = (int) ((size + blockSize - 1) / blockSize);
		// Only whole blocks below haveRead count: 150000 gives 1, and the partial second block is
		// fetched again.
		int finished = (int) Math.min(count, getHaveRead() / blockSize);
		blocks = new DownloadBlock[count];
		for (int i = 0; i < count; i++) {
			DownloadBlock block = new DownloadBlock();
			block.setStart(i * blockSize);
			// The last block ends at size - 1: 204800-255999.
			block.setEnd(Math.min(size, (i + 1) * blockSize) - 1);
			if (i < finished)
				block.setState(2);
			blocks[i] = block;
		}
		// -1 when no block is finished.
		currentBlockIndex = finished - 1;
		// haveRead drops back to the finished blocks, capped at the size: 1 block gives 102400.
		setHaveRead(Math.min(size, finished * blockSize));
	}

	public long getBlockSize() {
		return blockSize;
	}

	public int getBlockCount() {
		return blocks.length;
	}

	public int getCurrentBlockIndex() {
		return currentBlockIndex;
	}

	DownloadBlock[] getBlocks() {
		return blocks;
	}

	/**
	 * Moves the finished run up to this block.
	 */
	void skipBlock(int index) {
		currentBlockIndex = index;
	}
}
