/*
 * Keeps an HTTP session in step with the other cluster nodes by sending every local change through
 * the ClusteredHttpService manager: attribute writes and removals, user changes, timeout changes
 * and, for requests that only read, the last access time. Values that arrive from other nodes are
 * stored as stateful-session-bean holders or as header-tagged byte arrays, and getAttribute turns
 * them back into live objects the first time they are read. A session marked as a replicant pauses
 * once for a failover delay on its first read. Timeout is two-step: the first expiry check
 * broadcasts the last access time and sets the warned flag, and only a second check destroys the
 * session.
 */
package com.dorbevel.server.http;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.cluster.ClusterListener;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.SessionBeanReferenceHolder;
import com.dorbevel.server.ejb.StatefulSessionContext;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.StatefulSessionObjectInfo;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.Remote;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.NamingException;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

/**
 * An implementation of the DorbevelHttpSession for clusters. <p>
 *
 */
public class ClusteredHttpSession
        extends DorbevelHttpSession {


	// Constants -----------------------------------------------------
	public static final long serialVersionUID = 5676799332747648089L;


	// Attributes ----------------------------------------------------
	protected transient ClusteredHttpService manager;

	/**
	 * Set by the first expiry check that declines to destroy the session and cleared by
	 * setLastAccessedTime; it is the only state writeObject serialises.
	 */
	private boolean warned;
	/**
	 * Per-request flags: beginRequest sets accessed, setAttribute and removeAttribute set
	 * modified, and endRequest clears both.
	 */
	private boolean wasSessionAccessed = false;
	private boolean wasSessionModified = false;
	private boolean replicant = false;


 /**
  * Creates a new ClusteredHttpSession
  *
  */
	protected ClusteredHttpSession(ClusteredHttpService manager) {
		// Used by the static read method, so there are no superclass arguments; the application
		// comes from the manager and the rest is filled in by read.
		this.manager = manager;
		this.application = manager.application;
	}



 /**
  * Creates a new ClusteredHttpSession
  *
  */
	public ClusteredHttpSession(ClusteredHttpService manager,HttpApplication application,ByteString id,byte[] idByte,int maxInactiveInterval) {
		// Super
		super(application,id,idByte,maxInactiveInterval);

		this.manager = manager;

		// Trace
		if (HttpServer.DEBUG)
			debugPrint("*** NEW ClusteredHttpSession ***");
	}



	// Implementation ------------------------------------------------

	public void setMaxInactiveInterval(int timeout) {
		// Only a real change is broadcast, e.g. setting 1800 when the interval is already 1800
		// sends nothing.
		if (timeout != this.maxInactiveInterval)
			this.manager.changeSessionMaxInactiveInterval(this.id,timeout);
		super.setMaxInactiveInterval(timeout);
	}


	/**
	 * The type check runs only for distributable applications and lets null through; the value is
	 * stored locally first and then replicated.
	 */
	public synchronized void setAttribute(String name,Object value) {
		// general value types check
		if (application.distributable
				 && value != null
				 && !(value instanceof EJBObject)
				 && !(value instanceof Serializable)
				 && !(value instanceof EJBHome)
				 && !(value instanceof byte[])
				 )
			throw new IllegalArgumentException ( "Only java.io.Serializable, javax.ejb.EJBObject and javax.ejb.EJBHome instances can be bound to a session in a distributable web-application" );

		super.setAttribute(name,value);

		// Increase priority of Thread for this cluster
		int oldPriority = Thread.currentThread().getPriority();

		try{
			// The finally block restores the priority and marks the session modified even if
			// sending throws, so endRequest will not also send a last-access update.
			Thread.currentThread().setPriority(ClusterListener.PRIORITY);

			// Add value
			if (value instanceof Serializable || value instanceof byte[] || value instanceof EJBObject) {
				// Serializable, byte[] and EJBObject values are sent whole; any other Remote value
				// only has its name registered for RMI access, and null or other values send
				// nothing.
				this.manager.sendSessionValueUpdate(this.id,name,value);
			}
			else
			if (value instanceof Remote) {
				this.manager.updateSessionRMIValue(this.id,name);
			}
		} finally{
			this.wasSessionModified = true;
			// Reset priority and do a break
			Thread.currentThread().setPriority(oldPriority);
		}

		Thread.currentThread().yield();
	}

    /**
     * With no values map nothing was ever stored, so no update is sent.
     */
    public void removeAttribute(String name) {
        if (values == null)
            return;

		// Locking values keeps the local removal and the null update together; a null value tells
		// peers the attribute is gone.
		synchronized (values) {
			super.removeAttribute(name);
	        manager.sendSessionValueUpdate(this.id,name,null);
		}
		this.wasSessionModified = true;
    }


	protected void makeReplicant() {
		this.replicant = true;
	}

	private boolean isReplicant() {
		return this.replicant;
	}

	/**
	 * Interruption of the delay is ignored, and clearing replicant afterwards means only the first
	 * read waits.
	 */
	private void failOver() {
		if (ClusterListener.DEBUG)
			System.out.println("Failing over session: "+this.id);

		try{
			Thread.currentThread().sleep(ClusterListener.FAILOVER_DELAY);
		} catch(InterruptedException ex) {
		}
		Thread.currentThread().yield();

		this.replicant = false;
	}


 /**
  * Return the value associated with key
  */
    public Object getAttribute(String name) {
    	if (isReplicant())
    		failOver();


		// Raw map value; it may still be a replicated form that the steps below resolve.
		Object value = this.getValueFromMap(name);

		// Check on the kind of value
		if (value == null)
			return null;

		// Check if it is an SFSB Object that has been replicated around the cluster. Not yet
		// properly initialized.
		try{
			// Both holder types are resolved the same way: look up the home by its path in the
			// application's naming context, fetch the instance by id, and store it with
			// putValueSilently so later reads return it directly without sending a cluster update.
			if (value instanceof SessionBeanReferenceHolder) {
				SessionBeanReferenceHolder sfsbObjInfo = (SessionBeanReferenceHolder)value;
				StatefulSessionEJBHome home = (StatefulSessionEJBHome)this.application.getApplication().getContext().lookup(sfsbObjInfo.path);
				StatefulSessionContext context = new StatefulSessionContext();
				context.remoteHome = home;
				long id = sfsbObjInfo.id;
				StatefulSessionEJBObject sfsbObj = (StatefulSessionEJBObject)home.getInstances().get(id);
				putValueSilently(name,sfsbObj);
				return sfsbObj;
			}
			else
			if (value instanceof StatefulSessionObjectInfo) {
				StatefulSessionObjectInfo sfsbObjInfo = (StatefulSessionObjectInfo)value;
				StatefulSessionEJBHome home = (StatefulSessionEJBHome)this.application.getApplication().getContext().lookup(sfsbObjInfo.bindingPath);
				StatefulSessionContext context = new StatefulSessionContext();
				context.remoteHome = home;
				long id = sfsbObjInfo.id;
				StatefulSessionEJBObject sfsbObj = (StatefulSessionEJBObject)home.getInstances().get(id);
				putValueSilently(name,sfsbObj);
				return sfsbObj;
			}
		}catch(NamingException nmex) {
			// On a failed lookup the holder stays in the map, so a later read tries again.
			System.err.println("Problem reconstructing StatefulSessionBean: Home cannot be found");
			return null;
		}


		// Check if it is byte[] thingy. This special format is necessary to allow for
		// deserialisation in the web.app classloadercontext.
		if (value instanceof byte[]) {
			debugPrint("It was a byte[]");
			byte[] data = (byte[])value;
			// Only arrays that start with SESSIONVALUE_HEADER are decoded; shorter or mismatched
			// arrays are returned as plain bytes.
			if (data.length >= ClusteredHttpService.SESSIONVALUE_HEADER.length) {

				boolean signatureFits = true;
				for (int i=0;i < ClusteredHttpService.SESSIONVALUE_HEADER.length; i++) {
					if (data[i] != ClusteredHttpService.SESSIONVALUE_HEADER[i] ) {
						signatureFits = false;
						break;
					}
				}

				debugPrint("Correct signature: "+signatureFits);

				if (signatureFits) {
					// Do the deserialisation
					try{
						// Decodes with the web application's class loader, and gives the stream
						// the application and naming context so nested bean references can be
						// rebuilt.
						ClassLoader webAppLoader = this.manager.application.getClassLoader();
						EJBInputStream in = new EJBInputStream(new ByteArrayInputStream(data,ClusteredHttpService.SESSIONVALUE_HEADER.length,data.length),webAppLoader);
						in.setHttpApplication(this.manager.application);
						in.setContext(this.manager.application.getApplication().getContext());
						value = ApplicationServer.readSimpleObject(in);
						// The decoded object replaces the bytes in the map, activation listeners
						// are told, and the recursive call resolves the result if it is itself a
						// bean holder.
						this.putValueToMap(name,value);
						if (value instanceof HttpSessionActivationListener)
							((HttpSessionActivationListener) value).sessionDidActivate(new HttpSessionEvent(this));
						return this.getAttribute(name);
					} catch(Exception e) {
						e.printStackTrace();
						this.application.log("Error deserializing session value",e);
						// Returns whatever value holds when the failure happened: the raw bytes if
						// decoding failed, the decoded object if a later step failed.
						return value;
					}
				} else
					return value;
			} else
				return value;
		} else
			return value;

	}



	public String getRMIPath(String name)
	{
		// Plain concatenation with no separator, e.g. rmiRoot "/r/", id "abc" and name "cart" give
		// "/r/abccart".
		return this.manager.rmiRoot + this.id + name;
	}

	/**
	 * The body is empty, so every debugPrint call produces no output.
	 */
	public final static void debugPrint(String text) {
	}


	/**
	 * IOException is rethrown; any other Throwable is logged and swallowed.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try{
			out.writeBoolean(warned);
		} catch(IOException e) {
			throw e;
		} catch(Throwable t) {
			this.manager.application.log("Error writing object",t);
		}

	}


	private void readObject(ObjectInputStream in)
	    throws IOException, ClassNotFoundException {
		// manager is transient, so it is recovered from whichever application-aware stream type is
		// doing the reading.
		if (manager == null && in instanceof HttpApplicationInputStream)
			manager = ((HttpApplicationInputStream) in).getApplication().clusterService;

		if (manager == null && in instanceof EJBInputStream)
			manager = ((EJBInputStream) in).getHttpApplication().clusterService;

		warned = in.readBoolean();
	}


	protected void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
		super.read(in);
	}


	public void setUser(User user) {
		// Broadcasts the user name, or null when the user is cleared, and only when the reference
		// actually changes.
		if (this.user != user)
			manager.sendSessionUserUpdate(this.id,user == null ? null : user.getName());
		super.setUser(user);
	}

	/**
	 * Sets the user locally without sending a cluster update.
	 */
	public void setUserSilently(User user) {
		super.setUser(user);
	}



 /**
  * Reads a session for the given manager from the stream.
  *
  */
	static ClusteredHttpSession read(ObjectInputStream in,ClusteredHttpService manager) throws IOException, ClassNotFoundException {
		ClusteredHttpSession session = new ClusteredHttpSession(manager);
		session.read(in);
		return session;
	}


	protected void beginRequest() {
		if (HttpApplication.DEBUG_HTTP_SESSIONS) System.out.println("ClusteredHttpSession.beginRequest()");
		super.beginRequest();
		this.wasSessionAccessed = true;
	}

	protected void endRequest() {
		if (HttpApplication.DEBUG_HTTP_SESSIONS) System.out.println("ClusteredHttpSession.endRequest(), accessed=" + this.wasSessionAccessed + ", modified=" + this.wasSessionModified);
		super.endRequest();

		// Modified requests were already replicated, so only pure reads send the last access time;
		// both flags are then reset for the next request.
		if (this.wasSessionAccessed && !this.wasSessionModified)
			this.manager.setSessionLastAccessedTime(this.id,this.getLastAccessedTime());
		this.wasSessionModified = false;
		this.wasSessionAccessed = false;
	}

	/**
	 * Does not call the superclass or store the time; it only clears warned, so a fresh access
	 * cancels a pending destroy.
	 */
	protected void setLastAccessedTime(long time) { // Will be propagated in endRequest
		this.warned = false;
	}

	/**
	 * A second call returns true unless an access cleared warned in between.
	 */
	protected boolean shouldDestroyOnTimeOut() {
		if (warned)
			return true;
		else {
			this.application.clusterService.setSessionLastAccessedTime(this.id,this.lastAccessedTime);
			this.warned = true;
			return false;
		}
	}



} // End public class ClusteredHttpSession
