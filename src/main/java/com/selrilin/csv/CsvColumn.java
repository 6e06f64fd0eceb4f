package com.selrilin.csv;

import java.text.Format;

/**
 * One column of a FileCSV: its name, the class its values must have, and an optional formatter.
 */
public class CsvColumn {

	private String name;
	private Class clazz;
	private Format formatter;
	private int index;

	public CsvColumn(String name, Class clazz, Format formatter, int index) {
		this.name = name;
		this.clazz = clazz;
		this.formatter = formatter;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public Class getClazz() {
		return clazz;
	}

	/**
	 * The formatter's text when there is one, else the value's own text.
	 */
	public String format(Object value) {
		return formatter != null ? formatter.format(value) : value.toString();
	}
}
