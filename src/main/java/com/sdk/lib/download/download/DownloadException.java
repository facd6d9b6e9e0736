/*
 * Exception that records how many bytes were written before a download stopped, a numeric code
 * and, for HTTP failures, the status.
 */
package com.sdk.lib.download.download;

/**
 * A failed or cancelled download. Codes: 1 cancelled, 3 no space left, 6 io/write error, 7 http error.
 */
public class DownloadException extends Exception {

	private long partialLength;
	private int code;
	private int httpStatus;

	public DownloadException(String message, long partialLength) {
		super(message);
		this.partialLength = partialLength;
	}

	public DownloadException(String message, long partialLength, int code) {
		this(message, partialLength);
		this.code = code;
	}

	public DownloadException(String message, long partialLength, int code, int httpStatus) {
		this(message, partialLength, code);
		this.httpStatus = httpStatus;
	}

	/**
	 * Code-first form with partial length 0; DownloadManager uses it with code 3 when space runs
	 * short.
	 */
	public DownloadException(int code, String message) {
		this(message, 0, code);
	}

	public long getPartialLength() {
		return partialLength;
	}

	public int getCode() {
		return code;
	}
}
