/*
 * Hibernate implementation of the generic DAO, run through Spring's HibernateTemplate from
 * HibernateDaoSupport, so a session factory must be injected before use. Lookups build a
 * DetachedCriteria from a class, a query-by-example object, or parallel lists of property names
 * and values. Custom queries and bulk deletes take a key that UtilidadHql turns into HQL.
 * Identifier-based methods read the id through Envers' Tools.getIdentifier and the id property
 * name from the session factory's class metadata. Single-entity and criteria deletes flush at
 * once, so database constraint errors reach the caller during the call.
 */
package com.selrilin.generic.dao.impl;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.dao.GenericUtilityDao;
import com.selrilin.generic.domain.Parametro;
import com.selrilin.generic.domain.UtilidadHql;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.envers.tools.Tools;
import org.springframework.orm.hibernate3.HibernateObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implementacion con hibernate template de operaciones genericas para la capa
 * de acceso a datos
 *
 */
public class GenericUtilityDaoImpl extends HibernateDaoSupport implements
        GenericUtilityDao {

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#agregar(java.lang.Object)
     * @param objeto
     * @throws BussinessError
     */
    public void agregar(Object objeto) throws BussinessError {
        // save always issues an insert and returns the generated identifier, which is discarded
        // here; duplicates are left to the caller's existe check or to the database.
        HibernateTemplate ht = getHibernateTemplate();
        ht.save(objeto);
    }

    public <T> void agregarLista(List<T> objetos) throws BussinessError {
        HibernateTemplate ht = getHibernateTemplate();
        // saveOrUpdateAll inserts the transient entries and updates the detached ones, going by
        // their identifier, in list order.
        ht.saveOrUpdateAll(objetos);
    }

    /**
     * Same lookup as buscar(T), with one more initialize on the result at the end; returns null
     * when no row has the identifier.
     */
    public <T> T buscarSimple(T object) {
        HibernateTemplate ht = getHibernateTemplate();
        // get returns null when the row is absent, which leads into the load fallback below.
        T objectBuscar = (T) ht.get(getClassName(object), getId(object));
        if (objectBuscar == null) {
            try {
                objectBuscar = (T) ht.load(getClassName(object), getId(object));
                // load gives a proxy; initializing it is what finds a missing row.
                ht.initialize(objectBuscar);
            } catch (HibernateObjectRetrievalFailureException e) {
                // A not-found outcome is printed to standard output and turned into a null result;
                // any other exception propagates.
                System.out.println(e.getMessage());
                objectBuscar = null;
            } catch (ObjectNotFoundException e) {
                System.out.println(e.getMessage());
                objectBuscar = null;
            }
        }

        ht.initialize(objectBuscar);

        return objectBuscar;
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#buscar(java.lang.Object)
     * @param objeto
     * @return
     */
    public <T> List<T> buscar(T objeto, String orderby, Boolean asc) {
        DetachedCriteria criteria = DetachedCriteria.forClass(objeto.getClass());

        // Only an empty string skips sorting; any other value is taken as a property name of
        // objeto's class.
        if (!("").equals(orderby)) {
            criteria.addOrder(asc ? Order.asc(orderby) : Order.desc(orderby));
        }
        // Example turns objeto's non-null simple properties into exact equality filters and, by
        // Hibernate's rules, ignores its identifier, version and associations; e.g. an object with
        // nombre "Ana" and every other property null matches every row named exactly Ana.
        Example example = Example.create(objeto);
        criteria.add(example);

        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);
        return list;
    }

    public <T> List<T> buscar(Class clase, String filterby, Object value) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clase);

        // A single equality filter on the named property; the result holds every matching row,
        // unordered.
        criteria.add(Restrictions.eq(filterby, value));

        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);
        return list;
    }

    public <T> List<T> buscarPorLista(Class clase, List<String> filterby, List<Object> value) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clase);

        // Filters apply only when both lists have the same size; otherwise no restriction is added
        // and every row of clase is returned.
        if (filterby.size() == value.size()) {
            for (int i = 0; i < filterby.size(); i++) {
                // Each value must be non-null, since toString is called on it, and an empty
                // toString adds no filter. Values whose runtime class name contains "String",
                // "Character" or "Byte" take the ilike branch below; all others become exact
                // equality here, e.g. an Integer 30 for "edad" yields edad = 30.
                if (!(value.get(i).toString().equals(null)) && !(value.get(i)
                        .toString().equals("")) && value.get(i).toString().length() > 0 && (!(value
                        .get(i).getClass().toString().contains("String")) && !(value.get(i)
                        .getClass().toString().contains("Character")) && !(value.get(i).getClass()
                        .toString().contains("Byte")))) {

                    criteria.add(Restrictions.eq(filterby.get(i), value.get(i)));
                    System.out.println("Este es el elemento a filtrar: " + filterby.get(i) + " con este valor:" + value.get(i) + " y es de clase:" + value.get(i).getClass() + ".");
                }

                // Text-like values match case-insensitively anywhere in the column: "ana" for
                // "nombre" becomes nombre ilike '%ana%', so "Mariana" also matches. The two
                // conditions exclude each other, so each pair adds at most one restriction.
                if (!(value.get(i).toString().equals(null)) && !(value.get(i).toString().equals("")) && value.get(i).toString().length() > 0 && (value.get(i).getClass().toString().contains("String") || value.get(i).getClass().toString().contains("Character") || value.get(i).getClass().toString().contains("Byte"))) {
                    criteria.add(Restrictions.ilike(filterby.get(i), value.get(i).toString(), MatchMode.ANYWHERE));
                    System.out.println("Este es el elemento a filtrar: " + filterby.get(i) + " con este valor:" + value.get(i) + " y es de clase:" + value.get(i).getClass() + ".");
                }

            }

        }


        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);
        return list;
    }

    public <T> List<T> buscarPorListaOrdenada(Class clase,
                                              List<String> filterby, List<Object> value, List<String> orderby,
                                              List<Boolean> orientacion) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clase);

        // Filtering follows buscarPorLista, but the ordering loop also sits inside this size
        // check, so a size mismatch between filterby and value drops the sort as well.
        if (filterby.size() == value.size()) {
            for (int i = 0; i < filterby.size(); i++) {
                if ((!(value.get(i).toString().equals(null)) && !(value.get(i)
                        .toString().equals("")) && value.get(i).toString().length() > 0 && (!(value
                        .get(i).getClass().toString().contains("String")) && !(value.get(i)
                        .getClass().toString().contains("Character")) && !(value.get(i).getClass()
                        .toString().contains("Byte"))))) {

                    criteria.add(Restrictions.eq(filterby.get(i), value.get(i)));
                    System.out.println("Este es el elemento a filtrar: " + filterby.get(i) + " con este valor:" + value.get(i) + " y es de clase:" + value.get(i).getClass() + ".");
                }

                if (!(value.get(i).toString().equals(null)) && !(value.get(i).toString().equals("")) && value.get(i).toString().length() > 0 && (value.get(i).getClass().toString().contains("String") || value.get(i).getClass().toString().contains("Character") || value.get(i).getClass().toString().contains("Byte"))) {
                    criteria.add(Restrictions.ilike(filterby.get(i), value.get(i).toString(), MatchMode.ANYWHERE));
                    System.out.println("Este es el elemento a filtrar: " + filterby.get(i) + " con este valor:" + value.get(i) + " y es de clase:" + value.get(i).getClass() + ".");
                }
            }

            String order = "";
            Boolean orien = true;

            // Orders are added in list order, so the first entry is the primary sort key.
            // orientacion is read at the same index and must be at least as long as orderby, with
            // TRUE meaning ascending and FALSE descending.
            for (int i = 0; i < orderby.size(); i++) {
                order = orderby.get(i);
                orien = orientacion.get(i);

                if (orien.equals(Boolean.TRUE)) {
                    criteria.addOrder(Order.asc(order));
                    System.out.println("Este es el elemento a ordenar: " + order);
                } else {
                    criteria.addOrder(Order.desc(order));
                    System.out.println("Este es el elemento a ordenar: " + order);
                }
            }
        }

        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);
        return list;
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#buscarPersonalizado(java.lang.String)
     * @param property
     * @return
     */
    public <T> List<T> buscarPersonalizado(String property) {
        HibernateTemplate hibernate = getHibernateTemplate();
        // property is a key; UtilidadHql supplies the HQL text for it.
        String hql = getHql(property);
        List<T> lista = hibernate.find(hql);
        return lista;
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#buscarPersonalizado(java.lang.String,
     *      java.util.List)
     * @param property
     * @param parametros
     * @return
     */
    public <T> List<T> buscarPersonalizado(String property,
                                           List<Object> parametros) {
        HibernateTemplate hibernate = getHibernateTemplate();
        String hql = getHql(property);
        // The list is copied into an array because HibernateTemplate.find binds values by position
        // to the ? placeholders, index 0 to the first.
        Object[] values = new Object[parametros.size()];
        for (Integer posicion = 0; posicion < parametros.size(); posicion++) {
            values[posicion] = parametros.get(posicion);
        }
        List<T> lista = hibernate.find(hql, values);

        return lista;
    }

    /**
     * Lista todos los registros de la clase, ordenados opcionalmente por
     * orderby
     *
     * @param clase
     * @param orderby
     * @param asc
     * @return
     */
    public <T> List<T> buscar(Class clase, String orderby, Boolean asc) {

        // Lists every row of clase, sorted when orderby is non-empty; the code is the same as
        // listar.
        DetachedCriteria criteria = DetachedCriteria.forClass(clase);

        if (!("").equals(orderby)) {
            criteria.addOrder(asc ? Order.asc(orderby) : Order.desc(orderby));
        }
        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);

        return list;
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminar(java.lang.Object)
     * @param objeto
     */
    public void eliminar(Object objeto) {
        HibernateTemplate ht = getHibernateTemplate();
        ht.delete(objeto);
        // Flushing runs the DELETE now, so a foreign-key violation comes out of this call, where
        // the business layer maps it, instead of at commit.
        ht.flush();
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminarLista(java.util.List)
     * @param lista
     * @throws BussinessError
     */
    public void eliminarLista(List<Object> lista) throws BussinessError {
        HibernateTemplate ht = getHibernateTemplate();
        // No explicit flush follows, unlike eliminar.
        ht.deleteAll(lista);
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminarPersonalizado(java.lang.String)
     * @param property
     */
    public void eliminarPersonalizado(String property) {
        HibernateTemplate hibernate = getHibernateTemplate();
        String hql = getHql(property);
        // bulkUpdate runs the HQL as one statement in the database and returns the affected row
        // count, which is discarded; entities already loaded in the session are not changed by it.
        hibernate.bulkUpdate(hql);
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminarPersonalizado(java.lang.String,
     *      java.util.List)
     * @param property
     * @param parametros
     */
    public void eliminarPersonalizado(String property,
                                      List<Object> parametros) {
        HibernateTemplate hibernate = getHibernateTemplate();
        String hql = getHql(property);
        Object[] values = new Object[parametros.size()];
        for (Integer posicion = 0; posicion < parametros.size(); posicion++) {
            values[posicion] = parametros.get(posicion);
        }
        hibernate.bulkUpdate(hql, values);
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminarPorCriterio(java.lang.Object)
     * @param object
     */
    public void eliminarPorCriterio(Object object) {
        HibernateTemplate ht = getHibernateTemplate();
        // findByExample loads the matching rows first and ignores the identifier, associations and
        // null properties, so an object whose properties are all null matches every row of its
        // class; each loaded row is then deleted.
        List<Object> list = ht.findByExample(object);
        ht.deleteAll(list);
        ht.flush();
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#eliminar(java.lang.Object,
     *      java.util.List)
     * @param object
     * @param asociaciones
     */
    public void eliminar(Object object, List<Parametro> asociaciones) {

        DetachedCriteria criteria = DetachedCriteria
                .forClass(object.getClass());
        // Starts from a query by example on object and then narrows it by associations, which
        // Example itself ignores.
        Example example = Example.create(object);
        criteria.add(example);

        for (Parametro parametro : asociaciones) {
            // setFetchMode returns the same criteria, so each createCriteria adds a join on the
            // named association to the root query, restricted to the identifier of the Parametro's
            // valor; with two entries a row must satisfy both joins.
            DetachedCriteria detachedCriteria = criteria.setFetchMode(
                    parametro.getNombreParametro(), FetchMode.DEFAULT);
            DetachedCriteria detachedCriteriaParametro = detachedCriteria
                    .createCriteria(parametro.getNombreParametro());
            detachedCriteriaParametro.add(Restrictions.idEq(getId(parametro
                    .getValor())));
        }

        HibernateTemplate ht = getHibernateTemplate();
        List<Object> list = ht.findByCriteria(criteria);
        ht.deleteAll(list);
        ht.flush();
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#existe(java.lang.Object)
     * @param object
     * @return
     */
    public Boolean existe(Object object) {
        // The id is read through the session from the entity mapping, so object must be a mapped
        // entity. Rows are counted by the id property name, e.g. id 5 on property idPersona gives
        // a count of 0 or 1.
        Serializable id = getId(object);
        String name = getIdName(object);

        Criteria criteria = getSession().createCriteria(object.getClass());
        criteria.add(Restrictions.eq(name, id));
        criteria.setProjection(Projections.rowCount());
        Long count = (Long) criteria.uniqueResult();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#existePorCriterio(java.lang.Object)
     * @param object
     * @return
     */
    public Boolean existePorCriterio(Object object) {
        HibernateTemplate ht = getHibernateTemplate();
        // Any row equal on the non-null simple properties counts; the object's own identifier
        // plays no part.
        List<Object> list = ht.findByExample(object);
        return !list.isEmpty();
    }

    /**
     * Obtiene el nombre de la clase
     *
     * @param object
     * @return
     */
    private String getClassName(Object object) {
        return object == null ? null : object.getClass().getName();
    }

    /**
     * Obtiene la utilidad que resuelve las sentencias hql
     *
     * @return utilidad hql
     */
    protected UtilidadHql getDireccionHql() {
        // A new UtilidadHql on each call; a subclass can override this to supply another resolver.
        return new UtilidadHql();
    }

    /**
     * Obtiene la sentencia hql correspondiente a la llave
     *
     * @param llave
     * @return
     */
    protected String getHql(String llave) {
        return getDireccionHql().getHql(llave);
    }

    /**
     * Obtiene el identificador del objeto
     *
     * @param object
     * @return
     */
    private Serializable getId(Object object) {

        // Tools.getIdentifier needs the session as a SessionImplementor and the entity name, which
        // here is the fully qualified class name.
        return (Serializable) Tools.getIdentifier(
                (SessionImplementor) getSession(), getClassName(object), object);
    }

    /**
     * Obtiene la propiedad identificadora del objeto
     *
     * @param object
     * @return
     */
    private String getIdName(Object object) {
        // Reads the mapped identifier property name, so object's class must be mapped in this
        // session factory.
        return this.getSessionFactory().getClassMetadata(object.getClass())
                .getIdentifierPropertyName();
    }

    /**
     * @see com.selrilin.generic.dao.GenericUtilityDao#modificar(java.lang.Object)
     * @param object
     */
    public void modificar(Object object) {
        HibernateTemplate ht = getHibernateTemplate();
        try {
            // merge copies object's state onto the persistent instance with the same id and leaves
            // object itself detached. On any exception the stack trace is printed and merge is
            // tried once more, and a second failure propagates to the caller.
            ht.merge(object);
        } catch (Exception e) {
            e.printStackTrace();
            ht.merge(object);
        }

    }

    public <T> List<T> listar(Class clase, String orderby, Boolean asc) {
        DetachedCriteria criteria = DetachedCriteria.forClass(clase);

        if (!("").equals(orderby)) {
            criteria.addOrder(asc ? Order.asc(orderby) : Order.desc(orderby));
        }
        HibernateTemplate ht = getHibernateTemplate();
        List<T> list = ht.findByCriteria(criteria);

        return list;
    }

    public Boolean existePorCriterio(Object clase, String filterby, Object value) {

        // The searched class is the runtime class of clase, so an instance is expected, not a
        // Class object.
        DetachedCriteria criteria = DetachedCriteria.forClass(clase.getClass());

        // Same type rule as buscarPorLista: non-text values add an equality. An empty toString
        // adds no filter, in which case any row of the class makes the result true.
        if (!(value.toString().equals(null)) && !(value.toString().equals("")) && value.toString().length() > 0
                && (!(value.getClass().toString().contains("String"))
                && !(value.getClass().toString().contains("Character")) && !(value
                .getClass().toString().contains("Byte")))) {
            System.out.println("Este es el elemento a Verificar si existe: " + filterby + " con este valor:" + value
                    + " y es de clase:" + value.getClass() + ".");
            criteria.add(Restrictions.eq(filterby, value));
        }

        if (!(value.toString().equals(null)) && !(value.toString().equals(""))
                && value.toString().length() > 0
                && (value.getClass().toString().contains("String")
                || value.getClass().toString().contains("Character") || value
                .getClass().toString().contains("Byte"))) {
            System.out.println("Este es el elemento a Verificar si existe: "
                    + filterby + " con este valor:" + value + " y es de clase:"
                    + value.getClass() + ".");
            // Text-like values match as a case-insensitive substring, so "ana" is found in a
            // stored "Mariana".
            criteria.add(Restrictions.ilike(filterby, value.toString(),
                    MatchMode.ANYWHERE));
        }

        HibernateTemplate ht = getHibernateTemplate();

        // Loads all matching rows only to test whether the list is empty.
        return !ht.findByCriteria(criteria).isEmpty();

    }

    public <T> T buscar(T object) {
        HibernateTemplate ht = getHibernateTemplate();
        // Returns the entity with object's identifier, or null when none exists; only the two
        // not-found exception types below become null, and any other exception propagates.
        T objectBuscar = (T) ht.get(getClassName(object), getId(object));
        if (objectBuscar == null) {

            try {
                objectBuscar = (T) ht.load(getClassName(object), getId(object));
                // load gives a proxy; initializing it is what finds a missing row.
                ht.initialize(objectBuscar);
            } catch (HibernateObjectRetrievalFailureException e) {
                System.out.println(e.getMessage());
                objectBuscar = null;
            } catch (ObjectNotFoundException e) {
                System.out.println(e.getMessage());
                objectBuscar = null;
            }
        }
        return objectBuscar;
    }


}
