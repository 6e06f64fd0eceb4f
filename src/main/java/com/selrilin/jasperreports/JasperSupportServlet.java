/*
 * Serves JasperReports output generically, handling GET and POST the same way. The calling code
 * must first put a JasperParam in the session under "jasperParam". doAll validates it, which fills
 * defaults, then adds SUBREPORT_DIR, logs the request and hands pdf requests to
 * ejecutarReportePdf. That method loads the compiled report file from jasperPath, resolved once in
 * init, and streams the PDF back as a download.
 */
package com.selrilin.jasperreports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * <LI> Servlet que soporta invocaciones de reportes de forma generica
 *
 */
public class JasperSupportServlet extends HttpServlet implements Servlet {

	/**
	 * Path de jasper donde viven los reportes
	 */
	private String jasperPath;
	
	/**
	 * Reads the context init parameter jasperPath, falling back to /WEB-INF/JasperReports, and
	 * turns it into a filesystem path with getRealPath so it can be opened as a File.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config); 
		jasperPath = config.getServletContext().getInitParameter("jasperPath");
		if(jasperPath == null)
			jasperPath = "/WEB-INF/JasperReports";
		jasperPath = config.getServletContext().getRealPath(jasperPath);
		System.out.println("JasperSupportServlet - real jasperPath = " + jasperPath);
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doAll(request, response);
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doAll(request, response);
	}
	
	private void doAll(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// getSession(false) returns null when no session exists, which is treated as a missing
		// JasperParam. The caller must already have stored it under "jasperParam".
		HttpSession session = request.getSession(false);
		JasperParam jasperParam = session == null ? null : (JasperParam)session.getAttribute("jasperParam");
		if(jasperParam == null) throw new ServletException("No se encontro el parametro de session JasperParam");
		// valid() either returns true or throws the unchecked JasperParamException, which
		// propagates unwrapped. It also fills defaults: format becomes pdf, the file name is
		// derived from the report name, so "ventas.jasper" becomes "ventas.pdf", and a null
		// datasource becomes an empty list.
		if(!jasperParam.valid()) throw new ServletException("JasperReport invalido");
		// This mutates the map held in the session object and overwrites any caller value. The
		// trailing slash lets report expressions append subreport file names directly.
		jasperParam.getParameters().put("SUBREPORT_DIR", jasperPath + "/");
		System.out.println("JasperSupportServlet - reportName = " + jasperParam.getReportName());
		System.out.println("JasperSupportServlet - format = " + jasperParam.getFormat());
		System.out.println("JasperSupportServlet - fileName = " + jasperParam.getFileName());
		System.out.println("JasperSupportServlet - dataSource size = " + jasperParam.getDatasource().size());
		System.out.println("JasperSupportServlet - parametrs:");
		Iterator it = jasperParam.getParameters().entrySet().iterator();
		Map.Entry entry = null;
		while(it.hasNext()){
			entry = (Map.Entry) it.next();
			// A value that is not a String makes the cast throw, and the catch then prints it
			// through plain concatenation instead.
			try{ System.out.println((String)entry.getKey() + " = " + (String)entry.getValue()); }
			catch(Exception e){ System.out.println((String)entry.getKey() + " = " + entry.getValue()); }
		}
		// The comparison is exact: setFormat trims and lowercases, but the constructor does not,
		// so "PDF" passed there is rejected.
		if(jasperParam.getFormat().equals("pdf"))
			ejecutarReportePdf(jasperParam,request,response);
		else
			throw new ServletException(jasperParam.getFormat() + " format not supported.");	
	}
	
	private void ejecutarReportePdf(JasperParam jasperParam, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		
		// The report name is joined under jasperPath exactly as it was stored in the session.
		String report = jasperPath + 
			"/" + 
			jasperParam.getReportName();

		File file = new File(report);
		
		// A missing report gives a plain text body with the default status, not an exception.
		if (!file.exists()) {
			try {
				System.out.println("Reporte no existe: " + report);
				response.getWriter().write("Reporte no existe: " + report);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		System.out.println("Loading report: " + report);
		
		InputStream reportStream = null;
		try {
			reportStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (reportStream == null){
			System.out.println("Error abriendo reporte como stream: " + report);
			try {
				response.setContentType("text/html");
				response.getWriter().write("Error abriendo reporte como stream: " + report);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		// Clears anything buffered so far, so the PDF headers and body start clean. This throws
		// IllegalStateException if the response is already committed.
		response.reset();
		
		response.setContentType("application/pdf");
		response.setHeader("pragma", "no-cache");
		response.setHeader("Cache-control", "no-cache, no-store, must-revalidate");
		// The quoted file name comes from JasperParam, which valid() has already filled.
		response.setHeader("Content-Disposition", "attachment;filename=\""+ jasperParam.getFileName() + "\"");
		
		try {
			
			System.out.println("Executing report: " + report);
			
			// Fills the compiled report from the stream, using the parameters and the datasource
			// beans as fields, and writes the PDF straight to the response.
			JasperRunManager.runReportToPdfStream(reportStream, response.getOutputStream(), 
					jasperParam.getParameters(), new JRBeanCollectionDataSource(jasperParam.getDatasource()));
			response.getOutputStream().flush();
			response.getOutputStream().close();
			System.out.println("Report done.");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServletException(e);
		} catch (JRException e) {
			// Passed on, so the client gets an error status instead of a broken PDF.
			e.printStackTrace();
			throw new ServletException(e);
		} finally {
			// The report stream is closed whether or not generation succeeded.
			try {
				reportStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
