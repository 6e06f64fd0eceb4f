/*
 * Stand-in for the IBM MQ client class of the same name, for the tests only.
 */
package com.ibm.mq;

public class MQPutMessageOptions {

	public int options;
}
