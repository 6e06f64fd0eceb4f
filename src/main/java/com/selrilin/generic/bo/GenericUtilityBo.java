/*
 * Declares generic add, search, list, modify, delete and existence operations over arbitrary
 * objects or classes instead of one entity type. Operations that add, modify or delete records
 * declare BussinessError, while searches, existence checks and query-string deletes do not.
 * Sorting is passed as a property name plus a direction, or as lists of both.
 */
package com.selrilin.generic.bo;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.domain.Parametro;

import java.util.List;

public interface GenericUtilityBo {

	public void agregar(Object registro) throws BussinessError;

	public <T> void agregarLista(List<T> registros) throws BussinessError;

	public <T> List<T> buscar(T registro, String propiedadOrdenamiento,
			Boolean ascendente);

	/**
	 * Takes a raw query string; the second overload adds a list of values to go with it.
	 */
	public <T> List<T> buscarPersonalizado(String consultaLenguajeHQL);

	public <T> List<T> buscarPersonalizado(String consultaLenguajeHQL,
			List<Object> valores);

	public <T> List<T> listar(Class registro, String propiedadOrdenamiento,
			Boolean ascendente);

	public void eliminar(Object registro) throws BussinessError;

	public void eliminarLista(List<Object> registros) throws BussinessError;

	public void eliminar(Object registro, List<Parametro> parametros)
			throws BussinessError;

	public void eliminarPersonalizado(String consultaLenguajeHQL);

	public void eliminarPersonalizado(String consultaLenguajeHQL,
			List<Object> valores);

	public void eliminarPorCriterio(Object registro) throws BussinessError;

	public Boolean existe(Object registro);

	public Boolean existePorCriterio(Object registro);

	public void modificar(Object registro) throws BussinessError;

	/**
	 * Returns a single T rather than a list.
	 */
	public <T> T buscar(T registro);

	public <T> List<T> buscarPorLista(Class registro,
			List<String> propiedadOrdenamiento, List<Object> ascendente);

	public <T> List<T> buscar(Class registro, String propiedadOrdenamiento,
			Object ascendente);

	/**
	 * Filter fields and their values arrive as separate lists, as do sort properties and
	 * directions; the signature does not tie their lengths together.
	 */
	public <T> List<T> buscarPorListaOrdenada(Class registro,
			List<String> lCampos, List<Object> lValores,
			List<String> propiedadOrdenamiento, List<Boolean> lAscendentes);

	public Boolean existePorCriterio(Object registro, String nombreCampo,
			Object valorCampo);
}
