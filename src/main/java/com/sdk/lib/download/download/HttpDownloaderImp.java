/*
 * Streams an HTTP response body into a caller's OutputStream, with resume and retry. Subclasses
 * supply the request (execute), the Range header (addRangeHeader), cancellation (cancel) and a
 * per-chunk hook (onProgress). download calls downloadFrom in a retry loop, and downloadFrom sends
 * the request, checks the status against whether it is resuming, saves the total size on the task
 * and copies the body in BUFFER_SIZE chunks while notifying the listener. The volatile cancelled
 * and downloading flags let a cancel from another thread reach the copy loop, and failures come
 * out as DownloadException carrying a code and the byte count reached.
 */
package com.sdk.lib.download.download;

import android.content.Context;
import android.util.Log;

import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class HttpDownloaderImp {
	/**
	 * Callbacks are invoked on the thread running downloadFrom.
	 */
	public static interface DownloadListener {
		public void downloadStarted(DownloadTask task, long totalLength);

		public void downloadEnded(DownloadTask task);

		public void downloadProgress(DownloadTask downTask, long progress,
				long totalLength);
	}

	/**
	 * Counts attempts including the first, so download makes at most three calls to downloadFrom.
	 */
	protected static final int MAX_RETRY_COUNT = 3;

	/**
	 * Minimum gap between downloadProgress calls; onProgress still sees every chunk.
	 */
	protected static final int PROGRESS_INTERVAL_MS = 500;

	protected static final int BUFFER_SIZE = 4096;
	/**
	 * Set on each request to Content-Length plus the resume offset, e.g. 600 remaining bytes from
	 * offset 400 gives 1000.
	 */
	protected long totalLength;
	protected DownloadTask task;
	protected DownloadListener listener = null;
	protected long startTime = 0;
	/**
	 * cancelled is cleared at the start and at each normal exit of downloadFrom, so a cancel
	 * applies only to the transfer in progress.
	 */
	protected volatile boolean cancelled = false;
	protected volatile boolean downloading = false;

	protected static String TAG = "DownloadTask";

	protected abstract void onProgress(long progress, long timestamp,
			long totalLength);

	protected abstract void addRangeHeader(long start);

	protected String url;

	protected Context context;

	public HttpDownloaderImp() {

	}

	public HttpDownloaderImp(Context context, String url, DownloadTask task,
			DownloadListener listener ) {

		this.context = context;
		this.task = task;
		this.listener = listener;
		this.url = url;
	}

	/**
	 * Subclasses build a downloader of their own kind from these arguments.
	 */
	public abstract HttpDownloaderImp newInstance(Context context, String url,
			DownloadTask task, DownloadListener listener);

	/**
	 * Makes up to MAX_RETRY_COUNT attempts in total. Each failed attempt resumes from the
	 * DownloadException's partial length, so a failure with no progress restarts from byte 0.
	 * A cancel and other exception types are not retried. The caller closes the output.
	 */
	public long download(OutputStream output) throws Exception {
		boolean completed = false;
		long downloadedLength = 0;
		int retryCount = 0;

		do {
			try {
				retryCount++;
				if (downloadedLength == 0) {
					downloadedLength = downloadFrom(output, -1);
				} else {
					Log.d(TAG, "Resuming download at " + downloadedLength);
					downloadedLength = downloadFrom(output, downloadedLength);
				}
				completed = true;
			} catch (DownloadException exception) {
				if (retryCount >= MAX_RETRY_COUNT || exception.getCode() == 1)
					throw exception;
				// With failures at 300 and then 700 bytes, the second attempt asks for bytes=300-
				// and the third for bytes=700-; a third failure is rethrown.
				downloadedLength = exception.getPartialLength();
			}
		} while (!completed);
		return downloadedLength;
	}

	/**
	 * Single attempt from resumeFrom with no retries; a value of 0 or less starts from the
	 * beginning without a Range header.
	 */
	public long resume(OutputStream output, long resumeFrom) throws Exception {
		return downloadFrom(output, resumeFrom);
	}

	protected abstract Response execute();

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public abstract void cancel();

	protected boolean isCancelled() {

		return cancelled;
	}

	protected boolean isDownloading() {
		return downloading;
	}

	/**
	 * Passes every call straight to the wrapped content stream, holding the Response alongside it.
	 */
	protected class ResponseInputStream extends InputStream {
		private Response response;
		private InputStream wrapped;

		public ResponseInputStream(InputStream wrapped, Response response) {

			this.wrapped = wrapped;

			this.response = response;
		}

		public int available() throws IOException {

			return wrapped.available();
		}

		public void close() throws IOException {
			wrapped.close();
		}

		public void mark(int readLimit) {

			wrapped.mark(readLimit);
		}

		public boolean markSupported() {

			return wrapped.markSupported();
		}

		public int read() throws IOException {

			return wrapped.read();
		}

		public int read(byte[] buffer) throws IOException {

			return wrapped.read(buffer);
		}

		public int read(byte[] buffer, int offset, int length)
				throws IOException {

			return wrapped.read(buffer, offset, length);
		}

		public void reset() throws IOException {
			wrapped.reset();
		}

		public long skip(long byteCount) throws IOException {

			return wrapped.skip(byteCount);
		}
	}

	public long downloadFrom(OutputStream outputStream, long startFrom)
			throws Exception {
		// Clears any earlier cancel so a new attempt is not stopped by the previous one's flag.
		cancelled = false;
		// The count starts at the resume offset, so progress and the returned length are positions
		// in the whole file, not bytes read in this call.
		long downLoadedLength = startFrom > 0 ? startFrom : 0;
		InputStream input = null;
		boolean success = false;
		boolean resume = false;
		try {
			try {
				// A positive offset adds the Range header and switches status handling to the
				// resume rules; 0 or -1 makes a plain request.
				if (startFrom > 0) {
					addRangeHeader(startFrom);
					resume = true;
				}
				downloading = true;
				Response response = execute();
				// No response means the request failed, and is retried as a read error is.
				if (response == null) {
					throw new IOException("No response");
				}
				int statusCode = response.getResponseCode();
				// Status 0 is treated as a cancelled request and thrown with code 1, which
				// download does not retry.
				if (statusCode == 0) {
					downloading = false;
					cancelled = false;
					throw new DownloadException("Download cancelled",
							downLoadedLength, 1);
				}
				// Content-Length of a partial reply covers only the remaining bytes, so the offset
				// is added back to get the full size.
				totalLength = response.getContentLength()
						+ (startFrom > 0 ? startFrom : 0);

				// The size is saved and the start reported only for an accepted status: 206 or 416
				// when resuming, 200 otherwise. A known size is replaced only by a different
				// positive total, and updateState(context, 3) stores the change.
				if (resume ? (statusCode == 206 || statusCode == 416) : statusCode == 200) {
					if (task.size > 0) {
						if (task.size != totalLength && totalLength > 0) {
							task.size = totalLength;
							task.updateState(context, 3);
						}
					} else {
						task.size = totalLength;
						task.updateState(context, 3);
					}

					if (listener != null)
						listener.downloadStarted(task, totalLength);
				}

				if (resume) {
					switch (statusCode) {
					// The start offset is returned as the full length, so the file counts as
					// already complete; this is the only path that closes the output stream.
					case 416: // RANGE_NOT_SATISFIABLE
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return startFrom;
					case 206: // PARTIAL_CONTENT
						success = true;
						break;
					// Any other status while resuming is a plain Exception, not a
					// DownloadException, so download does not retry it.
					default:
						Log.d(TAG, "Server refused resuming download");
						throw new Exception("Cannot resume download");
					}
				} else {
					if (statusCode == 200) { // OK
						success = true;
					}
				}
				if (!success) {
					Log.e(TAG, "Http request failed. Server replied: " + statusCode
							+ ", url:" + task.apkUrl);
					// A refused fresh request carries partial length 0, code 7 and the status, so
					// a retry starts again from byte 0.
					throw new DownloadException("HTTP error code: " + statusCode,0L,7,statusCode);
				}

				input = new ResponseInputStream(response.getContent(), response);
				byte[] buffer = new byte[BUFFER_SIZE];

				int readed = 0;
				startTime = System.currentTimeMillis();
				long lastBroadcastTime = 0;
				while ((readed = input.read(buffer)) != -1) {				
					// A cancel stops the loop after the current read; the bytes just read are
					// counted but not written.
					if (isCancelled())
						break;

					downLoadedLength += readed;

					long now = System.currentTimeMillis();
					try {

						// onProgress runs before the write, so a subclass sees the new count even
						// if that write then fails.
						onProgress(downLoadedLength, now, totalLength);

						outputStream.write(buffer, 0, readed);
					} catch (IOException exception) {
						Log.e(TAG, "Cannot write output stream", exception);

						success = false;
						break;
					}

					// With PROGRESS_INTERVAL_MS at 500 and chunks every 100 ms, the listener hears
					// about every fifth chunk; the first chunk always reports because
					// lastBroadcastTime starts at 0.
					if (listener != null
							&& now - lastBroadcastTime > PROGRESS_INTERVAL_MS) {
						lastBroadcastTime = now;

						listener.downloadProgress(task, downLoadedLength,
								totalLength);
					}
					success = true;
				}
			} catch (IOException exception) {
				// An IOException after a cancel, such as one from an aborted request, is reported
				// as a cancel (code 1) and not retried; other read errors become code 6 with the
				// bytes counted so far, which download uses as its resume point.
				if (isCancelled()) {
					throw new DownloadException("Download cancelled",
							downLoadedLength, 1);
				}
				Log.e(TAG,
						"Http download failed with a io error "
								+ downLoadedLength, exception);
				throw new DownloadException(exception.getMessage(), downLoadedLength, 6);
			}
		} catch (Throwable throwable) {
			// close the input and pass the error on unchanged; the output stays open for a retry
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			throw throwable;
		}

		// The output stream stays open, for a retry to go on writing; the caller closes it.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A cancel seen in the loop is thrown with the count reached; both flags are cleared first
		// so the same downloader can run again.
		if (isCancelled()) {
			downloading = false;
			cancelled = false;
			throw new DownloadException("Download cancelled",
					downLoadedLength, 1);
		}

		// A failed write is reported here, after the input has been closed.
		if (!success) {
			downloading = false;
			cancelled = false;
			throw new DownloadException("Cannot write output stream", 6L);
		}

		downloading = false;
		cancelled = false;
		return downLoadedLength;

	}

	/**
	 * Holds 0 until a request has returned a response.
	 */
	public long getTotalLength() {
		return totalLength;
	}

}
