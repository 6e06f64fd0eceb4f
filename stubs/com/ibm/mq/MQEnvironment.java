/*
 * Stand-in for the IBM MQ client class of the same name (com.ibm.mq.allclient 9.4.1.0), for the
 * tests only: no queue manager can run here. The connection settings are kept but not used.
 */
package com.ibm.mq;

public class MQEnvironment {

	public static String hostname;
	public static String channel;
	public static int port = 1414;
	public static String userID;
	public static String password;
}
