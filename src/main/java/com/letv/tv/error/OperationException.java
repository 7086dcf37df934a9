/*
 * Checked exception under BaseException for failed operations. Each constructor passes its
 * arguments straight to the parent, so only the message-only form sets a description.
 */
package com.letv.tv.error;

/**
 * Common base class for operation exceptions.
 */
public class OperationException extends BaseException {

	private static final long serialVersionUID = 5912800378746368011L;

	public OperationException() {
		super();
	}

	public OperationException(String detailMessage) {
		super(detailMessage);
	}

	public OperationException(Throwable throwable) {
		super(throwable);
	}

	public OperationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
