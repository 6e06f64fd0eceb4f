package com.selrilin.reporte;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable row holder for a dynamic report. Identity rests on codigo alone, so rows with the
 * same codigo are equal even when their counts or user differ.
 */
public class ReportesDinamicosTemp implements Serializable {

	private Long					codigo			= null;
	private Float					frecuencia		= null;
	private Long					usuario			= null;
	private Integer					agencia			= null;
	private Date					fechaHora		= null;
	private Integer					transaccion		= null;
	private Integer					tipo			= null;
	private Long					cantidad		= null;
	private Long					conExito		= null;
	private Long					conError		= null;
	private Long					total			= null;
	/**
	 * This is the only field that starts non-null.
	 */
	private String					nombreUsuario	= "";

	/**
	 * @param codigo the codigo to set
	 */
	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the codigo
	 */
	public Long getCodigo() {
		return codigo;
	}

	/**
	 * @param frecuencia the frecuencia to set
	 */
	public void setFrecuencia(Float frecuencia) {
		this.frecuencia = frecuencia;
	}

	/**
	 * @return the frecuencia
	 */
	public Float getFrecuencia() {
		return frecuencia;
	}

	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(Long usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the usuario
	 */
	public Long getUsuario() {
		return usuario;
	}

	/**
	 * @param agencia the agencia to set
	 */
	public void setAgencia(Integer agencia) {
		this.agencia = agencia;
	}

	/**
	 * @return the agencia
	 */
	public Integer getAgencia() {
		return agencia;
	}

	/**
	 * @param fechaHora the fechaHora to set
	 */
	public void setFechaHora(Date fechaHora) {
		this.fechaHora = fechaHora;
	}

	/**
	 * @return the fechaHora
	 */
	public Date getFechaHora() {
		return fechaHora;
	}

	/**
	 * @param transaccion the transaccion to set
	 */
	public void setTransaccion(Integer transaccion) {
		this.transaccion = transaccion;
	}

	/**
	 * @return the transaccion
	 */
	public Integer getTransaccion() {
		return transaccion;
	}

	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return the tipo
	 */
	public Integer getTipo() {
		return tipo;
	}

	/**
	 * @param cantidad the cantidad to set
	 */
	public void setCantidad(Long cantidad) {
		this.cantidad = cantidad;
	}

	/**
	 * @return the cantidad
	 */
	public Long getCantidad() {
		return cantidad;
	}

	/**
	 * @param conExito the conExito to set
	 */
	public void setConExito(Long conExito) {
		this.conExito = conExito;
	}

	/**
	 * @return the conExito
	 */
	public Long getConExito() {
		return conExito;
	}

	/**
	 * @param conError the conError to set
	 */
	public void setConError(Long conError) {
		this.conError = conError;
	}

	/**
	 * @return the conError
	 */
	public Long getConError() {
		return conError;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(Long total) {
		this.total = total;
	}

	/**
	 * @return the total
	 */
	public Long getTotal() {
		return total;
	}

	/**
	 * @param nombreUsuario the nombreUsuario to set
	 */
	public void setNombreUsuario(String nombreUsuario) {
		this.nombreUsuario = nombreUsuario;
	}

	/**
	 * @return the nombreUsuario
	 */
	public String getNombreUsuario() {
		return nombreUsuario;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only codigo feeds the hash, which keeps it consistent with equals. A null codigo hashes
		// to 31, and codigo 5L hashes to 31 + 5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (null == obj) return false;
		// instanceof lets subclasses compare equal to this class when their codigo matches.
		if(!(obj instanceof ReportesDinamicosTemp)) return false;
		ReportesDinamicosTemp other = (ReportesDinamicosTemp) obj;
		// Two instances with null codigo are equal to each other.
		if (null == codigo) {
			if (null != other.codigo) return false;
		} else if (!codigo.equals(other.codigo)) return false;
		return true;
	}

}
