/*
 * Composite element node whose value is the tag name, with attributes kept in a TreeMap by name
 * and children kept in a Vector. getDescripcion renders the element recursively: the opening tag
 * with its attributes, each child's own rendering, then the closing tag. Indentation comes from
 * nestLevel, which addNodo sets on each child from this element's level at the moment it is added.
 */
package com.selrilin.xml.composite;

import com.selrilin.xml.Atributo;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class Elemento implements Nodo 
{
  private Vector nodos = new Vector();

  /**
   * Attributes are sorted by name in the output, and adding one with an existing name replaces the
   * earlier one.
   */
  private TreeMap atributos = new TreeMap();

  private String value;

  private int nestLevel;

  public Elemento() {
    super();
    this.value = null;
    this.nestLevel = 0;
  }

  public Elemento(String value_p){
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
    // The child gets this level plus one now. A root at 0 gives its child 1, or 4 spaces. Levels
    // are not updated if this element is itself added somewhere later.
    nodo_p.setNestLevel(this.nestLevel);
    this.nodos.add(nodo_p);
    return nodo_p;
  }

  public void remove(Nodo nodo_p) throws MethodNotSupportedException {
    this.nodos.remove(nodo_p);
  }

  public void addAtributo(Atributo atributo_p) throws MethodNotSupportedException {
    this.atributos.put(atributo_p.getNombre(), atributo_p);
  }

  public Atributo getAtributo(String nombre_p) throws MethodNotSupportedException {
    Atributo attr = null;
    if (!this.atributos.isEmpty() && this.atributos.containsKey(nombre_p))
      attr = (Atributo) atributos.get(nombre_p);
    return attr;
  }

  public TreeMap getAtributos() throws MethodNotSupportedException {
    return this.atributos;
  }

  public Nodo getNodo(int index_p) throws MethodNotSupportedException {
    Nodo nodo = null;
    // An index that is negative or past the end returns null instead of throwing.
    if (!this.nodos.isEmpty() && (this.nodos.size()-1) >= index_p && index_p >= 0) {
      try {
        nodo = (Nodo) this.nodos.get(index_p);
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      }
    }
    return nodo;
  }

  public Vector getNodos() throws MethodNotSupportedException {
    return this.nodos;
  }

  public int countNodos() throws MethodNotSupportedException {
    return this.nodos.size();
  }

  public String getDescripcion() {
    Nodo nodo;
    Atributo att;
    String key;
    Iterator iterator;
    StringBuffer desc = new StringBuffer();

    // With a null value, nothing is rendered, not even the children.
    if (this.value != null) {
      desc.append(this.getTabulacion()).append("<").append(this.value);
      if (!this.atributos.isEmpty()) {
        iterator = this.atributos.keySet().iterator();
        while (iterator.hasNext()) {
          key = (String) iterator.next();
          att = (Atributo) this.atributos.get(key);
          desc.append(" ").append(att.getDescripcion());
        }
      }
      if (!this.nodos.isEmpty()) {
        nodo = (Nodo) this.nodos.firstElement();
        // Only the first child decides the layout. If it is a Hoja, the whole element stays on one
        // line, as in `<total>15</total>`. Otherwise a line break follows the opening tag and the
        // closing tag is indented.
        boolean isLeaf = (nodo instanceof Hoja);
        desc.append(isLeaf ? ">" : ">\r\n");
        for (int i = 0; i < this.nodos.size(); i++) {
          nodo = (Nodo) this.nodos.get(i);
          desc.append(nodo.getDescripcion());
        }
        desc.append(isLeaf ? new StringBuffer("</").append(this.value).append(">\r\n").toString() : new StringBuffer(this.getTabulacion()).append("</").append(this.value).append(">\r\n").toString());
      } else
        desc.append(" />\r\n");
    }
    
    return desc.toString();
  }

  public void setNestLevel(int currentLevel_p) {
    this.nestLevel = currentLevel_p+1;
  }

  private String getTabulacion() {
    // 4 spaces per level, so level 2 gives 8 spaces.
    int indent = (this.nestLevel*4);
    StringBuffer tab = new StringBuffer();
    for (int i=0;i<indent;i++)
      tab.append(" ");
    return tab.toString();
  }
}
