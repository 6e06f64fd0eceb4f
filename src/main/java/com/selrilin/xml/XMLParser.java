package com.selrilin.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser de archivos XML. Este parser, lee de un archivo plantilla la estructura del XML a escribir, y además
 * carga un conjunto de etiquetas y sus valores para codificarlas dentro de la plantilla.
 * Esta es un parser de archivo muy rudimentario ya que trata al archivo plantilla y ha los parametros de entrada como
 * una simple cadena y nada mas, no valida nada ni realiza variaciones por <b>Nodes</b>. El archivo plantilla debe tener su
 * estructura definida, la plantilla no debe ir vacia, de lo contrario el resultado al parsear va a ser un archivo vacio.
 * <p>Los parametros se definen dentro de la plantilla escribiendolos entre <b>%</b>
 */
public class XMLParser
{
  /**
   * parse needs both the template loaded and parseItems set. templateContent stays null until
   * setTemplate or the parameterised constructor has read the file.
   */
  private File template;
  private NodeList parseItems;
  private String templateContent;

  public XMLParser() {
    this.template = null;
    this.parseItems = null;
    this.templateContent = null;
  }

  public XMLParser(File template_p, NodeList parseItems_p) throws Exception {
    this.template = template_p;
    this.parseItems = parseItems_p;
    loadFile();
  }

  public void setTemplate(File template_p) throws Exception {
    this.template = template_p;
    // The file is read at once, so later changes to it are not seen until setTemplate is called
    // again.
    loadFile();
  }

  public void setParseItems(NodeList parseItems_p) {
    this.parseItems = parseItems_p;
  }

  public File getTemplate() { return this.template; }

  public String getTemplateContent() {
    return this.templateContent;
  }

  /**
   * Obtiene el archivo plantilla parseado como una cadena en memoria.
   * @return La plantilla parseada como un objeto <b>String</b>
   */
  public String getParsedTemplate() throws Exception {
    String str = parse();
    return str;
  }

  /**
   * Guarda en un archivo el resultado del parseo del archivo plantilla.
   * El archivo parseado es generado con el archivo plantilla, osea que este
   * respeta todas las lineas, saltos de linea, tabuladores, espacios tal cual
   * como estan en el archivo plantilla, no agrega ninguna otra linea, unicamente
   * los items a parsear.
   * @param output Archivo de salida.
   * @throws java.lang.Exception Error al parsear o al guarar el archivo.
   */
  public void saveParsedTemplate(File output) throws Exception {
    String parsed = parse();
    FileWriter writer = new FileWriter(output);
    writer.write(parsed);
    writer.flush();writer.close();
  }

  /**
   * Limpia todos los atributos de la clase.
   */
  public void clear() {
    this.template = null;
    this.parseItems = null;
    this.templateContent = null;
  }

  /**
   * Carga en memoria el contenido del archivo de plantilla.
   * @throws java.lang.Exception  Si el archivo no existe.
   */
  private void loadFile() throws Exception
  {
    BufferedReader reader;
    StringBuffer readed;

    if (this.template != null && this.template.exists()) {
      reader = new BufferedReader(new FileReader(this.template));
      readed = new StringBuffer();
      // Every line, including the last, is followed by \r\n, so the loaded content always uses
      // CRLF line ends whatever the file used. An empty file gives an empty string.
      while (reader.ready()) {
          readed.append(reader.readLine());
          readed.append("\r\n");
        }
      this.templateContent = readed.toString();
      reader.close();    
    } else
      throw new Exception("El archivo plantilla no existe. " + this.template.getAbsolutePath());
    
  }

  /**
   * Parsea la cadena en memoria.
   * @return La cadena con los valores insertados.
   * @throws java.lang.Exception  Ocurre al parsear algun elemento.
   */
  private String parse() throws Exception
  {
    Node item;
    String nombre, valor;
    String str = this.templateContent;

    // Items are applied in list order against the already replaced text. A value containing
    // %other% is itself replaced if a later item is named other.
    for (int i=0;i<this.parseItems.getLength();i++) {
      item = this.parseItems.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE && !item.getNodeName().startsWith("#")) {
        nombre = item.getNodeName().trim();
        // An element without children, or whose first child has no value (an element or a
        // comment), stands for the empty string. Otherwise only its first child's value is used,
        // so <total>15</total> turns every %total% into 15.
        valor = "";
        if (item.hasChildNodes() && item.getChildNodes().item(0).getNodeValue() != null)
          valor = item.getChildNodes().item(0).getNodeValue();
        // Reemplazo literal: ni el nombre ni el valor se interpretan como expresion regular.
        str = str.replace("%"+nombre+"%" , valor);
      } // end if
    } // end for

    return str;
  }
  
} // end class XMLParser
