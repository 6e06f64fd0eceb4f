/*
 * Abstract base for fixed-width records whose fields are placed one after another. Subclasses
 * register field definitions in order, and each registration gets the next character range.
 * setTrama cuts a record string into those ranges and passes each typed value to a matching setter
 * found by reflection. toString goes the other way: it reads each field through its getter and
 * joins the formatted values into one record. Fields must be registered before setTrama or
 * toString is called.
 */
package com.selrilin.broker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

// Clase base para definir las tramas XML

public abstract class Trama {
	
    //id de la trama que se esta definiendo
	protected String tramaId = null;
	//descripcion de la trama
	protected String descripcion = null;
	/**
	 * Running sum of registered field widths, used as the next field's start offset and as the
	 * record width.
	 */
	protected int length = 0 ; //longitud de la trama
	//contenedor de definiciones de los campos de la trama
	protected java.util.ArrayList campos =
		new java.util.ArrayList();
 
	public void addTramaFieldDefinition(TramaFieldDefinition tfd) {
		// A field of width 3 followed by one of width 5 get ranges 0–3 and 3–8, and length becomes
		// 8.
		tfd.setFieldPosIni(length);
		tfd.setFieldPosFin(length+tfd.getFieldLen());
		campos.add(tfd);
		length += tfd.getFieldLen();
	}
	
	/**
	 * Builds the definition from its parts and places it exactly as the public overload does.
	 */
	protected void addTramaFieldDefinition(String name,int indice,int longitud,int decimales,String tipo,String formato,String descripcion) {
		TramaFieldDefinition tfd = new TramaFieldDefinition();
		tfd.setFieldName(name);
		tfd.setFieldIndex(indice);
		tfd.setFieldLen(longitud);
		tfd.setFieldDec(decimales);
		tfd.setFieldType(tipo);
		tfd.setFieldFormat(formato);
		tfd.setFieldPosIni(length);
		tfd.setFieldPosFin(length+tfd.getFieldLen());
		campos.add(tfd);
		length += tfd.getFieldLen();
	}

	private void ejecutaMetodo(String metodo,Object value) {
		Method method=null;
		Class clazz = value.getClass();
		try {
			// getDeclaredMethod only finds methods declared on the concrete subclass itself, not
			// inherited ones. The parameter type must be exactly the value's class, such as
			// Double, not double.
			method = this.getClass().getDeclaredMethod(metodo,new Class[]{clazz});
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		// A failed lookup is only printed above and becomes an unchecked exception here.
		if (method==null) {
			throw new RuntimeException("No se encontro el método "+metodo+" con parámetro "+clazz.getName());
		}
		try {
			// Only String, Double, Long, Integer and Date values are dispatched, and any other
			// type throws. Invocation errors are printed and not rethrown.
			if (clazz==String.class) {
				method.invoke(this,new String[] {(String) value });
			} else if (clazz==Double.class) {
				method.invoke(this,new Double[] {(Double) value });
			} else if (clazz==Long.class) {
				method.invoke(this,new Long[] { (Long) value });
			} else if (clazz==Integer.class) {
				method.invoke(this,new Integer[] { (Integer) value });
			} else if (clazz==Integer.class) {
				method.invoke(this,new Integer[] { (Integer) value });
			} else if (clazz==java.util.Date.class) {
				method.invoke(this,new java.util.Date[] { (java.util.Date) value });
			} else {
				throw new RuntimeException("No esta implementado la ejecución del método"+
						" para el tipo de parámetro "+clazz.getName());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private Object ejecutaMetodoGet(String metodo) {
		Method method=null;
		try {
			method = this.getClass().getDeclaredMethod(metodo,new Class[]{});
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (method==null) {
			throw new RuntimeException("No se encontro el método "+metodo);
		}
		try {
			return method.invoke(this,new Object[]{});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached only when the invocation failed, so callers get null in that case.
		return null;
	}
	
	/**
	 * For example "monto" becomes "setMonto". An empty name makes substring(0,1) throw.
	 */
	private String getSetMethodName(String fieldName) {
		//configurar el nombre del método set según el nombre del campo
		String first = fieldName.substring(0,1).toUpperCase();
		String rest  = fieldName.substring(1);
		return "set"+first+rest;
	}
	private String getGetMethodName(String fieldName) {
		String first = fieldName.substring(0,1).toUpperCase();
		String rest  = fieldName.substring(1);
		return "get"+first+rest;
	}
	
	/**
	 * data must be at least length characters long, or substring throws. The object built from
	 * each slice decides which setter overload is looked up.
	 */
	public void setTrama(String data) {
		Iterator it = campos.iterator();
		while (it.hasNext()) {
			TramaFieldDefinition tfd = (TramaFieldDefinition) it.next();
			String value = data.substring(tfd.getFieldPosIni(),tfd.getFieldPosFin());
			tfd.setFieldValue(value);
			Object ovalue = tfd.getFieldObjectValue();
			String metodo = getSetMethodName(tfd.getFieldName()); 
			ejecutaMetodo(metodo,ovalue);
		}
	}
	
	/**
	 * Each getter result is stored back into its definition before being read out formatted, so
	 * the definitions keep the last values written.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator it = campos.iterator();
		while (it.hasNext()) {
			TramaFieldDefinition tfd = (TramaFieldDefinition) it.next();
			String metodo = getGetMethodName(tfd.getFieldName()); 
			Object obj = ejecutaMetodoGet(metodo);
			tfd.setFieldValue(obj);
			sb.append(tfd.getFieldValue());
		}
		return sb.toString();
	}

	/**
	 * Returns the live list, so changes made by the caller affect this record.
	 */
	public ArrayList getCampos() {
		return campos;
	}

	/**
	 * length and the stored field ranges are left as they were.
	 */
	public void setCampos(ArrayList list) {
		campos = list;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String string) {
		descripcion = string;
	}

	public int getLength() {
		return length;
	}

	public String getTramaId() {
		return tramaId;
	}

}
