/*
 * Extends the bean descriptor with the interfaces a bean is reached through: remote and home,
 * local and local-home, and an optional service endpoint. parseAssemblyNode reads the interface
 * class names from assembly XML, while the Orion XML supplies the naming location, wrapper class
 * names, context bindings and, for service endpoints, a generated home. initialize then loads each
 * named pair through the jar's EJB class loader and checks it against the matching javax.ejb type;
 * until then the Class fields stay null unless setRemote or setRemoteHome filled them. The
 * descriptor writes these settings back as Orion attributes and elements, and isDeployed returns a
 * reason string when an interface class file is newer than a given time.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.BeanCache;
import com.dorbevel.server.ejb.BeanPool;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Descriptor for beans exposed through home, remote, local and local-home interfaces.
 */
public class ExposableBeanDescriptor extends BeanDescriptor {

    /**
     * name of the Home Interface
     */
    protected String homeName;

    /**
     * name of the remote Interface
     */
    protected String remoteName;

    /**
     * name of the Local Home Interface
     */
    protected String localHomeName;

    /**
     * name of the Local Interface
     */
    protected String localRemoteName;

    /**
     * Home Interface class (loaded from the class loader)
     */
    protected Class home;

    /**
     * Remote interface class (loaded from the class loader)
     */
    protected Class remote;

    /**
     * Local Home Interface class (loaded from the class loader)
     */
    protected Class localHome;

    /**
     * Local interface Class (loaded from the class loader)
     */
    protected Class localRemote;

    /*
     ** Name of the home wrapper class
     */
    protected String homeWrapperClassName;

    /*
     ** Name of the local home wrapper class
     */
    protected String localHomeWrapperClassName;

    /**
     * ORION Location
     **/
    protected String location;

    /**
     * ORION Context Bindings (as a List of Maps)
     **/
    protected java.util.List contextBindings;

    /**
     * Classname of the RMI remote service endpoint.
     */
    protected String _serviceEndpointName = null;

    /**
     * The RMI remote service endpoint
     */
    protected Class _serviceEndpoint;

    /**
     * Indicates whether the home interface is automatically generated for a service endpoint.
     */
    protected boolean _generatedHome = false;

    /**
     * Names of the local and remote wrapper classes.
     */
    private String lName, rName;

    /* pooling */

    public BeanPool pooledStatePool;

    public BeanCache readyStateNoLoadCache;

    public void init_and_start_pool(AbstractEJBHome home) {
    }

    public ExposableBeanDescriptor(EJBPackage jar_) {
        super(jar_);
    }

    /**
     * The wrapper class name setters store the value without firing a property change event,
     * unlike the interface name setters.
     */
    public void setHomeWrapperClassName(String name) {
        homeWrapperClassName = name;
    }


    public String getHomeWrapperClassName() {
        return homeWrapperClassName;
    }

    public void setLocalHomeWrapperClassName(String name) {
        localHomeWrapperClassName = name;
    }


    public String getLocalHomeWrapperClassName() {
        return localHomeWrapperClassName;
    }

    public void setWrapperClassName(String name) {
        rName = name;
    }

    public void setLocalWrapperClassName(String name) {
        lName = name;
    }

    public String getWrapperClassName() {
        return rName;
    }

    public String getLocalWrapperClassName() {
        return lName;
    }

    /**
     * Each interface name setter keeps the old value and fires a property change with the old and
     * new name; the event names are remoteName, homeName, localRemoteName and localHomeName.
     */
    public void setRemoteName(String name) {
        String old = remoteName;
        remoteName = name;
        firePropertyChangeEvent("remoteName", old, name);
    }

    public void setHomeName(String name) {
        String old = homeName;
        homeName = name;
        firePropertyChangeEvent("homeName", old, name);
    }

    public void setLocalName(String name) {
        String old = localRemoteName;
        localRemoteName = name;
        firePropertyChangeEvent("localRemoteName", old, name);
    }

    public void setLocalHomeName(String name) {
        String old = localHomeName;
        localHomeName = name;
        firePropertyChangeEvent("localHomeName", old, name);
    }

    public String getHomeName() {
        return homeName;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getLocalName() {
        return localRemoteName;
    }

    public String getLocalHomeName() {
        return localHomeName;
    }

    public Class getHome() {
        return home;
    }

    public Class getRemote() {
        return remote;
    }

    public Class getLocalHome() {
        return localHome;
    }

    public Class getLocal() {
        return localRemote;
    }

    /**
     * Caches of the standard EJB and RMI interface classes, filled on first use through
     * classForName and shared by all instances.
     */
    static Class ejbObjectClass, ejbHomeClass, ejbLocalObjectClass, ejbLocalHomeClass, remoteInterfaceClass;

    /**
     * Names come in pairs: setting either remote or home requires both, and the same holds for
     * local and local-home. Example: a bean with only a remote name fails with "home type not
     * specified for bean". A bean with neither pair set passes and leaves all four Class fields as
     * they were.
     */
    public void initialize(EJBDeploymentContext container) throws InstantiationException {
        super.initialize(container);

        if (remoteName != null || homeName != null) {
            if (remoteName == null)
                throw new InstantiationException("remote type not specified for bean");
            if (homeName == null)
                throw new InstantiationException("home type not specified for bean");

            // The conditional fills the static cache on first use and reuses it afterwards; the
            // remote interface must extend EJBObject and the home must extend EJBHome.
            remote = loadClass(remoteName, (ejbObjectClass == null) ? ejbObjectClass = classForName("javax.ejb.EJBObject") : ejbObjectClass);
            home = loadClass(homeName, ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
        }

        if (localHomeName != null || localRemoteName != null) {
            if (localRemoteName == null)
                throw new InstantiationException("local type not specified for bean");
            if (localHomeName == null)
                throw new InstantiationException("local-home type not specified for bean");

            // Local interfaces are checked against EJBLocalObject and EJBLocalHome in the same
            // way.
            localRemote = loadClass(localRemoteName, (ejbLocalObjectClass == null) ? ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject") : ejbLocalObjectClass);
            localHome = loadClass(localHomeName, ejbLocalHomeClass == null ? ejbLocalHomeClass = classForName("javax.ejb.EJBLocalHome") : ejbLocalHomeClass);
        }
    }

    /**
     * Loads and initializes the class through the jar's EJB class loader, then requires it to be
     * assignable to typeToImplement. The failure message lists only the directly declared
     * interfaces, e.g. "com.x.Foo does not implement javax.ejb.EJBObject (it implements
     * java.io.Serializable)".
     */
    public Class loadClass(String name, Class typeToImplement) throws InstantiationException {
        try {
            Class result = Class.forName(name, true, jar.getEJBClassLoader());

            if (!typeToImplement.isAssignableFrom(result)) {
                String message = name + " does not implement " + typeToImplement.getName();
                Class[] ifaces = result.getInterfaces();

                if (ifaces != null && ifaces.length > 0) {
                    message += " (it implements ";

                    for (int j = 0; j < ifaces.length; j++) {
                        if (j > 0)
                            message += ", ";

                        message += ifaces[j].getName();
                    }

                    message += ")";
                }

                throw new InstantiationException(message);
            }


            return result;
        }

        catch (ClassNotFoundException cnfe) {
            throw new InstantiationException("Class '" + name + "' not found");
        }

        catch (Throwable t) {
            // The type-mismatch exception thrown in the try is also caught here, so it is rethrown
            // unchanged; any other problem, such as an error in the class's static initializer, is
            // wrapped with the class name.
            if (t instanceof InstantiationException) {
                throw (InstantiationException) t;
            }

            throw new InstantiationException("Error loading class '" + name + "': " + t);
        }
    }

    /**
     * The location falls back to the bean name through getLocation(true), so this attribute is
     * always written.
     */
    public StringBuffer getMainOrionAttributes() {
        StringBuffer attributes = super.getMainOrionAttributes();

        attributes.append(" location=\"" + XMLUtils.encode(getLocation(true)) + "\"");

        // this is a service-endpoint
        if (isServiceEndpoint() && _generatedHome) {
            // _generatedHome is set when parseOrionAttribute read a home attribute or when
            // setGeneratedHome was called, so this writes that attribute back out.
            attributes.append(" home=\"" + XMLUtils.encode(homeName) + "\"");
        }

        addWrapperNames(attributes);
        return attributes;
    }

    public void writeOrionXML(java.io.PrintWriter out, String indention) throws IOException {
        super.writeOrionXML(out, indention);

        // Each binding map is written as its own element, in the order it was added.
        if (contextBindings != null) {
            for (int i = 0; i < contextBindings.size(); i++)
                ContextUtils.writeContextBindingXML(out, indention + "\t", (Map) contextBindings.get(i));
        }
    }

    /**
     * With no bindings it returns the shared immutable empty list instead of creating one, so
     * callers must add through addContextBinding.
     */
    public java.util.List getContextBindings() {
        if (contextBindings == null)
            return Collections.EMPTY_LIST;
        else
            return contextBindings;
    }

    /**
     * Creates the list on the first binding; parseOrionNode calls this for each context-binding
     * element.
     */
    public void addContextBinding(Map values) {
        if (contextBindings == null)
            contextBindings = new ArrayList();

        contextBindings.add(values);
    }

    /**
     * write all exposable fields in xml format
     */
    public void writeExposableFields(java.io.PrintWriter out, String indention) {
        // Writes each interface name that is set as its own element, one tab deeper than
        // indention; unset names are left out.
        if (homeName != null)
            out.println(indention + "\t<home>" + XMLUtils.encode(homeName) + "</home>");

        if (remoteName != null)
            out.println(indention + "\t<remote>" + XMLUtils.encode(remoteName) + "</remote>");

        if (localHomeName != null)
            out.println(indention + "\t<local-home>" + XMLUtils.encode(localHomeName) + "</local-home>");

        if (localRemoteName != null)
            out.println(indention + "\t<local>" + XMLUtils.encode(localRemoteName) + "</local>");
    }

    public String getLocation() {
        return getLocation(true);
    }

    /**
     * Return the naming location. If it is null and create is true return the
     * name of the bean.
     */
    public String getLocation(boolean create) {
        if (location == null && create)
            return getName();
        else
            return location;
    }

    /**
     * Set the naming location.
     */
    public void setLocation(String value) {
        String old = location;
        location = value;
        firePropertyChangeEvent("location", old, value);
    }

    /**
     * These assignments bypass the setters, so no property change events fire while the Orion
     * attributes are parsed.
     */
    protected void parseOrionAttribute(String name, String value) throws InstantiationException {
        if (name.equals("location"))
            location = value;
        else if (name.equals("wrapper"))
            homeWrapperClassName = value;
        else if (name.equals("local-wrapper"))
            localHomeWrapperClassName = value;
        else if (name.equals("home")) { /* a service-endpoint session bean */
            // For a service-endpoint session bean the remote name is copied from the service
            // endpoint name as it stands now, so it is null if no service-endpoint element has
            // been parsed yet. _generatedHome makes getMainOrionAttributes write the home
            // attribute back.
            homeName = value;
            remoteName = getServiceEndpointName();
            _generatedHome = true;
        } else
            super.parseOrionAttribute(name, value);
    }

    /**
     * Returns true when the node was handled here; other nodes go to the superclass, and its
     * result is passed through.
     */
    public boolean parseOrionNode(Node node) throws InstantiationException {
        if (node.getNodeName().equals("context-binding")) {
            addContextBinding(ContextUtils.parseContextBindingNode(node));
            return true;
        } else
            return super.parseOrionNode(node);
    }

    /**
     * Recognized elements go through the setters, so each name change fires an event; the method
     * returns true for them and hands all other names to the superclass.
     */
    public boolean parseAssemblyNode(Node node) throws InstantiationException {
        String name = node.getNodeName();

        if (name.equals("home"))
            setHomeName(XMLUtils.getStringValue(node));
        else if (name.equals("remote"))
            setRemoteName(XMLUtils.getStringValue(node));
        else if (name.equals("local-home"))
            setLocalHomeName(XMLUtils.getStringValue(node));
        else if (name.equals("local"))
            setLocalName(XMLUtils.getStringValue(node));
        else if (name.equals("service-endpoint"))
            setServiceEndpointName(XMLUtils.getStringValue(node));
        else
            return super.parseAssemblyNode(node);
        return true;
    }

    /**
     * Make a general check to see if the bean requires a deployment of their
     * classes.
     */
    public String isDeployed(long lastUpdateTime) {
        // A bean needs at least one home wrapper; when both are missing this reason is returned
        // before any timestamp is read.
        if (getHomeWrapperClassName() == null && getLocalHomeWrapperClassName() == null)
            return "Neither remote nor local home wrapper specified for bean '" + getName() + "'";

        // check whether any interface class file changed after the given time

        if (getRemoteName() != null)
            if (jar.getFileLastModified(getRemoteName().replace('.', '/').concat(".class")) > lastUpdateTime)
                return "Class '" + getRemoteName() + "' had been updated";

        // Each check maps a class name to its jar entry by replacing dots with slashes, e.g.
        // com.x.Foo becomes com/x/Foo.class. The checks run remote, local, home, then local-home;
        // the first class newer than lastUpdateTime is reported, and if none is newer the
        // superclass decides.
        if (getLocalName() != null)
            if (jar.getFileLastModified(getLocalName().replace('.', '/').concat(".class")) > lastUpdateTime)
                return "Class '" + getLocalName() + "' had been updated";

        if (getHomeName() != null)
            if (jar.getFileLastModified(getHomeName().replace('.', '/').concat(".class")) > lastUpdateTime)
                return "Class '" + getHomeName() + "' had been updated";

        if (getLocalHomeName() != null)
            if (jar.getFileLastModified(getLocalHomeName().replace('.', '/').concat(".class")) > lastUpdateTime)
                return "Class '" + getLocalHomeName() + "' had been updated";


        return super.isDeployed(lastUpdateTime);
    }

    /**
     * The boolean selects the local variants when true and the remote ones when false;
     * getHome(boolean) and getExposedHome return the same class, as do getHomeName(boolean) and
     * getExposedHomeName.
     */
    public Class getHome(boolean wrapper) {
        return wrapper ? localHome : home;
    }

    public Class getExposed(boolean wrapper) {
        return wrapper ? localRemote : remote;
    }

    public Class getExposedHome(boolean wrapper) {
        return wrapper ? localHome : home;
    }

    public String getHomeName(boolean wrapper) {
        return wrapper ? localHomeName : homeName;
    }

    public String getExposedName(boolean wrapper) {
        return wrapper ? localRemoteName : remoteName;
    }

    public String getExposedHomeName(boolean wrapper) {
        return wrapper ? localHomeName : homeName;
    }

    /**
     * Each wrapper name is written only when set, matching the wrapper and local-wrapper
     * attributes that parseOrionAttribute reads back.
     */
    public void addWrapperNames(StringBuffer attributes) {
        if (getHomeWrapperClassName() != null)
            attributes.append(" wrapper=\"" + XMLUtils.encode(homeWrapperClassName) + "\"");

        if (getLocalHomeWrapperClassName() != null)
            attributes.append(" local-wrapper=\"" + XMLUtils.encode(localHomeWrapperClassName) + "\"");
    }

    /**
     * Sets the name of the remote service endpoint.
     *
     * @param serviceEndpointName The classname of this endpoint
     */
    public void setServiceEndpointName(String serviceEndpointName) {
        _serviceEndpointName = serviceEndpointName;
    }

    /**
     * Returns the classname of the remote service endpoint
     */
    public String getServiceEndpointName() {
        return _serviceEndpointName;
    }

    /**
     * Return true if this is a service-endpoint session bean.
     */
    public boolean isServiceEndpoint() {
        // Any service-endpoint name makes this true, even before its class has been loaded.
        return _serviceEndpointName != null;
    }

    /**
     * Loads the class on the first call and caches it; the endpoint must implement
     * java.rmi.Remote, otherwise loadClass throws, nothing is cached and the next call tries
     * again.
     */
    public Class getServiceEndpoint() throws InstantiationException {
        if (_serviceEndpoint == null)
            _serviceEndpoint = loadClass(_serviceEndpointName, (remoteInterfaceClass == null) ? remoteInterfaceClass = classForName("java.rmi.Remote") : remoteInterfaceClass);

        return _serviceEndpoint;
    }

    /**
     * Sets the Class directly, without changing homeName or firing an event.
     */
    public void setRemoteHome(Class homeInterface) {
        home = homeInterface;
    }

    public void setRemote(Class remote) {
        this.remote = remote;
    }

    public void setGeneratedHome(boolean value) {
        _generatedHome = value;
    }

    /**
     * Loads through this class's own loader rather than the jar's, and turns
     * ClassNotFoundException into NoClassDefFoundError, so the inline cache expressions need no
     * try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
