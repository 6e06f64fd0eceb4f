/*
 * Reads message definitions from an XML file on demand and keeps each built TramaDefinition for
 * reuse. getTramaDefinition looks in the map first; otherwise it scans the "mensaje" elements for
 * a matching id, builds a definition from the campos children, fixes field positions and stores it
 * under the id exactly as requested. An id with no matching element returns null and is not
 * stored, so each later request for it rescans the document.
 */
package com.selrilin.broker;

import com.selrilin.xml.XMLReader;

import java.io.File;
import java.util.TreeMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TramaDefinitionCache {
	
	private XMLReader xmlReader = null;
	private TreeMap tmTramaDefinition = new TreeMap();
	
	/**
	 * Only checks that the file exists and builds the XMLReader; no definition is built until one
	 * is requested.
	 */
	public TramaDefinitionCache(String xmlTramaDefFileName)
	throws Exception
	{
		File file = new File(xmlTramaDefFileName);
		if(!file.exists()){
			throw new Exception("Plantilla "+xmlTramaDefFileName+"no existe");
		}
				
		
		xmlReader = new XMLReader(file);
	}
	
	
	public TramaDefinition getTramaDefinition(String tramaID){
		TramaDefinition rtn = (TramaDefinition)tmTramaDefinition.get(tramaID);
		if(rtn==null){
			rtn = this.loadTramaDefinition(tramaID);
		}
		return rtn;
	}
	
	
	
	private TramaDefinition loadTramaDefinition(String tramaID){

		TramaDefinition tramaDefinition = null;
		
		Node node = buscaTrama(tramaID);
		if(node!=null)
		{
			tramaDefinition = new TramaDefinition(tramaID);
			// Each mensaje must carry a descripcion attribute and a campos child.
			tramaDefinition.setDescrip(node.getAttributes().getNamedItem("descripcion").getNodeValue());
			Node nplantilla = node.getAttributes().getNamedItem("plantilla");
			String plantilla = "";
			if(nplantilla!=null){
				plantilla = nplantilla.getNodeValue();
			}
			tramaDefinition.setPlantilla(plantilla);

			Node nodeCampos = buscaNodo(node, "campos");
			NodeList nodeList = nodeCampos.getChildNodes();
			int n = nodeList.getLength();
			for(int i=0;i<n;i++){
				Node xnode = nodeList.item(i);
				if(xnode.getNodeName().equals("campo")){
					TramaFieldDefinition tfd = new TramaFieldDefinition();
					tfd.setFieldName(getAttribute(xnode, "nombre"));
					
					// Each campo must have a first child node; its value becomes the label, and a
					// null value becomes an empty label.
					String xlabel = xnode.getFirstChild().getNodeValue();
					if(xlabel==null){
						xlabel = "";
					}
					tfd.setFieldLabel(xlabel);
					
					tfd.setFieldType(getAttribute(xnode, "tipo"));
					tfd.setFieldFormat(getAttribute(xnode, "formato"));
					
					// Missing attributes read as an empty string, so a missing indice or longitud
					// throws NumberFormatException and ends the load, while a bad decimales is
					// only printed and leaves 0.
					int indice = Integer.parseInt(getAttribute(xnode, "indice"));
					
					int len = Integer.parseInt(getAttribute(xnode, "longitud"));
					int dec=0;
					
					try{
						dec = Integer.parseInt(getAttribute(xnode, "decimales"));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// visible defaults to true, and any non-empty value other than "true" in any
					// letter case gives false.
					String xvisible = getAttribute(xnode, "visible");
					boolean visible = true;
					if(xvisible.length()>0){
						visible = Boolean.parseBoolean(xvisible);
					}
					
					tfd.setFieldIndex(indice);
					tfd.setFieldLen(len);
					tfd.setFieldDec(dec);
					tfd.setFieldVisible(visible);
					
					// A field the definition rejects, such as one with a repeated name, is printed
					// and left out while the rest still load.
					try {
						tramaDefinition.addTramaFieldDefinition(tfd);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			tramaDefinition.definePositions();
			tmTramaDefinition.put(tramaID, tramaDefinition);

		}
		
		return tramaDefinition;
	}
		
	
	private Node buscaTrama(String tramaID){
		Node rtn = null;
		
		int n = xmlReader.countElements("mensaje");
		NodeList nodeList = xmlReader.getElements("mensaje");
		for(int i=0; i<n; i++){
			Node node = nodeList.item(i);
			NamedNodeMap nnm = node.getAttributes();
			Node idNode = nnm.getNamedItem("id");
			// Ids match after both sides are trimmed and uppercased, so " pista-1" finds
			// "PISTA-1", and the first match wins.
			if(idNode.getNodeValue().trim().toUpperCase().equals(tramaID.trim().toUpperCase())){
				rtn = node;
				break;
			}
		}
		
		return rtn;
	}

	
	private Node buscaNodo(Node node, String nodeName){
		Node rtn = null;
		
		
		NodeList nodeList = node.getChildNodes();
		int n = nodeList.getLength();
		for(int i=0;i<n;i++){
			Node xnode = nodeList.item(i);
			if(xnode.getNodeName().equals(nodeName)){
				rtn = xnode;
				break;
			}
		}
		
		return rtn;
		
	}
	
	private String getAttribute(Node node, String attribute){
		String rtn = "";
		Node xnode = node.getAttributes().getNamedItem(attribute);
		if(xnode!=null){
			rtn = xnode.getNodeValue();
		}
		return rtn; 
	}
	
	
}
