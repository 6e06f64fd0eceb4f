/*
 * Holds named HQL strings in a map that the constructor builds through llenarListaHql, and getHql
 * reads them back by key. Two instances are equal exactly when their maps are equal, and the hash
 * code follows the map, so the two stay consistent.
 */
package com.selrilin.generic.domain;

import java.util.HashMap;

public class UtilidadHql {

	protected HashMap<String,String> hashMapHql;

	public UtilidadHql(){
		llenarListaHql();
	}

	/**
	 * Called from the constructor, so an override runs before a subclass constructor body; the
	 * base version leaves the map empty.
	 */
	protected void llenarListaHql(){
		hashMapHql = new HashMap<String, String>();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((hashMapHql == null) ? 0 : hashMapHql.hashCode());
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
		UtilidadHql other = (UtilidadHql) obj;
		if (hashMapHql == null) {
			if (other.hashMapHql != null)
				return false;
		} else if (!hashMapHql.equals(other.hashMapHql))
			return false;
		return true;
	}

	public String getHql(String key){
		// Returns null for any key that is not in the map.
		return hashMapHql.get(key);
	}

}
