/*
 * Exercises the generic business object against a Spring-configured Hibernate context. It covers
 * adding, updating, finding, checking and deleting entities by id, by example, by property lists
 * and by named HQL, as well as the report entities and the JDBC result-set helper. Every call runs
 * inside unidad, which binds a fresh session to the thread for that call, flushes it on success
 * and then unbinds and closes it. error wraps unidad and turns a BussinessError into the string
 * form of its error map, which is the value the assertions compare. Most tests use their own id
 * range and clear their rows at the end, because the context and database are shared.
 */
package com.selrilin.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.bo.GenericUtilityBo;
import com.selrilin.generic.domain.Parametro;
import com.selrilin.jdbc.ResultSetHelper;
import com.selrilin.reporte.ReportesDinamicos;
import com.selrilin.reporte.ReportesDinamicosAud;
import com.selrilin.reporte.ReportesDinamicosSub;
import com.selrilin.reporte.ReportesDinamicosSubId;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class GenericTest {

	/**
	 * Created once in contexto and read by every test and helper for its beans.
	 */
	private static ClassPathXmlApplicationContext context;
	private static GenericUtilityBo bo;

	@BeforeClass
	public static void contexto() {
		// Loaded from the classpath, so the XML must be on the test classpath and must define the
		// beans genericUtilityBo, sessionFactory, genericUtilityDao and dataSource.
		context = new ClassPathXmlApplicationContext("generic/contexto.xml");
		bo = (GenericUtilityBo) context.getBean("genericUtilityBo");
	}

	/** One unit of work: a session bound for the call, flushed and closed after it. */
	private static <T> T unidad(Callable<T> trabajo) throws Exception {
		// The factory is looked up on each call, and passing true to getSession allows a new
		// session to be opened when none is bound.
		SessionFactory sf = (SessionFactory) context.getBean("sessionFactory");
		Session s = SessionFactoryUtils.getSession(sf, true);
		// AUTO lets Hibernate flush pending changes before a query runs in this same session.
		s.setFlushMode(FlushMode.AUTO);
		// Registers the session as the thread's resource for this factory, so Spring code that
		// asks for the current session during the call gets this one.
		TransactionSynchronizationManager.bindResource(sf, new SessionHolder(s));
		try {
			T resultado = trabajo.call();
			// The explicit flush runs only when the call returns normally; on an exception the
			// finally block closes the session without it.
			s.flush();
			return resultado;
		} finally {
			// Unbinding is required before the next unidad, because bindResource refuses a key
			// that is already bound to the thread.
			TransactionSynchronizationManager.unbindResource(sf);
			SessionFactoryUtils.closeSession(s);
		}
	}

	/**
	 * Returns null when the call succeeds, and otherwise the error map's toString, e.g. {class
	 * com.selrilin.generic.Cliente.agregar=[El registro a agregar ya existe.]}. Other exceptions
	 * propagate to the test.
	 */
	private static String error(Callable<?> trabajo) throws Exception {
		try {
			unidad(trabajo);
			return null;
		} catch (BussinessError e) {
			return e.getErrors().toString();
		}
	}

	/**
	 * Keeps list order, so the assertions check both which rows came back and their ordering.
	 */
	private static List<Integer> ids(List<Cliente> clientes) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Cliente c : clientes) ids.add(c.getId());
		return ids;
	}

	@Test
	public void agregarModificarYExiste() throws Exception {
		// Id 1 goes in first, so the next agregar with the same id hits the duplicate rule.
		unidad(() -> { bo.agregar(new Cliente(1, "Ana", 30)); return null; });
		assertEquals("{class com.selrilin.generic.Cliente.agregar=[El registro a agregar ya existe.]}",
				error(() -> { bo.agregar(new Cliente(1, "Otra", 1)); return null; }));
		// Id 3 is stored with age 12, so the change to 13 can be read back through buscar by id.
		unidad(() -> { bo.agregarLista(Arrays.asList(new Cliente(2, "Mariana", 40), new Cliente(3, "Luis", 12))); return null; });
		unidad(() -> { bo.modificar(new Cliente(3, "Luis", 13)); return null; });
		assertEquals(Integer.valueOf(13), unidad(() -> bo.buscar(new Cliente(3, null, null)).getEdad()));
		assertEquals("{class com.selrilin.generic.Cliente.modificar=[El registro a modificar no existe.]}",
				error(() -> { bo.modificar(new Cliente(99, "x", 1)); return null; }));
		assertTrue(unidad(() -> bo.existe(new Cliente(2, null, null))));
		assertFalse(unidad(() -> bo.existe(new Cliente(99, null, null))));
		// An example object is expected to match on all its non-null properties: name plus age 13
		// matches, while age 99 does not.
		assertTrue(unidad(() -> bo.existePorCriterio(new Cliente(null, "Luis", 13))));
		assertFalse(unidad(() -> bo.existePorCriterio(new Cliente(null, "Luis", 99))));
		// A property name with a value is expected to match as a case-insensitive substring, so
		// ARIAN is found inside the name stored under id 2.
		assertTrue(unidad(() -> bo.existePorCriterio(new Cliente(), "nombre", "ARIAN")));
		assertFalse(unidad(() -> bo.existePorCriterio(new Cliente(), "edad", 99)));
		// Clears every Cliente row. The ArrayList copy gives eliminarLista a List<Object>.
		unidad(() -> { bo.eliminarLista(new ArrayList<Object>(bo.listar(Cliente.class, "", true))); return null; });
	}

	@Test
	public void buscarDeCadaForma() throws Exception {
		unidad(() -> { bo.agregarLista(Arrays.asList(new Cliente(11, "Ana", 30), new Cliente(12, "Mariana", 40),
				new Cliente(13, "Luis", 30))); return null; });
		// Age 30 matches ids 11 and 13. Ordering by nombre descending puts 13 before 11.
		assertEquals(Arrays.asList(13, 11), unidad(() -> ids(bo.buscar(new Cliente(null, null, 30), "nombre", false))));
		assertEquals("Mariana", unidad(() -> bo.buscar(new Cliente(12, null, null)).getNombre()));
		assertNull(unidad(() -> bo.buscar(new Cliente(99, null, null))));
		// The genericUtilityDao bean must be a ClienteDao for this cast to work.
		ClienteDao dao = (ClienteDao) context.getBean("genericUtilityDao");
		// A missing id is expected to give null, not an exception, from both the business object
		// and buscarSimple.
		assertNull(unidad(() -> dao.buscarSimple(new Cliente(99, null, null))));
		assertEquals(Arrays.asList(13), unidad(() -> ids(bo.buscar(Cliente.class, "nombre", "Luis"))));
		// The single value AN is expected to match case-insensitively inside the names of 11 and
		// 12, but not 13.
		assertEquals(Arrays.asList(11, 12), unidad(() -> ids(bo.buscarPorLista(Cliente.class, Arrays.asList("nombre"),
				Arrays.<Object>asList("AN")))));
		// The two filters are combined: substring an on nombre and age 40 leave only id 12.
		assertEquals(Arrays.asList(12), unidad(() -> ids(bo.buscarPorLista(Cliente.class, Arrays.asList("nombre", "edad"),
				Arrays.<Object>asList("an", 40)))));
		// An empty value list is expected to apply no filter, so all three rows come back.
		assertEquals(3, unidad(() -> bo.buscarPorLista(Cliente.class, Arrays.asList("nombre"), Arrays.asList())).size());
		// With no filters, ordering by edad descending then nombre descending gives age 40 (id 12)
		// first, then 13 before 11 among the two rows aged 30.
		assertEquals(Arrays.asList(12, 13, 11), unidad(() -> ids(bo.buscarPorListaOrdenada(Cliente.class, Arrays.<String>asList(),
				Arrays.asList(), Arrays.asList("edad", "nombre"), Arrays.asList(false, false)))));
		// Filtering on edad 30 and ordering by nombre ascending gives 11 before 13.
		assertEquals(Arrays.asList(11, 13), unidad(() -> ids(bo.buscarPorListaOrdenada(Cliente.class, Arrays.asList("edad"),
				Arrays.<Object>asList(30), Arrays.asList("nombre"), Arrays.asList(true)))));
		// Descending names order the rows as 12, 13, 11.
		assertEquals(Arrays.asList(12, 13, 11), unidad(() -> ids(bo.listar(Cliente.class, "nombre", false))));
		// borrarMenores removes nothing here because every age is at least 18. The empty example
		// is expected to delete all remaining clients.
		unidad(() -> { bo.eliminarPersonalizado("clientes.borrarMenores"); bo.eliminarPorCriterio(new Cliente()); return null; });
	}

	@Test
	public void eliminarDeCadaForma() throws Exception {
		// Held in variables so the orders below can point at these same client objects.
		Cliente ana = new Cliente(21, "Ana", 30);
		Cliente luis = new Cliente(22, "Luis", 40);
		unidad(() -> { bo.agregarLista(Arrays.asList(ana, luis, new Cliente(23, "Eva", 50), new Cliente(24, "Eva", 51))); return null; });
		// Orders 1 and 2 belong to id 21 and order 3 to id 22, so both clients start out with
		// associations.
		unidad(() -> { bo.agregarLista(Arrays.asList(new Pedido(1, "pan", ana), new Pedido(2, "leche", ana),
				new Pedido(3, "sal", luis))); return null; });
		assertEquals("{class com.selrilin.generic.Cliente.eliminar=[El registro a eliminar no existe.]}",
				error(() -> { bo.eliminar(new Cliente(99, null, null)); return null; }));
		// Id 21 still has orders, so eliminar is expected to refuse with the associated-record
		// message.
		assertEquals("{class com.selrilin.generic.Cliente.eliminar=[El registro a eliminar se encuentra asociado a otro registro.]}",
				error(() -> { bo.eliminar(bo.buscar(new Cliente(21, null, null))); return null; }));
		// Deletes the orders whose cliente property equals id 21, leaving only order 3.
		unidad(() -> { bo.eliminar(new Pedido(), Arrays.asList(new Parametro("cliente", ana))); return null; });
		assertEquals(1, unidad(() -> bo.listar(Pedido.class, "", true)).size());
		// With its orders gone, id 21 can now be deleted.
		unidad(() -> { bo.eliminar(bo.buscar(new Cliente(21, null, null))); return null; });
		// Both rows sharing that name (ids 23 and 24) go at once, leaving only 22.
		unidad(() -> { bo.eliminarPorCriterio(new Cliente(null, "Eva", null)); return null; });
		assertEquals(Arrays.asList(22), unidad(() -> ids(bo.listar(Cliente.class, "id", true))));
		// Id 22 still has order 3, so the by-criteria delete fails with its own message.
		assertEquals("{class com.selrilin.generic.Cliente.eliminarPorCriterio=[Existe un registro que se encuentran asociado a otro registro.]}",
				error(() -> { bo.eliminarPorCriterio(new Cliente(null, "Luis", null)); return null; }));
		// Orders are deleted before clients; the reverse order would hit the association rule
		// again.
		unidad(() -> { bo.eliminarLista(new ArrayList<Object>(bo.listar(Pedido.class, "", true))); return null; });
		unidad(() -> { bo.eliminarLista(new ArrayList<Object>(bo.listar(Cliente.class, "", true))); return null; });
		assertEquals(0, unidad(() -> bo.listar(Cliente.class, "", true)).size());
	}

	@Test
	public void hqlDelLlamador() throws Exception {
		// The ages are 30, 10, 40 and 50, so clientes.mayores keeps 31, 33 and 34 in id order.
		unidad(() -> { bo.agregarLista(Arrays.asList(new Cliente(31, "Ana", 30), new Cliente(32, "Pepe", 10),
				new Cliente(33, "Luis", 40), new Cliente(34, "Luis", 50))); return null; });
		assertEquals(Arrays.asList(31, 33, 34), unidad(() -> ids(bo.buscarPersonalizado("clientes.mayores"))));
		assertEquals(Arrays.asList(33, 34), unidad(() -> ids(bo.buscarPersonalizado("clientes.porNombre", Arrays.<Object>asList("Luis")))));
		// borrarMenores removes 32 and borrarPorNombre removes 33 and 34, which leaves only 31.
		unidad(() -> { bo.eliminarPersonalizado("clientes.borrarMenores"); return null; });
		unidad(() -> { bo.eliminarPersonalizado("clientes.borrarPorNombre", Arrays.<Object>asList("Luis")); return null; });
		assertEquals(Arrays.asList(31), unidad(() -> ids(bo.listar(Cliente.class, "id", true))));
		unidad(() -> { bo.eliminarPorCriterio(new Cliente()); return null; });
	}

	@Test
	public void entidadesDeReportes() throws Exception {
		// The null code is expected to be filled on insert, since the later getCodigoReporte calls
		// rely on it.
		ReportesDinamicos principal = new ReportesDinamicos(null, "ventas", "Ventas", "Ventas del mes");
		principal.setEstado(ReportesDinamicos.ESTADO_ACTIVO);
		principal.setSubreporte(ReportesDinamicos.SUBREPORTE_EXISTE);
		principal.setJasper(new byte[] {1, 2, 3});
		ReportesDinamicos detalle = new ReportesDinamicos(null, "detalle", "Detalle", "Detalle de ventas");
		detalle.setJasper(new byte[] {4, 5});
		unidad(() -> { bo.agregar(principal); bo.agregar(detalle); return null; });
		// The link row's composite id pairs the main report with the detail report, and both were
		// stored in the previous unit of work.
		unidad(() -> { bo.agregarLista(Arrays.asList(new ReportesDinamicosSub(new ReportesDinamicosSubId(principal, detalle)))); return null; });
		List<ReportesDinamicos> encontrados = unidad(() -> bo.buscar(ReportesDinamicos.class, "identificador", "ventas"));
		assertArrayEquals(new byte[] {1, 2, 3}, encontrados.get(0).getJasper());
		// Navigates the composite id path to find links whose main report is the one just found.
		List<ReportesDinamicosSub> subs = unidad(() -> bo.buscar(ReportesDinamicosSub.class,
				"id.reportesDinamicos.codigoReporte", encontrados.get(0).getCodigoReporte()));
		assertEquals("detalle", subs.get(0).getId().getReportesDinamicosSub().getIdentificador());
		assertArrayEquals(new byte[] {4, 5}, subs.get(0).getId().getReportesDinamicosSub().getJasper());
		// Each audit row is inserted in its own unit of work. aud is declared inside the loop so
		// the lambda captures an effectively final value.
		for (int i = 0; i < 2; i++) {
			ReportesDinamicosAud aud = new ReportesDinamicosAud();
			aud.setCodigoReporte(principal.getCodigoReporte());
			aud.setSituacion("EXITO");
			unidad(() -> { bo.agregar(aud); return null; });
		}
		// Both audit rows share one report code, and both are expected back.
		assertEquals(2, unidad(() -> bo.buscar(ReportesDinamicosAud.class, "codigoReporte", principal.getCodigoReporte())).size());
	}

	@Test
	public void resultSetHelperBindsEachParameterType() throws Exception {
		// Rows 41 (age 30) and 42 (age 31) share a name. The query then keeps only ages at least
		// 30 and below 30.5, so only 41 remains.
		unidad(() -> { bo.agregarLista(Arrays.asList(new Cliente(41, "Ana", 30), new Cliente(42, "Ana", 31))); return null; });
		Connection con = ((DataSource) context.getBean("dataSource")).getConnection();
		// The int array carries the requested result-set type, which is checked right after. The
		// Object array binds a String, Integer, Long, Double and Date in placeholder order.
		ResultSetHelper helper = new ResultSetHelper(con,
				"select id from CLIENTE where nombre = ? and edad >= ? and id <= ? and edad < ? and ? <= CURRENT_DATE order by id",
				new int[] {ResultSet.TYPE_SCROLL_INSENSITIVE}, new Object[] {"Ana", 30, 42L, 30.5, new Date()});
		assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, helper.getRs().getType());
		assertTrue(helper.next());
		assertEquals(41, helper.getRs().getInt(1));
		assertFalse(helper.next());
		// close is expected to drop the result set, so getRs returns null. The test owns the
		// connection and closes it separately.
		helper.close();
		assertNull(helper.getRs());
		con.close();
		unidad(() -> { bo.eliminarPorCriterio(new Cliente()); return null; });
	}
}
