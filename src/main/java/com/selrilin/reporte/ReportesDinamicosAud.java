/*
 * Carries one row of report data identified by codigo, together with a report code, a user number,
 * a parameter string, an IP, a timestamp, a report name and two status strings. It also holds
 * count, error, success, frequency and agency fields. Identity rests only on codigo: equals and
 * hashCode ignore every other field, including codigoReporte. The nine-argument constructor leaves
 * nombreUsuario, the counters, frecuencia, agencia and desAgencia null. The no-argument
 * constructor sets the strings to empty, both codes and the user to 0, and the counters,
 * frecuencia and agencia to null.
 */
package com.selrilin.reporte;

import java.io.Serializable;
import java.util.Date;

public class ReportesDinamicosAud implements Serializable {

    /**
     * A report code kept apart from codigo, which alone decides equality.
     */
    private Integer codigoReporte ;
    private Integer codigo ;
    private java.lang.Long usuario ;
    private String parametros ;
    private String ip ;
    private java.util.Date fechaHora ;
    private String nombreReporte ;
    private String ejecutado ;
    private String situacion ;
    private String nombreUsuario ;
    /**
     * The counters and frecuencia are wrapper types, so null (no value) is distinct from 0; both
     * constructors leave them null.
     */
    private java.lang.Long cantidad ;
    private java.lang.Long conError ;
    private java.lang.Long conExito ;
    private java.lang.Float frecuencia ;
    private Integer agencia;
    private String desAgencia ;

    /**
     * Sets the nine listed fields; whether codigo is null here decides how the object compares in
     * equals.
     */
    public ReportesDinamicosAud(Integer codigoReporte, Integer codigo, Long usuario,
    		  String parametros,String ip,Date fechaHora,String nombreReporte,
    		  String ejecutado,String situacion){
    	
        this.codigoReporte = codigoReporte;
    	this.codigo = codigo;
        this.usuario = usuario;
        this.parametros = parametros;
        this.ip = ip;
        this.fechaHora = fechaHora;
        this.nombreReporte = nombreReporte;
        this.ejecutado = ejecutado;
        this.situacion = situacion;
    }

    /**
     * codigo starts at 0 rather than null, so all default instances are equal to each other until
     * setCodigo gives them distinct values. fechaHora is the creation time.
     */
    public ReportesDinamicosAud(){
    	this.codigoReporte = 0;
    	this.codigo = 0;
        this.parametros = "";
        this.usuario = 0L;
        this.fechaHora = new Date();
        this.ip = "";
        this.nombreReporte = "";
        this.ejecutado = "";
        this.situacion = "";
        this.nombreUsuario = "";
        this.cantidad = null;
        this.conError = null;
        this.conExito = null;
        this.frecuencia = null;
        this.agencia = null;
        this.desAgencia = "";

    }
    
    public void setCodigoReporte(Integer codigoReporte) {
		this.codigoReporte = codigoReporte;
	}
    
    public Integer getCodigoReporte(){
    	return codigoReporte;
    }
    
    public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

    public java.lang.Long getUsuario(){
        return this.usuario;
    }

    public void setUsuario(Long usuario){
        this.usuario = usuario;
    }

    public String getParametros(){
        return this.parametros;
    }

    public void setParametros(String parametros){
        this.parametros = parametros;
    }

    public String getIp(){
        return this.ip;
    }

    public void setIp(String ip){
        this.ip = ip;
    }

    public java.util.Date getFechaHora(){
        return this.fechaHora;
    }

    public void setFechaHora(Date fechaHora){
        this.fechaHora = fechaHora;
    }

    public void setNombreReporte(String nombreReporte) {
    	this.nombreReporte = nombreReporte;
    }

    public String getNombreReporte() {
    	return this.nombreReporte;
    }

    public void setEjecutado(String ejecutado) {
    	this.ejecutado = ejecutado;
    }

    public String getEjecutado() {
    	return this.ejecutado;
    }

    public void setSituacion(String situacion) {
    	this.situacion = situacion;
    }

    public String getSituacion() {
    	return this.situacion;
    }

    public void setNombreUsuario(String nombreUsuario) {
    	this.nombreUsuario = nombreUsuario;
    }

    public String getNombreUsuario() {
    	return this.nombreUsuario;
    }

    public void setCantidad(Long cantidad) {
    	this.cantidad = cantidad;
    }

    public Long getCantidad() {
    	return cantidad;
    }

    public void setConError(Long conError) {
    	this.conError = conError;
    }

    public Long getConError() {
    	return this.conError;
    }

    public void setConExito(Long conExito) {
    	this.conExito = conExito;
    }

    public Long getConExito() {
    	return this.conExito;
    }

    public void setFrecuencia(Float frecuencia) {
    	this.frecuencia = frecuencia;
    }

    public Float getFrecuencia() {
    	return this.frecuencia;
    }

    public void setAgencia(Integer agencia) {
    	this.agencia = agencia;
    }

    public Integer getAgencia() {
    	return this.agencia;
    }

    public void setDesAgencia(String desAgencia) {
    	this.desAgencia = desAgencia;
    }

    public String getDesAgencia() {
    	return this.desAgencia;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only codigo is hashed, matching equals. A null codigo gives 31*1+0 = 31, and codigo 0
		// gives 31 as well, so those two share a hash but are still unequal.
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance is never equal to this class.
		if (getClass() != obj.getClass())
			return false;
		ReportesDinamicosAud other = (ReportesDinamicosAud) obj;
		// A null codigo matches only another null codigo.
		if (codigo == null) {
			if (other.codigo != null)
				return false;
		} else if (!codigo.equals(other.codigo))
			return false;
		return true;
	}

}
