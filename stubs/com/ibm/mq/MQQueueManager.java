/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only: an in-memory queue
 * manager. Queue managers are known by name and shared by everything in the JVM; a queue is made
 * the first time it is opened. A commit after disconnect fails with reason 2018.
 */
package com.ibm.mq;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MQQueueManager {

	private static final Map<String, Map<String, LinkedList<MQMessage>>> MANAGERS =
			new HashMap<String, Map<String, LinkedList<MQMessage>>>();
	private static final int HCONN_ERROR = 2018;
	private final String name;
	private boolean connected = true;

	public MQQueueManager(String name) throws MQException {
		this.name = name == null ? "" : name.trim();
	}

	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		return accessQueue(queueName, openOptions, null, null, null);
	}

	/** queueManagerName names the queue manager that owns the queue; null or blank means this one. */
	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
			String alternateUserId) throws MQException {
		String owner = queueManagerName == null || queueManagerName.trim().isEmpty() ? name : queueManagerName.trim();
		synchronized (MANAGERS) {
			Map<String, LinkedList<MQMessage>> queues = MANAGERS.get(owner);
			if (queues == null) {
				queues = new HashMap<String, LinkedList<MQMessage>>();
				MANAGERS.put(owner, queues);
			}
			LinkedList<MQMessage> queue = queues.get(queueName.trim());
			if (queue == null) {
				queue = new LinkedList<MQMessage>();
				queues.put(queueName.trim(), queue);
			}
			return new MQQueue(queue);
		}
	}

	public void commit() throws MQException {
		if (!connected) {
			throw new MQException(2, HCONN_ERROR, this);
		}
	}

	public void close() throws MQException {
	}

	public void disconnect() throws MQException {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
