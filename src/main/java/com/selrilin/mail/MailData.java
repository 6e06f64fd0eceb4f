package com.selrilin.mail;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Contiene los datos para el env&iacute;o de un e-mail
 * 
 */
public class MailData  implements Serializable {

	/**
	 * Keep this value unchanged while serialized instances must remain readable.
	 */
	private static final long serialVersionUID = 8546593656132295054L;
	
	/**
	 * The address of the sender
	 */
	private String from;
	
	/**
	 * The address of the recipient
	 */
	private String to;
	
	/**
	 * The subject of the mail
	 */
	private String subject;
	
	/**
	 * The CC email recipients
	 */
	private List cc = new Vector();
	
	/**
	 * The BCC email recipients
	 */
	private List bcc = new Vector();
	
	/**
	 * Files to attach
	 */
	private List attachments = new Vector();
	
	/**
	 * The <b>contents</b> of the template
	 */
	private String template;
	
	/**
	 * The <b>contents</b> of the alternative template (for non-html clients)
	 */
	private String altTemplate;

	/**
	 * Datos para cargar en el template. La clave claves son los nombres de cada elemento usados en el template
	 */
	private Map templateData;
	
	/**
	 * Elementos embebidos en el Email (e.g. im&aacute;genes).
	 */
	private List relatedContent = new Vector();
	
	/**
	 * Constructor
	 */
	public MailData() {
		// templateData starts empty, so getTemplateData() returns a map ready to fill unless a
		// setter replaces it with null.
		this.templateData = new HashMap();
	}

	/**
	 * to holds a single recipient; further recipients go in cc or bcc.
	 */
	public String getTo() {
		return to;
	}

	public void setTo( String to ) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject( String subject ) {
		this.subject = subject;
	}

	/**
	 * The live list is returned, so callers add recipients through it; setters store the given
	 * list without copying.
	 */
	public List getCc() {
		return cc;
	}

	public void setCc( List cc ) {
		this.cc = cc;
	}

	public List getBcc() {
		return bcc;
	}

	public void setBcc( List bcc ) {
		this.bcc = bcc;
	}

	public List getAttachments() {
		return attachments;
	}

	public void setAttachments( List attachments ) {
		this.attachments = attachments;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate( String template ) {
		this.template = template;
	}

	/**
	 * Alternative <b>contents</b> for the Email (e.g. for non-html mail readers)
	 * @return
	 */
	public String getAltTemplate() {
		return altTemplate;
	}

	public void setAltTemplate( String altTemplate ) {
		this.altTemplate = altTemplate;
	}

	public Map getTemplateData() {
		return templateData;
	}

	public void setTemplateData( Map templateData ) {
		this.templateData = templateData;
	}

	public List getRelatedContent() {
		return relatedContent;
	}

	/**
	 * Accepts only a Vector, while the field and getter use List.
	 */
	public void setRelatedContent( Vector relatedContent ) {
		this.relatedContent = relatedContent;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom( String from ) {
		this.from = from;
	}

}
