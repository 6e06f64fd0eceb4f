/*
 * Builds one multi-series bar chart XML covering every FindBugs HTML report in a directory. main
 * lists the reports through Filtro, and procesarArchivo reads four priority counts from each. Each
 * report becomes a "name,p1,p2,p3,p4" line, and the lines are sorted. The sorted lines then fill a
 * category template and four value-series buffers, which are substituted into the main template.
 * The templates are classpath resources, and the result is written beside the reports.
 */
package com.selrilin.hudsontools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <LI> Plugin utilizado para la generacion de una representacion grafica en forma de barras
 * de los errores detectados por FindBugs para Hudson.
 * 
 */
public class FusionXmlProyectos {

	private static final String KEY1 = "<td class=\"summary-priority-";
	private static final String XML = "MSColumn3D.xml";
	private static final String XML_VALORES = "MSColumn3D_Series_Valores.xml";
	private static final String XML_CATEGORIAS = "MSColumn3D_Categorias.xml";

	public static void main(String[] args) throws IOException {
		
		// Obtener lista de proyectos
		String directorio = args[0];
		File dir = new File(directorio);
		// File.list returns bare names without a directory, so each entry is later joined to
		// directorio before it is read.
		String[] archivos = dir.list(new Filtro());
		List list = new ArrayList();
		
		for ( int i=0; i<archivos.length; i++ ) {
			String archivo = archivos[i];
			// Bare names contain no "/", so i1 is -1 and the substring starts at 0. For
			// "ventas_FindBugsReport.html" the label is "ventas". A name must contain "_", since
			// an i2 of -1 makes substring throw.
			int i1 = archivo.lastIndexOf("/");
			int i2 = archivo.lastIndexOf("_");
			archivo = archivo.substring(i1+1, i2);
			int[] valores = procesarArchivo(directorio + "/" + archivos[i]);
			// The label must not contain a comma, because the line is split back on commas when
			// the parts are composed.
			String linea = archivo+","+valores[0]+","+valores[1]+","+valores[2]+","+valores[3];
			// Sorting the whole line in natural String order effectively orders the entries by
			// project label, case-sensitively.
			list.add(linea);
		}
		
		// Ordenamos la lista alfabeticamente
		Collections.sort(list);
		
		// Cargamos la plantilla de categoria
		String plantillaCategoria = loadXML(XML_CATEGORIAS);
		// Cargamos la plantilla de valores
		String plantillaValor = loadXML(XML_VALORES);
		// Cargamos la plantilla principal
		String plantilla = loadXML(XML);
		
		// Variables que vamos a utilizar
		StringBuffer categorias = new StringBuffer();
		StringBuffer valoresP1 = new StringBuffer();
		StringBuffer valoresP2 = new StringBuffer();
		StringBuffer valoresP3 = new StringBuffer();
		StringBuffer valoresP4 = new StringBuffer();

		// Componemos las partes del xml
		for ( int i=0; i<list.size(); i++ ) {
			// valores[0] is the label and valores[1] to valores[4] are the priority 1 to 4 counts.
			String[] valores = ((String)list.get(i)).split(",");
			String categoria = plantillaCategoria.replace("%etiqueta%", valores[0]);
			String valorP1 = plantillaValor.replaceAll("%valor%", valores[1]);
			String valorP2 = plantillaValor.replaceAll("%valor%", valores[2]);
			String valorP3 = plantillaValor.replaceAll("%valor%", valores[3]);
			String valorP4 = plantillaValor.replaceAll("%valor%", valores[4]);
			// The category and all four series are appended in the same order, so the i-th value
			// of every series lines up with the i-th category.
			categorias.append(categoria).append("\n");
			valoresP1.append(valorP1).append("\n");
			valoresP2.append(valorP2).append("\n");
			valoresP3.append(valorP3).append("\n");
			valoresP4.append(valorP4).append("\n");
		}

		// Componemos el xml
		String xml = plantilla.replaceAll("%Fecha%", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		xml = xml.replace("%Categorias%", categorias.toString());
		// Unlike the literal replace on the line above, replaceAll treats "$" and "\" in the built
		// series as group references and escapes.
		xml = xml.replaceAll("%valorP1%", valoresP1.toString());
		xml = xml.replaceAll("%valorP2%", valoresP2.toString());
		xml = xml.replaceAll("%valorP3%", valoresP3.toString());
		xml = xml.replaceAll("%valorP4%", valoresP4.toString());
		
		// Salvamos el fichero
		File guardarXML = new File(directorio + "/Proyectos_FindBugs.xml");
		FileWriter fw = new FileWriter(guardarXML);
		fw.write(xml);
		fw.flush();
		fw.close();
		
	}

	/**
	 * Counts default to 0 through array initialisation, so a priority absent from the report
	 * yields 0. A matching line such as <td class="summary-priority-2">5</td> sets valores[1] to
	 * 5. The "-N" checks look at the whole line, so one line can set more than one slot.
	 */
	private static int[] procesarArchivo ( String nombreArchivo ) throws IOException {
		int[] valores = new int[4];
		// Leemos el fichero FindBugsReport.html
		File file = new File(nombreArchivo);
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		while ((line = br.readLine()) != null) {
			if (line.indexOf(KEY1) > -1) {
				if (line.indexOf("-1") > -1) {
					valores[0] = getValueFrom(line);
				}
				if (line.indexOf("-2") > -1) {
					valores[1] = getValueFrom(line);
				}
				if (line.indexOf("-3") > -1) {
					valores[2] = getValueFrom(line);
				}
				if (line.indexOf("-4") > -1) {
					valores[3] = getValueFrom(line);
					// Reading stops after the priority 4 line, and the rest of the report is
					// skipped.
					break;
				}
			}
		}
		br.close();
		return valores;
	}

	/**
	 * Parses the text between the last "\">" and the last "</td>", so "...-3\">12</td>" gives 12.
	 * It returns 0 when either marker is missing or they are out of order, and non-numeric text
	 * makes parseInt throw NumberFormatException.
	 */
	private static int getValueFrom(String line) {

		int rtn = 0;

		int idx1 = line.lastIndexOf("\">");
		int idx2 = line.lastIndexOf("</td>");
		if (idx1 != -1 && idx2 != -1 && idx1 < idx2) {
			String xvalue = line.substring(idx1 + 2, idx2);
			rtn = Integer.parseInt(xvalue);
		}

		return rtn;
	}

	private static String loadXML(String name) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The resource is looked up in the package folder on the classpath.
		InputStream is = FusionXmlProyectos.class.getResourceAsStream("/com/selrilin/hudsontools/" + name);
		byte[] buffer = new byte[512];
		int len;
		// Read to the end and decoded once, so no character is split between two reads.
		while((len = is.read(buffer)) != -1){
			bos.write(buffer,0,len);
		}
		is.close();
		// Decodes using the platform default charset.
		return bos.toString();
	}

}
