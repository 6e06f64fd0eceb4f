/*
 * Writes a FileCSV's header and rows to the file named by getFileName, through a buffered
 * FileWriter. The constructor creates or truncates that file and writes the header. writeRow
 * appends one line per call. close must be called, or buffered text may never reach the file.
 */
package com.selrilin.csv;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FileCSVWriter {

	private FileCSV csv;
	private BufferedWriter bw;
	
	public FileCSVWriter(FileCSV csv) throws IOException {
		this.csv = csv;
		// FileWriter replaces any existing content and encodes with the platform default charset.
		this.bw = new BufferedWriter(new FileWriter(csv.getFileName()));
		writeColumns(csv);
	}
	
	private void writeColumns(FileCSV csv) throws IOException {
		ArrayList columns = csv.getColumns();
		for (int i=0; i<columns.size(); i++){
        	if (i>0){
        		this.bw.write(csv.getDefaultFieldSepataror());
        	}
        	this.bw.write(csv.getDefaultTextFieldDelimiter());
        	this.bw.write(((CsvColumn)columns.get(i)).getName());
        	this.bw.write(csv.getDefaultTextFieldDelimiter());
		}
		this.bw.write(csv.getDefaultEOL());
	}
	
	public void writeRow (Object[] obj) throws IOException	{
       	ArrayList columns = this.csv.getColumns();
       	for (int i=0; i<columns.size(); i++){
        	if (i>0){
        		this.bw.write(csv.getDefaultFieldSepataror()); 
        	}
        	CsvColumn csvColumn = (CsvColumn)columns.get(i);
        	// A null value fails here at getClass with a NullPointerException. Otherwise the class
        	// must match the column's class exactly.
        	if (csvColumn.getClazz() != obj[i].getClass()){
    			throw new RuntimeException("El tipo de dato no corresponde al de la columna");
    		}
        	// Only String columns are wrapped in the text delimiter; other types are written as
        	// formatted.
        	if (String.class == csvColumn.getClazz()){
        		this.bw.write(csv.getDefaultTextFieldDelimiter());
	        	this.bw.write(((CsvColumn)columns.get(i)).format(obj[i]));
	        	this.bw.write(csv.getDefaultTextFieldDelimiter());
        	}else{
        		this.bw.write(((CsvColumn)columns.get(i)).format(obj[i]));
        	}
        }
       	this.bw.write(csv.getDefaultEOL());
	}
	
	
	public void close() throws IOException {
		this.bw.flush();
		this.bw.close();
	}

	
}
