/*
 * A mutable record of one download task, written to and read from storage through IOperator: the
 * source URL, target path and name, total size, bytes read, MIME type, state, class and delete
 * flags, and sixteen free text slots. The byte count is volatile and grows through a synchronized
 * adder, so download threads can add to it while another thread reads it. Statistics hang off the
 * record but are transient and made on first use.
 */
package com.zaltatro.download;

import com.framework.common.db.BaseDbEntity;

/**
 * 下载任务的描述，对应Download表的一行。state 5 表示下载完成。
 */
public class DownloadFile extends BaseDbEntity {
	private static final long serialVersionUID = 1L;

	private String key;
	private String resUrl;
	private String filePath;
	private String fileName;
	private long fileSize;
	/**
	 * Volatile so a reader sees the latest count without locking; threads that add to it go
	 * through addHaveRead.
	 */
	private volatile long haveRead;
	private String mimeType;
	/**
	 * FileDownloader writes 1 when prepared, 2 while running, 4 when stopped or failed and 5 when
	 * finished.
	 */
	private int state;
	private int classId;
	private int isDelete;
	/** ext1 .. ext16 **/
	private String[] ext = new String[16];
	/**
	 * Transient, so it is neither serialized nor copied by the copy constructor.
	 */
	private transient Statistics statis;

	public DownloadFile() {
	}

	/**
	 * Copies every stored field of another record.
	 */
	protected DownloadFile(DownloadFile src) {
		// The inherited id and timestamps come along too, so the copy names the same stored
		// record.
		id = src.id;
		createAt = src.createAt;
		modifiedAt = src.modifiedAt;
		key = src.key;
		resUrl = src.resUrl;
		filePath = src.filePath;
		fileName = src.fileName;
		fileSize = src.fileSize;
		haveRead = src.haveRead;
		mimeType = src.mimeType;
		state = src.state;
		classId = src.classId;
		isDelete = src.isDelete;
		// Cloned so the two records do not share slots; setting ext1 on one leaves the other
		// unchanged.
		ext = src.ext.clone();
	}

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getResUrl() { return resUrl; }
	public void setResUrl(String resUrl) { this.resUrl = resUrl; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public long getFileSize() { return fileSize; }
	public void setFileSize(long fileSize) { this.fileSize = fileSize; }
	public long getHaveRead() { return haveRead; }
	public void setHaveRead(long haveRead) { this.haveRead = haveRead; }

	/**
	 * Synchronized because += on a volatile long is a read and then a write; two threads each
	 * adding 100 without the lock could lose one addition and leave 100.
	 */
	public synchronized void addHaveRead(long len) {
		haveRead += len;
	}

	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public int getClassId() { return classId; }
	public void setClassId(int classId) { this.classId = classId; }
	public int isDelete() { return isDelete; }
	public void setDelete(int isDelete) { this.isDelete = isDelete; }

	/**
	 * ext1 is index 0 through ext16 at index 15; the array has exactly sixteen slots, so every
	 * accessor stays in range.
	 */
	public String getExt1() { return ext[0]; }
	public void setExt1(String ext1) { this.ext[0] = ext1; }
	public String getExt2() { return ext[1]; }
	public void setExt2(String ext2) { this.ext[1] = ext2; }
	public String getExt3() { return ext[2]; }
	public void setExt3(String ext3) { this.ext[2] = ext3; }
	public String getExt4() { return ext[3]; }
	public void setExt4(String ext4) { this.ext[3] = ext4; }
	public String getExt5() { return ext[4]; }
	public void setExt5(String ext5) { this.ext[4] = ext5; }
	public String getExt6() { return ext[5]; }
	public void setExt6(String ext6) { this.ext[5] = ext6; }
	public String getExt7() { return ext[6]; }
	public void setExt7(String ext7) { this.ext[6] = ext7; }
	public String getExt8() { return ext[7]; }
	public void setExt8(String ext8) { this.ext[7] = ext8; }
	public String getExt9() { return ext[8]; }
	public void setExt9(String ext9) { this.ext[8] = ext9; }
	public String getExt10() { return ext[9]; }
	public void setExt10(String ext10) { this.ext[9] = ext10; }
	public String getExt11() { return ext[10]; }
	public void setExt11(String ext11) { this.ext[10] = ext11; }
	public String getExt12() { return ext[11]; }
	public void setExt12(String ext12) { this.ext[11] = ext12; }
	public String getExt13() { return ext[12]; }
	public void setExt13(String ext13) { this.ext[12] = ext13; }
	public String getExt14() { return ext[13]; }
	public void setExt14(String ext14) { this.ext[13] = ext14; }
	public String getExt15() { return ext[14]; }
	public void setExt15(String ext15) { this.ext[14] = ext15; }
	public String getExt16() { return ext[15]; }
	public void setExt16(String ext16) { this.ext[15] = ext16; }

	/**
	 * Synchronized so two threads calling it first at the same time get the same Statistics
	 * object.
	 */
	public synchronized Statistics getStatis() {
		// Not stored; a record read back or deserialized starts with fresh statistics.
		if (statis == null) {
			statis = new Statistics();
		}
		return statis;
	}
}
