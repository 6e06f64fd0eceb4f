package com.selrilin.hudsontools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <LI> Plugin utilizado para la generacion de una representacion grafica en forma de barras
 * de los errores detectados por FindBugs para Hudson.
 * 
 */
public class FusionXml {

	private static final String KEY1 = "<td class=\"summary-priority-";
	private static final String XML = "Column3D.xml";

	public static void main(String[] args) throws IOException {
		
		// Cargamos la plantilla
		String xml = loadXML(XML);
		
		// args[0] is the report path. The title is the text between the last '/' and the last '_',
		// upper-cased, e.g. "dir/core_FindBugsReport.html" gives "CORE". Without a '_' the
		// substring call throws.
		String titulo = args[0];
		int i1 = titulo.lastIndexOf("/");
		int i2 = titulo.lastIndexOf("_");
		titulo = titulo.substring(i1+1, i2);
		titulo = titulo.toUpperCase();
		xml = xml.replace("%TITULO%", titulo);
		xml = xml.replace("%Fecha%", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		
		// Leemos el fichero FindBugsReport.html
		File file = new File(args[0]);
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		while ((line = br.readLine()) != null) {
			// The priority is found by the text "-1" to "-4" appearing anywhere in a summary line.
			if (line.indexOf(KEY1) > -1) {
				if (line.indexOf("-1") > -1) {
					int value = getValueFrom(line);
					xml = xml.replaceAll("%P1%", "" + value);
				}
				if (line.indexOf("-2") > -1) {
					int value = getValueFrom(line);
					xml = xml.replaceAll("%P2%", "" + value);
				}
				if (line.indexOf("-3") > -1) {
					int value = getValueFrom(line);
					xml = xml.replaceAll("%P3%", "" + value);
				}
				if (line.indexOf("-4") > -1) {
					int value = getValueFrom(line);
					xml = xml.replaceAll("%P4%", "" + value);
					// Priority 4 is treated as the last summary row, so reading stops here.
					break;
				}
			}
		}
		br.close();
		// Una prioridad que el informe no lista vale 0
		xml = xml.replaceAll("%P[1-4]%", "0");
		
		// Salvamos el fichero
		FileWriter fw = new FileWriter(new File(file.getPath() + ".xml"));
		fw.write(xml);
		fw.flush();
		fw.close();
		
	}

	/**
	 * Takes the number between the last "\">" and the last "</td>", e.g. `-2">7</td>` gives 7.
	 * Returns 0 if either marker is missing or they are out of order.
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
	
	/**
	 * Reads a template from this package on the classpath, decoded with the platform default
	 * charset.
	 */
	private static String loadXML(String name) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = FusionXml.class.getResourceAsStream("/com/selrilin/hudsontools/" + name);
		byte[] buffer = new byte[512];
		int len;
		// Read to the end and decoded once, so no character is split between two reads.
		while((len = is.read(buffer)) != -1){
			bos.write(buffer,0,len);
		}
		is.close();
		return bos.toString();
	}

}
