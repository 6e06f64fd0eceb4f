/*
 * Generates Java source files from an XML definition of message layouts. Each "mensaje" element
 * with a class attribute becomes a subclass of Trama with one typed attribute, getter and setter
 * per non-"R" field, plus a constructor that registers each field's layout. main checks that
 * message ids and class names are unique before writing anything, then writes the message classes
 * and finally a TramaFactory whose static create method picks the class by the number in the
 * message id and hands it the raw data. Output paths come from the package names and are relative
 * to the working directory, with folders created as needed.
 */
package com.selrilin.broker;

import com.selrilin.xml.XMLReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TramaBindingGenerator {

	/**
	 * Expects exactly two arguments: the XML definition file and the package for the generated
	 * factory, given with dots or slashes.
	 */
	public static void main(String[] args)
	throws Exception
	{
		System.out.println("Trama Binding Generator Ver. 1.0");
		System.out.println("");

		if(args==null || args.length != 2){
			throw new RuntimeException("Número de parámetros es incorrecto.");
		}

		String defPistaXml = args[0];

		String paquete = args[1];


		System.out.println("/t Archivo xml con definicion de tramas: "+defPistaXml);
		System.out.println("/t Paquete para la clase factory       : "+paquete);


		File xmlFile = new File(defPistaXml);
		if(!xmlFile.exists()){
			throw new RuntimeException("No existe el archivo "+xmlFile.getName());
		}

	    XMLReader xml = new XMLReader(xmlFile);


	    NodeList nodes = xml.getElements("mensaje");


		// Only the keys of these maps matter, and a repeat of either attribute aborts before any
		// file is written. A missing class attribute reads as an empty string and counts too, so a
		// second message without a class is rejected as a repeated class name.
		HashMap idClases = new HashMap();
		HashMap nombreClases = new HashMap();
	    for (int i = 0; i < nodes.getLength(); i++) {
	    	Node node = nodes.item(i);
	    	Element e = (Element)node;

		    String id = e.getAttribute("id");
		    String classImpl = e.getAttribute("class");

		    if(idClases.get(id)!=null){
		    	throw new Exception("Id de la trama esta repetida "+id);
		    }
		    idClases.put(id,id);

		    if(nombreClases.get(classImpl)!=null){
		    	throw new Exception("Nombre de la clase esta repetida "+classImpl);
		    }
		    nombreClases.put(classImpl,classImpl);

	    }

	    // Messages with an empty class are skipped inside crearImplementacionTrama, so they get no
	    // class file, and crearTramaFactory gives them no case.
	    for (int i = 0; i < nodes.getLength(); i++) {
	    	Node node = nodes.item(i);
	    	crearImplementacionTrama(node);
	    }

	    crearTramaFactory(paquete, nodes);

	}


	private static void crearTramaFactory(String paquete, NodeList nodes)
	throws IOException
	{
		// The factory's package may hold no message class, so its folder may not exist yet.
		crearDirectorio(paquete+".TramaFactory");
		// The slash before TramaFactory, together with getNombreArchivo turning dots into slashes,
		// makes both package spellings end in the same path.
		File tramaFactory = new File(getNombreArchivo(paquete+"/TramaFactory"));
		FileWriter w = new FileWriter(tramaFactory);
		// the package may be given with dots or slashes
		w.write("package "+paquete.replaceAll("/", ".")+";\n");
		w.write("\n");
		w.write("import com.selrilin.broker.Trama;\n");
		w.write("\n");
		w.write("\n");
		w.write("public class TramaFactory {\n");
		w.write("\n");
		w.write("       private TramaFactory(){}\n");
		w.write("\n");
		// The generated create returns null for a type number with no case, and calls setTrama
		// only when an instance was made.
		w.write("       public static Trama create(Integer tipoPista, String detalleData){\n");
		w.write("              Trama trama = null;\n");
		w.write("              switch (tipoPista.intValue()){\n");
		w.write("\n");

	    for (int i = 0; i < nodes.getLength(); i++) {
	    	Node node = nodes.item(i);
	    	Element e = (Element)node;

		    String id = e.getAttribute("id");
		    String classImpl = e.getAttribute("class");


		    // The case label is the number after the first '-' of the id, e.g. "PISTA-12" gives
		    // case 12. Two ids that give the same number would produce duplicate case labels. The
		    // class is named in full, since it may live outside the factory's package.
		    if(classImpl.length()>0){
		    	w.write("                   case "+getTipoTrama(id)+": trama = new "+classImpl+"(); break;\n");
		    }


		    crearImplementacionTrama(node);

	    }


		w.write("              }\n");
		w.write("\n");
		w.write("              if(trama!=null){\n");
		w.write("                 trama.setTrama(detalleData);\n");
		w.write("              }\n");
		w.write("\n");
		w.write("              return trama;\n");
		w.write("       }\n");
		w.write("}");
		w.flush();
		w.close();
	}


	/**
	 * Parses whatever follows the first '-', or the whole id when there is none, and any parse
	 * failure gives -1: "PISTA-7" gives 7, "12" gives 12, "PISTA-A" gives -1.
	 */
	private static int getTipoTrama(String id){
		int idx = id.indexOf("-");
		int rtn = -1;
		try{
			rtn = Integer.parseInt(id.substring(idx+1));
		}catch(Exception e){
		}
		return rtn;
	}

	private static void crearImplementacionTrama(Node node)
	throws IOException
	{
    	Element e = (Element)node;

	    String id = e.getAttribute("id");
	    String descripcion = e.getAttribute("descripcion");
	    String classImpl = e.getAttribute("class");



	    if(classImpl==null || classImpl.length()<=0){
	    	return;
	    }

	    System.out.println("Generando clase: "+classImpl);

		// The class must be fully qualified, since with no dot both crearDirectorio and
		// getNombrePaquete call substring(0, -1) and throw.
		crearDirectorio(classImpl);

		File clase = new File(getNombreArchivo(classImpl));
		FileWriter w = new FileWriter(clase);
		w.write("package "+getNombrePaquete(classImpl)+";\n");
		w.write("\n");
		w.write("import com.selrilin.broker.Trama;\n");
		w.write("\n");
		w.write("import java.util.Date;\n");
		w.write("\n");
		w.write("public class "+getNombreClase(classImpl)+" extends Trama {\n");
		w.write("\n");


		// Each message must contain a campos element; only the first is read, and its campo
		// elements at any depth are collected.
		NodeList campos = e.getElementsByTagName("campos");
		campos =((Element)campos.item(0)).getElementsByTagName("campo");


		// Field declarations go straight to the file before the constructor, while accessors must
		// follow it, so they are gathered here in the same pass and written at the end.
		StringBuilder gettersSetters = new StringBuilder();

	    for (int c = 0; c < campos.getLength(); c++) {
	    	Node nodeCampo = campos.item(c);

	    	escribirDefinicionAtributo(w, nodeCampo);
	    	appendGetterSetter(gettersSetters, nodeCampo);

	    }


		w.write("\n");
		w.write("       public "+getNombreClase(classImpl)+"() {\n");
		w.write("              super();\n");
		// The id, description and field texts are pasted unescaped between quotes, so they must
		// not contain quotes or backslashes.
		w.write("              this.tramaId = \""+id+"\";\n");
		w.write("              this.descripcion = \""+descripcion+"\";\n");


	    for (int c = 0; c < campos.getLength(); c++) {
	    	Node nodeCampo = campos.item(c);
	    	Element ec = (Element)nodeCampo;

	    	String nombre = ec.getAttribute("nombre");
	    	// indice, longitud and decimales must be integers on every field, including the R
	    	// fields skipped below, or NumberFormatException stops this class midway.
	    	int indice = Integer.parseInt(ec.getAttribute("indice"));
	    	int longitud = Integer.parseInt(ec.getAttribute("longitud"));
	    	int decimales = Integer.parseInt(ec.getAttribute("decimales"));
	    	String tipo = ec.getAttribute("tipo");
	    	String formato = ec.getAttribute("formato");
	    	String fdescripcion = ec.getTextContent();

	    	// Type R fields get no attribute, accessor or registration; the two helpers apply the
	    	// same test.
	    	if(tipo.equals("R")){
	    		continue;
	    	}

	    	String attributeName = createAttributeNameFrom(nombre);
	    	// Registers the same camel-case name used for the attribute and its accessors, so
	    	// "Fecha de pago" is registered as fechaDePago.
	    	w.write("              this.addTramaFieldDefinition(\""+attributeName+"\","+indice+","+longitud+","+decimales+",\""+tipo+"\",\""+formato+"\",\""+fdescripcion+"\");\n");
	    }

		w.write("       }\n");
		w.write("\n\n");
		w.write(gettersSetters.toString());
		w.write("}");
		w.flush();
		w.close();

	}


	private static void appendGetterSetter(StringBuilder gettersSetters,
			Node nodeCampo)
	{
    	Element e = (Element)nodeCampo;

    	String nombre = e.getAttribute("nombre");
    	System.out.println("Campo "+nombre);
    	int indice = Integer.parseInt(e.getAttribute("indice"));
    	int longitud = Integer.parseInt(e.getAttribute("longitud"));
    	int decimales = Integer.parseInt(e.getAttribute("decimales"));
    	String tipo = e.getAttribute("tipo");

    	if(tipo.equals("R")){
    		return;
    	}

    	// method is the capitalized form placed after get and set; attributeName is the same with
    	// its first letter lowered and also names the setter's parameter.
    	String method = createFieldNameFrom(nombre);
    	String attributeName = createAttributeNameFrom(nombre);

    	String attributeType = getAttributeType(tipo, longitud, decimales);

    	gettersSetters.append("     public "+attributeType+" get"+method+"(){\n");
    	gettersSetters.append("            return this."+attributeName+";\n");
    	gettersSetters.append("      }\n\n");

    	gettersSetters.append("     public void set"+method+"("+attributeType+" "+attributeName+") {\n");
    	gettersSetters.append("            this."+attributeName+" = "+attributeName+";\n");
    	gettersSetters.append("     }\n\n");

	}


	private static void escribirDefinicionAtributo(FileWriter w, Node nodeCampo)
	throws IOException
	{
    	Element e = (Element)nodeCampo;

    	String nombre = e.getAttribute("nombre");
    	System.out.println("Campo "+nombre);
    	int indice = Integer.parseInt(e.getAttribute("indice"));
    	int longitud = Integer.parseInt(e.getAttribute("longitud"));
    	int decimales = Integer.parseInt(e.getAttribute("decimales"));
    	String tipo = e.getAttribute("tipo");

    	if(tipo.equals("R")){
    		return;
    	}

	    String attributeName = createAttributeNameFrom(nombre);

		w.write("     private "+getAttributeType(tipo, longitud, decimales)+"\t\t\t"+attributeName+";\n");

	}


	/**
	 * Lowers the first letter of createFieldNameFrom's result; a name with no letters or digits
	 * yields an empty string, and substring then throws StringIndexOutOfBoundsException.
	 */
	private static String createAttributeNameFrom(String descripcion){
	    String rtn = createFieldNameFrom(descripcion);
	    return rtn.substring(0,1).toLowerCase()+rtn.substring(1);
	}


	/**
	 * Lowercases the text, keeps only ASCII letters and digits, and capitalizes the first
	 * character of each run. "Fecha de pago" gives "FechaDePago", and "Número" gives "NMero",
	 * because the accented letter is dropped and splits the run.
	 */
	private static String createFieldNameFrom(String descripcion){
		StringBuilder sb = new StringBuilder();

		descripcion = descripcion.toLowerCase();
		int count=0;
		for(int idx=0; idx<descripcion.length(); idx++){
			String c = descripcion.substring(idx,idx+1);
			if((c.compareTo("a")>=0 && c.compareTo("z")<=0) || (c.compareTo("0")>=0 && c.compareTo("9")<=0)){
				if(count==0){
					c = c.toUpperCase();
				}
				sb.append(c);
				count++;
			}else{
				count=0;
			}
		}

		return sb.toString();
	}


	/**
	 * Maps A to String and D to Date, and N to Double when there are decimals, Long when longer
	 * than 9 digits, or Integer otherwise, so longitud 10 with decimales 0 gives Long. Any other
	 * type yields the text "null", which is written into the source as the type name.
	 */
	private static String getAttributeType(String fieldType, int len, int dec){
		String type = "null";

		if(fieldType.equals("A")){
			type = "String";
		}else if(fieldType.equals("N")){
			if(dec>0){
				type = "Double";
			}else{
				if(len>9){
					type = "Long";
				}else{
					type = "Integer";
				}
			}
		}else if(fieldType.equals("D")){
			type = "Date";
		}

		return type;
	}


	private static String getNombreClase(String classImpl){
		int idx = classImpl.lastIndexOf(".");
		return classImpl.substring(idx+1);
	}


	private static String getNombrePaquete(String classImpl){
		int idx = classImpl.lastIndexOf(".");
		return classImpl.substring(0,idx);
	}


	private static String getNombreArchivo(String classImpl){
		return classImpl.replaceAll("\\.", "/")+".java";
	}


	/**
	 * Creates the folders for the package part of a dotted name, so "a.b.C" creates a/b, and
	 * throws IOException when they are missing and cannot be made.
	 */
	private static void crearDirectorio(String classImpl)
	throws IOException
	{
		int idx = classImpl.lastIndexOf(".");
		String directorios = classImpl.substring(0, idx);
		directorios = directorios.replaceAll("\\.", "/");
		File dir = new File(directorios);
		if(!dir.exists()){
			System.out.println("Creando directorio "+directorios);
			if(!dir.mkdirs()){
				throw new IOException("No se puedo crear el directorio "+directorios);
			}
		}
	}


}
