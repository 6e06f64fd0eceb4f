package com.selrilin.jms;

/**
 * What a Messenger takes to adjust the messages it puts or gets.
 */
public interface Customizer {
}
