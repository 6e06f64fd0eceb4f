package com.selrilin.files;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Wraps one file opened for either reading or writing, never both in the same object.
 */
public class ReadWriteTextFile {

	/**
	 * Contruye un objeto.
	 * 
	 * @param aFile Archivo de lectura o escritura.
	 * @param writeMode true para escritura, false par lectura.
	 */
	public ReadWriteTextFile(String aFile, boolean writeMode) throws IOException {
		this.archivo = new File(aFile);

		// A missing file is created empty first; if creation fails it is only printed, and
		// validateFile then rejects the path.
		if (!this.archivo.exists()) {
			createFile(this.archivo.getAbsolutePath());
			this.archivo = new File(aFile);
		}
		else {
			this.archivo = new File(aFile);
		}

		if(writeMode) {
			openWriteMode();
		}
		else {
			openReadMode();
		}
	}


	/**
	 * Abre el archivo como lectura.
	 */
	private void openReadMode() throws FileNotFoundException {
		validateFile();
		this.input =  new BufferedReader(new FileReader(this.archivo));
	}


	/**
	 * Abre el archivo como escritura.
	 */
	private void openWriteMode() throws IOException {
		validateFile();
		// FileWriter truncates, so write mode always starts from an empty file.
		this.output = new BufferedWriter(new FileWriter(this.archivo));
	}
	
	
	/**
	 * Lee una linea del archivo.
	 * @return Retorna una linea del archivo leido o nulo si ha llegado al final.
	 */
	public String readLine() throws IOException {
		String line = null;
		
		if((line=input.readLine())!=null) {
			// The separator is added back so that getContents keeps line breaks; a last line
			// without a terminator gains one, so "a\nb" reads back as "a\nb\n" on Unix.
			return (line + System.getProperty("line.separator"));
		}
		return null;
	}

	
	/**
	 * Escribe una linea en el archivo.
	 * @param contenido linea a escribir.
	 */
	public void writeLine(String contenido) throws IOException {
		this.output.write(contenido+System.getProperty("line.separator"));
	}

	
	/**
	 * Escribe el contenido en el archivo.
	 * @param contenido descripcion a ser escrita.
	 */
	public void write(String contenido) throws IOException {
		this.output.write(contenido);
	}
	
	
	/**
	 * Obtiena el contenido como una String.
	 * @return Contenido alamcenado en el archivo.
	 */
	public String getContents() {
		// Reads to the end and then closes, so the object cannot be read again afterwards.
		String line = null;
		StringBuffer contents = new StringBuffer();

		try {
			while((line=readLine())!=null) {
				contents.append(line);
			}
		}
		catch(FileNotFoundException ex){
			ex.printStackTrace();
		}
		catch (IOException ex){
			ex.printStackTrace();
		}
		finally {
				try {
					this.close();
				}
				catch(IOException ex){
					ex.printStackTrace();
				}
		}
		return contents.toString();
	}


	/**
	 * Escribe el contenido como una linea y cierra el archivo.
	 * @param aContents descripcion a escribir.
	 */
	public void setContents(String aContents) throws FileNotFoundException, IOException {
		// Appends a line separator and closes the file even when the write fails.
		try {
			this.writeLine(aContents);
		}
		finally {
			this.close();
		}
	}
	
	
	/**
	 * Crea un archivo vacio.
	 */
	private void createFile(String filename) {
		FileOutputStream file = null;
		try {
			 file = new FileOutputStream(filename);
			 file.close();
			 
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		finally {
			if(file!=null) {
				try {
					file.close();
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Cierra el file input/output stream.
	 */
	public void close() throws IOException {
		// Closes whichever of the two was opened.
		if(this.input!=null) this.input.close();
		if(this.output!=null) this.output.close();
	}

	
	/**
	 * Verifica la validacion del archivo.
	 */
	private void validateFile() {
		if (this.archivo == null){
			throw new IllegalArgumentException("File should not be null.");
		}
		// A missing file is only printed; the isFile check below then throws for it.
		if (!this.archivo.exists()){
			System.out.println(this.archivo.getAbsolutePath());
		}
		if (!this.archivo.isFile()){
			throw new IllegalArgumentException("Should not be a directory: " + this.archivo);
		}
		// Write permission is required even in read mode, so a read-only file is rejected.
		if (!this.archivo.canWrite()){
			throw new IllegalArgumentException("File cannot be written: " + this.archivo);
		}
	}

	
	BufferedReader input = null;
	Writer output = null;
	private File archivo;
}
