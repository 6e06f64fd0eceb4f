package com.selrilin.bussiness;

import java.util.Map;
import java.util.TreeMap;

/**
 * Represent as error or a collection of errors in a specifica field
 */
public class BussinessError extends Exception {
	
	private static final long serialVersionUID = 1109795218575766318L;
	
	/**
	 * Error collection
	 */
	private Map errors = null;

	/**
	 * Constructor
	 */
	public BussinessError() {
		super();
		// TreeMap keeps the field names in sorted order.
		this.errors = new TreeMap();
	}
	
	/**
	 * Get exception errors object collection
	 * @return
	 */
	public Map getErrors() {
		return this.errors;
	}
	
	/**
	 * Set errors to current exception
	 * @param exceptions
	 */
	public void setErrors(Map exceptions) {
		// The map is kept as given, not copied.
		this.errors = exceptions;
	}
}
