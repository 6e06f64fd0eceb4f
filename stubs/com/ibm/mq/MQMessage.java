/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only: a message
 * descriptor and its text body. All-zero ids mean none; a put gives a message without an id a new
 * one, 24 ASCII bytes, so it survives new String(id) and getBytes().
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MQMessage {

	public int messageType = 8;
	public int expiry = -1;
	public String format = "        ";
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public byte[] messageId = new byte[24];
	public byte[] correlationId = new byte[24];
	String body = "";
	private int position;

	public void writeString(String text) throws IOException {
		body += text;
	}

	/** The text up to the next line end, or to the end of the body. */
	public String readLine() throws IOException {
		if (position >= body.length()) {
			throw new EOFException("No hay mas datos en el mensaje");
		}
		int end = body.indexOf('\n', position);
		String line = body.substring(position, end < 0 ? body.length() : end);
		position = end < 0 ? body.length() : end + 1;
		return line;
	}

	/** Copies the descriptor and body of another message into this one, ready to be read. */
	void copyFrom(MQMessage other) {
		messageType = other.messageType;
		expiry = other.expiry;
		format = other.format;
		replyToQueueName = other.replyToQueueName;
		replyToQueueManagerName = other.replyToQueueManagerName;
		messageId = other.messageId.clone();
		correlationId = other.correlationId.clone();
		body = other.body;
		position = 0;
	}

	static boolean none(byte[] id) {
		if (id != null) {
			for (byte b : id) {
				if (b != 0) {
					return false;
				}
			}
		}
		return true;
	}

	private static long lastId;

	static synchronized byte[] newId() {
		return String.format("ID%022d", ++lastId).getBytes(StandardCharsets.US_ASCII);
	}
}
