package com.selrilin.files;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * Writes an XML file line by line. Each element opened with addRootElement is kept on a stack so
 * that later it can be closed in reverse order.
 */
public class XmlWriter {

	private Stack cierreElementos;

	private ReadWriteTextFile xmlfile;

	private int niveltabulacion, tabulaciones;

	/**
	 * Creador de archivos XML
	 */
	public XmlWriter(String archivo) throws IOException {
		this.xmlfile = new ReadWriteTextFile(archivo, true);
		this.niveltabulacion = 0;
		this.tabulaciones = 4;
		this.cierreElementos = new Stack();
		// The declaration is written before any element, as XML requires.
		xmlfile.writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlfile.writeLine("");
	}

	/**
	 * Agrega un elemento con atributos al archivo de escritura
	 */
	public void addElement(String name, String value,
			Vector vectorAtributesNames, Vector vectorAtributesValues) throws IOException {

		String atributos = "";

		// The values vector must have at least as many entries as the names vector, or get(i)
		// fails.
		if (vectorAtributesNames != null && vectorAtributesNames.size() > 0) {
			for (int i = 0; i < vectorAtributesNames.size(); i++) {
				atributos += charValidator(vectorAtributesNames.get(i)
								.toString())
						+ "=\""
						+ charValidator(vectorAtributesValues.get(i)
								.toString()) + "\" ";
			}
			// Removes the trailing space after the last attribute and adds the space that
			// separates the attributes from the tag name. For example, names [id] and values [7]
			// give ` id="7"`.
			atributos = " " + atributos.trim();
		}

		xmlfile.writeLine(tabulacion() + "<" + charValidator(name) + atributos
				+ ">" + charValidator(value) + "</" + name + ">");
	}

	/**
	 * Agrega un elemento principal al archivo, el cual debe ser cerrado en el
	 * futuro por el metodo closeRootElement
	 */
	public void addRootElement(String name,
			Vector vectorAtributesNames, Vector vectorAtributesValues) throws IOException {

		String atributos = "";

		if (vectorAtributesNames != null && vectorAtributesNames.size() > 0) {
			for (int i = 0; i < vectorAtributesNames.size(); i++) {
				atributos += charValidator(vectorAtributesNames.get(i)
								.toString())
						+ "=\""
						+ charValidator(vectorAtributesValues.get(i)
								.toString()) + "\" ";
			}
			atributos = " " + atributos.trim();
		}

		xmlfile.writeLine(tabulacion() + "<" + charValidator(name) + atributos
				+ ">");
		// The closing tag is stored so that closeRootElement can write it later, and child
		// elements are indented one level deeper.
		this.cierreElementos.push("</" + name + ">");
		this.niveltabulacion++;
	}

	/**
	 * Agrega un elemento al archivo de escritura
	 */
	public void addElement(String name, String value) throws IOException {

		if (value == null)
			value = "";

		xmlfile.writeLine(tabulacion() + "<" + charValidator(name) + ">"
				+ charValidator(value) + "</" + name + ">");
	}

	/**
	 * Agrega un elemento principal al archivo, el cual debe ser cerrado en el
	 * futuro por el metodo closeRootElement
	 */
	public void addRootElement(String name) throws IOException {

		xmlfile.writeLine(tabulacion() + "<" + charValidator(name) + ">");
		this.cierreElementos.push("</" + name + ">");
		this.niveltabulacion++;
	}

	/**
	 * Cierra el elemento abierto mas reciente
	 */
	public void closeRootElement() throws IOException {

		// The level is lowered first so that the closing tag lines up with its opening tag. Each
		// call must match an earlier addRootElement, because popping an empty stack throws
		// EmptyStackException.
		this.niveltabulacion--;
		xmlfile.writeLine(tabulacion() + this.cierreElementos.pop().toString());
	}

	/**
	 * Cierra todos los elementos principales
	 */
	public void closeAllElements() throws IOException {

		while (!this.cierreElementos.empty()) {
			this.niveltabulacion--;
			xmlfile.writeLine(tabulacion()
					+ this.cierreElementos.pop().toString());
		}
	}

	/**
	 * Cierra el archivo de este Writer
	 */
	public void close() throws IOException {
		xmlfile.close();
	}

	/**
	 * @return Agrega las tabulaciones correspondientes
	 */
	private String tabulacion() {
		// Four spaces are added per level, so level 2 gives 8 spaces.
		String tab = "";
		for (int i = 0; i < this.niveltabulacion * this.tabulaciones; i++)
			tab += " ";
		return tab;
	}

	/**
	 * Convierte los caracteres invalidos en caracteres validos por el XML
	 */
	private String charValidator(String value) {
		// Null becomes an empty string, so a null value gives an empty element.
		if (value != null) {
		// Ampersand goes first so the entities added below are not escaped again.
		value = value.replaceAll("&", "&#38;");
		value = value.replaceAll("<", "&#60;");
		value = value.replaceAll(">", "&#62;");
		value = value.replaceAll("/", "&#47;");
		value = value.replaceAll("\"", "&#34;");
		value = value.replaceAll("\u00f1", "&#241;");
		value = value.replaceAll("\u00d1", "&#209;");
		value = value.replaceAll("\u00e1", "&#225;");
		value = value.replaceAll("\u00c1", "&#193;");
		value = value.replaceAll("\u00e9", "&#233;");
		value = value.replaceAll("\u00c9", "&#201;");
		value = value.replaceAll("\u00ed", "&#237;");
		value = value.replaceAll("\u00cd", "&#205;");
		value = value.replaceAll("\u00f3", "&#243;");
		value = value.replaceAll("\u00d3", "&#211;");
		value = value.replaceAll("\u00fa", "&#250;");
		value = value.replaceAll("\u00da", "&#218;");
		value = value.replaceAll("\u00a2", "&#162;");
		value = value.replaceAll("\u00b9", "&#185;");
		// replaceAll takes a regular expression, so the dollar sign must be escaped.
		value = value.replaceAll("\\$", "&#36;");
		} else
			value = "";
		return value;
	}
}
