package com.selrilin.broker;

/**
 * Display value of an alphanumeric fixed-width field.
 */
public class CleanString {

	/**
	 * Drops the blanks that pad the field; null gives "".
	 */
	public static String getClearString(String value) {
		return value == null ? "" : value.trim();
	}
}
