/*
 * Extends the generic DAO so that its HQL lookup map also holds named statements: two selects and
 * two deletes. The tests run them by key through the personalized search and delete calls.
 */
package com.selrilin.generic;

import com.selrilin.generic.dao.impl.GenericUtilityDaoImpl;
import com.selrilin.generic.domain.UtilidadHql;

/**
 * The caller's DAO: hands the library its own HQL statements.
 */
public class ClienteDao extends GenericUtilityDaoImpl {

	public static class ClienteHql extends UtilidadHql {
		protected void llenarListaHql() {
			// The super call runs first, so whatever the base class puts in the map is kept
			// alongside these entries.
			super.llenarListaHql();
			hashMapHql.put("clientes.mayores", "from Cliente c where c.edad >= 18 order by c.id");
			hashMapHql.put("clientes.porNombre", "from Cliente c where c.nombre = ?");
			hashMapHql.put("clientes.borrarMenores", "delete from Cliente c where c.edad < 18");
			hashMapHql.put("clientes.borrarPorNombre", "delete from Cliente c where c.nombre = ?");
		}
	}

	protected UtilidadHql getDireccionHql() {
		return new ClienteHql();
	}
}
