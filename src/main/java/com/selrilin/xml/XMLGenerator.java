package com.selrilin.xml;

import java.io.File;
import java.util.HashMap;

import javax.sql.DataSource;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase base de todos los generadores XML de la aplicacion.
 */
public abstract class XMLGenerator
{
  public static String generatorsConfigFile = null;
  public static String contextPath = null;

  /**
   * Objeto de conexion de base de datos.
   */
  private DataSource dataSource;

  protected XMLGenerator() {
    this.dataSource = null;
  }

  protected XMLGenerator(DataSource ds) {
    this.dataSource = ds;
  }

  public DataSource getDataSource() {
    return this.dataSource;
  }

  public void setDataSource(DataSource dataSource_p) {
    this.dataSource = dataSource_p;
  }

  public abstract void setParameters(HashMap parameters) throws Exception;

  /**
   * Genera un archivo XML.
   * @param filePath Ruta del archivo.
   * @return Un <b>File</b> con el archivo generado.
   */
  public abstract File generateXML(String filePath) throws Exception;

  /**
   * Obtiene una instancia de un objeto X que hereda de <b>XMLGenerator</b>, esta instancia unicamente funciona
   * para el parametro <b>module</b> que se le especifique.
   * @param module Nombre del modulo para donde se desea obtener una instancia. El modulo es el nombre clave o identificador del generador. Todos los
   * objetos generadores estan registrados junto a una clave que hace referencia a él.
   * @param dataSource Objeto de conexion de base de datos
   * @return Un <b>XMLGenerator</b>.
   * @throws java.lang.Exception
   */
  public static XMLGenerator create(String module, DataSource dataSource) throws Exception
  {
    // generatorsConfigFile must be set before calling. The file is read again on every call, and
    // the first generator whose name matches module, ignoring case, wins.
    XMLGenerator generator = null;
    XMLReader reader = null;
    String nombre, clase;

    try {
      if (module == null)
        throw new Exception("El nombre del modulo no ha sido especificado (null).");
      if (dataSource == null)
        throw new Exception("La fuente de datos no ha sido establecida (null).");
      if (XMLGenerator.generatorsConfigFile == null)
        throw new Exception("El archivo de configuracion de los generadores XML no ha sido establecido (null).");

      reader = new XMLReader(new File(XMLGenerator.generatorsConfigFile));
      NodeList xmlgenerators, genItems;
      Node xmlgenerator, item;

      // Obtenemos todos los generadores xml existentes en el archivo.
      xmlgenerators = reader.getElements("generator");

      // Recorremos los generadores.
      for (int i = 0; i < xmlgenerators.getLength(); i++) {
        xmlgenerator = xmlgenerators.item(i);
        // Cada nodo "generator" debe ser del tipo elemento y tener hijos.
        if (xmlgenerator.getNodeType() == Node.ELEMENT_NODE && xmlgenerator.hasChildNodes()) {

          nombre = "";
          clase = "";
          genItems = xmlgenerator.getChildNodes();
          for (int h=0;h<genItems.getLength();h++) {
            item = genItems.item(h);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
              // Only the first child node is read, so name and implementationClass must hold their
              // text directly. A generator without a name element keeps the empty name.
              if (item.getNodeName().equals("name"))
                nombre = item.getChildNodes().item(0).getNodeValue();
              if (item.getNodeName().equals("implementationClass"))
                clase = item.getChildNodes().item(0).getNodeValue();
            }
          } //end for children items

          if (module.toLowerCase().equals(nombre.toLowerCase())) {
            // The class needs a public no-argument constructor. The data source is set only
            // afterwards, so the generator's constructor cannot rely on it.
            generator = (XMLGenerator) Class.forName(clase).newInstance();
            generator.setDataSource(dataSource);
            i = xmlgenerators.getLength() + 1; // Este es el valor para salir del bucle for padre.
          }
        } // end if
      }// end for

      if (generator == null)
        throw new Exception("No se ha encontrado ningun generador para el modulo \"" + module + "\".");

      return generator;
    } catch (ClassNotFoundException cne) {
      cne.printStackTrace();
      throw new Exception("No se encontro una clase registrada para el generador XML.", cne);
    } catch (ClassCastException cce) {
      cce.printStackTrace();
      throw new Exception("La clase registrada para el modulo \"" + module + "\" no es un generador.");
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("Ha sucedido lo siguiente: " + e.getMessage(), e);
    }
  }
  
} // end class XMLGenerator
