package com.letv.tv.error;

/**
 * Exception thrown when the Terminal is prevented from being used.
 */
public class TerminalException extends BaseException {

	private static final long serialVersionUID = -2701490987005314186L;

	public TerminalException() {
		super();
	}

	/**
	 * Only the message-only constructor fills getDescription(); the variants that take a cause
	 * leave it null.
	 */
	public TerminalException(String detailMessage) {
		super(detailMessage);
	}

	public TerminalException(Throwable throwable) {
		super(throwable);
	}

	public TerminalException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
