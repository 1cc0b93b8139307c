package com.brasanix.android.service.impl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;

/**
 * Writes one HTTP response into a file at a byte offset. The owner polls getDownloadSize and
 * isFinished from another thread.
 */
public class MCLibFileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private URLConnection con;
	private int curPosition;
	private int startPosition;
	private int endPosition;
	private File file;

	// indicate the download status
	private volatile boolean finished = false;
	private volatile int downloadSize = 0;
	/** These flags are set from another thread. */
	private volatile boolean isStopRequested = false;
	private volatile boolean isRemoveRequested = false;

	public MCLibFileDownloadThread(File file, int startPosition, int endPosition, URLConnection conn) {
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.con = conn;
	}
	
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];

		try {
			fos = new RandomAccessFile(file, "rw");
			// resume writing at the start position
			fos.seek(startPosition);
			bis = new BufferedInputStream(con.getInputStream());
			// endPosition is inclusive: the loop goes on until a read has passed it.
			while (curPosition <= endPosition && !isStopRequested() && !isRemoveRequested()) {
				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
				curPosition = curPosition + len;
				// Counts only bytes up to endPosition. With endPosition 999 and curPosition 1024
				// after a 1024-byte read, it adds 1024 - 25 + 1 = 1000.
				if (curPosition > endPosition) {
					downloadSize += len - (curPosition - endPosition) + 1;
				} else {
					downloadSize += len;
				}
			}
			
			// A stop keeps the partial file for resume; a remove deletes it, also after a stop.
			if (isRemoveRequested()) {
				file.delete();
				this.finished = false;
			}else if (isStopRequested()) {
				this.finished = false;
			} else {
				this.finished = true;
			}
			
		} catch (IOException e) {
			// the worker ends unfinished; the finally closes both streams
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isStopRequested() {
		return isStopRequested;
	}

	public void setStopRequested(boolean isStopRequested) {
		this.isStopRequested = isStopRequested;
	}

	public boolean isRemoveRequested() {
		return isRemoveRequested;
	}

	public void setRemoveRequested(boolean isRemoveRequested) {
		this.isRemoveRequested = isRemoveRequested;
	}
	
	
}
