package com.selrilin.xml.composite;

import com.selrilin.xml.Atributo;

import java.util.TreeMap;
import java.util.Vector;

/**
 * A node of an XML tree: an Elemento with attributes and children, or a Hoja of text.
 */
public interface Nodo {

	void setValue(String value);

	String getValue();

	Nodo addNodo(Nodo nodo) throws MethodNotSupportedException;

	void remove(Nodo nodo) throws MethodNotSupportedException;

	void addAtributo(Atributo atributo) throws MethodNotSupportedException;

	Atributo getAtributo(String nombre) throws MethodNotSupportedException;

	TreeMap getAtributos() throws MethodNotSupportedException;

	Nodo getNodo(int index) throws MethodNotSupportedException;

	Vector getNodos() throws MethodNotSupportedException;

	int countNodos() throws MethodNotSupportedException;

	String getDescripcion();

	void setNestLevel(int currentLevel);
}
