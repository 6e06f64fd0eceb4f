/*
 * Defines three columns, writes two rows through CSVWriter to standard output, then checks a
 * Cliente whose nombre is empty against a required rule and a 2-to-10 length rule and prints the
 * outcome with its error map.
 */
package com.selrilin;

import com.selrilin.bussiness.validador.Bundle;
import com.selrilin.bussiness.validador.Validador;
import com.selrilin.csv.CSVWriter;
import com.selrilin.csv.FileCSV;

import java.util.Date;

/**
 * The library's short example: a CSV written to standard output, then a bean validated.
 */
public class Ejemplo {

	/**
	 * A one-property bean that the Validador checks under the name "nombre".
	 */
	public static class Cliente {
		private String nombre;
		public Cliente(String nombre) { this.nombre = nombre; }
		public String getNombre() { return nombre; }
	}

	public static void main(String[] args) throws Exception {
		FileCSV csv = new FileCSV("clientes.csv");
		csv.addColumn("nombre");
		csv.addColumn("saldo", Double.class);
		csv.addColumn("alta", Date.class);
		CSVWriter writer = new CSVWriter(csv, System.out);
		writer.writeRow(new Object[] {"Ana", Double.valueOf(1234.5), new Date(0)});
		// The second row holds a negative saldo and a null alta; CsvTest shows a null cell written
		// as the text null.
		writer.writeRow(new Object[] {"Luis", Double.valueOf(-3), null});

		Validador validador = new Validador(new Cliente(""), new Bundle("ejemplo"));
		validador.add("nombre").requerido().longuitudMinMax(2, 10);
		System.out.println("valido: " + validador.evaluar() + " errores: " + validador.getErrores());
	}
}
