package com.selrilin.jasperreports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <LI> Objeto utilizado para el envio de parametros entre request
 * <LI> El parametro de sesion debe de llamarse jasperParam
 *
 */
public class JasperParam {

	/**
	 * Nombre del reporte a ejecutar, debe ser un .jasper normalmente <br>
	 * El directorio de este archivo se encontrara configurado en el web.xml usando como parametro <br>
	 * jasperPath <br>
	 * <br>
	 * Ejemplo: /WEB-INF/JasperReports
	 */
	private String reportName;
	
	/**
	 * Nombre que tendra el resultado de reporte, se toma el nombre del reporte mas el formato
	 */
	private String fileName;
	
	/**
	 * Si no se settea se sacara a pdf
	 * <br> pdf
	 */
	private String format;

	/**
	 * Coleccion de objetos que se mapean como bean dentro de un reporte
	 */
	private Collection datasource;
	
	/**
	 * Parametros necesarios para la ejecución del reporte
	 */
	private Map parameters;
	
	/**
	 * The default instance starts with an empty parameter map so addParameter works. The remaining
	 * fields are filled by valid().
	 */
	public JasperParam(){
		reportName = null;
		fileName = null;
		format = null;
		datasource = null;
		parameters = new HashMap();
	}
	

	/**
	 * The map is stored as given; a null map makes addParameter and the servlet's put fail. The
	 * format is not normalised here.
	 */
	public JasperParam(String reportName, String fileName, String format, Collection datasource, Map parameters) {
		super();
		this.reportName = reportName;
		this.fileName = fileName;
		this.format = format;
		this.datasource = datasource;
		this.parameters = parameters;
	}
	

	/**
	 * Funcion para encapsular como se agregan datos al mapa de parameters
	 * @param key
	 * @param object
	 */
	public void addParameter ( String key, Object object ) {
		this.parameters.put(key, object);
	}

	/**
	 * Funcion para validar si el paquete cuenta con la información ideal, si es que esta el nombre y formato
	 * @return
	 */
	public boolean valid(){
		// valid() fills defaults in place: format "pdf", fileName from reportName with its
		// extension replaced (e.g. "ventas.jasper" becomes "ventas.pdf"), and an empty datasource.
		// It never returns false. It throws when reportName is null, or has no '.' while fileName
		// is unset.
		if(reportName == null) throw new JasperParamException("reportName was expected");
		if(format == null) format = "pdf";		
		if(fileName == null){
			fileName = reportName;
			int idx = fileName.lastIndexOf(".");
			if(idx > -1){
				fileName = fileName.substring(0,idx+1);
				fileName += format;
			}else{
				throw new JasperParamException("No se pudo crear el nombre del archivo del nombre de reporte: " + reportName);
			}
		}
		if(datasource == null){
			datasource = new ArrayList();
		}
		return true;
	}
	
	public Collection getDatasource() {
		return datasource;
	}

	public void setDatasource(Collection datasource) {
		this.datasource = datasource;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		// Trimmed and lower-cased so the servlet's "pdf" check also matches "PDF ". A null
		// argument throws.
		this.format = format.trim().toLowerCase();
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	
}
