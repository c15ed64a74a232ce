/*
 * Configures one user manager of an application and stands in for it until first use, when the
 * configured manager is made once and kept. parse turns a <jazn>, <principals> or <user-manager>
 * element into JAZN, Principals or Custom, and writeXML turns it back. Setters, init and deploy
 * shape the configuration before the manager exists. Each UserManager call then makes the manager
 * if it is not made yet and passes the call on. Generic holds only a manager given through
 * setUnderlying.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.security.Group;
import com.dorbevel.security.IndirectUserManager;
import com.dorbevel.security.User;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.XMLUserManager;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.security.jazn.oc4j.JAZNUserManager;
import oracle.security.jazn.util.Env;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The configuration of one user manager of an application, standing in front of the manager it
 * configures. The manager is made on first use: a JAZN manager for &lt;jazn&gt;, a principals.xml
 * manager for &lt;principals&gt;, or the class named by &lt;user-manager class=...&gt;. Until
 * then the configuration can be edited; every UserManager call is passed on to the manager.
 */
public abstract class UserManagerConfig implements IndirectUserManager, XMLizable {

    /** The property that tells a manager where its application is deployed. */
    public static final String DEPLOYMENT_URL = "deployment.url";

    /**
     * The configuration's own settings; the manager gets a copy of them, through
     * getInitProperties, only when it is made.
     */
    protected Properties properties = new Properties();
    protected URL deploymentURL;
    protected ClassLoader classLoader;
    protected UserManager parent;
    /**
     * Null until the manager is made by getUnderlyingManager or set by setUnderlying; it is read
     * and written only under this object's lock.
     */
    private UserManager underlying;

    /**
     * Reads a &lt;jazn&gt;, &lt;principals&gt; or &lt;user-manager&gt; element. In the global
     * application a &lt;principals&gt; element without a path uses principals.xml.
     */
    public static UserManagerConfig parse(Node node, boolean globalApplication)
        throws InstantiationException {
        String name = node.getNodeName();
        UserManagerConfig config;

        if (name.equals("jazn")) {
            JAZN jazn = new JAZN();
            NamedNodeMap attributes = node.getAttributes();
            // Every attribute of <jazn> becomes a property of the same name, so provider, location
            // and default realm need no mapping of their own.
            for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                jazn.setProperty(attribute.getNodeName(), attribute.getNodeValue());
            }
            config = jazn;
        } else if (name.equals("principals")) {
            Principals principals = new Principals();
            String path = XMLUtils.getNodeAttribute(node, "path");
            if (path == null) {
                // Only the global application may leave the path out, and it then falls back to
                // principals.xml.
                if (!globalApplication)
                    throw new InstantiationException("Missing 'path' attribute in <principals> tag");
                path = "principals.xml";
            }
            principals.setPath(path);
            config = principals;
        } else if (name.equals("user-manager")) {
            String className = XMLUtils.getNodeAttribute(node, "class");
            if (className == null)
                throw new InstantiationException("Missing 'class' attribute in <user-manager> tag");
            config = new Custom(className);
        } else {
            throw new InstantiationException("Unknown user manager tag <" + name + ">");
        }

        // <property> children are read for all three kinds, after the attributes, so a <property>
        // of <jazn> whose name matches an attribute overrides that attribute's value.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("property")) {
                String key = XMLUtils.getNodeAttribute(child, "name");
                String value = XMLUtils.getNodeAttribute(child, "value");
                if (key == null || value == null)
                    throw new InstantiationException("Missing 'name' or 'value' attribute in " +
                                                     "<property> tag of <" + name + ">");
                config.setProperty(key, value);
            }
        }
        return config;
    }

    /**
     * The manager behind any number of configurations: the given manager itself when it is not a
     * configuration.
     */
    public static UserManager ultimate(UserManager userManager)
        throws InstantiationException {
        UserManager u = userManager;
        // A configuration may stand in front of another configuration, so the loop unwraps until
        // it reaches a manager that is not one, making each manager on the way if needed.
        while (u instanceof UserManagerConfig)
            u = ((UserManagerConfig)u).getUnderlyingManager();
        return u;
    }

    /**
     * The manager behind this configuration; made if not made yet.
     */
    public UserManager ultimate() throws InstantiationException {
        return ultimate(this);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * The deployment directory of the application; relative file names are resolved against it.
     */
    public void setDeploymentURL(URL deploymentURL) {
        this.deploymentURL = deploymentURL;
    }

    /**
     * The loader that user manager classes are loaded from.
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Brings the files the configuration names into the deployment directory. A relative file
     * that the archive carries under META-INF is copied when the archive's copy is newer than the
     * deployed one.
     */
    public void deploy(EnterpriseArchive archive) throws InstantiationException {
        String file = getFileName();
        // Nothing to copy when no file is named, the file is absolute, or there is no deployment
        // directory to resolve it against.
        if (file == null || new File(file).isAbsolute() || deploymentURL == null)
            return;

        Context archiveContext = archive.getContext();
        if (archiveContext == null)
            return;
        Context deploymentContext = archive.getDeploymentContext();
        // An archive deployed in place has the same context for both, so the file is already where
        // it is read from.
        if (deploymentContext == archiveContext)
            return;

        String archivePath = archive.getDefaultDeploymentSubname() + "/" + file;
        try {
            // Both times start at 0, so a context that cannot report times counts as time 0; for
            // example an archive time of 1000 against a deployed time of 0 gives 1000 > 0, and the
            // file is copied.
            long archiveTime = 0;
            long deployedTime = 0;
            if (archiveContext instanceof LastModifiedContainer)
                archiveTime = ConfigUtils.getLastModified((LastModifiedContainer)archiveContext,
                                                          archivePath);
            if (deploymentContext instanceof LastModifiedContainer)
                deployedTime = ConfigUtils.getLastModified((LastModifiedContainer)deploymentContext,
                                                           file);
            if (archiveTime > deployedTime) {
                Object data = archiveContext.lookup(archivePath);
                // Only a lookup that yields bytes is written; any other value leaves the deployed
                // file as it is.
                if (data instanceof byte[])
                    IOUtils.writeContent(ConfigUtils.getURL(deploymentURL, file), (byte[])data);
            }
        } catch (NamingException e) {
            // the archive does not carry the file
        } catch (IOException e) {
            throw new InstantiationException("Could not deploy " + file + " of " + archive +
                                             ": " + e.getMessage());
        }
    }

    /**
     * The file the configuration reads, relative to the deployment directory, or null.
     */
    protected String getFileName() {
        // No file by default, which makes deploy do nothing; JAZN returns its location property
        // and Principals its path.
        return null;
    }

    /**
     * Sets the manager directly; it is used as it is.
     */
    public synchronized void setUnderlying(UserManager userManager) {
        // Takes the same lock as getUnderlyingManager, so a manager set here is never overwritten
        // by one made at the same moment.
        underlying = userManager;
    }

    /**
     * The configured manager, made if not made yet.
     *
     * @throws IllegalStateException when the manager cannot be made
     */
    public UserManager getUnderlying() {
        try {
            return getUnderlyingManager();
        } catch (InstantiationException e) {
            // The UserManager methods cannot throw InstantiationException, so the failure goes out
            // unchecked with the original kept as its cause.
            throw newIllegalState(e);
        }
    }

    synchronized UserManager getUnderlyingManager() throws InstantiationException {
        // When createUserManager throws, underlying stays null and the next call tries again.
        if (underlying == null)
            underlying = createUserManager();
        return underlying;
    }

    /**
     * Makes and initializes the configured manager, with this configuration's parent as its
     * parent.
     */
    protected abstract UserManager createUserManager() throws InstantiationException;

    /**
     * The properties given to the manager's init, with deployment.url added when known.
     */
    protected Properties getInitProperties() {
        Properties p = new Properties();
        // A copy, so adding deployment.url does not put it into the stored properties that
        // writeXML writes out.
        p.putAll(properties);
        // A deployment.url property set explicitly wins over the actual deployment directory.
        if (deploymentURL != null && p.getProperty(DEPLOYMENT_URL) == null)
            p.setProperty(DEPLOYMENT_URL, deploymentURL.toString());
        return p;
    }

    /**
     * Resolves a file name against the deployment directory.
     */
    protected File resolveFile(String name) throws InstantiationException {
        File file = new File(name);
        // Without a deployment directory a relative name is used as it stands, relative to the
        // working directory.
        if (file.isAbsolute() || deploymentURL == null)
            return file;
        try {
            return new File(ConfigUtils.getURL(deploymentURL, name).getFile());
        } catch (IOException e) {
            throw new InstantiationException("Invalid path '" + name + "': " + e.getMessage());
        }
    }

    private UserManager manager() {
        return getUnderlying();
    }

    private static IllegalStateException newIllegalState(InstantiationException e) {
        IllegalStateException ise = new IllegalStateException(e.getMessage());
        ise.initCause(e);
        return ise;
    }

    // UserManager, passed on to the configured manager

    /**
     * Adds the properties to the configuration.
     */
    public void init(Properties properties) throws InstantiationException {
        // Settings go only into the configuration; a manager already made does not see them,
        // because properties reach a manager only when it is made.
        if (properties != null)
            this.properties.putAll(properties);
    }

    public synchronized void setParent(UserManager parent) {
        this.parent = parent;
        // A manager made earlier gets the new parent too, unless it is the parent itself, which
        // would make it its own parent. Managers made later get it in createUserManager.
        if (underlying != null && underlying != parent)
            underlying.setParent(parent);
    }

    public UserManager getParent() {
        return parent;
    }

    /**
     * This and each method below make the manager on first use and can throw IllegalStateException
     * when it cannot be made.
     */
    public User getUser(String name) {
        return manager().getUser(name);
    }

    public User getUser(String issuerDN, BigInteger serialNumber) {
        return manager().getUser(issuerDN, serialNumber);
    }

    public User getUser(X509Certificate certificate) {
        return manager().getUser(certificate);
    }

    public Group getGroup(String name) {
        return manager().getGroup(name);
    }

    public User createUser(String name, String password)
        throws InstantiationException, UserAlreadyExistsException {
        return manager().createUser(name, password);
    }

    public Group createGroup(String name) throws InstantiationException {
        return manager().createGroup(name);
    }

    public boolean remove(User user) {
        return manager().remove(user);
    }

    public boolean remove(Group group) {
        return manager().remove(group);
    }

    public User getAnonymousUser() {
        return manager().getAnonymousUser();
    }

    public User getAdminUser() {
        return manager().getAdminUser();
    }

    public List getUsers(int start, int end) {
        return manager().getUsers(start, end);
    }

    public List getGroups(int start, int end) {
        return manager().getGroups(start, end);
    }

    public int getUserCount() {
        return manager().getUserCount();
    }

    public int getGroupCount() {
        return manager().getGroupCount();
    }

    public void store() throws IOException {
        manager().store();
    }

    public boolean isUpdated() {
        return manager().isUpdated();
    }

    public void update() throws InstantiationException {
        manager().update();
    }

    /**
     * Writes the properties as &lt;property&gt; elements, leaving out the given names.
     */
    protected void writeProperties(PrintWriter out, String indent, String[] skip) {
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            // deployment.url is never written, even when set explicitly; the loop stops at the
            // first name in skip that matches.
            boolean skipped = DEPLOYMENT_URL.equals(key);
            for (int i = 0; skip != null && i < skip.length && !skipped; i++)
                skipped = skip[i].equals(key);
            if (!skipped)
                out.println(indent + "<property name=\"" + XMLUtils.encode(key) + "\" value=\"" +
                            XMLUtils.encode(properties.getProperty(key)) + "\" />");
        }
    }

    /**
     * A JAZN user manager: &lt;jazn provider="XML" location="jazn-data.xml"
     * default-realm="jazn.com"/&gt;.
     */
    public static class JAZN extends UserManagerConfig {
        /**
         * These three are written as attributes of <jazn>, and parse reads attributes back as
         * properties, so they are left out of the <property> children.
         */
        private static final String[] ATTRIBUTES =
            { Env.PROVIDER_TYPE, Env.PROP_LOCATION, Env.DEFAULT_REALM };

        public JAZN() {
        }

        protected String getFileName() {
            // The location is the file deploy copies out of the archive, for example
            // jazn-data.xml.
            return getProperty(Env.PROP_LOCATION);
        }

        protected UserManager createUserManager() throws InstantiationException {
            JAZNUserManager manager = new JAZNUserManager();
            // The parent is set before init.
            manager.setParent(parent);
            manager.init(getInitProperties());
            return manager;
        }

        public void writeXML(PrintWriter out, String indent) {
            out.print(indent + "<jazn");
            for (int i = 0; i < ATTRIBUTES.length; i++) {
                String value = getProperty(ATTRIBUTES[i]);
                if (value != null)
                    out.print(" " + ATTRIBUTES[i] + "=\"" + XMLUtils.encode(value) + "\"");
            }
            // The body is collected first so that an element without properties can be closed as
            // <jazn ... />.
            StringBufferWriter body = new StringBufferWriter();
            writeProperties(body.writer, indent + "\t", ATTRIBUTES);
            if (body.isEmpty()) {
                out.println(" />");
            } else {
                out.println(">");
                out.print(body.toString());
                out.println(indent + "</jazn>");
            }
        }

        public String toString() {
            return "JAZN user manager" +
                (getProperty(Env.PROP_LOCATION) == null ? "" : " " + getProperty(Env.PROP_LOCATION));
        }
    }

    /**
     * A user manager over a principals file: &lt;principals path="principals.xml"/&gt;.
     */
    public static class Principals extends UserManagerConfig {
        private String path;

        public Principals() {
        }

        public void setPath(String path) {
            this.path = path;
        }

        protected String getFileName() {
            return path;
        }

        protected UserManager createUserManager() throws InstantiationException {
            // A Principals made by parse always has a path; one built directly may not, and fails
            // here when the manager is first needed.
            if (path == null)
                throw new InstantiationException("No path given for the principals user manager");
            XMLUserManager manager = new XMLUserManager();
            manager.setParent(parent);
            Properties p = getInitProperties();
            // The resolved file replaces any "path" property, so the manager reads the file in the
            // deployment directory.
            p.setProperty("path", resolveFile(path).getPath());
            manager.init(p);
            return manager;
        }

        public void writeXML(PrintWriter out, String indent) {
            out.print(indent + "<principals path=\"" + XMLUtils.encode(path) + "\"");
            StringBufferWriter body = new StringBufferWriter();
            writeProperties(body.writer, indent + "\t", null);
            if (body.isEmpty()) {
                out.println(" />");
            } else {
                out.println(">");
                out.print(body.toString());
                out.println(indent + "</principals>");
            }
        }

        public String toString() {
            return "principals user manager " + path;
        }
    }

    /**
     * A user manager of a class of its own: &lt;user-manager class="x.MyUserManager"&gt; with
     * &lt;property name value&gt; settings. The class is loaded through the application's loader.
     */
    public static class Custom extends UserManagerConfig {
        private final String className;

        public Custom(String className) {
            this.className = className;
        }

        protected UserManager createUserManager() throws InstantiationException {
            ClassLoader loader = classLoader;
            // Falls back from the application's loader to the thread's context loader, then to the
            // loader of this class.
            if (loader == null)
                loader = Thread.currentThread().getContextClassLoader();
            if (loader == null)
                loader = UserManagerConfig.class.getClassLoader();

            Object instance;
            try {
                // The class is initialized as it is loaded. An InstantiationException from
                // newInstance, for an abstract class or a class without a no-argument constructor,
                // is not caught and leaves this method as it is.
                instance = Class.forName(className, true, loader).newInstance();
            } catch (ClassNotFoundException e) {
                throw new InstantiationException("user-manager class '" + className + "' not found");
            } catch (IllegalAccessException e) {
                throw new InstantiationException("user-manager class '" + className +
                                                 "' has no public constructor");
            } catch (LinkageError e) {
                throw new InstantiationException("Error loading user-manager class '" + className +
                                                 "': " + e);
            }
            // Any class may be named, so the type is checked before the cast.
            if (!(instance instanceof UserManager))
                throw new InstantiationException("user-manager class '" + className +
                                                 "' does not implement " +
                                                 UserManager.class.getName());

            UserManager manager = (UserManager)instance;
            manager.setParent(parent);
            Properties p = getInitProperties();
            p.putAll(properties);
            manager.init(p);
            return manager;
        }

        public void writeXML(PrintWriter out, String indent) {
            out.print(indent + "<user-manager class=\"" + XMLUtils.encode(className) + "\"");
            StringBufferWriter body = new StringBufferWriter();
            writeProperties(body.writer, indent + "\t", null);
            if (body.isEmpty()) {
                out.println(" />");
            } else {
                out.println(">");
                out.print(body.toString());
                out.println(indent + "</user-manager>");
            }
        }

        public String toString() {
            return className;
        }
    }

    /**
     * A configuration over a manager that is set with setUnderlying rather than configured. It
     * is not written to the deployment descriptor.
     */
    public static class Generic extends UserManagerConfig {

        public Generic() {
        }

        protected UserManager createUserManager() throws InstantiationException {
            // Until setUnderlying is called, every passed-on call therefore throws
            // IllegalStateException with this message.
            throw new InstantiationException("No user manager set");
        }

        /**
         * Writes nothing, so a Generic configuration leaves no element in the descriptor.
         */
        public void writeXML(PrintWriter out, String indent) {
        }
    }

    /**
     * Collects text written through a PrintWriter.
     */
    private static class StringBufferWriter {
        private final java.io.StringWriter buffer = new java.io.StringWriter();
        final PrintWriter writer = new PrintWriter(buffer);

        boolean isEmpty() {
            // Flushes first, so the check counts everything printed so far.
            writer.flush();
            return buffer.getBuffer().length() == 0;
        }

        public String toString() {
            writer.flush();
            return buffer.toString();
        }
    }
}
