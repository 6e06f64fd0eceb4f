package com.selrilin.xml.composite;

/**
 * Thrown by a Nodo for an operation its kind of node does not have.
 */
public class MethodNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public MethodNotSupportedException(String message) {
		super(message);
	}
}
