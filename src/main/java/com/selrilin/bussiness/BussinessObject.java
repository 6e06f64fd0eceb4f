package com.selrilin.bussiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represent a generic bussiness transaction as an Order or a Proposal or so.
 */
public class BussinessObject {

	/**
	 * Errors collection
	 * List of errors associations mapped by field name
	 */
	public Map errors = new TreeMap();
	
	/* ******************** Protected Methods  ******************** */
	
	/**
	 * Adds an error to the bussiness object.
	 * Appends the error to the field's error list, creating the list
	 * first if the field has no errors yet.
	 * @param field
	 * @param error
	 */
	protected void addError(String field, String error) {
		// Each field name maps to a List of message strings.
		List fieldErrors = (List)this.errors.get(field);
		
		if (fieldErrors == null) {
			fieldErrors = new ArrayList();
			this.errors.put(field, fieldErrors);
		}
		fieldErrors.add(error);
	}
	
	/**
	 * Gets the entire list of errors for the entire object.
	 * @return
	 */
	public Map getErrors() {
		return this.errors;
	}
	
	
	/**
	 * Gets a single collection of errors
	 * @param field
	 * @return
	 */
	public List getErrors(String field) {
		List fieldErrors = (List)this.errors.get(field);
		
		// This new list is not put into the map, so adding to it records nothing.
		if (fieldErrors == null) {
			fieldErrors = new ArrayList();
		}
		return fieldErrors;
	}
	/**
	 * Creates a BussinessError, appends the current collection of errors
	 * to it, clears the errors of this object and throws the exception.
	 *
	 */
	protected void throwBussinessError() throws BussinessError{
		BussinessError error = new BussinessError();
		// The exception takes this map before reset replaces it. The thrown errors stay intact and
		// the object starts empty.
		error.setErrors(this.errors);
		this.resetErrors();
		
		throw error;
	}
	
	/**
	 * Clears all of the errors previously generated in the current bussiness object.
	 *
	 */
	protected void resetErrors() {
		this.errors = new TreeMap();
		
		
	}
}
