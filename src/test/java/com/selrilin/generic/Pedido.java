/*
 * Plain mutable bean for an order with an id, a description and a Cliente reference. The tests use
 * that reference to block, and later allow, deleting the client.
 */
package com.selrilin.generic;

public class Pedido {
	private Integer id;
	private String descripcion;
	private Cliente cliente;

	public Pedido() {
	}

	public Pedido(Integer id, String descripcion, Cliente cliente) {
		this.id = id;
		this.descripcion = descripcion;
		this.cliente = cliente;
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getDescripcion() { return descripcion; }
	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
	public Cliente getCliente() { return cliente; }
	public void setCliente(Cliente cliente) { this.cliente = cliente; }
}
