/*
 * Verification failure exception extending UnknownException, with NeedLoginException built on it.
 * Its four constructors forward message and cause unchanged to the parent.
 */
package com.letv.tv.error;

/**
 * Exception thrown to indicate a verification error.
 * 
 */
public class VerifyException extends UnknownException {

	private static final long serialVersionUID = 6270761974498723750L;

	public VerifyException() {
		super();
	}

	public VerifyException(String detailMessage) {
		super(detailMessage);
	}

	public VerifyException(Throwable throwable) {
		super(throwable);
	}

	public VerifyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
