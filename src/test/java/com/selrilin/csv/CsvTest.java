/*
 * Checks the CSV writers on one four-column definition. CSVWriter writes to a given stream and
 * FileCSVWriter to the file named in the FileCSV. Each emits a header of quoted names, then rows
 * in which strings are quoted, numbers and dates take default formats, and null is written as
 * null. The tests also cover a custom separator and the refusal of a value whose class differs
 * from its column's.
 */
package com.selrilin.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CsvTest {

	private FileCSV fileCsv(String name) {
		FileCSV csv = new FileCSV(name);
		csv.addColumn("nombre");
		csv.addColumn("edad", Integer.class);
		csv.addColumn("saldo", Double.class);
		csv.addColumn("alta", Date.class);
		return csv;
	}

	/**
	 * One value per column, each of the class that column declares.
	 */
	private final Object[] fila = {"Ana", Integer.valueOf(42), Double.valueOf(1234.5), fecha()};

	private static Date fecha() {
		try {
			return new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2024");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void csvWriterWritesHeaderRowsDefaultFormatsAndNull() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVWriter writer = new CSVWriter(fileCsv("x.csv"), out);
		writer.writeRow(fila);
		writer.writeRow(new Object[] {"Luis", null, Double.valueOf(3.14159), null});
		writer.close();
		// The comma is the default separator. Doubles get two decimals, 3.14159 as 3.14 and 1234.5
		// as 1234.50, and dates are shown as dd/MM/yyyy.
		assertEquals("\"nombre\",\"edad\",\"saldo\",\"alta\"\n"
				+ "\"Ana\",42,1234.50,05/03/2024\n"
				+ "\"Luis\",null,3.14,null\n", out.toString());
	}

	@Test
	public void fileCsvWriterWritesTheFile() throws Exception {
		File file = File.createTempFile("csv", ".csv");
		FileCSV csv = fileCsv(file.getPath());
		// Set before the writer is built, so both the header and the row use it.
		csv.setDefaultFieldSepataror(";");
		FileCSVWriter writer = new FileCSVWriter(csv);
		writer.writeRow(fila);
		writer.close();
		assertEquals("\"nombre\";\"edad\";\"saldo\";\"alta\"\n\"Ana\";42;1234.50;05/03/2024\n",
				new String(Files.readAllBytes(file.toPath())));
		file.delete();
	}

	@Test
	public void aValueOfTheWrongClassIsRefused() throws Exception {
		File file = File.createTempFile("csv", ".csv");
		// A Long in the Integer column.
		Object[] mala = {"Ana", Long.valueOf(42), Double.valueOf(1), fecha()};
		try {
			new CSVWriter(fileCsv("x.csv"), new ByteArrayOutputStream()).writeRow(mala);
			fail();
		} catch (RuntimeException e) {
			assertEquals("El tipo de dato no corresponde al de la columna java.lang.Integer != java.lang.Long", e.getMessage());
		}
		try {
			new FileCSVWriter(fileCsv(file.getPath())).writeRow(mala);
			fail();
		} catch (RuntimeException e) {
			// This writer's message omits the two class names that CSVWriter adds.
			assertEquals("El tipo de dato no corresponde al de la columna", e.getMessage());
		}
		file.delete();
	}
}
