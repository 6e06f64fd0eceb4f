package com.selrilin.xml;

/**
 * Clase de datos que almacena un atributo de un elemento.
 */
public class Atributo 
{
  /**
   * Nombre del atributo
   */
  private String nombre;
  
  /**
   * Valor del atributo
   */
  private String valor;

  /**
   * Constructor por defecto
   */
  public Atributo() {
  }
  
  /**
   * Constructor parametrizado
   * @param nombre_p Nombre del atributo
   * @param valor_p Valor del atributo
   */
  public Atributo(String nombre_p, String valor_p) {
    nombre = nombre_p;
    valor = valor_p;
  }

  public String getNombre() {
    return nombre;
  }
  
  public void setNombre(String nombre_p) {
    nombre = nombre_p;
  }
  
  public String getValor() {
    return valor;
  }
  
  public void setValor(String valor_p) {
    valor = valor_p;
  }
  
  /**
   * Obtiene la cadena que representa al atributo.
   * @return La cadena del atributo en este formato <b>attribute_name="attribute_value"</b>.
   */
  public String getDescripcion()
  {
    // Neither part is escaped and a null part prints as the text null. For nombre id and valor 7
    // the result is id="7".
    return nombre + "=\"" + valor + "\"";
  }
}
