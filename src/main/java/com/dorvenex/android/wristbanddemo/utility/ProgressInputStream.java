/*
 * Counts bytes as they are read through the wrapped stream. After each read that returns data, it
 * passes the running total and the file to the listener with FTP_UPLOAD_LOADING. End of stream and
 * empty reads report nothing, and read(byte[]) also lands in the counted overload.
 */
package com.dorvenex.android.wristbanddemo.utility;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reports to the FTP upload listener how many bytes of the file were read.
 */
public class ProgressInputStream extends FilterInputStream {
	private final FTPManager.UploadProgressListener mListener;
	private final File mFile;
	private long mSent;

	public ProgressInputStream(InputStream in, FTPManager.UploadProgressListener listener, File file) {
		super(in);
		mListener = listener;
		mFile = file;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			report(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		int n = super.read(buffer, off, len);
		if (n > 0) {
			report(n);
		}
		return n;
	}

	private void report(int n) {
		mSent += n;
		if (mListener != null) {
			mListener.onUploadProgress(FTPManager.FTP_UPLOAD_LOADING, mSent, mFile);
		}
	}
}
