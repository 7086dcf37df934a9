/*
 * Root of the app's checked exceptions, adding a description field beside the message. Only the
 * message-only constructor fills it; the others leave it null unless a subclass calls
 * setDescription.
 */
package com.letv.tv.error;

/**
 * Base class for the application's exceptions, carrying an optional
 * description.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = -5514287093051368522L;

	/**
	 * Description of this exception
	 */
	String description = null;

	public BaseException() {
		super();
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
		description = detailMessage;
	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

	public String getDescription() {
		return description;
	}

	protected void setDescription(String description) {
		this.description = description;
	}
}
