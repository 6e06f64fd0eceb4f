/*
 * Tests the JasperReports servlet flow and the error filter over HTTP. /preparar stores a
 * JasperParam in the session and redirects to /reporte, whose answer the tests read as a PDF, as
 * error text or as a 500 status. A new CookieManager before each test, and once mid-test, drops
 * the session cookie so that no JasperParam carries over. The last test checks JasperParam's
 * defaults and validation messages directly.
 */
package com.selrilin.web;

import static com.selrilin.web.AplicacionWeb.pedir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selrilin.jasperreports.JasperParam;
import com.selrilin.jasperreports.JasperParamException;
import com.selrilin.web.AplicacionWeb.Respuesta;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.Before;
import org.junit.Test;

public class JasperErrorFilterTest {

	@Before
	public void sinSesion() throws Exception {
		AplicacionWeb.url("");
		CookieHandler.setDefault(new CookieManager());
	}

	private static String textoPdf(byte[] pdf) throws Exception {
		return PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
	}

	@Test
	public void jasperSupportServletAnswersThePdfOnGetAndPost() throws Exception {
		Respuesta r = pedir("/preparar?reporte=clientes.jasper", "GET");
		assertEquals(200, r.status);
		assertEquals("application/pdf", r.tipo);
		assertEquals("attachment;filename=\"clientes.pdf\"", r.disposicion);
		String texto = textoPdf(r.cuerpo);
		assertTrue(texto, texto.contains("Clientes del mes") && texto.contains("Ana") && texto.contains("edad 41"));
		// The report prints its directory parameter, which is the jasperReports folder path plus a
		// slash.
		assertTrue(texto, texto.contains("dir " + AplicacionWeb.carpeta("jasperReports").getAbsolutePath() + "/"));

		// The POST reuses the JasperParam that the GET above left in the session.
		r = pedir("/reporte", "POST");
		assertEquals("application/pdf", r.tipo);
		assertTrue(textoPdf(r.cuerpo).contains("Luis"));
	}

	@Test
	public void jasperSupportServletErrors() throws Exception {
		// A missing report file still answers 200, with text giving its absolute path.
		Respuesta r = pedir("/preparar?reporte=otro.jasper", "GET");
		assertEquals(200, r.status);
		assertEquals("Reporte no existe: " + AplicacionWeb.carpeta("jasperReports").getAbsolutePath() + "/otro.jasper", r.texto());
		r = pedir("/preparar?reporte=clientes.jasper&formato=XLS", "GET");
		assertEquals(500, r.status);
		assertTrue(r.texto(), r.texto().contains("xls format not supported."));
		r = pedir("/preparar?reporte=clientes.jasper&sinCampos=1", "GET");
		assertEquals(500, r.status);
		assertTrue(r.texto(), r.texto().contains("JRException"));
		// /preparar without "reporte" removes the session attribute, so /reporte then answers 500.
		pedir("/preparar", "GET");
		r = pedir("/reporte", "GET");
		assertEquals(500, r.status);
		assertTrue(r.texto(), r.texto().contains("No se encontro el parametro de session JasperParam"));
		// With a new cookie store the session itself is gone, and /reporte again answers 500.
		CookieHandler.setDefault(new CookieManager());
		assertEquals(500, pedir("/reporte", "GET").status);
	}

	@Test
	public void errorFilterTurnsA500IntoAnExceptionAndLetsA404Through() throws Exception {
		Respuesta r = pedir("/error/500", "GET");
		assertEquals(500, r.status);
		assertTrue(r.texto(), r.texto().contains("com.selrilin.web.filter.InternalServerError"));
		assertEquals(404, pedir("/error/404", "GET").status);
	}

	@Test
	public void jasperParamDefaultsAndErrors() {
		JasperParam param = new JasperParam();
		// Format defaults to pdf, and "ventas.mes.jasper" becomes the file name "ventas.mes.pdf".
		param.setReportName("ventas.mes.jasper");
		assertTrue(param.valid());
		assertEquals("pdf", param.getFormat());
		assertEquals("ventas.mes.pdf", param.getFileName());
		assertEquals(0, param.getDatasource().size());
		// A name without a dot yields no file name, so valid throws.
		param = new JasperParam("ventas", null, "pdf", null, null);
		try {
			param.valid();
			fail();
		} catch (JasperParamException e) {
			assertEquals("No se pudo crear el nombre del archivo del nombre de reporte: ventas", e.getMessage());
		}
		try {
			new JasperParam().valid();
			fail();
		} catch (JasperParamException e) {
			assertEquals("reportName was expected", e.getMessage());
		}
	}
}
