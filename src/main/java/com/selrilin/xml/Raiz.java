/*
 * Holds a root element's name, its attribute list and a closing mode taken from four Integer
 * constants. The parameterized constructor builds its own list, while the default constructor
 * starts with an empty name, an empty list and CIERRA_NO.
 */
package com.selrilin.xml;

import java.util.ArrayList;

/**
 * Elemento raiz con su nombre, sus atributos y el modo de cierre.
 */
public class Raiz
{
    /**
     * The closing modes have values 0 to 3, and each is a separate Integer object, so equals
     * compares them by value.
     */
    public static final Integer CIERRA_NO = new Integer(0);
    public static final Integer CIERRA_INMEDIATO = new Integer(1);
    public static final Integer CIERRA_INMEDIATO_Y_CIERRA_SIGUIENTE = new Integer(2);
    public static final Integer CIERRA_MULTIPLE = new Integer(3);

    private String nombre;
    private ArrayList atributos;
    private Integer cierra;

  /**
   * Constructor por defecto.
   */
  public Raiz()
    {
      this.nombre = "";
      this.atributos = new ArrayList();
      this.cierra = CIERRA_NO;
    }

    public Raiz(String nombre, ArrayList atributos,Integer cierra)
    {
        this.nombre = nombre;
        this.cierra = cierra;
        this.atributos = new ArrayList();
        // Each entry is copied into a fresh list, so later additions to or removals from the
        // caller's list leave this one unchanged; a null list throws NullPointerException.
        for (int i=0;i<atributos.size();i++)
            this.atributos.add(atributos.get(i));
    }

    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public ArrayList getAtributos() { return atributos; }
    /**
     * Unlike the constructor, this keeps the caller's list itself, so later changes made through
     * either reference show up in both.
     */
    public void setAtributos(ArrayList atributos) { this.atributos = atributos; }
    public Integer getCierra() { return cierra; }
    public void setCierra(Integer cierra) { this.cierra = cierra; }
}
