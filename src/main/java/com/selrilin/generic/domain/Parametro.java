package com.selrilin.generic.domain;

/**
 * An association of an entity, by property name, and the entity it must point to.
 */
public class Parametro {

	private String nombreParametro;
	private Object valor;

	public Parametro(String nombreParametro, Object valor) {
		this.nombreParametro = nombreParametro;
		this.valor = valor;
	}

	public String getNombreParametro() {
		return nombreParametro;
	}

	public Object getValor() {
		return valor;
	}
}
