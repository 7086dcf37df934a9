package com.letv.tv.error;

/**
 * DataAccess exception thrown when an operation is expected to return at least
 * one row (or object) but the result was empty.
 * 
 */
public class EmptyResultDataAccessException extends BaseException {

	private static final long serialVersionUID = -389321838222470760L;

	/**
	 * Only this constructor fills getDescription(); the constructors that take a cause leave it
	 * null.
	 */
	public EmptyResultDataAccessException(String detailMessage) {
		super(detailMessage);
	}

	public EmptyResultDataAccessException(Throwable throwable) {
		super(throwable);
	}

	public EmptyResultDataAccessException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public EmptyResultDataAccessException() {
		super();
	}

}
