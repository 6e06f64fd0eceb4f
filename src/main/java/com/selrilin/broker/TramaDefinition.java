/*
 * Holds the layout of one fixed-width message and moves data between a raw string and its fields.
 * Fields are added in display order; those with an index above zero are the data fields, sorted by
 * index into a cached list, and their lengths add up to the expected message length.
 * definePositions turns that list into consecutive offsets, getTramaData joins the field values
 * into a string of that length, and setFieldsValues cuts an incoming string at those offsets. So
 * definePositions must run after the last field is added and before setFieldsValues.
 */
package com.selrilin.broker;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class TramaDefinition {

	/** Longitud de la trama **/
	private int tramaLen = 0;
	
	/** ID de la trama **/
	private String tramaID = null;

	/** Descripcion de la trama **/
	private String descrip = null;

	/** Plantilla **/
	private String plantilla = null;
	
	/** Campos de la trama ordenados por nombre  **/
	private TreeMap tmTramaFieldDefinition = new TreeMap();
	
	/** Vector con los campos da la trama **/
	private Vector vOrderByIndice = null;
	/**
	 * Every added field in insertion order, including those without a positive index.
	 */
	private Vector vOrderByDisplayOrder = new Vector();

	/**
	 * Numbers the placeholder names given to blank-named fields, starting at 1.
	 */
	private int consecutivoDeTitulos = 0;
	
	public TramaDefinition(String tramaID) {
		this.tramaID = tramaID;
	}
	
	
	public void addTramaFieldDefinition(TramaFieldDefinition fieldDef) throws Exception{
		if(fieldDef==null){
			throw new Exception("La definicion de trama no puede ser nulo.");
		}
		
		if(tmTramaFieldDefinition.get(fieldDef.getFieldName())!=null){
			throw new Exception("El campo "+fieldDef.getFieldName()+" ya esta definido para la trama "+tramaID);
		}

		// Blank names become *TITULO(1)*, *TITULO(2)* and so on, so several unnamed title fields
		// never collide in the name map.
		if(fieldDef.getFieldName()==null || fieldDef.getFieldName().trim().length()==0){
			fieldDef.setFieldName("*TITULO("+(++consecutivoDeTitulos)+")*");
		}
		
		tmTramaFieldDefinition.put(fieldDef.getFieldName(),fieldDef);
		// Only fields with a positive index belong to the data string, so only they count toward
		// its length.
		if(fieldDef.getFieldIndex()>0){
			tramaLen += fieldDef.getFieldLen();
		}
		
		vOrderByDisplayOrder.add(fieldDef);
		// Drops the cached index order so the next call rebuilds it with this field.
		if(vOrderByIndice!=null){
			vOrderByIndice=null;
		}
	}
	
	
	
	public TramaFieldDefinition getTramaFieldDefinition(String fieldName ){
		return (TramaFieldDefinition)tmTramaFieldDefinition.get(fieldName);
	}


	/**
	 * @return the tramaLen
	 */
	public int getTramaLen() {
		return tramaLen;
	}


	/**
	 * @return the tramaID
	 */
	public String getTramaID() {
		return tramaID;
	}


	/**
	 * @return the descrip
	 */
	public String getDescrip() {
		return descrip;
	}


	/**
	 * @param descrip the descrip to set
	 */
	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	
	/**
	 * @return the plantilla
	 */
	public String getPlantilla() {
		return plantilla;
	}


	/**
	 * @param plantilla the plantilla to set
	 */
	public void setPlantilla(String plantilla) {
		// A null plantilla keeps the previous value.
		if(plantilla==null){
			return;
		}
		this.plantilla = plantilla;
	}


	/**
	 * @return the tmTramaFieldDefinition
	 */
	public TreeMap getTmTramaFieldDefinition() {
		return tmTramaFieldDefinition;
	}
	
	
	
	
	/**
	 * Lays fields end to end from offset 0 in index order, so lengths 3 and 5 give [0,3) and
	 * [3,8). Fields added later get no positions until this runs again.
	 */
	public void definePositions(){
		Vector v = this.getVectorOrderByIndice();
		int ultpos = 0;
		for(int i=0;i<v.size();i++){
			TramaFieldDefinition tdf = (TramaFieldDefinition)v.get(i);
			tdf.setFieldPosIni(ultpos);
			ultpos += tdf.getFieldLen();
			tdf.setFieldPosFin(ultpos);
		}
	}


	/**
	 * @return the vOrderByDisplayOrder
	 */
	public Vector getvOrderByDisplayOrder() {
		return vOrderByDisplayOrder;
	}


	public Vector getVectorOrderByIndice(){		

		// Built lazily from the display-order list; fields with index zero or below are left out,
		// and a later field with the same index replaces an earlier one.
		if(vOrderByIndice == null){
			TreeMap tmOrderByIndice = new TreeMap();
			for(int i=0; i<vOrderByDisplayOrder.size(); i++){
				TramaFieldDefinition tfd = (TramaFieldDefinition)vOrderByDisplayOrder.get(i);
				int indice = tfd.getFieldIndex();
				if(indice > 0){
					tmOrderByIndice.put(new Integer(indice),tfd);
				}
			}
		
			/** Vector ordenado por numero de indice **/
			vOrderByIndice = new Vector();
			
			for(Iterator it=tmOrderByIndice.keySet().iterator(); it.hasNext();){
				Integer indice = (Integer)it.next();
				TramaFieldDefinition tfd = (TramaFieldDefinition)tmOrderByIndice.get(indice);				
				vOrderByIndice.add(tfd);
			}
		}
		
		return vOrderByIndice;
	}


	public String getTramaData()
	throws Exception
	{
		StringBuffer trama = new StringBuffer();

		Vector vFieldDef = this.getVectorOrderByIndice();
		for(int i=0; i<vFieldDef.size(); i++){
			TramaFieldDefinition tfd = (TramaFieldDefinition)vFieldDef.get(i);
			trama.append(tfd.getUnformatedFieldValue());
		}
		
		String rtn = trama.toString();
		
		// Any difference from the summed lengths of the data fields is rejected.
		if(rtn.length() != tramaLen){
			throw new Exception("ERROR: Largo de trama es correcto. Len trama ="+rtn.length()+", Len def "+tramaLen+", rtn="+rtn);
		}
		
		return rtn;
	}
	
	
	public void setFieldsValues(String tramaData)
	throws Exception
	{
		if(tramaData == null){
			throw new Exception("La trama para "+tramaID+" no puede ser null");
		}
			
		// A shorter string is rejected; a longer one is only reported, and its extra characters
		// are ignored.
		if(tramaData.length() < tramaLen){
			throw new Exception("La longitud de la trama de datos para "+tramaID+" no es correcta. Segun definicion = "+tramaLen+", segun trama ="+tramaData.length());
		}
				
		if(tramaData.length() > tramaLen){
			System.out.println("La longitud de la trama de datos para "+tramaID+" no es correcta. Segun definicion = "+tramaLen+", segun trama ="+tramaData.length());
		}
		
		Vector v = getVectorOrderByIndice();
		for(int i=0; i<v.size(); i++){
			TramaFieldDefinition tfd = (TramaFieldDefinition)v.get(i);
			int posIni = tfd.getFieldPosIni();
			int posFin = tfd.getFieldPosFin();
			String valor = tramaData.substring(posIni, posFin);
			tfd.setFieldValue(valor);
		}

	}


	
}
