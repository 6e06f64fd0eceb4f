package com.selrilin.jms;

/**
 * Sends and receives messages over a messaging system.
 */
public interface Messenger {
}
