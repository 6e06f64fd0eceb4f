/*
 * Plain mutable bean with a nullable id, name and age. The tests store it as an entity and also
 * pass partly filled instances as query examples.
 */
package com.selrilin.generic;

public class Cliente {
	private Integer id;
	private String nombre;
	private Integer edad;

	public Cliente() {
	}

	public Cliente(Integer id, String nombre, Integer edad) {
		this.id = id;
		this.nombre = nombre;
		this.edad = edad;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }
	public Integer getEdad() { return edad; }
	public void setEdad(Integer edad) { this.edad = edad; }
}
