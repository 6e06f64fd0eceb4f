/*
 * Handles GET only: with a "reporte" parameter it builds a JasperParam from that name, the
 * optional "formato", two fixed Cliente beans and a TITULO parameter, stores it as session
 * attribute "jasperParam" and redirects to "reporte". Without that parameter it removes the
 * attribute and writes no body.
 */
package com.selrilin.web;

import com.selrilin.generic.Cliente;
import com.selrilin.jasperreports.JasperParam;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The application's part: puts the JasperParam of the report asked for in the session, then
 * sends the user to the report servlet.
 */
public class PrepararReporteServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getParameter("reporte") == null) {
			request.getSession().removeAttribute("jasperParam");
			return;
		}
		JasperParam param = new JasperParam();
		param.setReportName(request.getParameter("reporte"));
		// The format is set only when given, otherwise JasperParam keeps its default.
		if (request.getParameter("formato") != null) param.setFormat(request.getParameter("formato"));
		param.setDatasource(Arrays.asList(new Cliente(1, "Ana", 30), new Cliente(2, "Luis", 41)));
		// Replaces the clients with a plain string list whose element has none of the report's
		// fields.
		if (request.getParameter("sinCampos") != null) param.setDatasource(Arrays.asList("sin campos"));
		param.addParameter("TITULO", "Clientes del mes");
		request.getSession().setAttribute("jasperParam", param);
		// The relative location resolves against the request URL, so the redirect goes to the
		// sibling path.
		response.sendRedirect("reporte");
	}
}
