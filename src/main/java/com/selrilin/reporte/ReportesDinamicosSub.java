package com.selrilin.reporte;

import java.io.Serializable;

/**
 * Links a report to one of its subreports; the pair is the key.
 */
public class ReportesDinamicosSub implements Serializable {

	private static final long serialVersionUID = 1L;
	private ReportesDinamicosSubId id;

	public ReportesDinamicosSub() {
		this.id = new ReportesDinamicosSubId();
	}

	public ReportesDinamicosSub(ReportesDinamicosSubId id) {
		this.id = id;
	}

	public ReportesDinamicosSubId getId() {
		return id;
	}

	public void setId(ReportesDinamicosSubId id) {
		this.id = id;
	}
}
