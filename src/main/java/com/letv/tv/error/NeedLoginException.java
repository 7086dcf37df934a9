package com.letv.tv.error;

/**
 * Exception thrown to indicate that the user needs to log in.
 * 
 */
public class NeedLoginException extends VerifyException {

	private static final long serialVersionUID = 4304992014544879598L;

	/**
	 * Extends VerifyException, so handlers catching VerifyException or UnknownException also catch
	 * this one.
	 */
	public NeedLoginException() {
		super();
	}

	public NeedLoginException(String detailMessage) {
		super(detailMessage);
	}

	public NeedLoginException(Throwable throwable) {
		super(throwable);
	}

	public NeedLoginException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
