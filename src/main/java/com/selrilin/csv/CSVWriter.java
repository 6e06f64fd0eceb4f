/*
 * Writes CSV text to a stream the caller supplies, using the columns, separator, text delimiter
 * and line end held by a FileCSV. The constructor writes the header line at once. Each writeRow
 * call then adds one line, checked against the column types, and close flushes and closes the
 * stream. So rows go after construction and before close.
 */
package com.selrilin.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * CSV Writer.
 */
public class CSVWriter {

	private FileCSV csv;

	private OutputStream out;

	/**
	 * Creates the writer and writes the column header line.
	 */
	public CSVWriter ( FileCSV csv, OutputStream out ) throws IOException {
		this.csv = csv;
		this.out = out;
		writeColumns(csv);
	}

	/**
	 * Write columns names.
	 */
	private void writeColumns (FileCSV csv) throws IOException {
		ArrayList columns = csv.getColumns();
		for ( int i=0; i<columns.size(); i++ ) {
			if (i>0){
        		write(csv.getDefaultFieldSepataror()); 
        	}
			// Header names are always wrapped in the text delimiter, whatever the column type. For
			// example, columns a and b with the defaults give "a","b" and then the line end.
			write(csv.getDefaultTextFieldDelimiter());
			write(((CsvColumn)columns.get(i)).getName());
			write(csv.getDefaultTextFieldDelimiter());
		}
		write(csv.getDefaultEOL());
	}

	/**
	 * Write a data row.
	 */
	public void writeRow (Object[] obj) throws IOException	{
       	ArrayList columns = csv.getColumns();
       	for ( int i=0; i<columns.size(); i++ ) {
        	if (i>0){
        		write(csv.getDefaultFieldSepataror()); 
        	}
        	// A null value is written as the bare word null, with no delimiters and no type check.
        	if (obj[i] == null){
        		write("null");
        	}else{
	        	CsvColumn csvColumn = (CsvColumn)columns.get(i);
	        	// The class must match exactly. An Integer in a Double column throws, and so does
	        	// a subclass of the column type.
	        	if (csvColumn.getClazz() != obj[i].getClass()){
	    			throw new RuntimeException("El tipo de dato no corresponde al de la columna "+csvColumn.getClazz().getName()+" != "+obj[i].getClass().getName());
	    		}
	        	if (String.class == csvColumn.getClazz()){
	        		write(csv.getDefaultTextFieldDelimiter());
		        	write(((CsvColumn)columns.get(i)).format(obj[i]));
		        	write(csv.getDefaultTextFieldDelimiter());
	        	}else{
	        		write(((CsvColumn)columns.get(i)).format(obj[i]));
	        	}
        	}
        }
       	write(csv.getDefaultEOL());
	}

	/**
	 * Flush and close the attached stream.
	 */
	public void close() throws IOException {
		out.flush();
		out.close();
	}

	private void write(String data) throws IOException {
		// getBytes encodes with the platform default charset.
		out.write(data.getBytes());
	}

}
