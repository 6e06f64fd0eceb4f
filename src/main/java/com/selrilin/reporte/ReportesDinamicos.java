/*
 * Holds one report definition: who entered and requested it, its status, default extension,
 * execution type, output kind, SQL text, two byte arrays named jasper and jrxml, and a list of
 * associated reports. Status and both subreport flags use the Integer constants 0 and 1 declared
 * here. The String constants name the extensions, report types and output kinds. Identity rests on
 * codigoReporte alone: equals and hashCode compare only that field, so two objects with the same
 * code are equal whatever else they hold. The three constructors fill different subsets of fields,
 * so which getters may return null depends on how the object was built.
 */
package com.selrilin.reporte;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportesDinamicos implements Serializable {

    private String identificador ;
    private Long cedulaDigitador ;
    private Date fechaHora ;
    private Date fechaModifica ;
    private Integer estado ;
    private String modulo;
    private String nombre ;
    private String descripcion ;
    private String extensionDefecto ;
    private String ip;
    private String tipoReporte;
    private String salidaReporte;
    private String sentenciaSQL;
    /**
     * Both arrays are stored and returned by reference; no setter or getter here copies them.
     */
    private byte[] jasper ;
    private byte[] jrxml;

    private Integer subreporte ;
    private Integer esSubreporte ;
    private Integer sistema ;

    /**
     * These flag values are compared with equals, e.g. in getEstadoDesc, so any Integer with the
     * same value matches, not just these instances.
     */
    public static Integer ESTADO_INACTIVO = 0 ;
    public static Integer ESTADO_ACTIVO = 1 ;

    public static Integer SUBREPORTE_EXISTE = 1 ;
    public static Integer SUBREPORTE_NO_EXISTE = 0 ;

    public static Integer ES_SUBREPORTE = 1 ;
    public static Integer NO_ES_SUBREPORTE = 0 ;

    public static String EXTENSION_EXCEL  = "XLS" ;
    public static String EXTENSION_PDF  = "PDF" ;
    public static String EXTENSION_HTML  = "HTML" ;

    /**
     * The value contains an accented letter, so a string compared against it must use the same
     * characters to match.
     */
    public static String TIPO_EN_LINEA = "EN LÍNEA" ;
    public static String TIPO_BATCH = "BATCH" ;
    
    public static String SALIDA_IREPORT = "IREPORT" ;
    public static String SALIDA_CSV = "CSV" ;
    public static String SALIDA_PROCEDIMIENTO = "PROCEDIMIENTO ALMACENADO" ;

    private Long cedulaSolicita ;
	private String nombreUsuarioSolicita ;
	private String nombreUsuarioDigitador ;
	private Integer codigoReporte;

    /**
     * The tipoArchivo argument becomes extensionDefecto. codigoReporte, esSubreporte, sistema,
     * nuModifica and both user name fields stay null, so every object built here equals every
     * other one built here until setCodigoReporte gives it a code.
     */
    public ReportesDinamicos(String identificador, Long cedulaDigitador, Date fechaHora, Date fechaModifica, 
        			Integer estado, String modulo, String nombre, String descripcion, String tipoArchivo,String ip, 
        			byte[] jasper, byte[] jrxml,Integer subreporte,Long cedulaSolicita, String tipoReporte, String salidaReporte, String sentenciaSQL) {

            this.identificador = identificador;
            this.cedulaDigitador = cedulaDigitador;
            this.fechaHora = fechaHora;
            this.fechaModifica = fechaModifica;
            this.estado = estado;
            this.nombre = nombre;
            this.descripcion = descripcion;
            this.extensionDefecto = tipoArchivo;
            this.ip = ip;
            this.modulo = modulo ;
            this.jasper = jasper;
            this.jrxml = jrxml;
            this.subreporte = subreporte;
            this.cedulaSolicita = cedulaSolicita;
            this.sentenciaSQL = sentenciaSQL ;
            this.salidaReporte = salidaReporte;
            this.tipoReporte = tipoReporte;
    }
    
    /**
     * Sets code, identifier, name and description, and fills the rest with defaults: active
     * status, zero ids, the current time, empty strings and no subreport. esSubreporte, sistema,
     * nuModifica, the SQL, type and output fields and both user names stay null.
     */
    public ReportesDinamicos(Integer codigoReporte,String identificador, String nombre, String descripcion) {
    	this.identificador = identificador;
    	this.nombre = nombre;
    	this.descripcion = descripcion;
        this.codigoReporte = codigoReporte; 

        this.cedulaDigitador = 0L;
        this.fechaHora = new Date();
        this.fechaModifica = new Date();
        this.estado = ESTADO_ACTIVO;
        this.extensionDefecto = "";
        this.ip = "";
        this.modulo = "" ;
        this.jasper = null;
        this.jrxml = null;
        this.subreporte = SUBREPORTE_NO_EXISTE;
        this.cedulaSolicita = 0L;
    }
    
    /**
     * Every String field starts empty, both id numbers are 0, both dates are the creation time,
     * status is active and both subreport flags are 0. codigoReporte stays null, so all default
     * instances are equal to each other until a code is set.
     */
    public ReportesDinamicos() {
        this.identificador = "";
        this.cedulaDigitador = 0L;
        this.fechaHora = new Date();
        this.fechaModifica = new Date();
        this.estado = ESTADO_ACTIVO;
        this.nombre = "";
        this.descripcion = "";
        this.extensionDefecto = "";
        this.ip = "";
        this.modulo = "" ;
        this.jasper = null;
        this.jrxml = null;
        this.subreporte = SUBREPORTE_NO_EXISTE;
        this.cedulaSolicita = 0L;
        this.esSubreporte = NO_ES_SUBREPORTE;
        this.sistema = null ;
        this.sentenciaSQL = "";
        this.salidaReporte = "";
        this.tipoReporte = "";
        this.nuModifica = null;
    	this.nombreUsuarioSolicita = "";
    	this.nombreUsuarioDigitador = "";
    }

    public Integer getCodigoReporte() {
		return codigoReporte;
	}

	public void setCodigoReporte(Integer codigoReporte) {
		this.codigoReporte = codigoReporte;
	}

	public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public Long getCedulaDigitador() {
        return cedulaDigitador;
    }

    public void setCedulaDigitador(Long cedulaDigitador) {
        this.cedulaDigitador = cedulaDigitador;
    }

    public void setCedulaSolicita(Long cedulaSolicita) {
        this.cedulaSolicita = cedulaSolicita;
    }

    public Long getCedulaSolicita() {
        return cedulaSolicita;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getExtensionDefecto() {
        return extensionDefecto;
    }

    public void setExtensionDefecto(String extensionDefecto) {
        this.extensionDefecto = extensionDefecto;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
    
    public void setModulo(String modulo) {
		this.modulo = modulo;
	}

    public String getModulo(){
    	return modulo;
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(Date fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setFechaModifica(Date fechaModifica) {
    	this.fechaModifica = fechaModifica;
    }

    public Date getFechaModifica() {
    	return fechaModifica;
    }
 
    /**
     * Declared among the methods, but like any field without an initializer it is null before a
     * constructor runs.
     */
    private Integer nuModifica;
    public void setNuModifica(Integer nuModifica) {
        this.nuModifica = nuModifica;
    }

    public Integer getNuModifica() {
        return nuModifica;
    }

    public void setEsSubreporte(Integer esSubreporte) {
    	this.esSubreporte = esSubreporte;
    }

    public Integer getEsSubreporte() {
    	return esSubreporte;
    }

    public void setSistema(Integer sistema) {
    	this.sistema = sistema;
    }

    public Integer getSistema() {
    	return sistema;
    }


    public byte[] getJasper() {
        return jasper;
    }

    public void setJasper(byte[] jasper) {
        this.jasper = jasper;
    }

    public byte[] getJrxml() {
        return jrxml;
    }

    public void setJrxml(byte[] jrxml) {
        this.jrxml = jrxml;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getSubreporte() {
        return subreporte;
    }

    public void setSubreporte(Integer subreporte) {
        this.subreporte = subreporte;
    }

    /**
     * Returns "Activo" for 1, "Inactivo" for 0 and the empty string for any other value. A null
     * estado, possible through the full constructor or setEstado, throws NullPointerException
     * because equals is called on it.
     */
    public String getEstadoDesc(){
        String descripcion = "";
        if(this.estado.equals(ESTADO_ACTIVO)){
            descripcion = "Activo";
        }
        if(this.estado.equals(ESTADO_INACTIVO)){
            descripcion = "Inactivo";
        }
        return descripcion;
    }

    /**
     * Every construction path starts with an empty ArrayList. The getter returns the live list, so
     * callers can add to it directly, and the setter replaces the reference. It takes no part in
     * equals or hashCode.
     */
    protected List<ReportesDinamicos> listReportesAsociados = new ArrayList<ReportesDinamicos>();
	public List<ReportesDinamicos> getListReportesAsociados() {
		return listReportesAsociados;
	}

	public void setListReportesAsociados(
			List<ReportesDinamicos> listReportesAsociados) {
		this.listReportesAsociados = listReportesAsociados;
	}
 
	public String getTipoReporte() {
		return tipoReporte;
	}

	public void setTipoReporte(String tipoReporte) {
		this.tipoReporte = tipoReporte;
	}

	public String getSalidaReporte() {
		return salidaReporte;
	}

	public void setSalidaReporte(String salidaReporte) {
		this.salidaReporte = salidaReporte;
	}

	public String getSentenciaSQL() {
		return sentenciaSQL;
	}

	public void setSentenciaSQL(String sentenciaSQL) {
		this.sentenciaSQL = sentenciaSQL;
	}
	
	public void setNombreUsuarioSolicita(String nombreUsuarioSolicita) {
		this.nombreUsuarioSolicita = nombreUsuarioSolicita;
	}

	public String getNombreUsuarioSolicita() {
		return nombreUsuarioSolicita;
	}

	public void setNombreUsuarioDigitador(String nombreUsuarioDigitador) {
		this.nombreUsuarioDigitador = nombreUsuarioDigitador;
	}

	public String getNombreUsuarioDigitador() {
		return nombreUsuarioDigitador;
	}

	@Override
	public int hashCode() {
		// Only codigoReporte is hashed, so the hash stays consistent with equals. A null code
		// gives 31*1+0 = 31, and code 5 gives 36.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((codigoReporte == null) ? 0 : codigoReporte.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain
		// ReportesDinamicos, even with the same code.
		if (getClass() != obj.getClass())
			return false;
		ReportesDinamicos other = (ReportesDinamicos) obj;
		// A null code on one side matches only a null code on the other.
		if (codigoReporte == null) {
			if (other.codigoReporte != null)
				return false;
		} else if (!codigoReporte.equals(other.codigoReporte))
			return false;
		return true;
	}

}
