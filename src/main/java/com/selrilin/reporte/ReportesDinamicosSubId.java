/*
 * Pairs a parent report with a subreport as a value whose equality and hash come from both
 * members. Each member is compared with ReportesDinamicos.equals, which looks only at
 * codigoReporte. Two ids are therefore equal when both parent codes and both subreport codes
 * match, even if the wrapped objects otherwise differ. Order matters: swapping parent and
 * subreport yields a different id unless the two codes are the same.
 */
package com.selrilin.reporte;

import java.io.Serializable;

public class ReportesDinamicosSubId  implements Serializable{


    private static final long serialVersionUID = -6034240938225580870L;
	private ReportesDinamicos reportesDinamicos;
    private ReportesDinamicos reportesDinamicosSub;


    public ReportesDinamicosSubId(ReportesDinamicos reporteDB, ReportesDinamicos subReporteDB) {
       this.reportesDinamicos = reporteDB;
       this.reportesDinamicosSub = subReporteDB;
    }
    
    /**
     * Both sides become default ReportesDinamicos with null codes, so any two ids built this way
     * are equal.
     */
    public ReportesDinamicosSubId() {
    	reportesDinamicos = new ReportesDinamicos();
    	reportesDinamicosSub = new ReportesDinamicos();
    }

    public ReportesDinamicos getReportesDinamicos() {
        return this.reportesDinamicos;
    }
    
    public void setReportesDinamicos(ReportesDinamicos reporteDB) {
        this.reportesDinamicos = reporteDB;
    }
    
    public ReportesDinamicos getReportesDinamicosSub() {
        return this.reportesDinamicosSub;
    }
    
    public void setReportesDinamicosSub(ReportesDinamicos subReporteDB) {
        this.reportesDinamicosSub = subReporteDB;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines both member hashes with the factor 31. With both codes null, each member hashes
		// to 31: result = 31*1+31 = 62, then 31*62+31 = 1953.
		result = prime
				* result
				+ ((reportesDinamicos == null) ? 0 : reportesDinamicos
						.hashCode());
		result = prime
				* result
				+ ((reportesDinamicosSub == null) ? 0 : reportesDinamicosSub
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReportesDinamicosSubId other = (ReportesDinamicosSubId) obj;
		// A null member matches only a null member in the same position on the other id.
		if (reportesDinamicos == null) {
			if (other.reportesDinamicos != null)
				return false;
		} else if (!reportesDinamicos.equals(other.reportesDinamicos))
			return false;
		if (reportesDinamicosSub == null) {
			if (other.reportesDinamicosSub != null)
				return false;
		} else if (!reportesDinamicosSub.equals(other.reportesDinamicosSub))
			return false;
		return true;
	}
    
    
}
