/*
 * Describes one application server the console manages: an in-process ApplicationServer, or a
 * remote one reached by URL with optional credentials, saved as a single <server> XML element.
 * Equality and hash use only url and authentication. getInteractor connects lazily. The local case
 * wraps a DefaultApplicationServerAdministrator; the remote case builds an RMI naming context and
 * looks up the server administrator in it. lastAttempt, set after a security failure or a reported
 * error, makes connect fail at once and handleException stay silent for five seconds.
 */
package com.dorbevel.gui.server;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationClientInitialContextFactory;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.server.rmi.RMIInitialContextFactory;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

public class Host
  extends AbstractDescribable
  implements XMLizable{
  protected ApplicationServer    server;
  protected String               url;
  protected Context              context;
  protected PasswordAuthentication authentication;
  protected ApplicationServerInteractor interactor;
  protected long                 lastAttempt;
  /**
   * Decides whether toString, and so writeXML, includes the username and password.
   */
  protected boolean              savePassword;
  
  public Host(){}
  
  /**
   * server is not compared, so two local hosts, both with url "<local>" and no authentication, are
   * equal.
   */
  public boolean equals(Object other){
    if (other instanceof Host){
      Host o=(Host)other;
      return ((url==null) ? (o.url==null) : url.equals(o.url))
	&& ((authentication==null) ?
	    (o.authentication==null) : authentication.equals(o.authentication));
    } else
      return false;
  }

  public int hashCode(){
    return ((url==null) ? 0 : url.hashCode()) + 
      ((authentication==null) ? 0 : authentication.hashCode());
  }

  public Host(ApplicationServer server){
    this.server=server;
    this.url="<local>";
  }
  
  public Host(Node node)
    throws InstantiationException{
    String url=XMLUtils.getNodeAttribute(node, "url");
  
    if (url==null)
      throw new InstantiationException("No URL specified for <server> tag");

    setURL(url);

    String username=XMLUtils.getNodeAttribute(node, "username");
    String password=XMLUtils.getNodeAttribute(node, "password");
    
    if (username!=null || password!=null)
	savePassword = true;

    if (username!=null || password!=null)
      setAuthentication(new PasswordAuthentication(
			  username,
			  (password==null) ? null : password.toCharArray()));
  }

  public ApplicationServerInteractor getInteractor()
    throws RemoteException{
    if (interactor==null)
      connect();

    return interactor;
  }

  /**
   * Does nothing once an interactor exists, so only the first successful call sets up context and
   * interactor.
   */
  protected void connect()
    throws RemoteException{
    if (interactor != null)
      return;

    // After a failure recorded at 10000 ms, a call at 14000 ms fails at once; a call after 15000
    // ms tries again.
    if (lastAttempt + 5000 > System.currentTimeMillis())
      throw new RemoteException("Unable to connect");
      
    if (server!=null){
      // Get an application
      context = server.getDefaultApplication().getContext();
      // Get the adminstrator
      interactor = new ApplicationServerInteractor
	(new DefaultApplicationServerAdministrator(server));
    } else {      
      try{
	Hashtable environment = new Hashtable();

	environment.put("java.naming.provider.url", url);
	environment.put("dedicated.connection", "true");
	
	// Principal and credentials are each added only when present, so a host without authentication
	// connects with neither.
	if (authentication!=null && authentication.getUserName()!=null)
	  environment.put("java.naming.security.principal", authentication.getUserName());
	
	if (authentication!=null && authentication.getPassword()!=null)
	  environment.put("java.naming.security.credentials",
			  new String(authentication.getPassword()));
      
	ApplicationClientInitialContextFactory.setMapCredentials(environment);

	context=new RMIInitialContextFactory().getInitialContext(environment);
	interactor = new ApplicationServerInteractor((ApplicationServerAdministrator)context.lookup("java:comp/ServerAdministrator"));
      } catch (SecurityException ex){
	JOptionPane.showMessageDialog(null,
				      ex.getMessage());
	lastAttempt=System.currentTimeMillis();
	context = null;
	throw new OrionRemoteException
	  ("Error: "+ex.getMessage(), ex);
      } catch (Throwable t){
	context = null;
	throw new OrionRemoteException 
	  ("Error: "+t.getMessage(), t);
      }
      
      // Reads the principal and credentials back from the context's environment into
      // authentication; if the environment cannot be read, the previous authentication stays.
      try{
	Hashtable environment = context.getEnvironment();

	String password=(String)environment.get("java.naming.security.credentials");

	authentication = new PasswordAuthentication
	  ((String)environment.get("java.naming.security.principal"),
	   (password==null) ? null : password.toCharArray());
      } catch (NamingException ex){
      }
    }
  }

  public void setURL(String s){
    // Ensures a trailing slash, which getContext(String, ErrorHandler) also relies on when it
    // appends an application name.
    if (s.endsWith("/") == false)
      s = s + "/";

    url=s;
  }

  public String getURL(){
    return url;
  }

  public void setAuthentication(PasswordAuthentication auth){
    authentication=auth;
  }

  /**
   * Within five seconds of the last recorded attempt, errors are dropped without a dialog;
   * otherwise it shows the message, marks a tree node source as failed and restarts the
   * five-second window.
   */
  public void handleException(Throwable t, Object sourceObject){
    if (lastAttempt+5000>System.currentTimeMillis())
      return;

    JOptionPane.showMessageDialog(null, t.getMessage());
    if (sourceObject instanceof TreeNode)
      HostTreeNode.handleCommunicationError((TreeNode)sourceObject);
    lastAttempt=System.currentTimeMillis();
  }

  public boolean getSavePassword(){
      return savePassword;
  }

  public void setSavePassword(boolean save){
      savePassword=save;
  }

  public void writeXML(PrintWriter out, String indention){
    out.println(indention + this);
  }

  public String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append(new StringBuffer().append("<server url=\"").append(XMLUtils.encode(url)).append("\"").toString());
    
    if (authentication!=null && savePassword){
      if (authentication.getUserName()!=null){
	buffer.append(" username=\"");
	buffer.append(XMLUtils.encode(authentication.getUserName()));
	buffer.append('\"');
      }
      
      if (authentication.getPassword()!=null){
	buffer.append(" password=\"");
	buffer.append(XMLUtils.encode(new String(authentication.getPassword())));
	buffer.append('\"');
      }
    }
    
    buffer.append(" />");
    return buffer.toString();
  }
  
  public Context getContext(){
    return this.context;
  }
  
  public Context getContext(String application, ErrorHandler errorHandler)
    throws javax.naming.NamingException, InstantiationException{
    if (this.server != null){
      Application app = this.server.getApplication(application, errorHandler);
      
      if (app == null)
	throw new javax.naming.NamingException("Not such application: "+application);
	
      return app.getContext();
    }
    
    Hashtable environment = new Hashtable(
    this.context.getEnvironment());
    
    String url = (String)environment.get(Context.PROVIDER_URL);
    
    if (url.endsWith("/") == false)
      url += "/";
    
    environment.put(Context.PROVIDER_URL, url + application);
    environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.dorbevel.server.rmi.RMIInitialContextFactory");
    
    return new InitialContext(environment);
  }   
    
  /**
   * Fires with null old and new values, so listeners can rely only on the property name.
   */
  public void firePropertyChange(String propName){
    this.firePropertyChangeEvent(propName, null, null);
  }
  
  public PasswordAuthentication getAuthentication(){
    return this.authentication;
  }
}
