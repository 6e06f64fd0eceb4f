/*
 * Empty base class with only a public no-argument constructor.
 */
package com.selrilin.dao.impl;

public class AbstractDomain {

	public AbstractDomain() {
	}

}
