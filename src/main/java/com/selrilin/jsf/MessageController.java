/*
 * Holds a page message as four plain bean properties with no logic between them: whether to show
 * it, its type, its text and its detail.
 */
package com.selrilin.jsf;

/**
 * The messageController bean: the one message a page shows, set by AbstractFacesController.
 */
public class MessageController {

	/**
	 * Values for messageType, though the setter accepts any string, so nothing ties the field to
	 * these three.
	 */
	public static final String MESSAGE_INFO = "info";
	public static final String MESSAGE_WARN = "warn";
	public static final String MESSAGE_ERROR = "error";

	/**
	 * Starts as FALSE, so a fresh bean shows no message until the flag is set.
	 */
	private Boolean showMessage = Boolean.FALSE;
	private String messageType;
	private String message;
	private String messageDetail;

	public Boolean getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(Boolean showMessage) {
		this.showMessage = showMessage;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageDetail() {
		return messageDetail;
	}

	public void setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
	}
}
