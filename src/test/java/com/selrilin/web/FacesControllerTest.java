/*
 * Integration tests that request /accion.xhtml with an "accion" query so that ControladorPrueba
 * runs one action, then check the rendered HTML or the downloaded bytes. datos runs once before
 * all tests: it removes every stored Cliente and inserts clients 1 and 2 through the
 * genericUtilityBo bean. pagina and pdf assert status 200, and pdf also checks for the "%PDF-"
 * header before iText extracts the text of page 1. The report tests also read audit rows from
 * ReportesDinamicosAud, and the last test stores compiled reports in ReportesDinamicos to show
 * that a report can come from the database.
 */
package com.selrilin.web;

import static com.selrilin.web.AplicacionWeb.pedir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selrilin.generic.Cliente;
import com.selrilin.generic.bo.GenericUtilityBo;
import com.selrilin.reporte.ReportesDinamicos;
import com.selrilin.reporte.ReportesDinamicosAud;
import com.selrilin.reporte.ReportesDinamicosSub;
import com.selrilin.reporte.ReportesDinamicosSubId;
import com.selrilin.web.AplicacionWeb.Respuesta;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class FacesControllerTest {

	private static GenericUtilityBo bo;

	@BeforeClass
	public static void datos() throws Exception {
		AplicacionWeb.url("");
		bo = (GenericUtilityBo) AplicacionWeb.bean("genericUtilityBo");
		// The "negocio" action and the reports expect exactly these two clients, so earlier rows
		// are removed first.
		bo.eliminarLista(new ArrayList<Object>(bo.listar(Cliente.class, "", true)));
		bo.agregarLista(Arrays.asList(new Cliente(1, "Ana", 30), new Cliente(2, "Luis", 41)));
	}

	private static String pagina(String query) throws Exception {
		Respuesta r = pedir("/accion.xhtml?" + query, "GET");
		assertEquals(200, r.status);
		return r.texto();
	}

	private static String pdf(Respuesta r) throws Exception {
		assertEquals(200, r.status);
		// The first five bytes serve as the failure message, so a wrong response shows what came
		// back instead of a PDF.
		assertTrue(new String(r.cuerpo, 0, 5), new String(r.cuerpo, 0, 5).equals("%PDF-"));
		return PdfTextExtractor.getTextFromPage(new PdfReader(r.cuerpo), 1);
	}

	@Test
	public void messagesShownByTheViewAndTheMessageController() throws Exception {
		String html = pagina("accion=mensajes");
		for (String tipo : new String[] {"error", "info", "aviso", "fatal"}) {
			// The view gives warnings the CSS class "warn", while the message texts use the word
			// "aviso".
			String clase = tipo.equals("aviso") ? "warn" : tipo;
			// A single-text adder shows its text as both summary and detail, so it appears twice.
			assertTrue(html, html.contains("class=\"" + clase + "\">\t" + tipo + " simple " + tipo + " simple"));
			assertTrue(html, html.contains("class=\"" + clase + "\">\t" + tipo + " resumen " + tipo + " detalle"));
		}
		assertTrue(pagina("accion=info").contains("mc=true|info|hecho|todo bien"));
		assertTrue(pagina("accion=warn").contains("mc=true|warn|cuidado|revise"));
		assertTrue(pagina("accion=error").contains("mc=true|error|fallo|sin datos"));
		// An unknown action queues no message, so the message line reports false and empty fields.
		assertTrue(pagina("accion=nada").contains("mc=false|||"));
	}

	@Test
	public void bindingsAndInit() throws Exception {
		String html = pagina("accion=bindings&x=hola&n=41");
		// Trace: n=41 plus one is 42, and numero, stored as 5, plus one is 6.
		assertTrue(html, html.contains("res=hola|hola|42|en sesion|6|global|texto}#{plano"));
		assertTrue(pagina("accion=init").contains("res=init|false"));
		// The flag is false unless the request carries "init".
		assertTrue(pagina("accion=init&init=1").contains("res=init|true"));
	}

	@Test
	public void bussinessErrorsGoToTheirField() throws Exception {
		String html = pagina("accion=negocio");
		// The duplicate error lands on the field id built by getPropertyFieldName.
		assertTrue(html, html.contains("res=campo-agregar"));
		assertTrue(html, html.contains("El registro a agregar ya existe."));
		// With "bundle" the controller loads the "negocio" resource bundle, which supplies a
		// different text.
		html = pagina("accion=negocio&bundle=1");
		assertTrue(html, html.contains("El cliente ya esta registrado"));
	}

	@Test
	public void downloadFileSendsTheBytes() throws Exception {
		Respuesta r = pedir("/accion.xhtml?accion=descargar", "GET");
		assertEquals("application/pdf", r.tipo);
		assertEquals("attachment; filename=\"Mi informe.pdf\"", r.disposicion);
		assertEquals("%PDF-contenido", r.texto());
	}

	@Test
	public void reportsFromTheWebAppFolder() throws Exception {
		Respuesta r = pedir("/accion.xhtml?accion=beans&reporte=clientes", "GET");
		// Expected headers are compared exactly: here there is no space after "attachment;",
		// unlike the downloadFile header above.
		assertEquals("attachment;filename=\"clientes.pdf\"", r.disposicion);
		assertTrue(pdf(r).contains("edad 41"));
		r = pedir("/accion.xhtml?accion=conexion&tipo=1&reporte=clientes", "GET");
		assertEquals("application/pdf", r.tipo);
		assertTrue(pdf(r).contains("Luis"));
		r = pedir("/accion.xhtml?accion=conexion&tipo=2&reporte=clientes", "GET");
		assertEquals("application/vnd.ms-excel", r.tipo);
		assertEquals("attachment;filename=\"clientes.xls\"", r.disposicion);
		// In the XLS export the first client, Ana, is in the third row (index 2), first cell.
		assertEquals("Ana", new HSSFWorkbook(new ByteArrayInputStream(r.cuerpo)).getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
		String texto = pdf(pedir("/accion.xhtml?accion=parametros&reporte=clientes", "GET"));
		// Without a data source only the parameters print: the title appears, the client rows
		// don't.
		assertTrue(texto, texto.contains("Listado") && !texto.contains("Ana"));
		texto = pdf(pedir("/accion.xhtml?accion=flujo&reporte=clientes", "GET"));
		assertTrue(texto, texto.contains("Ana"));
		assertTrue(pagina("accion=imprimir&reporte=clientes").contains("res=clientes 1"));
		String html = pagina("accion=beans&reporte=noexiste");
		// A missing .jasper shows a page message naming the output file, not the report.
		assertTrue(html, html.contains("No se encontro el reporte clientes.pdf"));
	}

	@Test
	public void aReportWithATipoStoresItsAuditRow() throws Exception {
		assertTrue(pdf(pedir("/accion.xhtml?accion=tipo&reporte=clientes", "GET")).contains("edad 41"));
		// Expects exactly one audit row named "tipo.pdf", which holds only while no other test
		// uses that name.
		assertEquals(1, bo.buscar(ReportesDinamicosAud.class, "nombreReporte", "tipo.pdf").size());
	}

	private static byte[] compilar(String nombre) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compiles a .jrxml found on the test classpath under /reportes/ into bytes that can be
		// stored in the database.
		JasperCompileManager.compileReportToStream(FacesControllerTest.class.getResourceAsStream("/reportes/" + nombre + ".jrxml"), out);
		return out.toByteArray();
	}

	private static List<String> situaciones(Integer codigo) {
		List<String> situaciones = new ArrayList<String>();
		for (Object aud : bo.buscar(ReportesDinamicosAud.class, "codigoReporte", codigo)) {
			// Each entry joins the ejecutado and situacion values with a space.
			situaciones.add(((ReportesDinamicosAud) aud).getEjecutado() + " " + ((ReportesDinamicosAud) aud).getSituacion());
		}
		return situaciones;
	}

	@Test
	public void reportsFromTheDatabase() throws Exception {
		ReportesDinamicos principal = new ReportesDinamicos(null, "principal", "Principal", "Con subreporte");
		principal.setJasper(compilar("principal"));
		// SUBREPORTE_EXISTE marks principal as having subreports; the ReportesDinamicosSub row
		// below links detalle to it.
		principal.setSubreporte(ReportesDinamicos.SUBREPORTE_EXISTE);
		ReportesDinamicos detalle = new ReportesDinamicos(null, "detalle", "Detalle", "Subreporte");
		detalle.setJasper(compilar("detalle"));
		ReportesDinamicos inactivo = new ReportesDinamicos(null, "inactivo", "Inactivo", "Apagado");
		inactivo.setJasper(compilar("detalle"));
		inactivo.setEstado(ReportesDinamicos.ESTADO_INACTIVO);
		bo.agregar(principal);
		bo.agregar(detalle);
		bo.agregar(inactivo);
		bo.agregarLista(Arrays.asList(new ReportesDinamicosSub(new ReportesDinamicosSubId(principal, detalle))));

		String texto = pdf(pedir("/accion.xhtml?accion=beans&sub=1&reporte=principal", "GET"));
		assertTrue(texto, texto.contains("Reporte principal") && texto.contains("Detalle desde la base"));
		// No detalle.jasper appears in the web folder, so the subreport came from the database.
		assertFalse(AplicacionWeb.carpeta("jasperReports/detalle.jasper").exists());
		assertEquals(Arrays.asList("BASE DE DATOS EXITO"), situaciones(principal.getCodigoReporte()));

		String html = pagina("accion=beans&reporte=inactivo");
		// An inactive report is handled like a missing one, and its audit row records the error.
		assertTrue(html, html.contains("No se encontro el reporte clientes.pdf"));
		assertEquals(Arrays.asList("BASE DE DATOS ERROR CODIGO REPORTE O ESTADO INACTIVO"), situaciones(inactivo.getCodigoReporte()));
	}
}
