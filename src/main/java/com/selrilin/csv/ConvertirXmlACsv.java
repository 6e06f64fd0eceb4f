/*
 * Turns a nested XML stream into comma-separated lines by scanning raw tag text, not by parsing
 * XML. Opening tags are pushed on a stack, and each closing tag pops its opener. The text between
 * that pair becomes one field of the line for the element now on top of the stack. When that
 * enclosing tag differs from the previous one, the line built so far is written and a new line
 * starts with the parent's name and a colon. For example, <rows><row><a>1</a><b>2</b></row></rows>
 * gives the single line row:1,2.
 */
package com.selrilin.csv;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Stack;

public class ConvertirXmlACsv {

	private InputStreamReader reader;
	private OutputStream os;
	
	/**
	 * Text read but not yet consumed; idx is the scan position inside it.
	 */
	private StringBuffer sb;
	private int idx;
	private Stack stack;
	private String lastParentTag;
	private int columnCount;
	private StringBuffer lineBuffer;
	
	public ConvertirXmlACsv(InputStream is, OutputStream os) {
		this.reader = new InputStreamReader(new BufferedInputStream(is));
		this.os = os;
		this.sb = new StringBuffer();
		this.stack = new Stack();
		this.lastParentTag = null;
		this.columnCount = 0;
		this.lineBuffer = new StringBuffer();
	}
	
	public void convertir() throws Exception {
		this.idx = 0; 
		while(this.available()>0) {
			String tag = this.getNextTag();
			if(tag==null) break;
			// Any tag whose second character is not a slash counts as an opening tag.
			if(tagInicial(tag)) {
				this.stack.push(tag);
				continue;
			}
			String startTag = (String) stack.pop();
			// The root element has closed: every record is written.
			if(this.stack.isEmpty()) break;
			
			// Closing </row> in the example makes <rows> the parent, so row:1,2 is written and an
			// empty rows: line starts. That line has no fields, so it is never written.
			if(lastParentTag==null || !lastParentTag.equals(this.stack.peek())) {
				this.escribirLinea();
				this.lineBuffer.delete(0, this.lineBuffer.length());
				this.columnCount = 0;
				String tagName = (String)this.stack.peek();
				tagName = tagName.replace("<", "").replace(">", "");
				this.lineBuffer.append(tagName+":");
			}
			
			this.lastParentTag = (String)this.stack.peek();
			
			String endTag = tag;
			// The opening tag must read exactly like the closing tag without its slash; for
			// example, <a x="1"> followed by </a> throws.
			if(!endTag.replace("/", "").equals(startTag)) throw new Exception("Error de estructura de archio xml.");
			
			// Both searches find the first occurrence in sb. The consumed text is deleted after
			// each pair, so this is normally the pair just closed.
			int startIdx = this.sb.indexOf(startTag);
			int endIdx = this.sb.indexOf(endTag)+endTag.length();
			if(startIdx>-1 && startIdx<endIdx) {
				String tagData = this.sb.substring(startIdx, endIdx);
				tagData = tagData.replaceAll(startTag, "");
				tagData = tagData.replaceAll(endTag, "");
				if(this.columnCount>0) this.lineBuffer.append(",");
				this.lineBuffer.append(tagData);
				this.columnCount++;
			}
			// Removing consumed text shifts every offset in sb, so the scan restarts at 0.
			this.sb.delete(0, endIdx);
			this.idx=0;
		}
		// The last line is still in the buffer when the input ends.
		this.escribirLinea();
		this.os.flush();
	}
	
	/**
	 * Writes the line being built, if it holds at least one field.
	 */
	private void escribirLinea() throws IOException {
		if(columnCount>0) {
			os.write(lineBuffer.toString().getBytes());
			os.write("\n".getBytes());
		}
	}
	
	private int available() throws IOException {
		// available returns 0 only when sb is empty and the reader has nothing more to give.
		if(this.sb.length()==0) this.readChunk();
		return this.sb.length();
	}
	
	private boolean tagInicial(String tag) {
		if(tag==null) return false;
		return !tag.substring(1, 2).equals("/");
	}
	
	private String getNextTag() throws IOException {
		String tag = null;
		do {
			int idx1 = this.sb.indexOf("<", this.idx);
			int idx2 = this.sb.indexOf(">", this.idx);
			
			// A tag is taken only when a < comes before the next >. Otherwise another chunk is
			// appended and the search repeats. The method returns null when the input runs out.
			if(idx1!=-1 && idx2!=-1 && idx1<idx2) {
				tag = this.sb.substring(idx1, idx2+1);
				this.idx = idx2+1;
				return tag;
			}
		} while(this.readChunk()>0);
		return tag;
	}
	
	private int readChunk() throws IOException {
		char[] buffer = new char[1024];
		// The reader decodes the whole stream with the platform default charset, so a character
		// split across two reads stays whole.
		int len = this.reader.read(buffer);
		if(len>0) this.sb.append(buffer, 0, len);
		return len;
		
	}
}
