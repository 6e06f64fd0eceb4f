/*
 * Describes a CSV file: the name of its target file, its ordered columns, and the separator, text
 * delimiter, line end and default patterns the writers use. Columns are added through a chain of
 * addColumn overloads. A name alone becomes a String column, a type picks a default pattern, a
 * pattern becomes a Format, and the last overload appends a CsvColumn with its position. Default
 * patterns are read when a column is added, so a setter affects only columns added after it.
 */
package com.selrilin.csv;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileCSV {

	private String fileName;
	/**
	 * The separator, delimiter and line end are written exactly as given by CSVWriter and
	 * FileCSVWriter.
	 */
	private String defaultFieldSepataror = ",";
	private String defaultTextFieldDelimiter = "\"";
	private String defaultDateFormat = "dd/MM/yyyy";
	private String defaultTimestamFormat = "dd/MM/yyyy HH:mm:ss";
	/**
	 * With DecimalFormat, "##0.00" turns 3.14159 into 3.14, and "#0" turns 7 into 7.
	 */
	private String defaultDoubleFormat = "##0.00";
	private String defaultIntegerFormat = "#0";
	private String defaultEOL = "\n";
	/**
	 * ArrayList de CsvColumn
	 */
	private ArrayList columns;
	
	
	public FileCSV(String fileName){
		this.fileName = fileName;
		this.columns = new ArrayList();
	}
	
	public void addColumn(String columnName){
		addColumn(columnName, String.class);
	}

	public void addColumn(String columnName, Class clazz){
		String format = null;
		// Types are compared by exact class. Any other type, including java.sql.Date, gets a null
		// pattern and so a null Format.
		if (Date.class == clazz){
			format = this.defaultDateFormat;
		}else if (Timestamp.class == clazz){
			format = this.defaultTimestamFormat;
		}else if (Double.class == clazz){
			format = this.defaultDoubleFormat;
		}else if (Integer.class == clazz){
			format = this.defaultIntegerFormat;
		}
		addColumn(columnName,clazz,format);
	}
	
	public void addColumn(String columnName, Class clazz, String formatPattern){
		Format formater = null;
		// A null pattern leaves the formatter null, whatever the type.
		if (formatPattern != null){
			if (Date.class == clazz){
				formater = new SimpleDateFormat(formatPattern);
			}else if (Timestamp.class == clazz){
				formater = new SimpleDateFormat(formatPattern);
			}else if (Double.class == clazz){
				formater = new DecimalFormat(formatPattern);
			}else if (Integer.class == clazz){
				formater = new DecimalFormat(formatPattern);
			}
		}			
		addColumn(columnName,clazz,formater);
	}
	
	public void addColumn(String columnName, Class clazz, Format formatter){
		// The index is the column's position in the list; for example, the third column added gets
		// 2.
		int columnIndex = this.columns.size();
		this.columns.add(new CsvColumn(columnName, clazz, formatter ,columnIndex));
	}

	public String getDefaultDateFormat() {
		return defaultDateFormat;
	}
	public void setDefaultDateFormat(String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}
	public String getDefaultDoubleFormat() {
		return defaultDoubleFormat;
	}
	public void setDefaultDoubleFormat(String defaultDoubleFormat) {
		this.defaultDoubleFormat = defaultDoubleFormat;
	}
	public String getDefaultEOL() {
		return defaultEOL;
	}
	public void setDefaultEOL(String defaultEOL) {
		this.defaultEOL = defaultEOL;
	}
	public String getDefaultFieldSepataror() {
		return defaultFieldSepataror;
	}
	public void setDefaultFieldSepataror(String defaultFieldSepataror) {
		this.defaultFieldSepataror = defaultFieldSepataror;
	}
	public String getDefaultTimestamFormat() {
		return defaultTimestamFormat;
	}
	public void setDefaultTimestamFormat(String defaultTimestamFormat) {
		this.defaultTimestamFormat = defaultTimestamFormat;
	}
	/**
	 * The live list is returned. A column added after a writer has printed its header makes later
	 * rows expect one more value than the header shows.
	 */
	public ArrayList getColumns() {
		return columns;
	}
	public String getFileName() {
		return fileName;
	}
	public String getDefaultIntegerFormat() {
		return defaultIntegerFormat;
	}
	public void setDefaultIntegerFormat(String defaultIntegerFormat) {
		this.defaultIntegerFormat = defaultIntegerFormat;
	}

	public String getDefaultTextFieldDelimiter() {
		return defaultTextFieldDelimiter;
	}

	public void setDefaultTextFieldDelimiter(String defaultTextFieldDelimiter) {
		this.defaultTextFieldDelimiter = defaultTextFieldDelimiter;
	}
	
	
	
}
