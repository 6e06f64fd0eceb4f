/*
 * Carries a single label string, read and replaced through a getter and setter.
 */
package com.selrilin.fusioncharts.multiseries;

public class Category {
	
	String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
