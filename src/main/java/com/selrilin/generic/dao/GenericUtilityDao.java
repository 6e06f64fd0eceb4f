package com.selrilin.generic.dao;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.domain.Parametro;

import java.util.List;

/**
 * Operaciones utilitarias genericas en la capa de acceso a datos
 * 
 */
public interface GenericUtilityDao {

	/**
	 * Agrega el registro a la base de datos
	 * 
	 * @param registro
	 * @throws BussinessError
	 */
	public void agregar(Object registro) throws BussinessError;

	/**
	 * Agrega lista de object en forma masiva
	 * 
	 * @param objetos
	 * @throws BussinessError
	 */
	public <T> void agregarLista(List<T> objetos) throws BussinessError;

	/**
	 * Realiza una consulta con los datos ingresados en el objeto a buscar
	 * ignorando los datos nulos. Posee un orden de acuerdo a orderby y un flag
	 * para asignar orden ascendente o descendente.
	 * 
	 * @param objeto
	 * @param orderby
	 * @param asc
	 * @return
	 */
	public <T> List<T> buscar(T objeto, String orderby, Boolean asc);

	/**
	 * property is the key of a stored HQL statement, not HQL text.
	 */
	public <T> List<T> buscarPersonalizado(String property);

	/**
	 * parametros bind to the positional placeholders in list order.
	 */
	public <T> List<T> buscarPersonalizado(String property,
			List<Object> parametros);

	public <T> List<T> listar(Class clase, String orderby, Boolean asc);

	/**
	 * Elimina el registro
	 * 
	 * @param registro
	 */
	public void eliminar(Object registro);

	/**
	 * Elimina la lista de objetos en forma masiva
	 * 
	 * @param lista
	 * @throws BussinessError
	 */
	public void eliminarLista(List<Object> lista) throws BussinessError;

	public void eliminarPersonalizado(String property);

	public void eliminarPersonalizado(String property, List<Object> parametros);

	public void eliminarPorCriterio(Object object);

	/**
	 * Deletes rows matching the object's non-null properties, further restricted, for each
	 * Parametro, to rows whose named association has the id of its value.
	 */
	public void eliminar(Object object, List<Parametro> asociaciones);

	/**
	 * Verifica si existe un registro con el mismo identificador
	 * 
	 * @param object
	 * @return true o false correspondiente al resultado
	 */
	public Boolean existe(Object object);

	/**
	 * Verifica si existe un registro con la misma informacion
	 * 
	 * @param object
	 * @return true o false correspondiente al resultado
	 */
	public Boolean existePorCriterio(Object object);

	/**
	 * Modifica un registro
	 * 
	 * @param objeto
	 */
	public void modificar(Object objeto);

	/**
	 * Lookup by the object's identifier; null when not found.
	 */
	public <T> T buscar(T object);

	/**
	 * Retorna los registros de la clase cuyo atributo filterby es igual a
	 * value
	 * 
	 * @param clase
	 * @param filterby
	 * @param value
	 * @return
	 */
	public <T> List<T> buscar(Class clase, String filterby, Object value);

	/**
	 * filterby and value are paired by index. When their sizes differ no filter is applied and all
	 * rows return.
	 */
	public <T> List<T> buscarPorLista(Class clase, List<String> filterby,
			List<Object> value);

	/**
	 * Devuelve una lista de Objetos pasando primero la clase el listado de los
	 * atributos
	 *
	 * @param clase
	 * @param value
	 * @return
	 */
	public <T> List<T> buscarPorListaOrdenada(Class clase,
			List<String> filterby, List<Object> value, List<String> orderby,
			List<Boolean> orientacion);

	/**
	 * clase is an entity instance; its runtime class is queried.
	 */
	public Boolean existePorCriterio(Object clase, String filterby, Object value);

}
