/*
 * Unchecked exception that JasperParam.valid throws when there is no report name, or when no file
 * name can be derived from it.
 */
package com.selrilin.jasperreports;

public class JasperParamException extends RuntimeException {

	public JasperParamException(String message) {
		super(message);
	}

}
