package com.selrilin.broker;

import java.util.Vector;

//esta clase recibe una trama XML y genera una lista de campos etiqueta-valor 
public class Trama2JSP {
	
	private String plantilla              = null;
	private String plantillaXmlHeader     = null;
	private String plantillaXmlGroup      = null;
	private String plantillaXmlFooter     = null;

	
	/**
	 * The template is cut at <grupo>...</grupo> into header, per-field group and footer. An empty
	 * template throws.
	 */
	public Trama2JSP() throws Exception {
		
		plantilla = "/xml/trama2JSP.xml";
		ReadFromJar rfj = new ReadFromJar(plantilla);
		String plantillaXml = rfj.getString();
		if (plantillaXml.length()==0) 
			throw new Exception("No se logro cargar la plantilla "+plantilla);
		String split[] = com.selrilin.broker.SplitString.split(plantillaXml,"<grupo>","</grupo>");
		plantillaXmlHeader = split[0];
		plantillaXmlGroup  = split[1];
		plantillaXmlFooter = split[2];

	}

	public Trama2JSP(String plantilla)
		throws Exception {
			
//		para generar la plantilla XML
		
		this.plantilla = plantilla;
		
		ReadFromJar rfj = new ReadFromJar(this.plantilla);
		String plantillaXml = rfj.getString();
		if (plantillaXml.length()==0) 
			throw new Exception("No se logro cargar la plantilla "+plantilla);
		String split[] = com.selrilin.broker.SplitString.split(plantillaXml,"<grupo>","</grupo>");
		plantillaXmlHeader = split[0];
		plantillaXmlGroup  = split[1];
		plantillaXmlFooter = split[2];
	}

	
	public String getXml(TramaDefinition tramaDef) 
	{
		StringBuffer buf = new StringBuffer();
		//procesar el HEADER
		buf.append(plantillaXmlHeader);
		// The group block is repeated once per visible field, in display order.
		String campo = this.plantillaXmlGroup;
		Vector vTfd = tramaDef.getvOrderByDisplayOrder();
		for (int i=0;i<vTfd.size();i++) {
			TramaFieldDefinition tfd = (TramaFieldDefinition) vTfd.get(i);
			String fieldLabel = tfd.getFieldLabel();
			if (tfd.isFieldVisible()) {
				// Fields with an index above zero fill %etiqueta% with their label and %valor%
				// with their value. Other fields put their label into %valor% as a heading line. Labels
				// and values are copied as they are, "$" and backslashes included.
				if (tfd.getFieldIndex()>0) {
					String fieldValue = tfd.getFormatedFieldValue();
					buf.append(campo.replace("%etiqueta%",fieldLabel).replace("%valor%",fieldValue));
					buf.append("\r\n");
				} else {
					buf.append(campo.replace("%etiqueta%","").replace("%valor%",fieldLabel));
					buf.append("\r\n");
				}
			}			
		}
		
		//procesar el FOOTER
		buf.append(this.plantillaXmlFooter);
		// Replacing after assembly lets %id% and %descripcion% appear in the header, a group or
		// the footer.
		String rtn = buf.toString();
		rtn = rtn.replace("%id%",tramaDef.getTramaID());
		rtn = rtn.replace("%descripcion%",tramaDef.getDescrip());
		return rtn;
	}
	
}
