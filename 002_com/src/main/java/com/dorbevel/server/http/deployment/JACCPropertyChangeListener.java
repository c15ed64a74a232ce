/*
 * Forwards descriptor changes of a web application to JACC policy setup for one policy context id.
 * The outer listener handles added security constraints. Each listener from
 * createServletChangeListener handles one servlet's added role references, keyed by the servlet
 * name it last saw. open readies the shared initializer and registers the user manager; postInit
 * then passes on the application's security roles and its non-extension URL patterns with their
 * servlet descriptors.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.security.jacc.PolicyContextException;

import oracle.oc4j.security.JACCGlobalState;
import oracle.oc4j.security.JACCInitialization;
import oracle.oc4j.security.acc.JaccWrapper;

/** Listener for WebApp JACC events. Receives notifications for
 * changes to a HttpApplicationDescriptor and its components. 
 * Security constraints and role references go to the server's JACC deployment (JaccWrapper),
 * which Application commits with the role mappings of the web roles; the rest is delegated to
 * the JACCInitialization
 */
public class JACCPropertyChangeListener implements PropertyChangeListener {
    /**
     * Policy context id; every JaccWrapper is created for it, and the initializer is looked up by
     * it.
     */
    String configId;
    JACCInitialization initializer;
    
    JACCPropertyChangeListener(String configId) {
    	this.configId = configId;
	    initializer = JACCGlobalState.getInitializer(configId);
    }

    /**
     * Only additions are handled; events whose new value is null are ignored. An exception while
     * adding a constraint is logged and rethrown, so the descriptor change does not complete.
     */
    public void propertyChange(PropertyChangeEvent event) {
	// Events for other property names are ignored.
	if (event.getPropertyName() == "securityConstraints") {
	    SecurityConstraint securityConstraint =
		(SecurityConstraint) event.getNewValue();
	    if (securityConstraint != null) {
	    	try
	    	{
	    	    new JaccWrapper(configId).addWebSecurityConstraint(securityConstraint);
	    	}
	    catch(RuntimeException | PolicyContextException t)
	    {
	    	System.out.println("3 failed adding constraint in "+configId);
	    	t.printStackTrace(System.out);
	    	throw new SecurityException("failed adding constraint in "+configId, t);
	    }
	    }
	}
    }

    protected String getConfigId() {
    return this.configId;
    }

    protected void open(UserManager um, HttpApplicationDescriptor application) {
        if (JACCGlobalState.DEBUG)
        	System.out.println("JACCPropertyChangeListener.open "+this.configId+" open ? "+initializer.isOpen());
    	// A failed open is only logged, and the user manager is still added afterwards.
    	if (!initializer.isOpen()) {
    	    try {
    		initializer.open();
    	    } catch (PolicyContextException pce) {
    	    	System.err.println("JACCPropertyChangeListener.open "+pce);
    	    	pce.printStackTrace();
    	    }
    	}
    initializer.addUserManager(um);
    }

    protected void postInit(HttpApplicationDescriptor application) {
    	initializer.addHttpSecurityRoles(application.getSecurityRoles());
    	//get urlpattern of all servlets, except extension based mappings.
    	List sm = application.getServletMappings();
    	
    	ArrayList allMaps = new ArrayList();
    	ArrayList descMaps = new ArrayList();
    	
		// allMaps and descMaps are filled together, so the pattern at each index belongs to the
		// servlet descriptor at the same index. Extension patterns such as *.jsp are left out of
		// both.
		for(int i =0; i<sm.size(); i++)
		{
			ServletMapping smm = (ServletMapping) sm.get(i);
			String urlpattern = smm.getURLPattern();
			if (!urlpattern.startsWith("*."))
			{
				allMaps.add(urlpattern);
				ServletDescriptor sd = application.getServletDescriptor(smm.getServletName(), false);
				descMaps.add(sd);
				
			}
		}
    	if (JACCGlobalState.DEBUG)
    	{
    		System.out.println("sml: "+sm);
    		System.out.println("descMaps: "+allMaps);
    		System.out.println("descMaps: "+descMaps);
    	}
    	initializer.addHttpRegistredUrlPatterns(allMaps);
    	initializer.setServletDescriptors(descMaps);
    }
   

    protected void persist() {
    }
    

    protected void reset() {
    }  


    public PropertyChangeListener createServletChangeListener()
    {
    	// Each call returns a new listener with its own remembered name, so each servlet
    	// descriptor can be given its own.
    	return new JACCServletListener();
    }
    
    class JACCServletListener implements PropertyChangeListener
    {
    	/**
    	 * Servlet name taken from the last name event; role references that arrive before any name
    	 * event are added with a null name.
    	 */
    	String name;
    	
    	public void propertyChange(PropertyChangeEvent event)
    	{
    		if (event.getPropertyName() == "securityRoleReferences")
    		{
    			SecurityRoleReference reference =(SecurityRoleReference)event.getNewValue();
    			if (reference != null)
    			{
    				// Failures here are logged and swallowed, unlike constraint failures in the
    				// outer listener, which are rethrown.
    				try
    				{
    					new JaccWrapper(configId).addWebSecurityRoleRef(reference, name);
    				}
    			catch(RuntimeException t)
    			{
    				System.out.println("1 failed adding roldRef in "+configId+ "roleRef:"+reference +" name:"+name);
    				t.printStackTrace(System.out);
    			}
    				catch(PolicyContextException t)
    			{
    				System.out.println("2 failed adding roldRef in "+configId+ "roleRef:"+reference +" name:"+name);
    				t.printStackTrace(System.out);
    			}
    			}
    		}
    		else if (event.getPropertyName().equalsIgnoreCase("name"))
    		{
    			// Any name event, matched ignoring case, replaces the remembered servlet name,
    			// even with null.
    			String props = (String)event.getNewValue(); 
    			name = props;
    		}
    	}
    }
    
}
