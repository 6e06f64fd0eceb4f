/*
 * Wraps one Style reference behind a plain getter and setter pair.
 */
package com.selrilin.fusioncharts.multiseries;

public class Definition {
	
	Style style;

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}
}
