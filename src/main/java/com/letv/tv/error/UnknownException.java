package com.letv.tv.error;

/**
 * Exception thrown when an unexpected error occurs, or when the server
 * answers with an error code that has no more specific meaning.
 * 
 */
public class UnknownException extends BaseException {

	private static final long serialVersionUID = -6394187542367851224L;

	/**
	 * All four constructors pass straight to BaseException. Message and cause handling are
	 * whatever BaseException provides.
	 */
	public UnknownException() {
		super();
	}

	public UnknownException(String detailMessage) {
		super(detailMessage);
	}

	public UnknownException(Throwable throwable) {
		super(throwable);
	}

	public UnknownException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
