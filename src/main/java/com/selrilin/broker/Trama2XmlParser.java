package com.selrilin.broker;

import com.selrilin.utilidades.Utilidades;
import com.selrilin.xml.XMLReader;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//esta clase recibe una trama XML y genera una lista de campos etiqueta-valor 
public class Trama2XmlParser  {
	
	private String                  path = "";
	private TramaDefinitionCache    tramaDefinitionCache = null;
	/**
	 * Created in a field initializer, so both constructors throw if the default jar template
	 * cannot be loaded.
	 */
	private Trama2JSP               trama2Jsp            = new Trama2JSP();

	/**
	 * path stays empty, so templates are loaded from File.separatorChar followed by the template
	 * name.
	 */
	public Trama2XmlParser(String xmlTramaDefFileName)
	    throws Exception 
	{
    	 tramaDefinitionCache = new TramaDefinitionCache(xmlTramaDefFileName);
	}
	
    public Trama2XmlParser(String path,String xmlFileName) throws Exception 
    {
    	 this.path = path;
    	 tramaDefinitionCache = new TramaDefinitionCache(path+File.separatorChar+xmlFileName);
    }
    
    /**
     * Sets each field from the first XML element with its name. A missing or empty element sets
     * "", so no value of an earlier call is kept. The cached definition is modified in place and
     * shared between calls.
     */
    public String getTrama(String tramaID,String xmlString) throws Exception 
    {
    	XMLReader xmlr = new XMLReader(xmlString);
  	    //obtener la definicion de trama
	    TramaDefinition tramaDef = this.tramaDefinitionCache.getTramaDefinition(tramaID);
  	    //obtener los campos de la trama ordenados por indice
  	    Vector vCamposDeTrama = tramaDef.getVectorOrderByIndice();
        for (int i=0;i<vCamposDeTrama.size();i++) {
        	TramaFieldDefinition  tfd   = ( TramaFieldDefinition ) vCamposDeTrama.get(i);
        	String nombreCampo          = tfd.getFieldName();
        	NodeList campoList          = xmlr.getElements(nombreCampo);
        	Node node                   = campoList.item(0);
        	if (node!=null) {
                if (node.hasChildNodes()) {
                	String valor = Utilidades.checkNull(node.getFirstChild().getNodeValue(),"");
                	tfd.setFieldValue(valor);
                } else {
                	tfd.setFieldValue("");
                }
        	} else {
        		tfd.setFieldValue("");
        	}
        }
        return tramaDef.getTramaData();
    }
    
    /**
     * A null or empty template name falls back to the generic jar template.
     */
    public String getXML(String tramaID,String tramaData)
		throws Exception {
		//obtener la definicion de trama
	if (tramaID==null) {
		throw new Exception("El id de la trama no puede ser nulo.");
	}
	if (tramaData==null) {
		throw new Exception("La trama de datos para "+tramaID+" no puede ser nulo.");
	}
	TramaDefinition tramaDef = this.tramaDefinitionCache.getTramaDefinition(tramaID);
	if (tramaDef == null) { 
		throw new Exception("No hay una definicion para la trama "+tramaID);
	}

		tramaDef.setFieldsValues(tramaData);
		//generar los JSP
		String rtn           = null;
		String nombrePlantilla = tramaDef.getPlantilla();
		if (nombrePlantilla==null) {
			return trama2Jsp.getXml(tramaDef);
		}
		if (nombrePlantilla.length()==0) {
			return trama2Jsp.getXml(tramaDef);
		}
	    String plantilla = loadPlantilla(tramaDef.getPlantilla()); 
	    rtn = getReplaceValues(plantilla,tramaDef);
		return rtn;
	}
	
	/**
	 * Every record is loaded into the same definition before its body copy is rendered. The header
	 * and footer are rendered afterwards, so they show the last record's values.
	 */
	public String getXML(String tramaID,List vTramaData)
		throws Exception {
		StringBuffer buffer = new StringBuffer();
		//obtener la definicion de trama
		TramaDefinition tramaDef = this.tramaDefinitionCache.getTramaDefinition(tramaID);
		if (tramaDef == null) { 
			throw new Exception("No hay una definicion para la trama ".concat(tramaID));
		}
		if (vTramaData==null) {
			throw new Exception("La lista de tramas de datos para "+tramaID+
					" no puede ser null");
		}
		
		//la plantilla a usar en este caso es la definicion del Tag PLANTILLA
		//solo se puede usar la generacion de esta manera
		//generar los JSP
		String nombrePlantilla = tramaDef.getPlantilla();
		if (nombrePlantilla==null || nombrePlantilla.length()==0) {
			throw new Exception("El metodo getXML(String,List) requiere que la trama ".concat(tramaID)
					.concat(" tenga definida el nombre de plantilla"));
		}
	    String plantilla = loadPlantilla(nombrePlantilla); 
	    //crear los objetos
		String split[] = com.selrilin.broker.SplitString.split(plantilla,"<grupo>","</grupo>");
		String plantillaHeader = split[0];
		String plantillaBody   = split[1];
		String plantillaFotter = split[2];
		for (int i=0;i<vTramaData.size();i++) {
			String tramaData = (String) vTramaData.get(i);
			tramaDef.setFieldsValues(tramaData);
			buffer.append(getReplaceValues(plantillaBody,tramaDef));
		}
		
		String rtn = getReplaceValues(plantillaHeader,tramaDef)+buffer.toString()+getReplaceValues(plantillaFotter,tramaDef);
		// Each pair of adjacent line breaks becomes one, in a single pass, which removes blank
		// lines left by empty placeholders.
		rtn = rtn.replaceAll("\r\n\r\n","\r\n");
		rtn = rtn.replaceAll("\n\n","\n");
		return rtn;
	}

	/**
	 * Replaces %name% for every field, in the TreeMap's key order. The value is copied as it is,
	 * "$" and backslashes included.
	 */
	private String getReplaceValues(String rtn ,TramaDefinition tramaDef) {
		TreeMap tm = tramaDef.getTmTramaFieldDefinition();
        String fieldName;
        String fieldValue = "";
        for (Iterator it=tm.keySet().iterator();it.hasNext();) {
        	fieldName = (String)it.next();
        	TramaFieldDefinition tfd = (TramaFieldDefinition)tm.get(fieldName); 
        	fieldValue = tfd.getFormatedFieldValue();
        	rtn = rtn.replace("%"+fieldName+"%",fieldValue);
  		}
        return rtn;
	}
	
	private String loadPlantilla(String plantilla)
		throws Exception {
		// A null name yields an empty template instead of a file read.
		if (plantilla==null) return "";
        String xfile   = this.path+File.separatorChar+plantilla;
        ReadFromFile   rfl = new ReadFromFile(xfile);
    	return rfl.getString();
				
	}
}
