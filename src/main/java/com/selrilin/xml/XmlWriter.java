/*
 * Writes an XML document to a text file one line at a time. The constructor writes the declaration
 * and a blank line. Each parent element writes its opening tag, pushes its closing tag onto a
 * stack and raises the indent. The close methods pop that stack in last-in, first-out order and
 * lower the indent. addElement writes a whole element on one line without touching the stack.
 * Names and values pass through charValidator before writing.
 */
package com.selrilin.xml;

import com.selrilin.files.ReadWriteTextFile;
import com.selrilin.utilidades.Utilidades;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * Escribe un documento de texto
 * con elementos xml
 */
public class XmlWriter {
	
	/*---------- atributos ----------*/	
	private Stack cierreElementos;
	private ReadWriteTextFile xmlfile;
	/**
	 * The indent is niveltabulacion times tabulaciones spaces, so level 2 gives 8 spaces.
	 */
	private int niveltabulacion;
	private int tabulaciones;

	/*---------- constructores ----------*/
	public XmlWriter(String archivo) throws IOException
	{
		xmlfile=new ReadWriteTextFile(archivo, true);
		niveltabulacion=0;
		tabulaciones=4;
		cierreElementos = new Stack();
		xmlfile.writeLine("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		xmlfile.writeLine("");
	}
	
	/*---------- metodos ----------*/
	public void addParentElement(String namenode) throws IOException
	{
		xmlfile.writeLine(tabulacion()+"<"+charValidator(namenode)+">");
		// Closing tags are stacked so nested parents close innermost first.
		cierreElementos.push("</"+namenode+">");
		niveltabulacion++;		
	}

	public void addParentElement(String namenode, Vector at_name, Vector at_value) throws IOException
	{
		StringBuffer atributos=new StringBuffer();
		// Each name at index i pairs with the value at the same index, so at_value needs at least
		// as many entries as at_name. For example, names [id] and values [7] give ` id="7"`.
		if (at_name != null && at_name.size()>0)
		{
			// Colocamos los atributos al nodo
			for (int i=0; i<at_name.size(); i++)
				atributos.append(" ").append(charValidator(at_name.get(i).toString())).append("=\"").append(charValidator(at_value.get(i).toString())).append("\"");
		}
		xmlfile.writeLine(tabulacion()+"<"+charValidator(namenode)+atributos.toString()+">");
		cierreElementos.push("</"+namenode+">");
		niveltabulacion++;		
	}

	public void addElement(String namenode, String value) throws IOException
	{
		// A null value gives an empty element, such as `<name></name>`.
		if (value==null)
			value="";
		xmlfile.writeLine(tabulacion()+"<"+charValidator(namenode)+">"+charValidator(value)+"</"+namenode+">");
	}

	public void addElement(String namenode, String value, Vector at_name, Vector at_value) throws IOException
	{
		StringBuffer atributos=new StringBuffer();
		if (at_name != null && at_name.size()>0)
		{
			// Colocamos los atributos al nodo
			for (int i=0; i<at_name.size(); i++)
				atributos.append(" ").append(charValidator(at_name.get(i).toString())).append("=\"").append(charValidator(at_value.get(i).toString())).append("\"");
		}
		xmlfile.writeLine(tabulacion()+"<"+charValidator(namenode)+atributos.toString()+">"+charValidator(value)+"</"+namenode+">");
	}
	
	public void closeElement() throws IOException
	{
		// Writes the closing tag of the element opened last, so what follows is its sibling.
		niveltabulacion--;		
		xmlfile.writeLine(tabulacion()+cierreElementos.pop().toString());
	}

	public void closeRootElement() throws IOException
	{
		// Same steps as closeElement: the level is lowered before pop, so with nothing open,
		// EmptyStackException is thrown after the level has already dropped.
		niveltabulacion--;
		xmlfile.writeLine(tabulacion()+cierreElementos.pop().toString());
	}
	
	public void closeAllElements() throws IOException
	{
		// Closes from innermost to outermost until nothing is open; does nothing when the stack is
		// already empty.
		while (!cierreElementos.empty())
		{
			niveltabulacion--;
			xmlfile.writeLine(tabulacion()+cierreElementos.pop().toString());
		}
	}
	
	public void close() throws IOException
	{
		// Open elements are not closed here; call closeAllElements first to get a complete
		// document.
		xmlfile.close();
	}
	
	/*---------- metodos privados ----------*/
	private String tabulacion()
	{
		StringBuffer tab=new StringBuffer();
		for (int i=0; i<niveltabulacion*tabulaciones; i++)
			tab.append(" ");
		return tab.toString();
	}
	
	private String charValidator(String str)
	{		
	    String valor=Utilidades.replaceSpecialCharHtml(str);
	    // Todo caracter sobre 127 va como &#n; para que los bytes coincidan con la declaracion
	    StringBuffer sb=new StringBuffer();
	    // Stepping by code point keeps a surrogate pair as one reference, so U+1F600 becomes
	    // &#128512; rather than two halves; é becomes &#233;.
	    for (int i=0; i<valor.length(); i=valor.offsetByCodePoints(i, 1))
	    {
	        int c=valor.codePointAt(i);
	        if (c>127)
	            sb.append("&#").append(c).append(";");
	        else
	            sb.append((char) c);
	    }
	    return sb.toString();
	}
}
