/*
 * Base for JSF backing beans: it reads and writes EL expressions, queues FacesMessages, maps
 * business errors onto form fields, streams files and fills JasperReports reports into the HTTP
 * response. The response-bound runReport overloads all funnel into one private runReport. That
 * method calls obtenerJasper, which looks the report up by identifier through the Spring bean
 * "genericUtilityBo" and stores the record in reporteDB, writing linked subreports to disk when
 * flagged. It then calls auditoriaReporte, renders PDF or XLS, and deletes the subreport files.
 * Because auditing, subreport handling and cleanup all read reporteDB, obtenerJasper must run
 * before them in each report call.
 */
package com.selrilin.jsf;

import com.selrilin.bussiness.BussinessError;
import com.selrilin.generic.bo.GenericUtilityBo;
import com.selrilin.reporte.ReportesDinamicos;
import com.selrilin.reporte.ReportesDinamicosAud;
import com.selrilin.reporte.ReportesDinamicosSub;
import com.selrilin.web.MIMEUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.jsf.FacesContextUtils;

public abstract class AbstractFacesController {
    /**
     * These four maps are evaluated once, while the instance is being built, so a FacesContext
     * must be current on the thread when a subclass is constructed; they are never re-read
     * afterwards.
     */
    protected Map requestScope = (Map) getValueBinding("#{requestScope}");
    protected Map sessionScope = (Map) getValueBinding("#{sessionScope}");
    protected Map applicationScope = (Map) getValueBinding("#{applicationScope}");
  	protected Map requestParam = (Map) getValueBinding("#{param}");
	
	/**
	 * Only setInit writes this field; getInit reads the request parameter instead of this value.
	 */
	protected String init;
	/**
	 * When non-null, processBussinessError treats each error text as a key into this bundle; when
	 * null, the text is shown as is.
	 */
	protected ResourceBundle resourceBundle;
  
  /**
   * Report record from the most recent obtenerJasper call; it stays null until the first lookup,
   * and auditing, subreport download and cleanup dereference it.
   */
  private ReportesDinamicos reporteDB;
  
  protected FacesContext getFacesContext() {
    return FacesContext.getCurrentInstance();
  }

  /**
   * Evaluates the string as EL only when "#{" appears before the first '}'. For example
   * "#{user.name}" is resolved, while "a}#{b}" is returned literally because '}' is at index 1 and
   * "#{" at index 2.
   */
  protected Object resolveExpression(String expression) {
    Object value; 
    if((expression.indexOf("#{") !=-1)&&(expression.indexOf("#{")<expression.indexOf('}'))) {//Es un binding como #{something}
      value= getValueBinding(expression);
    } else {
      value = expression;
    }
    return value;
  }

  
	/**
	 * Queues an error whose summary and detail are the same text; field is the component client
	 * id, and a null field makes the message global to the view.
	 */
	protected void addError(String field, String message) {
		FacesMessage msg = new FacesMessage();
		msg.setSeverity(
				FacesMessage.SEVERITY_ERROR);
		msg.setSummary(message);
		msg.setDetail(message);
		getFacesContext().addMessage(field, msg);
	}

  /**
   * Same as the single-text addError, but with a separate summary and detail.
   */
  protected void addError(String field,String messageSummary, String messageDetail){
    FacesMessage msg = new FacesMessage();
    msg.setSeverity(
        FacesMessage.SEVERITY_ERROR);
    msg.setSummary(messageSummary);
    msg.setDetail(messageDetail);
    getFacesContext().addMessage(field, msg);
  }
  
 
  /**
   * Queues an info-severity message using the same text for summary and detail.
   */
  protected void addInfo(String field,String message) {
    FacesMessage msg = new FacesMessage();
    msg.setSeverity(
        FacesMessage.SEVERITY_INFO);
    msg.setSummary(message);
    msg.setDetail(message);
    getFacesContext().addMessage(field, msg);
  }
  
  protected void addInfo(String field,String messageSummary, String messageDetail){
    FacesMessage msg = new FacesMessage();
    msg.setSeverity(
        FacesMessage.SEVERITY_INFO);
    msg.setSummary(messageSummary);
    msg.setDetail(messageDetail);
    getFacesContext().addMessage(field, msg);
  }
  
   /**
    * Queues a warning-severity message using the same text for summary and detail.
    */
   protected void addWarning(String field,String message) {
     FacesMessage msg = new FacesMessage();
     msg.setSeverity(
         FacesMessage.SEVERITY_WARN);
     msg.setSummary(message);
     msg.setDetail(message);
     getFacesContext().addMessage(field, msg);
   }
   
   protected void addWarning(String field,String messageSummary, String messageDetail){
     FacesMessage msg = new FacesMessage();
     msg.setSeverity(
         FacesMessage.SEVERITY_WARN);
     msg.setSummary(messageSummary);
     msg.setDetail(messageDetail);
     getFacesContext().addMessage(field, msg);
   }
  
   /**
    * Queues a fatal-severity message using the same text for summary and detail.
    */
   protected void addFatal(String field,String message) {
     FacesMessage msg = new FacesMessage();
     msg.setSeverity(
         FacesMessage.SEVERITY_FATAL);
     msg.setSummary(message);
     msg.setDetail(message);
     getFacesContext().addMessage(field, msg);
   }
   
  protected void addFatal(String field,String messageSummary, String messageDetail) {
    FacesMessage msg = new FacesMessage();
    msg.setSeverity(
        FacesMessage.SEVERITY_FATAL);
    msg.setSummary(messageSummary);
    msg.setDetail(messageDetail);
    getFacesContext().addMessage(field, msg);
  }
  
  
  /**
   * Subclasses map a business property name to the client id that processBussinessError attaches
   * the message to.
   */
  protected abstract String getPropertyFieldName(String property);
  	
  	/**
  	 * Invoked by getInit whenever the request carries an "init" parameter, so a page can clear the
  	 * bean's state just by being opened with that parameter.
  	 */
  	protected abstract void resetController();
  	
	public void setInit(String init) {
		this.init = init;
	}
	
	/**
	 * Any non-null "init" parameter, even an empty one, triggers resetController. The method
	 * always returns the literal "init", whatever the parameter holds.
	 */
	public String getInit() {
		Object init = getFacesContext().getExternalContext().getRequestParameterMap().get("init");
		if (init != null)	resetController();
		return "init";
	}
	
  /**
   * The extension is everything after the first dot, so "acta.final.pdf" yields "final.pdf" for
   * the MIME lookup. A name with no dot yields the whole name, because indexOf returns -1 and
   * substring starts at 0. The reset clears any headers and buffered output first, and
   * responseComplete stops JSF from rendering the page after the file bytes.
   */
  protected void downloadFile(String fileName, String displayName, byte[] content) throws IOException {
      HttpServletResponse resp = (HttpServletResponse)FacesContext.getCurrentInstance().getExternalContext().getResponse();
      String fileType = fileName.substring(fileName.indexOf(".")+1,fileName.length());
      resp.reset(); 
      resp.setContentType(MIMEUtil.getMIMEByExtension(fileType));
      resp.setHeader("Content-Disposition", new StringBuilder("attachment; filename=\"").append(displayName).append("\"").toString());
      resp.getOutputStream().write(content);
      resp.getOutputStream().flush(); 
      resp.getOutputStream().close(); 
      FacesContext.getCurrentInstance().responseComplete();
    }
  
  /**
   * Every message of every property becomes one error on that property's field; null or empty
   * message lists are skipped. With a bundle set, a message key missing from it makes
   * ResourceBundle.getString throw, and the remaining messages are not added.
   */
  protected void processBussinessError(BussinessError error){
    Map errors = error.getErrors();
    Iterator keyIterator = errors.keySet().iterator();
    while(keyIterator.hasNext()){
      String property = (String)keyIterator.next();
      List messages = (List)errors.get(property);
      if(messages!=null&&!messages.isEmpty()) {
        for(int i=0; i< messages.size(); i++) {
          String message = (String)messages.get(i);
          String field = getPropertyFieldName(property);
          if (resourceBundle != null)
            addError(field,getValueMessageBundle(message));
          else
            addError(field,message);
        }
      }
    }
  }
  
  /**
   * Uses the older ValueBinding API and returns the raw resolved value without type coercion.
   */
  protected Object getValueBinding(String contextKey){
	return getFacesContext().getApplication().createValueBinding(contextKey).getValue(getFacesContext());
  }
  
  /**
   * Unified-EL variant that coerces the result to the given class.
   */
  protected Object getValueBinding(String contextKey, Class clase){
	FacesContext context = getFacesContext();
    return  context.getApplication().getExpressionFactory().createValueExpression(context.getELContext(), contextKey, clase).getValue (context.getELContext());
  }
  
  /**
   * Assigns through the older ValueBinding API; the expression must resolve to a writable
   * property.
   */
  protected void setValueBinding(String contextKey,Object newValue){
    getFacesContext().getApplication().createValueBinding(contextKey).setValue(getFacesContext(), newValue);
  }
  
  /**
   * Unified-EL variant that declares the expected type when building the expression.
   */
  protected void setValueBinding(String contextKey, Class clase,Object newValue){
	FacesContext context = getFacesContext();
    context.getApplication().getExpressionFactory().createValueExpression(context.getELContext(), contextKey, clase).setValue(context.getELContext(), newValue);
  }
  /**
   * Requires resourceBundle to be set and the key to exist; otherwise the call throws.
   */
  protected String getValueMessageBundle(String variable){
    return resourceBundle.getString(variable);
  }
    /**
     * FUNCION PARA OBTENER UN REPORTE DESDE LA APLICACION WEB USANDO UNA COLECCION
     * @param jasperReport    SRC DEL JASPER PARA ABRIR EL REPORTE
     * @param fileName        NOMBRE DEL PDF A DESCARGAR
     * @param parameters      PARAMETROS REQUERIDOS POR EL REPORTE
     * @param coleccion       COLECCION DE UN LIST (BEAN) CON LOS ATRIBUTOS IGUALES A LOS PARAMETROS DEL JASPER
     * @param cedulaUser      CEDULA DEL USUARIO QUE EJECUTA EL REPORTE
     * @return                TRUE SI SE REALIZA EL REPORTE Y FALSE SI HAY ALGUN ERROR
     */
    protected boolean runReport( String jasperReport, String fileName, HashMap parameters, Collection coleccion ,Long cedulaUser ){
        // Wraps the beans in a JRBeanCollectionDataSource, whose field names come from the bean
        // properties, and passes no type; the data-source branch always produces PDF.
        return runReport( jasperReport, fileName, parameters, new JRBeanCollectionDataSource(coleccion), null, null,cedulaUser );
    }
    
    /**
     * Starts from an empty parameter map. The type argument is forwarded, but the data-source
     * branch renders PDF regardless.
     */
    protected boolean runReport( String jasperReport, String fileName, Collection coleccion , Integer tipo,Long cedulaUser ){
        return runReport( jasperReport, fileName, new HashMap(), new JRBeanCollectionDataSource(coleccion), null, tipo,cedulaUser );
    }
    
    /**
     * FUNCION PARA OBTENER UN REPORTE DESDE LA APLICACION WEB DESDE AL BASE DE DATOS
     * @param jasperReport    SRC DEL JASPER PARA ABRIR EL REPORTE
     * @param fileName        NOMBRE DEL PDF A DESCARGAR
     * @param parameters      PARAMETROS REQUERIDOS POR EL REPORTE
     * @param con             CONEXION HACIA LA BASE DE DATOS
     * @param cedulaUser      CEDULA DEL USUARIO QUE EJECUTA EL REPORTE
     * @return                TRUE SI SE REALIZA EL REPORTE Y FALSE SI HAY ALGUN ERROR
     */
    protected boolean runReport( String jasperReport, String fileName, HashMap parameters, Connection con,Long cedulaUser  ){
        // Database-driven report with no type, which the private runReport renders as PDF.
        return runReport( jasperReport, fileName, parameters, null, con, null,cedulaUser );
    }
    
    /**
     * A type of 1 gives PDF; any other non-null type gives XLS.
     */
    protected boolean runReport( String jasperReport, String fileName, HashMap parameters, Connection con,Integer tipo,Long cedulaUser  ){
        return runReport( jasperReport, fileName, parameters, null, con, tipo,cedulaUser );
    }

    /**
     * FUNCION PARA OBTENER UN REPORTE DESDE LA APLICACION WEB DESDE AL CARPETA JASPERREPORTS
     * @param jasperReport    SRC DEL JASPER PARA ABRIR EL REPORTE
     * @param fileName        NOMBRE DEL PDF A DESCARGAR
     * @param parameters      PARAMETROS REQUERIDOS POR EL REPORTE
     * @param cedulaUser      CEDULA DEL USUARIO QUE EJECUTA EL REPORTE
     * @return                TRUE SI SE REALIZA EL REPORTE Y FALSE SI HAY ALGUN ERROR
     */
    protected boolean runReport( String jasperReport, String fileName, HashMap parameters, Long cedulaUser  ){
        // With neither a data source nor a connection, the report is filled from the parameters
        // alone.
        return runReport( jasperReport, fileName, parameters, null, null,null,cedulaUser);
    }
    
    /**
     * Resolves the compiled report, audits the attempt, then renders into the servlet response. A
     * bean data source takes priority over a connection. Every exception is printed and swallowed,
     * so callers see only false. The connection is closed in finally on every path, so callers
     * must not reuse it.
     */
    private boolean runReport( String jasperReport, 
            String fileName, 
            HashMap parameters, 
            JRBeanCollectionDataSource jrDS, 
            Connection con,
            Integer tipo,Long cedulaUser ){
        boolean reportGenetared = false;
        System.out.println("Se va a ejecutar reporte "+jasperReport+" con nombre "+fileName);
        
        // A tipo equal to 1 selects PDF in the connection branch.
        Integer FORMATO_PDF = 1;
        // Real filesystem path of /jasperReports/, where subreport .jasper files are written by
        // obtenerJasper and later deleted.
        String path=getContextRealPath(new StringBuilder("/jasperReports").append(File.separatorChar).toString());
        try {            
            HttpServletResponse resp = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
            // Resetting discards headers and content already buffered, so the report bytes become
            // the whole response body.
            resp.reset(); 
            resp.setHeader("pragma","no-cache");
            resp.setHeader("Cache-control","no-cache, no-store, must-revalidate");
            InputStream in = obtenerJasper(jasperReport);
            // Auditing runs before the null check, so lookups that fail or hit an inactive report
            // are still recorded.
            auditoriaReporte(parameters, fileName, in,cedulaUser);
            if(in != null)  {
                if(jrDS != null) {                  
                    System.out.println("Ejecuto-jrDS");
                    resp.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(fileName).append("\"").toString());
                    JasperRunManager.runReportToPdfStream(in, resp.getOutputStream(), parameters, jrDS);
                    reportGenetared = true;
                }
                else if(con != null){
                    if(tipo != null){
                        if(FORMATO_PDF.equals(tipo)){
                            resp.setContentType("application/pdf");
                            resp.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(fileName).append("\"").toString());
                            JasperRunManager.runReportToPdfStream(in, resp.getOutputStream(), parameters, con);
                            reportGenetared = true;
                        } else{
                            resp.setContentType("application/vnd.ms-excel");
                            // Only the first "pdf" in the name is replaced, e.g. "ventas.pdf"
                            // becomes "ventas.xls".
                            fileName = fileName.replaceFirst("pdf", "xls");
                            resp.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(fileName).append("\"").toString());
                            generarArchivoXlS(in, parameters, con, resp.getOutputStream());
                            reportGenetared = true;
                            System.out.println("Ejecuto");
                        }
                    }else{
                        resp.setContentType("application/pdf");
                        resp.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(fileName).append("\"").toString());
                        JasperRunManager.runReportToPdfStream(in, resp.getOutputStream(), parameters, con);
                        reportGenetared = true;
                    }
                }else{
                    JasperRunManager.runReportToPdfStream(in, resp.getOutputStream(), parameters);
                    reportGenetared = true;
                }
                // Subreport files are removed only after filling, because the fill step loads them
                // from disk.
                if(reporteDB.getSubreporte().equals(ReportesDinamicos.SUBREPORTE_EXISTE))
                    eliminarSubreportesAsociados(path);                    
                resp.getOutputStream().flush(); 
                resp.getOutputStream().close(); 

                // Marks the response complete so JSF skips rendering the view over the streamed
                // report.
                responseComplete();
            }else{
                // Nothing is written to the body in this case; the user sees only this global
                // error message.
                addError(null, "No se encontro el reporte "+fileName+"\nEl nombre del reporte es incorrecto o el reporte se" +
                        " encuentra inactivo.");
                reportGenetared = false;
            }                
        } catch (IOException e) {            
            e.printStackTrace();
            reportGenetared = false;
        } catch (JRException e) {
            e.printStackTrace();
            reportGenetared = false;
        }catch (Exception e) {
            e.printStackTrace();
            reportGenetared = false;
        }finally{
            System.out.println("APLICA EL FINALLY");
            // Closing here ends the caller's connection on success and on failure alike.
            try {
                if(con != null)
                    con.close();
            } catch (SQLException e1) {                 
                e1.printStackTrace();
            }
        }
        return reportGenetared;
    }

    /**
     * FUNCION PARA OBTENER UN REPORTE DEVOLVIENDO UN OBJETO JASPERPRINT
     *
     * @return JasperPrint con el reporte
     */
    protected JasperPrint printReport( String jasperReport, String fileName, HashMap parameters, Connection con,Integer tipo,Long cedulaUser ){
        JasperPrint print = null;
        System.out.println("Se va a ejecutar reporte "+jasperReport+" con nombre "+fileName);
        String path=getContextRealPath(new StringBuilder("/jasperReports").append(File.separatorChar).toString());
        try {            
        	InputStream in = obtenerJasper(jasperReport);
            auditoriaReporte(parameters, fileName, in,cedulaUser);
            if(in != null){
                // The whole report is filled in memory here, using the connection for the report's
                // own query.
                print = JasperFillManager.fillReport(in, parameters,con);
                if(reporteDB.getSubreporte().equals(ReportesDinamicos.SUBREPORTE_EXISTE))
                    eliminarSubreportesAsociados(path);

            }else{
                addError(null, "No se encontro el reporte "+fileName+"\nEl nombre del reporte es incorrecto o el reporte se" +
                        " encuentra inactivo.");
            }                
        } catch (JRException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            System.out.println("APLICA EL FINALLY");
            try {
                if(con != null)
                    con.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return print;
    }

    /**
     * FUNCION PARA OBTENER UN REPORT DESDE LA APLICACION WEB DESDE UNA SESSION
     * @param out             OutputStream PASADO DESDE LA FUNCION
     * @param jasperReport    SRC DEL JASPER PC PARA ABRIR EL REPORTE
     * @param parameters      PARAMETROS REQUERIDOS POR EL REPORTE
     * @param con             CONEXION HACIA LA BASE DE DATOS
     * @return                TRUE SI SE REALIZA EL REPORTE Y FALSE SI HAY ALGUN ERROR
     */
    protected boolean runReport( OutputStream out, String jasperReport, HashMap parameters, Connection con ){
        boolean reportGenetared = false;
        try {
            InputStream in = FacesContext.getCurrentInstance().getExternalContext().getResourceAsStream(jasperReport);
            if(in != null){
                if(con != null){
                    JasperRunManager.runReportToPdfStream(in, out, parameters, con);
                    reportGenetared = true;
                }else{
                    JasperRunManager.runReportToPdfStream(in, out, parameters);
                    reportGenetared = true;
                }
            }else
                throw new Exception("No se encontro el reporte "+jasperReport+"\n" +
                        "Verifique que el nombre de la carpeta y del reporte sea el correcto y que el reporte se encuentra en dicha carpeta.");
        } catch (IOException e) {
            e.printStackTrace();
            reportGenetared = false;
        } catch (JRException e) {
            e.printStackTrace();
            reportGenetared = false;
        }catch (Exception e) {
            e.printStackTrace();
            reportGenetared = false;
        }
        return reportGenetared;
    }
    
   /**
    * Marca la respuesta actual como completa en el contexto JSF.
    */ 
    public void responseComplete(){
        // Without this call JSF would continue to the render phase after the bytes are written.
        FacesContext fc = FacesContext.getCurrentInstance();
        fc.responseComplete();
    }
    
    /**
     * FUNCION PARA OBTENER UN REPORTE EN FORMATO XLS (EXCEL)
     * @param outputStream  FLUJO DE DATOS LISTO PARA OBTENER EL ARCHIVO
     * @throws JRException
     */
    public void generarArchivoXlS(InputStream reportStream,HashMap parametros,Connection conexionBD,OutputStream outputStream) throws JRException {
        JasperPrint jPrint = null;
        // Ignoring pagination produces one continuous page, which the one-page-per-sheet setting
        // below turns into a single worksheet.
        parametros.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
        jPrint = net.sf.jasperreports.engine.JasperFillManager.fillReport(reportStream, parametros, conexionBD);

        JRXlsExporter exportadorXLS = new JRXlsExporter();
        exportadorXLS.setParameter(JRXlsExporterParameter.JASPER_PRINT,jPrint);
        exportadorXLS.setParameter(JRXlsExporterParameter.OUTPUT_STREAM,outputStream);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,Boolean.TRUE);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS,Boolean.TRUE);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.TRUE);
        exportadorXLS.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
        exportadorXLS.exportReport();
    }

    /**
     * Obtiene la ruta del proyecto.
     * @param archivo nombre de la carpeta o del archivo en el que se esta lanzando el reporte
     */
     protected String getContextRealPath(String archivo)
     {
       ExternalContext context = getFacesContext().getExternalContext();

       ServletContext servContext = (ServletContext)context.getContext();

       return servContext.getRealPath(archivo);
     }
     
     /**
      * Derives the lookup key by stripping the folder and extension, e.g.
      * "/jasperReports/ventas.jasper" becomes "ventas", and replaces reporteDB on every call. A
      * record with a non-zero code returns its stored bytes when active and null when inactive.
      * Otherwise the web resource at the given path is used. Any exception is printed and whatever
      * was assigned so far is returned.
      */
     protected InputStream obtenerJasper(String jasperReport){
         InputStream in = null;
         String path=getContextRealPath(new StringBuilder("/jasperReports").append(File.separatorChar).toString());
         String nombreReporte = jasperReport.replace("/jasperReports/", "");
         nombreReporte = nombreReporte.replace(".jasper", "");
         try {
        	 // Throws when no Spring root context is registered; the catch below turns that into a
        	 // logged trace.
        	 WebApplicationContext springContext = FacesContextUtils.getRequiredWebApplicationContext(FacesContext.getCurrentInstance());
        	 GenericUtilityBo genericUtilityBo = (GenericUtilityBo)springContext.getBean("genericUtilityBo");
        	 System.out.println("Se va a buscar el reporte -"+nombreReporte.trim()+"-");
        	 List<ReportesDinamicos> listAux = genericUtilityBo.buscar(ReportesDinamicos.class,"identificador",nombreReporte.trim());
        	 // With no matching row, a fresh empty record is kept so the check below falls through
        	 // to the web resource.
        	 if(listAux.isEmpty())
        		 reporteDB=new ReportesDinamicos();
        	 else
        		 reporteDB = listAux.get(0);
             
             // A null or zero code means the record did not come from the database, which sends
             // the lookup to the web resource.
             if(reporteDB != null && reporteDB.getCodigoReporte()!=null && !reporteDB.getCodigoReporte().equals(0)){
                 if(reporteDB.getEstado().equals(ReportesDinamicos.ESTADO_ACTIVO)){
                     // Subreports must be on disk before the main report is filled, because it
                     // loads them from this folder.
                     if(reporteDB.getSubreporte().equals(ReportesDinamicos.SUBREPORTE_EXISTE))
                         descargarSubreportesAsociados(reporteDB.getCodigoReporte(), path);
                     in = new ByteArrayInputStream(reporteDB.getJasper());
                 }else{
                     in=null;
                 }
             }else{
                 in = FacesContext.getCurrentInstance().getExternalContext().getResourceAsStream(jasperReport);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
         return in;
     }
     
    /**
     * Finds the subreports linked to the main report code and stores them on reporteDB so the
     * later cleanup deletes the same set. Each one's compiled bytes are then written to
     * path/identifier.jasper, overwriting any existing file of that name. A failure stops the
     * remaining writes, and the error is only printed.
     */
    protected void descargarSubreportesAsociados(Integer reportePrincipal,String path){
        try {
       	 	WebApplicationContext springContext = FacesContextUtils.getRequiredWebApplicationContext(FacesContext.getCurrentInstance());
       	 	GenericUtilityBo genericUtilityBo = (GenericUtilityBo)springContext.getBean("genericUtilityBo");
        	List<ReportesDinamicosSub> listAux = genericUtilityBo.buscar(ReportesDinamicosSub.class, "id.reportesDinamicos.codigoReporte", reportePrincipal);
        	List<ReportesDinamicos> listaReportesAsociados = new ArrayList<ReportesDinamicos>();
        	
        	for(ReportesDinamicosSub objAux : listAux) {
    				listaReportesAsociados.add(objAux.getId().getReportesDinamicosSub());
    		}        	
        	reporteDB.setListReportesAsociados(listaReportesAsociados);
            if(!reporteDB.getListReportesAsociados().isEmpty()){
                for (ReportesDinamicos objAux : reporteDB.getListReportesAsociados()) {
                    InputStream subreportStream = new ByteArrayInputStream(objAux.getJasper());
                                       
                    File file = new File(path+File.separatorChar+objAux.getIdentificador()+".jasper");
                    OutputStream out = new FileOutputStream(file);
                    
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at the end of the byte
                    // array.
                    while ((read = subreportStream.read(bytes)) != -1)
                        out.write(bytes, 0, read);
   
                    out.flush();
                    out.close();
                    subreportStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes one file per subreport recorded by the last download, using the same
     * path/identifier.jasper naming; the boolean result of delete is ignored.
     */
    public void eliminarSubreportesAsociados(String path){
        for (ReportesDinamicos objAux : reporteDB.getListReportesAsociados()) {
            File file = new File(path+File.separatorChar+objAux.getIdentificador()+".jasper");
            file.delete();
        }
    }
    
    /**
     * Registra la accion de la generacion de un reporte con su respectivo usuario, codigo reporte, 
     * nombre del reporte, parametros del reporte, situacion.
     * @param parametros                parametros del jasper
     * @param nombreReporte             nombre del jasper
     * @param in                        input stream
     * @param cedula                    persona que genera el reporte       
     */
    protected void auditoriaReporte(HashMap parametros,String nombreReporte,InputStream in,Long cedula){
    	try {
          	WebApplicationContext springContext = FacesContextUtils.getRequiredWebApplicationContext(FacesContext.getCurrentInstance());
          	GenericUtilityBo genericUtilityBo = (GenericUtilityBo)springContext.getBean("genericUtilityBo");
        	ReportesDinamicosAud aud = new ReportesDinamicosAud();
        	aud.setFechaHora(new Date());
        	aud.setIp(getIp());
        	aud.setCodigoReporte(reporteDB.getCodigoReporte());
        	// Long parameter strings are cut to characters 1 through 499; for a 600-character
        	// "{...}" text, that drops the leading brace and keeps 499 characters.
        	if(parametros.toString().length()>499)
        		aud.setParametros(parametros.toString().substring(1,500));
        	else
        		aud.setParametros(parametros.toString());
        	aud.setUsuario(cedula);
        	aud.setNombreReporte(nombreReporte);
        	// Defaults are "DE DISCO" and "EXITO"; the checks below override them, and the
        	// subreport check runs last, so its situation wins over the missing-report one.
        	aud.setEjecutado("DE DISCO");
        	// The situation reflects only the lookup outcome, because auditing happens before the
        	// report is filled.
        	aud.setSituacion("EXITO");
        	if(reporteDB.getCodigoReporte() != null)
        		aud.setEjecutado("BASE DE DATOS");
        	if(in == null)
        		aud.setSituacion("ERROR CODIGO REPORTE O ESTADO INACTIVO");
        	if(parametros.toString().contains("SUBREPORT_DIR")&& reporteDB.getSubreporte().equals(ReportesDinamicos.SUBREPORTE_NO_EXISTE))
        		aud.setSituacion("REPORTE CON SUBREPORTES SIN ASOCIAR");
        	genericUtilityBo.agregar(aud);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected String getIp(){
        String ip = null;
        HttpServletRequest rq = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        
        if(rq != null){
            ip = rq.getRemoteAddr();   
            if (ip == null || ip.equals("0:0:0:0:0:0:0:1"))   
                ip = "127.0.0.1";
        }
        return ip;
    }
    
    /**
     * Unlike addInfo, this queues no FacesMessage. It sets four properties on the bean behind
     * #{messageController}, raising showMessage and choosing the info type.
     */
    protected void addInfoMessage(String message,String detail){
		setValueBinding("#{messageController.showMessage}",Boolean.TRUE);
		setValueBinding("#{messageController.messageType}", MessageController.MESSAGE_INFO);
		setValueBinding("#{messageController.message}", message);
		setValueBinding("#{messageController.messageDetail}", detail);
    }
    
    /**
     * Same four assignments as addInfoMessage, but with the warning message type.
     */
    protected void addWarnMessage(String message,String detail){
		setValueBinding("#{messageController.showMessage}",Boolean.TRUE);
		setValueBinding("#{messageController.messageType}", MessageController.MESSAGE_WARN);
		setValueBinding("#{messageController.message}", message);
		setValueBinding("#{messageController.messageDetail}", detail);
    }
    
    /**
     * Same four assignments as addInfoMessage, but with the error message type.
     */
    protected void addErrorMessage(String message,String detail){
		setValueBinding("#{messageController.showMessage}",Boolean.TRUE);
		setValueBinding("#{messageController.messageType}", MessageController.MESSAGE_ERROR);
		setValueBinding("#{messageController.message}", message);
		setValueBinding("#{messageController.messageDetail}", detail);
    }
    
    /**
     * Replacing this record changes what auditing and subreport cleanup act on until obtenerJasper
     * assigns it again.
     */
    public void setReporteDB(ReportesDinamicos reporteDB) {
        this.reporteDB = reporteDB;
    }

    public ReportesDinamicos getReporteDB() {
        return reporteDB;
    }

}
