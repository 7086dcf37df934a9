/*
 * Checked exception for an unavailable SD card, extending BaseException directly. Its constructors
 * just forward to the parent, and only the message-only one also sets the description.
 */
package com.letv.tv.error;

/**
 * SDCard not available
 * 
 */
public class SdCardNotAvailableException extends BaseException {

	private static final long serialVersionUID = -2743718059057235893L;

	public SdCardNotAvailableException() {
		super();
	}

	public SdCardNotAvailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SdCardNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	public SdCardNotAvailableException(Throwable throwable) {
		super(throwable);
	}

}
