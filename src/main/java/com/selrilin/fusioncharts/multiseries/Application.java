/*
 * Holds a raw, untyped list named applies behind a getter and setter.
 */
package com.selrilin.fusioncharts.multiseries;

import java.util.List;

public class Application {

	List applies;

	public List getApplies() {
		return applies;
	}

	public void setApplies(List applies) {
		this.applies = applies;
	}
	
	
}
