/*
 * Business layer over GenericUtilityDao: each operation forwards to the DAO held in
 * genericUtilityDao. The single-record add, modify and delete paths first ask the DAO whether the
 * record's identifier exists. A failure is recorded through the inherited addError under a key
 * made of the record's Class string plus the operation name, and then throwBussinessError is
 * called. The delete paths also catch Spring's DataIntegrityViolationException and give a
 * dedicated message when a Hibernate ConstraintViolationException sits in its cause chain. One of
 * the two setters must run before any operation, since the getter hands back the field as it is.
 */
package com.selrilin.generic.bo.impl;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.bussiness.BussinessObject;
import com.selrilin.generic.bo.GenericUtilityBo;
import com.selrilin.generic.dao.GenericUtilityDao;
import com.selrilin.generic.domain.Parametro;

import java.util.List;

import org.hibernate.exception.ConstraintViolationException;
import org.springframework.dao.DataIntegrityViolationException;

public class GenericUtilityBoImpl extends BussinessObject implements
        GenericUtilityBo {

    /**
     * Shared by every operation; either setGenericoDao or setGenericUtilityDao fills it, and it
     * stays null until one of them runs.
     */
    protected GenericUtilityDao genericUtilityDao;

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#agregar(java.lang.Object)
     * @param registro
     * @throws BussinessError
     */
    public void agregar(Object registro) throws BussinessError {
        // The DAO's existe matches on the identifier only, so a record with a new id but otherwise
        // equal data still counts as new. The error key comes from Class.toString, so for a class
        // Foo in package p it reads "class p.Foo.agregar".
        if (getGenericUtilityDao().existe(registro)) {
            addError(registro.getClass() + ".agregar", "El registro a agregar ya existe.");
            throwBussinessError();
        } else {
            getGenericUtilityDao().agregar(registro);
        }

    }

    /**
     * Agrega lista de object en forma masiva
     *
     * @param registros
     * @throws BussinessError
     */
    public <T> void agregarLista(List<T> registros) throws BussinessError {
        // No existence check here: the DAO uses saveOrUpdateAll, so entries already stored are
        // updated rather than reported as duplicates.
        getGenericUtilityDao().agregarLista(registros);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#buscar(java.lang.Object)
     * @param object
     * @return
     */
    public <T> List<T> buscar(T object, String orderby, Boolean asc) {
        // The filter is taken from the non-null simple properties of object, which the DAO turns
        // into a query by example.
        return getGenericUtilityDao().buscar(object, orderby, asc);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#buscarPersonalizado(java.lang.String)
     * @param property
     * @return
     */
    public <T> List<T> buscarPersonalizado(String property) {
        // property is a key that the DAO resolves to an HQL statement; the string itself is not
        // run as a query.
        return getGenericUtilityDao().buscarPersonalizado(property);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#buscarPersonalizado(java.lang.String,
     *      java.util.List)
     * @param property
     * @param parametros
     * @return
     */
    public <T> List<T> buscarPersonalizado(String property,
                                           List<Object> parametros) {
        return getGenericUtilityDao().buscarPersonalizado(property, parametros);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#listar(java.lang.Class,
     *      java.lang.String, java.lang.Boolean)
     * @param clase
     * @param orderby
     * @param asc
     * @return
     */
    public <T> List<T> listar(Class clase, String orderby, Boolean asc) {
        return getGenericUtilityDao().listar(clase, orderby, asc);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminar(java.lang.Object)
     * @param registro
     * @throws BussinessError
     */
    public void eliminar(Object registro) throws BussinessError {
        // The existence check also sits inside the try, so integrity errors from either DAO call
        // go through the same message mapping.
        try {

            if (getGenericUtilityDao().existe(registro)) {
                getGenericUtilityDao().eliminar(registro);
            } else {
                addError(registro.getClass() + ".eliminar", "El registro a eliminar no existe.");
                throwBussinessError();
            }

        } catch (DataIntegrityViolationException exception) {
            // contains walks the cause chain, so a constraint violation wrapped one or more levels
            // deep still yields the "associated to another record" message; any other integrity
            // error passes its own message through.
            if (exception.contains(ConstraintViolationException.class)) {
                addError(registro.getClass() + ".eliminar",
                        "El registro a eliminar se encuentra asociado a otro registro.");
                throwBussinessError();
            } else {
                addError(registro.getClass() + ".eliminar", exception.getMessage());
                throwBussinessError();
            }
        }

    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminarLista(java.util.List)
     * @param lista
     * @throws BussinessError
     */
    public void eliminarLista(List<Object> lista) throws BussinessError {
        // Passes straight through, with neither the existence check nor the integrity-error
        // mapping that eliminar applies.
        getGenericUtilityDao().eliminarLista(lista);

    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminar(java.lang.Object,
     *      java.util.List)
     * @param object
     * @param relaciones
     * @throws BussinessError
     */
    public void eliminar(Object object, List<Parametro> relaciones)
            throws BussinessError {
        try {
            // No existence check: the DAO deletes whatever matches the example and the listed
            // associations, which may be zero rows without any error.
            getGenericUtilityDao().eliminar(object, relaciones);
        } catch (DataIntegrityViolationException exception) {
            if (exception.contains(ConstraintViolationException.class)) {
                addError(object.getClass() + ".eliminar",
                        "Existe un registro que se encuentran asociado a otro registro.");
                throwBussinessError();
            } else {
                addError(object.getClass() + ".eliminar",
                        exception.getMessage());
                throwBussinessError();
            }
        }
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminarPersonalizado(java.lang.String)
     * @param property
     */
    public void eliminarPersonalizado(String property) {
        getGenericUtilityDao().eliminarPersonalizado(property);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminarPersonalizado(java.lang.String,
     *      java.util.List)
     * @param property
     * @param parametros
     */
    public void eliminarPersonalizado(String property,
                                      List<Object> parametros) {
        getGenericUtilityDao().eliminarPersonalizado(property, parametros);
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#eliminarPorCriterio(java.lang.Object)
     * @param object
     */
    public void eliminarPorCriterio(Object object) throws BussinessError {
        try {
            // The DAO loads rows with findByExample, so every stored row equal on the non-null
            // simple properties of object is deleted; integrity errors are mapped as in eliminar.
            getGenericUtilityDao().eliminarPorCriterio(object);
        } catch (DataIntegrityViolationException exception) {
            if (exception.contains(ConstraintViolationException.class)) {
                addError(object.getClass() + ".eliminarPorCriterio",
                        "Existe un registro que se encuentran asociado a otro registro.");
                throwBussinessError();
            } else {
                addError(object.getClass() + ".eliminarPorCriterio",
                        exception.getMessage());
                throwBussinessError();
            }
        }
    }

    /**
     * Identifier-based check, the same one used before add, modify and delete.
     */
    public Boolean existe(Object object) {
        return getGenericUtilityDao().existe(object);
    }

    /**
     * Compares by example on the object's values instead of its identifier.
     */
    public Boolean existePorCriterio(Object object) {
        return getGenericUtilityDao().existePorCriterio(object);
    }

    /**
     * @return the genericUtilityDao
     */
    protected GenericUtilityDao getGenericUtilityDao() {
        return genericUtilityDao;
    }

    /**
     * @see com.selrilin.generic.bo.GenericUtilityBo#modificar(java.lang.Object)
     * @param object
     * @throws BussinessError
     */
    public void modificar(Object object) throws BussinessError {

        // Only the presence of the identifier is checked; the DAO then merges the state of object
        // into the stored row.
        if ((getGenericUtilityDao().existe(object))) {
            getGenericUtilityDao().modificar(object);
        } else {
            addError(object.getClass() + ".modificar",
                    "El registro a modificar no existe.");
            throwBussinessError();
        }
    }

    /**
     * @param genericoDao the genericoDao to set
     */
    public void setGenericoDao(GenericUtilityDao genericoDao) {
        // Writes the same field as setGenericUtilityDao, so the DAO can be injected under either
        // property name.
        this.genericUtilityDao = genericoDao;
    }


    public void setGenericUtilityDao(GenericUtilityDao genericUtilityDao) {
        this.genericUtilityDao = genericUtilityDao;
    }

    public <T> T buscar(final T object) {
        // Returns null when no row has the object's identifier.
        return getGenericUtilityDao().buscar(object);
    }

    public <T> List<T> buscarPorLista(final Class clase, final List<String> filterby, final List<Object> value) {
        // Filtering follows the DAO's rules: filterby and value are paired by index and must have
        // equal sizes.
        return getGenericUtilityDao().buscarPorLista(clase, filterby, value);
    }

    public <T> List<T> buscarPorListaOrdenada(final Class clase, final List<String> filterby, final List<Object> value, final List<String> orderby, final List<Boolean> orientacion) {
        // Ordering entries pair orderby with orientacion by index, TRUE meaning ascending.
        return getGenericUtilityDao().buscarPorListaOrdenada(clase, filterby, value, orderby, orientacion);
    }

    public <T> List<T> buscar(final Class clase, final String filterby, final Object value) {
        return getGenericUtilityDao().buscar(clase, filterby, value);
    }

    /**
     * clase is an instance whose runtime class is searched, not a Class object.
     */
    public Boolean existePorCriterio(Object clase, String filterby, Object value) {
        return getGenericUtilityDao().existePorCriterio(clase, filterby, value);
    }

}
