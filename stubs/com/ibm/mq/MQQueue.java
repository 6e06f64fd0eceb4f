/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only: an open handle on
 * one in-memory FIFO queue of MQQueueManager.
 */
package com.ibm.mq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class MQQueue {

	private static final int NO_MSG_AVAILABLE = 2033;
	private static final int HOBJ_ERROR = 2019;
	private final LinkedList<MQMessage> queue;
	private boolean open = true;

	MQQueue(LinkedList<MQMessage> queue) {
		this.queue = queue;
	}

	public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
		if (!open) {
			throw new MQException(2, HOBJ_ERROR, this);
		}
		if (MQMessage.none(message.messageId)) {
			message.messageId = MQMessage.newId();
		}
		MQMessage stored = new MQMessage();
		stored.copyFrom(message);
		synchronized (queue) {
			queue.add(stored);
			queue.notifyAll();
		}
	}

	/**
	 * Takes the first message that matches the ids asked for, waiting when options ask for it.
	 * A thread interrupted while waiting keeps its interrupt flag and gets reason 2033.
	 */
	public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
		if (!open) {
			throw new MQException(2, HOBJ_ERROR, this);
		}
		boolean wait = (options.options & 1) != 0;
		long deadline = System.currentTimeMillis() + options.waitInterval;
		synchronized (queue) {
			while (true) {
				for (Iterator<MQMessage> it = queue.iterator(); it.hasNext();) {
					MQMessage candidate = it.next();
					if (matches(candidate, message, options.matchOptions)) {
						it.remove();
						message.copyFrom(candidate);
						// messages put here are never grouped
						options.groupStatus = ' ';
						return;
					}
				}
				long left = deadline - System.currentTimeMillis();
				if (!wait || (options.waitInterval >= 0 && left <= 0)) {
					throw new MQException(2, NO_MSG_AVAILABLE, this);
				}
				try {
					queue.wait(options.waitInterval < 0 ? 0 : left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new MQException(2, NO_MSG_AVAILABLE, this);
				}
			}
		}
	}

	private static boolean matches(MQMessage candidate, MQMessage wanted, int matchOptions) {
		if ((matchOptions & 1) != 0 && !MQMessage.none(wanted.messageId)
				&& !Arrays.equals(candidate.messageId, wanted.messageId)) {
			return false;
		}
		return (matchOptions & 2) == 0 || MQMessage.none(wanted.correlationId)
				|| Arrays.equals(candidate.correlationId, wanted.correlationId);
	}

	public void close() throws MQException {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}
}
