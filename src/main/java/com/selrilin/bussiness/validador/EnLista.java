package com.selrilin.bussiness.validador;

import java.util.List;

/**
 * Verifica que el valor del objeto exista dentro de una lista
 * 
 */
public class EnLista implements IValidacion
{
	private List valoresValidos;
	
	public EnLista(List valoresValidos)
	{
		this.valoresValidos = valoresValidos;
	}

	/* (non-Javadoc)
	 * @see com.selrilin.bussiness.validador.IValidacion#esValido(java.lang.Object)
	 */
	public boolean esValido( Object valor )
	{
		// Null passes, so presence is left to requerido. contains uses equals, so Integer 5 does
		// not match Long 5.
		if ( valor==null )
			return true;
		else
			return valoresValidos.contains(valor);
	}

	/* (non-Javadoc)
	 * @see com.selrilin.bussiness.validador.IValidacion#getMensajeError()
	 */
	public String getMensajeError()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.selrilin.bussiness.validador.IValidacion#getParams()
	 */
	public String[] getParams()
	{
		// la lista puede contener valores que no son String
		String[] params = new String[valoresValidos.size()];
		// One parameter per element, in list order, {0} to {n-1}. An empty list gives none, and
		// every non-null value fails.
		for ( int i = 0; i < params.length; i++ )
			params[i] = String.valueOf(valoresValidos.get(i));
		return params;
	}
}
