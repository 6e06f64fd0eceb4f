/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only. options bit 1 asks
 * to wait up to waitInterval ms (negative: no limit); matchOptions bit 1 matches messageId, bit 2
 * correlationId; groupStatus tells after a get whether the message was in a group (' ': not in one).
 */
package com.ibm.mq;

public class MQGetMessageOptions {

	public int options;
	public int waitInterval;
	public int matchOptions = 3;
	public char groupStatus = ' ';
}
