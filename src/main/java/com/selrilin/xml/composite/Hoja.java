/*
 * Leaf node of the composite that holds only text. Its rendering is the value exactly as stored,
 * with no indentation, line break or escaping, so a parent Elemento writes it inline between its
 * tags. Each operation on children or attributes throws MethodNotSupportedException, except
 * countNodos.
 */
package com.selrilin.xml.composite;

import com.selrilin.xml.Atributo;

import java.util.TreeMap;
import java.util.Vector;

public class Hoja implements Nodo 
{
  private String value;
  private int nestLevel;

  public Hoja() {
    super();
    this.value = null;
    this.nestLevel = 0;
  }

  public Hoja(String value_p){
    super();
    this.value = value_p;
    this.nestLevel = 0;
  }

  public void setValue(String value_p) {
    this.value = value_p;
  }

  public String getValue() {
    return this.value;
  }

  public Nodo addNodo(Nodo nodo_p) throws MethodNotSupportedException {
    // Throws because a leaf cannot hold children; callers must check the node type or catch the
    // exception.
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo addNodo.");
  }

  public void remove(Nodo nodo_p) throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo remove.");
  }

  public void addAtributo(Atributo atributo_p) throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo addAtributo.");
  }

  public Atributo getAtributo(String nombre_p) throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo getAtributo.");
  }

  public TreeMap getAtributos() throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo getAtributos.");
  }

  public Nodo getNodo(int index_p) throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo getNodo.");
  }

  public Vector getNodos() throws MethodNotSupportedException {
    throw new MethodNotSupportedException("Un nodo hoja no soporte el metodo getNodos.");
  }

  public int countNodos() throws MethodNotSupportedException {
    // Returns 0 instead of throwing, so any Nodo can be asked for its child count without a catch.
    return 0;
  }

  public String getDescripcion() {
    // A null value reaches the parent's StringBuffer.append, which writes the text "null".
    return this.value;
  }

  /**
   * The parent's addNodo sets this level, which is one more than the parent's level.
   */
  public void setNestLevel(int currentLevel_p) {
    this.nestLevel = currentLevel_p+1;
  }
}
