/*
 * A JSF controller that a test page drives through the "accion" request parameter: ejecutar calls
 * one group of AbstractFacesController helpers per value, such as the message adders, value
 * bindings, business error handling, file download and the runReport and printReport variants.
 * Text for the page comes back through getResultado. Each report names its .jasper file from the
 * "reporte" parameter under /jasperReports/. Beans and JDBC connections come from the Spring web
 * application context of the current FacesContext, and an unknown accion leaves everything
 * untouched.
 */
package com.selrilin.web;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.Cliente;
import com.selrilin.generic.bo.GenericUtilityBo;
import com.selrilin.jsf.AbstractFacesController;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.web.jsf.FacesContextUtils;

/**
 * The application's controller: one action per value of the "accion" request parameter.
 */
public class ControladorPrueba extends AbstractFacesController {

	/**
	 * Starts empty, so the page shows nothing until an action sets it.
	 */
	private String resultado = "";
	private boolean reseteado;

	/**
	 * Keeps only the text after the last dot, so "a.b.agregar" gives "campo-agregar"; with no dot
	 * lastIndexOf is -1 and the whole property is kept.
	 */
	protected String getPropertyFieldName(String property) {
		return "campo-" + property.substring(property.lastIndexOf('.') + 1);
	}

	protected void resetController() {
		// Only records that a reset happened; the "init" action prints this flag next to
		// getInit().
		reseteado = true;
	}

	public String getResultado() {
		return resultado;
	}

	/**
	 * getRequiredWebApplicationContext throws instead of returning null when no Spring context is
	 * registered for the application.
	 */
	private Object bean(String nombre) {
		return FacesContextUtils.getRequiredWebApplicationContext(getFacesContext()).getBean(nombre);
	}

	/**
	 * Each call opens a new connection from the "dataSource" bean and hands it to the caller.
	 */
	private Connection conexion() throws Exception {
		return ((DataSource) bean("dataSource")).getConnection();
	}

	private HashMap parametros() {
		HashMap parametros = new HashMap();
		parametros.put("TITULO", "Listado");
		// SUBREPORT_DIR is added only when the request has a "sub" parameter: the real path of
		// /jasperReports/ plus a trailing slash.
		if (requestParam.get("sub") != null) parametros.put("SUBREPORT_DIR", getContextRealPath("/jasperReports/") + "/");
		return parametros;
	}

	public void ejecutar() throws Exception {
		String accion = (String) requestParam.get("accion");
		// reporte=clientes gives "/jasperReports/clientes.jasper"; a missing parameter
		// concatenates as "null".
		String jasper = "/jasperReports/" + requestParam.get("reporte") + ".jasper";
		List beans = Arrays.asList(new Cliente(1, "Ana", 30), new Cliente(2, "Luis", 41));
		if ("mensajes".equals(accion)) {
			addError("campo", "error simple");
			addError("campo", "error resumen", "error detalle");
			addInfo("campo", "info simple");
			addInfo("campo", "info resumen", "info detalle");
			addWarning("campo", "aviso simple");
			addWarning("campo", "aviso resumen", "aviso detalle");
			addFatal("campo", "fatal simple");
			addFatal("campo", "fatal resumen", "fatal detalle");
		} else if ("info".equals(accion)) {
			addInfoMessage("hecho", "todo bien");
		} else if ("warn".equals(accion)) {
			addWarnMessage("cuidado", "revise");
		} else if ("error".equals(accion)) {
			addErrorMessage("fallo", "sin datos");
		} else if ("bindings".equals(accion)) {
			setValueBinding("#{sessionScope.guardado}", "en sesion");
			// This form converts "5" to an Integer before storing it, so numero + 1 below gives 6.
			setValueBinding("#{requestScope.numero}", Integer.class, "5");
			applicationScope.put("aplicacion", "global");
			// Joins with "|" the raw x, x read through EL, n plus one (41 gives 42), the session
			// value, the request value plus one, the application value, and a string that is not
			// one whole expression.
			resultado = requestParam.get("x") + "|" + getValueBinding("#{param.x}") + "|"
					+ ((Integer) getValueBinding("#{param.n}", Integer.class) + 1) + "|" + sessionScope.get("guardado") + "|"
					+ ((Integer) getValueBinding("#{requestScope.numero}", Integer.class) + 1) + "|" + resolveExpression("#{applicationScope.aplicacion}")
					+ "|" + resolveExpression("texto}#{plano");
		} else if ("init".equals(accion)) {
			resultado = getInit() + "|" + reseteado;
		} else if ("negocio".equals(accion)) {
			if (requestParam.get("bundle") != null) resourceBundle = ResourceBundle.getBundle("negocio");
			GenericUtilityBo bo = (GenericUtilityBo) bean("genericUtilityBo");
			// Makes sure client 1 exists, so the next agregar with the same id meets a duplicate.
			if (!bo.existe(new Cliente(1, null, null))) bo.agregar(new Cliente(1, "Ana", 30));
			try {
				bo.agregar(new Cliente(1, "Otra", 20));
			} catch (BussinessError e) {
				processBussinessError(e);
			}
			// next() throws NoSuchElementException when no message was queued.
			resultado = FacesContext.getCurrentInstance().getClientIdsWithMessages().next();
		} else if ("descargar".equals(accion)) {
			downloadFile("informe.pdf", "Mi informe.pdf", "%PDF-contenido".getBytes());
		} else if ("beans".equals(accion)) {
			runReport(jasper, "clientes.pdf", parametros(), beans, 7L);
		} else if ("tipo".equals(accion)) {
			runReport(jasper, "tipo.pdf", beans, 1, 7L);
		} else if ("conexion".equals(accion)) {
			// Integer.valueOf throws NumberFormatException when "tipo" is missing or not a number.
			runReport(jasper, "clientes.pdf", parametros(), conexion(), Integer.valueOf((String) requestParam.get("tipo")), 7L);
		} else if ("parametros".equals(accion)) {
			runReport(jasper, "clientes.pdf", parametros(), 7L);
		} else if ("flujo".equals(accion)) {
			HttpServletResponse resp = (HttpServletResponse) getFacesContext().getExternalContext().getResponse();
			resp.setContentType("application/pdf");
			runReport(resp.getOutputStream(), jasper, parametros(), conexion());
			// Stops JSF from rendering the view after the PDF was written to the raw response.
			responseComplete();
		} else if ("imprimir".equals(accion)) {
			JasperPrint print = printReport(jasper, "clientes.pdf", parametros(), conexion(), 1, 7L);
			// printReport can return null; otherwise the report name and page count are shown.
			resultado = print == null ? "sin reporte" : print.getName() + " " + print.getPages().size();
		}
	}
}
