/*
 * Sends a batch of HTML mails through a Mailer, in one of two modes chosen by run. With a
 * configuration file, the constructor reads the sender, default subject, templates and
 * related-content names from the first <correos> element. run then walks every <correo> element,
 * filling a template through XMLParser with that element's children and taking recipients and
 * overrides from its attributes. Without a configuration file, run sends each MailData object
 * given to setMailsData, filling %key% placeholders in its subject and template files.
 * setMailerConfiguration must be called before run in both modes, and the send counters come from
 * the Mailer that run creates.
 */
package com.selrilin.mail;

import com.selrilin.xml.XMLParser;
import com.selrilin.xml.XMLReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MassiveMailer {
	
	
	
	/**
	 * Connection settings file handed to Mailer; run fails if it is unset or does not exist.
	 */
	private File mailerConfiguration;
	
	private String from;
	
	private String subject;
	
	private File template;
	
	/**
	 * File names for embedded content shared by every XML-mode mail; tokens read from the
	 * configuration are stored as Strings, while addRelatedContent stores Files.
	 */
	private Vector relatedContent;
	
	private File alternativeTemplate;
	
	private File configFile;
	
	/**
	 * Set only by loadConfiguration; while it stays null, run takes the MailData list path.
	 */
	private XMLReader reader;
	
	private Mailer mailer;
	
	/**
	 * Number of <correo> elements found by run, not of mails sent; list mode leaves it unchanged.
	 */
	private int totalCorreos;
	
	private List mailsData;
	
	/**
	 * Created once per XML-mode run and reused for each mail.
	 */
	private XMLParser parser;
	
	/**
	 * Built in run only when a global alternative template exists, or lazily by processMailNode
	 * for a per-mail one.
	 */
	private XMLParser alternativeParser;
	
	/**
	 * Leaves reader null, so run uses the mailsData list.
	 */
	public MassiveMailer(){
		
	}
	
	/**
	 * Reads the configuration at once, so a missing file, tag or attribute set fails construction.
	 */
	public MassiveMailer(File configFile_p) throws Exception{
		this.configFile = configFile_p;
		this.mailer = null;
		this.relatedContent = new Vector();
		this.loadConfiguration();
	}
	
	private void loadConfiguration() throws Exception{
		NamedNodeMap attribs;
		StringTokenizer tokens;
		
		if (this.configFile != null && this.configFile.exists()){
			this.reader = new XMLReader(configFile);
			// DOM item(0) returns null on an empty list, so a file without <correos> reaches the
			// exception below.
			Node correos = this.reader.getElements("correos").item(0);
			if (correos != null){
				if (correos.hasAttributes()){
					attribs = correos.getAttributes();
					Node attrib = attribs.getNamedItem("from");
					// A missing from is kept as null here and is only rejected later by run.
					this.from = attrib != null ? attrib.getNodeValue() : null;
					attrib = attribs.getNamedItem("subject");
					this.subject = attrib != null ? attrib.getNodeValue() : "SIN ASUNTO";
					attrib = attribs.getNamedItem("template");
					this.template = attrib != null ? new File(attrib.getNodeValue()) : null;
					attrib = attribs.getNamedItem("altTemplate");
					this.alternativeTemplate = attrib != null ? new File(attrib.getNodeValue()) : null;
					attrib = attribs.getNamedItem("relatedData");
					if (attrib != null){
						// A value like "logo.png,banner.png" gives two entries; StringTokenizer
						// skips empty tokens, so "a,,b" also gives two.
						tokens = new StringTokenizer(attrib.getNodeValue(), ",");
						while (tokens.hasMoreTokens()){
							this.relatedContent.add(tokens.nextToken());
						}
						return;
					}else
						return;
				}else
					throw new Exception("No se encuentran los atributos requeridos del tag <correos>.");
			}else
				throw new Exception("No se encuentra el tag requerido <correos>.");
		}else
			throw new Exception("El archivo de configuración no existe.");
	}
	
	/**
	 * Creates a fresh Mailer on each call and uses one connection for all mails. Any failure stops
	 * the batch at that mail; it is printed and rethrown wrapped with a prefix, and the finally
	 * block closes the connection if it is still open.
	 */
	public void run() throws Exception{	
		NodeList correos;
		Node correo;
		MailData mailData;
		
		
		try{
		if (this.mailerConfiguration != null &&
				this.mailerConfiguration.exists()){
	      this.mailer = new Mailer(this.mailerConfiguration);
			if (this.reader != null){
				if (this.from != null){
					// Needed again because setSubject may have cleared the default set by
					// loadConfiguration.
					this.subject = this.subject == null ? "SIN ASUNTO" : this.subject;
					if (this.template != null){
						this.parser = new XMLParser();
						if (this.alternativeTemplate != null){
							this.alternativeParser = new XMLParser();
						}
						this.mailer.connect();					
						correos = this.reader.getElements("correo");
						// The total is recorded before sending, so it includes mails that later
						// fail or are never reached.
						this.setTotalCorreos(correos.getLength());
						for (int i = 0; i < correos.getLength(); i++){
							correo = correos.item(i);
							// An element without attributes aborts the rest of the batch rather
							// than being skipped.
							if (correo.hasAttributes()){
								this.processMailNode(correo);
							}else{
								throw new Exception("Linea de correo mal formada");
							}
						}
						this.mailer.disconnect();	
						return;
				}else
					throw new Exception("El archivo de plantilla no existe.");
			}else
				throw new Exception("El remitente del correo no ha sido establecido.");
	    }else{
	    	// List mode needs setMailsData to have been called; every entry is cast to MailData.
	    	this.mailer.connect();
	      for (int i = 0; i < this.mailsData.size(); i++) {
	    	  mailData = (MailData)this.mailsData.get(i);
	    	  this.processMailData(mailData);
	    }
	      this.mailer.disconnect();
	      return;
	  }
	}else
		throw new Exception("El archivo de configuración para envio de correo no existe.");
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception (new StringBuilder().append("Ha sucedido lo siguiente: ").append(e.getMessage()).toString(), e);
		}finally{
			if (this.mailer != null && this.mailer.isConnected())
				try {
					this.mailer.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		}
}
	
	/**
	 * Builds and sends one message from a <correo> element. The to attribute is required and, like
	 * cc, bcc, attachment, template and altTemplate, is split on commas. Per-mail subject and
	 * templates win over the global ones because they are added to the Mailer first and then read
	 * back through its getters.
	 */
	private void processMailNode(Node correo) throws Exception{
		NamedNodeMap atts;
		Node att;
		StringTokenizer tk;
		Vector attachments = new Vector();
		
		
		this.mailer.createMessage();
		this.mailer.addFrom(this.from);
		atts = correo.getAttributes();
		att = atts.getNamedItem("to");
		if (att != null){
			tk = new StringTokenizer(att.getNodeValue(), ",");
			while (tk.hasMoreTokens()){
					this.mailer.addTo(tk.nextToken());
			}
			att = atts.getNamedItem("subject");
			// The subject is taken whole, commas included.
			if (att != null){
				this.mailer.addSubject(att.getNodeValue());
			}
			att = atts.getNamedItem("cc");
			if (att != null){
				tk = new StringTokenizer(att.getNodeValue(), ",");
				while (tk.hasMoreTokens())
					this.mailer.addCC(tk.nextToken());
			}
			att = atts.getNamedItem("bcc");
			if (att != null){
				tk = new StringTokenizer(att.getNodeValue(), ",");
				while (tk.hasMoreTokens())
					this.mailer.addBCC(tk.nextToken());
			}
			att = atts.getNamedItem("attachment");
			if (att != null){
				tk = new StringTokenizer(att.getNodeValue(), ",");
				while (tk.hasMoreTokens()){
					attachments.add(new File(tk.nextToken()));
				}
			}
			att = atts.getNamedItem("template");
			if (att != null){
				tk = new StringTokenizer(att.getNodeValue(), ",");
				while (tk.hasMoreTokens())
					this.mailer.addTemplate(tk.nextToken());
			}
			att = atts.getNamedItem("altTemplate");
			if (att != null){
				tk = new StringTokenizer(att.getNodeValue(), ",");
				while (tk.hasMoreTokens())
					this.mailer.addAltTemplate(tk.nextToken());
			}						
			// Reading the subject back lets a node subject override the default; the configured
			// subject is used only when none was added.
			if (this.mailer.getSubject() != null){
				this.mailer.addSubject(this.mailer.getSubject());
			}else{
				this.mailer.addSubject(this.subject);
			}
			if (this.mailer.getTemplate() != null){
				this.parser.setTemplate(this.mailer.getTemplate());
			}else{
				this.parser.setTemplate(this.template);
			}
			// The element's child nodes supply the values XMLParser places into the template.
			this.parser.setParseItems(correo.getChildNodes());
			// With no related names configured, the body goes out as plain HTML content.
			if (this.relatedContent.isEmpty()){
				this.mailer.addContent(this.parser.getParsedTemplate(),
						"text/html");
			}else{
				this.mailer.addRelatedContent(this.parser.getParsedTemplate(),
						"text/html",
						this.relatedContent);
			}
			if (this.mailer.getAltTemplate() != null){
				// a per-mail alternative template may exist without a global one
				if (this.alternativeParser == null){
					this.alternativeParser = new XMLParser();
				}
				this.alternativeParser.setTemplate(this.mailer.getAltTemplate());
			}else{
				if (this.alternativeTemplate != null){
					this.alternativeParser.setTemplate(this.alternativeTemplate);
				}
			}
			// The text part is added only when the alternative parser exists and holds a template.
			if (this.alternativeParser != null && this.alternativeParser.getTemplate() != null){
				this.alternativeParser.setParseItems(correo.getChildNodes());
				this.mailer.addText(this.alternativeParser.getParsedTemplate());
			}
			// Attachments are added after the body parts, once all attributes have been read.
			if (!attachments.isEmpty()){
				for (int i = 0; i < attachments.size(); i++)
					this.mailer.addAttachment((File)attachments.get(i));
			}
			this.mailer.sendMessage();
			// Both parsers are cleared after each send because they are reused for the next
			// element.
			this.parser.clear();	
			if (this.alternativeParser != null){
				this.alternativeParser.clear();
			}
		}else
			throw new Exception("El correo no tiene asignado un destinatario.");
	}
	
	/**
	 * Sends one MailData message, checking from, to and template in that order; the first missing
	 * one stops the batch. Unlike XML mode, to is passed as a single value, not split on commas,
	 * and nothing is taken from the global settings.
	 */
	private void processMailData(MailData mailData) throws Exception{
		this.mailer.createMessage();
		if (mailData.getFrom() != null){
			this.mailer.addFrom(mailData.getFrom());
			if (mailData.getTo() != null){
				this.mailer.addTo(mailData.getTo());
				if (mailData.getSubject() != null){
					this.mailer.addSubject(this.parseSubject(mailData));
				}else{
					this.mailer.addSubject("SIN ASUNTO");
				}
				// getCc must return a list, possibly empty, while getBcc may also be null.
				if (!mailData.getCc().isEmpty()){
					String cc;
					for (int i = 0; i < mailData.getCc().size(); i++){
						cc = (String)mailData.getCc().get(i);
						this.mailer.addCC(cc);
					}
				}
				if (mailData.getBcc() != null){
					String bcc;
					for (int i = 0; i < mailData.getBcc().size(); i++){
						bcc = (String)mailData.getBcc().get(i);
						this.mailer.addBCC(bcc);
					}
				}
				if (mailData.getTemplate() != null){
					this.mailer.addTemplate(mailData.getTemplate());
					// A null alternative template is passed on too; the Mailer's getter then
					// decides below whether a text part is built.
					this.mailer.addAltTemplate(mailData.getAltTemplate());
					if (!mailData.getRelatedContent().isEmpty()){
						this.mailer.addRelatedContent(this.
								parseTemplateMailData(mailData),
								"text/html",
								(Vector)mailData.getRelatedContent());
					}else{
						this.mailer.addContent(this.
								parseTemplateMailData(mailData),
								"text/html");
					}
					if (this.mailer.getAltTemplate() != null){
						this.mailer.addText(this.parseAltTemplateMailData(mailData));
					}
					if (!mailData.getAttachments().isEmpty()){
						for (int i = 0; i < mailData.getAttachments().size(); i++)
							this.mailer.addAttachment((File)mailData.getAttachments().get(i));
					}
					this.mailer.sendMessage();
				}else
					throw new Exception("El correo no tiene la plantilla definida");
			}else
				throw new Exception("El correo no tiene asignado un destinatario.");
		}else
			throw new Exception("El correo no tiene asignado un correo de origen");
	}
	
	
	/**
	 * Replaces each %key% in the subject with its value from getTemplateData, one entry at a time.
	 * Example: "Order %id%" with id mapped to "42" gives "Order 42". Values must be Strings. Since
	 * each entry works on the previous result, a value that contains another %key% may or may not
	 * be filled, depending on map iteration order.
	 */
	private String parseSubject(MailData mailData){
		String subject = mailData.getSubject();
		Iterator it;
		Map.Entry m;
		
		
		
		it = mailData.getTemplateData().entrySet().iterator();
		while (it.hasNext()){
			m = (Map.Entry)it.next();
			subject = subject.replace(new StringBuilder().append("%").append(m.getKey())
					.append("%").toString(),
					(String)m.getValue());
		}
		return subject;
	}
	
	/**
	 * Lines are rejoined with CRLF after every line, the last included, so a file holding "a" and
	 * "b" yields "a\r\nb\r\n". Placeholders are then filled as in parseSubject. If reading fails,
	 * the error is printed and thrown, so the mail is not sent.
	 */
	private String parseTemplateMailData(MailData mailData) throws IOException{
		BufferedReader reader = null;
		StringBuffer readed;
		String source;
		Iterator it;
		Map.Entry m;
		
		try{
			reader = new BufferedReader(new FileReader(mailData.getTemplate()));
			readed = new StringBuffer();
			while (reader.ready()){
				readed.append(reader.readLine());
				readed.append("\r\n");
			}
			source = readed.toString();
			// Same %key% filling as parseSubject, applied to the whole template text.
			it = mailData.getTemplateData().entrySet().iterator();
			while (it.hasNext()){
				m = (Map.Entry)it.next();
				source = source.replace(new StringBuilder().append("%").append(m.getKey())
						.append("%").toString(),
						(String)m.getValue());
			}
			return source;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The reader is closed on every path, including after a rethrown error.
			if (reader != null) reader.close();
		}
	}
	
	/**
	 * Same reading and filling as parseTemplateMailData, but from the alternative template file;
	 * it is called only when the Mailer reports an alternative template.
	 */
	private String parseAltTemplateMailData(MailData mailData) throws IOException{
		BufferedReader reader = null;
		StringBuffer readed;
		String source;
		Iterator it;
		Map.Entry m;
		
		try{
			reader = new BufferedReader(new FileReader(mailData.getAltTemplate()));
			readed = new StringBuffer();
			while (reader.ready()){
				readed.append(reader.readLine());
				readed.append("\r\n");
			}
			source = readed.toString();
			it = mailData.getTemplateData().entrySet().iterator();
			while (it.hasNext()){
				m = (Map.Entry)it.next();
				source = source.replace(new StringBuilder().append("%").append(m.getKey())
						.append("%").toString(),
						(String)m.getValue());
			}
			return source;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) reader.close();
		}
	}
	
	public File getMailerConfiguration() {
		return mailerConfiguration;
	}

	/**
	 * Only stored here; run checks that the file exists.
	 */
	public void setMailerConfiguration(File mailerConfiguration_p) throws Exception{
		this.mailerConfiguration = mailerConfiguration_p;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from_p) {
		this.from = from_p;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject_p) {
		this.subject = subject_p;
	}
	
	public File getTemplate(){
		return this.template;
	}

	public void setTemplate(File template_p) {
		this.template = template_p;
	}

	public Vector getRelatedContent() {
		return relatedContent;
	}

	public void setRelatedContent(Vector relatedContent_p) {
		this.relatedContent = relatedContent_p;
	}
	
	/**
	 * Appends to the list shared by every XML-mode mail; after the no-argument constructor that
	 * list is null unless setRelatedContent is called.
	 */
	public void addRelatedContent(File file){
		this.relatedContent.add(file);
	}
	
	public void addRelatedContent(String path){
		this.relatedContent.add(new File(path));
	}

	public File getAlternativeTemplate() {
		return alternativeTemplate;
	}


	public void setAlternativeTemplate(File alternativeTemplate_p) {
		this.alternativeTemplate = alternativeTemplate_p;
	}
	
	/**
	 * run overwrites this from the <correo> count in XML mode.
	 */
	public void setTotalCorreos(int totalCorreos)
	{
		this.totalCorreos = totalCorreos;
	}

	/**
	 * Delegates to the Mailer created by run; before the first run it returns 0.
	 */
	public int getSuccessfullySent()
	{
		return mailer != null ? this.mailer.getSuccessfullySent() : 0;
	}

	public int getNonSuccessfullySent()
	{
		return mailer != null ? this.mailer.getNonSuccessfullySent() : 0;
	}

	public int getTotalCorreos()
	{
		return totalCorreos;
	}

	public List getMailsData() {
		return mailsData;
	}

	/**
	 * Read only when no configuration was loaded; each entry must be a MailData.
	 */
	public void setMailsData(List mailsData) {
		this.mailsData = mailsData;
	}

}
