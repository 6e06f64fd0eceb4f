/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only: an MQ call that
 * failed, with its completion and reason codes (2033: no message available).
 */
package com.ibm.mq;

import java.io.OutputStreamWriter;

public class MQException extends Exception {

	private static final long serialVersionUID = 1L;
	public static OutputStreamWriter log;
	public int completionCode;
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ completion code " + completionCode + ", reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
