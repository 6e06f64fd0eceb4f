/*
 * Builds MIME mail messages and sends them over SMTP with JavaMail, keeping one session, one
 * transport and one message in progress per instance. Settings come either from constructor
 * arguments or from an XML file whose host, user and password tags are required. A caller
 * connects, starts a message with createMessage, adds senders, recipients, subject and body parts
 * to the instance's lists and multipart, then calls sendMessage. sendMessage copies all of these
 * onto the message and sends it through the open transport. Sends are counted per connection, and
 * after every mailLimit messages the sender pauses for waitTime seconds.
 */
package com.selrilin.mail;

import com.selrilin.xml.XMLReader;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Mailer
{
	 private String host;
	 /**
	  * SMTP port passed to the transport on connect; both constructors default it to 25.
	  */
	 private int port;
	 private boolean security;
	 private boolean authentication;
	 /**
	  * Number of messages sent before a pause; zero or less turns pausing off.
	  */
	 private int mailLimit;
	 /**
	  * Length of the pause in seconds; zero or less means no pause even when the limit is reached.
	  */
	 private int waitTime;

	 private String usuario;
	 private String password;

	 private Properties properties;
	 private Session session;
	 private Transport transport;
	 private boolean connected;
	 /**
	  * Successful sends since the last connect or the last pause; set back to zero when it reaches
	  * mailLimit.
	  */
	 private int sendMails;
   /**
    * Both result counters cover the time since the last connect, which resets them.
    */
   private int successfullySent;
   private int nonSuccessfullySent;

   /**
    * Each list holds InternetAddress objects; strings that fail to parse are never added.
    */
   private Vector from;
   private Vector to;
   private Vector CC;
   private Vector BCC;

   private Message message;
   /**
    * Body parts from the add methods, in call order; set on the message only when it is sent.
    */
   private Multipart content;
   private File template;
   private File altTemplate;
   private String subject;

   public static String SECURITY_TLS = "TLS";
   public static String SECURITY_SSL = "SSL";

   /**
    * Uses port 25 with no security or authentication, and sets no mail.smtp.auth property;
    * mailLimit 0 leaves sending unthrottled.
    */
   public Mailer(String host_p, String usuario_p, String password_p)
   {
      host = host_p;
      port = 25;
      security = false;
      authentication = false;
      usuario = usuario_p;
      password = password_p;
      mailLimit = 0;
      waitTime = 0;
      connected = false;
      sendMails = 0;
      successfullySent = 0;
      nonSuccessfullySent = 0;

      from = new Vector();
      to = new Vector();
      CC = new Vector();
      BCC = new Vector();
      template = null;
      altTemplate = null;
      subject = null;

      // System.getProperties returns the JVM-wide properties object, so the host written here is
      // seen by any other code reading those properties.
      properties = System.getProperties();
      properties.put("mail.smtp.host", host);

      session = Session.getInstance(properties, new MailerAuthenticator(usuario, password));
   }

   /**
    * A missing or empty host, user or password tag throws, while port, mailLimit and waitTime fall
    * back to 25, 0 and 0. Non-numeric text in those three makes Integer.parseInt throw
    * NumberFormatException.
    */
   public Mailer(File configFile) throws Exception
   {
     XMLReader reader = new XMLReader(configFile);

     Node host = reader.getElements("host").item(0);
     if (host != null)
     {
       if(host.hasAttributes())
       {
         NamedNodeMap attribs = host.getAttributes();
         Node attrib = attribs.getNamedItem("security");
         // Security and authentication are read only as attributes of the host tag, e.g.
         // security="true"; Boolean.parseBoolean gives false for anything but true, ignoring case.
         this.security = (attrib != null ? Boolean.parseBoolean(attrib.getNodeValue()) : false);
         attrib = attribs.getNamedItem("authentication");
         this.authentication = (attrib != null ? Boolean.parseBoolean(attrib.getNodeValue()) : false);
       }

       // Only the first child's value is taken, so the host text must sit directly inside the tag.
       if(host.hasChildNodes()) this.host = host.getChildNodes().item(0).getNodeValue();
       else throw new Exception("No hay ningun valor para el tag <host>.");
     }
     else throw new Exception("No se encuentra el tag requerido <host>.");

     Node port = reader.getElements("port").item(0);
     this.port = (port != null ? (port.hasChildNodes() ? Integer.parseInt(port.getChildNodes().item(0).getNodeValue()) : 25) :  25);

     Node mailLimit = reader.getElements("mailLimit").item(0);
     this.mailLimit = (mailLimit != null ? (mailLimit.hasChildNodes() ? Integer.parseInt(mailLimit.getChildNodes().item(0).getNodeValue()) : 0) :  0);

     Node waitTime = reader.getElements("waitTime").item(0);
     this.waitTime = (waitTime != null ? (waitTime.hasChildNodes() ? Integer.parseInt(waitTime.getChildNodes().item(0).getNodeValue()) : 0) :  0);

     Node user = reader.getElements("user").item(0);
     if (user != null)
     {
       if(user.hasChildNodes()) this.usuario = user.getChildNodes().item(0).getNodeValue();
       else throw new Exception("No hay ningun valor para el tag <user>.");
     }
     else throw new Exception("No se encuentra el tag requerido <user>.");

     Node pass = reader.getElements("password").item(0);
     if (pass != null)
     {
       if(pass.hasChildNodes()) this.password = pass.getChildNodes().item(0).getNodeValue();
       else throw new Exception("No hay ningun valor para el tag <password>.");
     }
     else throw new Exception("No se encuentra el tag requerido <password>.");

     this.connected = false;
     this.sendMails = 0;
     this.successfullySent = 0;
     this.nonSuccessfullySent = 0;

     this.from = new Vector();
     this.to = new Vector();
     this.CC = new Vector();
     this.BCC = new Vector();
     this.template = null;
     this.altTemplate = null;
     this.subject = null;
     this.properties = System.getProperties();
     this.properties.put("mail.smtp.host", this.host);
     if(this.authentication) this.properties.put("mail.smtp.auth", "true");
     this.session = Session.getInstance(properties, new MailerAuthenticator(this.usuario, this.password));
   }

   /**
    * Closes the current connection and rebuilds the session from the current host, user and
    * password, for use after setHost, setUsuario or setPassword. It needs a transport from an
    * earlier connect, and connect must be called again afterwards before sending.
    */
   public void resetHost() throws Exception
   {
     disconnect();
     properties.put("mail.smtp.host", host);
     session = Session.getInstance(properties, new MailerAuthenticator(usuario, password));
   }

   public int getPort()
   {
     return port;
   }
   public void setPort(int port_p)
   {
     port = port_p;
   }

   public boolean getSecurity()
   {
     return security;
   }
   public void setSecurity(boolean security_p)
   {
     security = security_p;
   }

   public boolean getAuthentication()
   {
     return authentication;
   }
   public void setAuthentication(boolean authentication_p)
   {
     authentication = authentication_p;
   }

   public int getMailLimit()
   {
     return mailLimit;
   }
   public void setMailLimit(int mailLimit_p)
   {
     mailLimit = mailLimit_p;
   }

   public int getWaitTime()
   {
     return waitTime;
   }
   public void setWaitTime(int waitTime_p)
   {
     waitTime = waitTime_p;
   }

   public String getUsuario()
   {
     return usuario;
   }
   public void setUsuario(String usuario_p)
   {
     usuario = usuario_p;
   }

   public void setPassword(String password_p)
   {
     password = password_p;
   }

   public int getSuccessfullySent()
   {
     return successfullySent;
   }

   public int getNonSuccessfullySent()
   {
     return nonSuccessfullySent;
   }

   /**
    * Starts a new message on the current session with an empty mixed multipart and clears senders,
    * recipients, templates and subject. Body parts of the previous message go away with the old
    * multipart. It must run before any body method, since those write into this multipart.
    */
   public void createMessage()
   {
     message = new MimeMessage(session);
     subject = "SIN ASUNTO";
     content = new MimeMultipart("mixed");

     resetFrom();
     resetTo();
     resetCC();
     resetBCC();
     resetTemplates();
     resetSubject();
   }

   /**
    * Same as createMessage but with the given multipart subtype, such as alternative or related.
    * It leaves the templates as they were and the subject at the default string set here.
    */
   public void createMessage(String MIMESubtype)
   {
     message = new MimeMessage(session);
     subject = "SIN ASUNTO";
     content = new MimeMultipart(MIMESubtype);

     resetFrom();
     resetTo();
     resetCC();
     resetBCC();
   }

   /**
    * Opens an SMTP transport with the stored host, port and credentials and resets all counters,
    * so counts and the mail limit start fresh for each connection.
    */
   public void connect() throws Exception
   {
     // A transport still open from an earlier connect is closed before it is replaced.
     if(connected) disconnect();
     // With security the session must switch to TLS through STARTTLS before the login, or the
     // connect fails. Written on every connect, since the properties are shared by every Mailer.
     properties.put("mail.smtp.starttls.enable", String.valueOf(security));
     properties.put("mail.smtp.starttls.required", String.valueOf(security));
     transport = session.getTransport("smtp");
     transport.connect(host, port, usuario, password);

     connected = true;
     sendMails = 0;
     successfullySent = 0;
     nonSuccessfullySent = 0;
   }

   /**
    * Requires a prior connect, since it closes the transport that connect created.
    */
   public void disconnect() throws Exception
   {
     transport.close();
     connected = false;
   }

   /**
    * A string that fails to parse is printed to standard output and skipped, not thrown, so the
    * call returns normally and the caller is not told.
    */
   public void addFrom(String address)
   {
     try
     {
       from.add(new InternetAddress(address));
     }
     catch(AddressException ae)
     {
       System.out.println("[addFrom]: La direccion \"" + ae.getRef() + "\" no puede ser convertida a una direccion valida.");
       System.out.println(ae.toString());
       ae.printStackTrace();
     }
   }

   /**
    * Copies the list into an array in insertion order; an empty list gives an empty array.
    */
   public Address[] getFrom()
   {
     Address dirs[] = new Address[from.size()];

     for(int i = 0; i < from.size(); i++)
       dirs[i] = (Address)from.get(i);

     return dirs;
   }

   public void resetFrom()
   {
     from.removeAllElements();
   }

   /**
    * Same handling as addFrom, for the TO list.
    */
   public void addTo(String address)
   {
     try
     {
       to.add(new InternetAddress(address));
     }
     catch(AddressException ae)
     {
       System.out.println("[addTo]: La direccion \"" + ae.getRef() + "\" no puede ser convertida a una direccion valida.");
       System.out.println(ae.toString());
       ae.printStackTrace();
     }
   }

   public Address[] getTo()
   {
     Address dirs[] = new Address[to.size()];

     for(int i = 0; i < to.size(); i++)
       dirs[i] = (Address)to.get(i);

     return dirs;
   }

   public void resetTo()
   {
     to.removeAllElements();
   }

   public void addCC(String address)
   {
     try
     {
       CC.add(new InternetAddress(address));
     }
     catch(AddressException ae)
     {
       System.out.println("[addCC]: La direccion \"" + ae.getRef() + "\" no puede ser convertida a una direccion valida.");
       System.out.println(ae.toString());
       ae.printStackTrace();
     }
   }

   public Address[] getCC()
   {
     Address dirs[] = new Address[CC.size()];

     for(int i = 0; i < CC.size(); i++)
       dirs[i] = (Address)CC.get(i);

     return dirs;
   }

   public void resetCC()
   {
     CC.removeAllElements();
   }

   public void addBCC(String address)
   {
     try
     {
       BCC.add(new InternetAddress(address));
     }
     catch(AddressException ae)
     {
       System.out.println("[addBCC]: La direccion \"" + ae.getRef() + "\" no puede ser convertida a una direccion valida.");
       System.out.println(ae.toString());
       ae.printStackTrace();
     }
   }

   public Address[] getBCC()
   {
     Address dirs[] = new Address[BCC.size()];

     for(int i = 0; i < BCC.size(); i++)
       dirs[i] = (Address)BCC.get(i);

     return dirs;
   }

   public void resetBCC()
   {
     BCC.removeAllElements();
   }

   /**
    * Only records the path; new File does not check that the file exists, and null clears the
    * template.
    */
   public void addTemplate(String path) throws Exception
   {
     if(path != null) template = new File(path);
     else template = null;
   }

   public File getTemplate()
   {
     return template;
   }

   public void addAltTemplate(String path) throws Exception
   {
     if(path != null) altTemplate = new File(path);
     else altTemplate = null;
   }

   public File getAltTemplate()
   {
     return altTemplate;
   }

   public void resetTemplates()
   {
     template = null;
     altTemplate = null;
   }

   /**
    * Appends a plain text part to the current multipart, so createMessage must have run first; a
    * MessagingException is printed and rethrown wrapped in Exception.
    */
   public void addText(String text) throws Exception
   {
     try
     {
       BodyPart part = new MimeBodyPart();
       part.setText(text);
       content.addBodyPart(part);
     }
     catch(MessagingException me)
     {
       me.printStackTrace();
       throw new Exception(me.getMessage(), me);
     }
   }

   /**
    * The parameter named content is the part's body, so the message multipart is reached through
    * this.content.
    */
   public void addContent(Object content, String MIME_Type) throws Exception
   {
     try
     {
       BodyPart part = new MimeBodyPart();
       part.setContent(content,
                       MIME_Type);
       this.content.addBodyPart(part);
     }
     catch(MessagingException me)
     {
       me.printStackTrace();
       throw new Exception(me.getMessage(), me);
     }
   }

   /**
    * FileDataSource derives the part's content type from the file name, and that name becomes the
    * attachment name the recipient sees.
    */
   public void addAttachment(File attach) throws Exception
   {
     try
     {
       BodyPart part = new MimeBodyPart();

       DataSource source = new FileDataSource(attach);
       part.setDataHandler(new DataHandler(source));
       part.setFileName(attach.getName());
       content.addBodyPart(part);
     }
     catch(MessagingException me)
     {
       me.printStackTrace();
       throw new Exception(me.getMessage(), me);
     }
   }

   /**
    * Nests a multipart/alternative part holding alt as plain text followed by content with its
    * type; mail clients show the last alternative they can render, so the plain text comes first
    * as the fallback.
    */
   public void addAlternativeContent(Object content, String MIME_Type, String alt) throws Exception
   {
     try
     {
       Multipart multi = new MimeMultipart("alternative");

       BodyPart part = new MimeBodyPart();
       part.setText(alt);
       multi.addBodyPart(part);

       part = new MimeBodyPart();
       part.setContent(content,
                       MIME_Type);
       multi.addBodyPart(part);

       part = new MimeBodyPart();
       part.setContent(multi);
       this.content.addBodyPart(part);
     }
     catch(MessagingException me)
     {
       me.printStackTrace();
       throw new Exception(me.getMessage(), me);
     }
   }

   /**
    * Nests a multipart/related part whose first part is the root content, followed by one part per
    * entry in related; an empty vector gives a related part holding the root alone.
    */
   public void addRelatedContent(Object content, String MIME_Type, Vector related) throws Exception
   {
     try
     {
       Multipart multi = new MimeMultipart("related");

       BodyPart part = new MimeBodyPart();
       part.setContent(content,
                       MIME_Type);
       multi.addBodyPart(part);

       for(int i = 0; i < related.size(); i++)
       {
         // Each element is a path, as a String or a File.
         File item = new File(related.get(i).toString());
         part = new MimeBodyPart();

         DataSource source = new FileDataSource(item);
         part.setDataHandler(new DataHandler(source));
         part.setFileName(item.getName());
         // The Content-ID is the file name in angle brackets, so the root content refers to the
         // file as cid:name. Two files with the same name get the same Content-ID.
         part.addHeader("Content-ID", "<" + item.getName() + ">");

         multi.addBodyPart(part);
       }

       part = new MimeBodyPart();
       part.setContent(multi);
       this.content.addBodyPart(part);
     }
     catch(MessagingException me)
     {
       me.printStackTrace();
       throw new Exception(me.getMessage(), me);
     }
   }

   /**
    * Synchronized so one thread at a time fills and sends the shared message; throws when not
    * connected.
    */
   public synchronized void sendMessage() throws Exception
   {
     if(connected)
     {
       message.setHeader("X-Mailer", "VVS-javamailer v1.0");
       message.setSentDate(new Date());

       // The address lists are copied onto the message only here, so every address added since
       // createMessage is included.
       message.addRecipients(Message.RecipientType.TO, getTo());
       message.addFrom(getFrom());
       message.addRecipients(Message.RecipientType.CC, getCC());
       message.addRecipients(Message.RecipientType.BCC, getBCC());

       message.setSubject(subject);
       message.setContent(content);
       // saveChanges updates headers such as the MIME type and Message-ID to match the content
       // before the transport writes the message.
       message.saveChanges();

       try
       {
         // getAllRecipients gathers TO, CC and BCC together, so BCC addresses are delivered to as
         // well.
         transport.sendMessage(message, message.getAllRecipients());
       }
       catch(MessagingException me)
       {
         // A failed send counts as unsuccessful but not toward mailLimit, and the exception still
         // reaches the caller.
         nonSuccessfullySent++;
         throw me;
       }

       sendMails++;
       successfullySent++;

       // Pause for waitTime seconds once mailLimit messages have been sent
       if(mailLimit > 0 && sendMails == mailLimit)
       {
         // E.g. mailLimit 100 and waitTime 5: the 100th successful send waits 5000 ms, then the
         // next 100 count from zero. wait releases this object's lock during the pause, so another
         // thread can enter sendMessage meanwhile.
         long timeout = waitTime*1000L;
         // wait(0) would block forever, so only wait for a positive timeout
         if(timeout > 0) this.wait(timeout);
         sendMails = 0;
       }
     }
     else throw new Exception("No conectado al host. No se puede enviar el mensaje");
   }

   public String getHost()
   {
     return host;
   }

   /**
    * connect uses the new host at once; resetHost also writes it into the session properties.
    */
   public void setHost(String host_p)
   {
     this.host = host_p;
   }

   public boolean isConnected()
   {
     return connected;
   }

   /**
    * Replaces the subject and returns it; the value is applied on the next sendMessage.
    */
   public String addSubject(String subject)
   {
     this.subject = subject;
     return subject;
   }

   public String getSubject()
   {
     return subject;
   }

   public void resetSubject()
   {
     subject = null;
   }
}
