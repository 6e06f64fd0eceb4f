/*
 * Writes files from lists: one prints a header and then each entry's text on its own line, the
 * other walks Raiz nodes through an XmlWriter, opening one element per node and closing elements
 * according to each node's cierra value.
 */
package com.selrilin.utilidades;

import com.selrilin.xml.Atributo;
import com.selrilin.xml.Raiz;
import com.selrilin.xml.XmlWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>
 * Manipulación de archivos
 * 
 * </p>
 */
public class Archivo {
	
	/**
	 * Genera un archivo que se llama igual al String nombreArchivo y tendrá el
	 * contenido ArrayList
	 * 
	 * @param nombreArchivo
	 * @param encabezado
	 * @param contenido
	 * 
	 */
	public static void generaArchivoXML(String nombreArchivo,
			String encabezado, ArrayList contenido) {
		PrintWriter xml = null;

		try {
			// A path that cannot be opened only prints a stack trace; the finally block still
			// closes the writer if it was created.
			xml = new PrintWriter(new FileOutputStream(nombreArchivo));
			xml.println(encabezado);

			for (int i = 0; i < contenido.size(); i++) {
				xml.println(contenido.get(i));
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (xml != null) {
				xml.close();
			}
		}
	}
	
	/**
	 * <p>
	 * Genera un archivo XML y los datos que se encuentran en el ArrayList
	 * </p>
	 * 
	 */
	public static File generateXML(String path, ArrayList listaRaiz)
			throws Exception {

		File file = new File(path);

		XmlWriter xml = null;

		xml = new XmlWriter(file.getPath());

		// Shared name/value buffers are cleared after each node with attributes, so one node's
		// attributes never carry into the next.
		Vector atributesNames = new Vector();
		Vector atributesValues = new Vector();

		for (int i = 0; i < listaRaiz.size(); i++) {
			Raiz laRaiz = (Raiz) listaRaiz.get(i);

			for (int x = 0; x < laRaiz.getAtributos().size(); x++) {
				Atributo elAtributo = (Atributo) laRaiz.getAtributos().get(x);
				atributesNames.add(elAtributo.getNombre());
				atributesValues.add(elAtributo.getValor());
			}

			if (laRaiz.getAtributos().size() == 0) {
				xml.addParentElement(laRaiz.getNombre());
			} else {
				xml.addParentElement(laRaiz.getNombre(), atributesNames,
						atributesValues);
				atributesNames.clear();
				atributesValues.clear();
			}

			// CIERRA_INMEDIATO closes one element, the next case closes two, CIERRA_MULTIPLE
			// closes all open ones; any other value leaves the element open.
			if (laRaiz.getCierra().equals(Raiz.CIERRA_INMEDIATO)) {
				xml.closeRootElement();
			}

			if (laRaiz.getCierra().equals(
					Raiz.CIERRA_INMEDIATO_Y_CIERRA_SIGUIENTE)) {
				xml.closeRootElement();
				xml.closeRootElement();
			}

			if (laRaiz.getCierra().equals(Raiz.CIERRA_MULTIPLE)) {
				xml.closeAllElements();
			}

		}

		// Closes whatever is still open before closing the writer.
		xml.closeAllElements();
		xml.close();

		return file;
	}

}
