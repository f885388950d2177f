/*
 * Wraps a byte channel so that each read returning bytes adds to a running byte count and reports
 * progress against an expected size to a listener. A value is reported only when it differs from
 * the last one.
 */
package com.company.product.utils.net;

import com.company.product.services.core.progress.ProgressListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class RbcWrapper implements ReadableByteChannel {

	private long expectedSize;
	private long readSize;

	private ReadableByteChannel rbc;
	private ProgressListener progressListener;

	private int lastProgressValue;

	public RbcWrapper(long expectedSize, ReadableByteChannel rbc, ProgressListener progressListener) {
		this.expectedSize = expectedSize;
		this.rbc = rbc;
		this.progressListener = progressListener;
		this.lastProgressValue = 0;
	}

	public int read(ByteBuffer bb) throws IOException {
		int n;
		if ((n = rbc.read(bb)) > 0) {

			// checking progress
			readSize += n;
			// Gives a percentage, or hundredths of a percent for high-precision listeners. For
			// example, 250 of 1000 bytes gives 25, or 2500 in high precision. A non-positive
			// expected size yields -1.
			int progress = (expectedSize > 0) ? (int) ((progressListener.isHighPrecision() ? 10000 : 100) * ((float) readSize / expectedSize)) : -1;
			// The last value starts at 0, so an initial progress of 0 is never reported.
			if (lastProgressValue != progress) {
				progressListener.report(progress);
				lastProgressValue = progress;
			}

		}
		return n;
	}

	public void close() throws IOException {
		rbc.close();
	}

	public long getReadSize() {
		return readSize;
	}

	public long getExpectedSize() {
		return expectedSize;
	}

	public boolean isOpen() {
		return rbc.isOpen();
	}
}
