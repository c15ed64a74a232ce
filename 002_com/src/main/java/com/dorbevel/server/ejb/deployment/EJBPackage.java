/*
 * Models one EJB module and carries it from its descriptors to a running deployment. Parsing fills
 * bean descriptors, security roles, method permissions, container transactions, message
 * destinations, dependents and relationships from the assembly descriptor (ejb-jar.xml). It then
 * merges per-bean settings, persistence managers and the JEM and orchestration configurations from
 * the server deployment descriptor, and both descriptors can be written back out. initDeployment
 * moves CMP beans served by a non-native persistence manager from beans into ppms, keeps the full
 * set in allBeans, and copies their persistence descriptors into the deployment context; notifyPMs
 * then drives those managers phase by phase. At run time the package answers bean lookups and
 * security-role and transaction-type queries, and registers permissions with JACC when it is
 * enabled.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.compiler.CompilableStringAdapter;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.SystemProperties;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.MessageDestination;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.jem.JEMServerExtension;
import com.dorbevel.util.ByteString;
import com.dorbevel.xml.XMLUtils;
import com.oracle.server.ejb.container.DeploymentInfo;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;
import com.oracle.server.ejb.container.deployment.RelationshipDescriptorImpl;
import com.oracle.server.ejb.container.deployment.RelationshipRoleDescriptorImpl;
import com.oracle.server.ejb.persistence.deployment.EntityDescriptor;
import com.oracle.server.ejb.persistence.deployment.RelationshipRoleDescriptor;
import com.oracle.server.ejb.persistence.pm.PersistenceManager;
import com.sun.ejb.sqlgen.OracleGenericDBInfo;
import com.sun.ejb.sqlgen.SQLGenerator;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbBundleDescriptorFactory;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.jacc.PolicyContextException;

import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;
import oracle.oc4j.security.JACCGlobalState;
import oracle.oc4j.security.JACCInitialization;
import oracle.oc4j.security.acc.JaccWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements EntityResolver so that resolveEntity can note EJB 2.0 DTD ids while the descriptor is
 * parsed, and SecurityRoleContainer for the role lookups further down.
 */
public class EJBPackage extends ServerComponent
		implements EntityResolver, SecurityRoleContainer {
	/**
	 * Operation codes passed to notifyPMs, which maps each one to a single persistence manager
	 * call; pMOpString turns them into names for log lines.
	 */
	public static final int UNDEPLOY = 0;
	public static final int PREINIT = 1;
	public static final int GENERATE_CODE = 2;
	public static final int POSTINIT = 3;
	/**
	 * Results of getBeanType, one per bean kind it distinguishes; getTransactionType compares the
	 * result against CMP20 and MDB to pick its starting transaction type.
	 */
	public static final int SLSB = 99;
	public static final int SFSB = 98;
	public static final int BMP = 97;
	public static final int CMP20 = 96;
	public static final int MDB = 95;
	public static final int CMP = 94; 
        /**
         * Returned by getBeanType when the name matches no bean in allBeans, which is every name
         * while allBeans is still null.
         */
        public static final int NONE = -1;

	/**
	 * Supplies the class loaders, the runtime role mapping and the list of JEM deployment names.
	 * The no-argument constructor leaves it null, so getEJBClassLoader with a container,
	 * isDeployed, bindJEM and getJACCInitializer need a package built with a deployment.
	 */
	private EJBPackageDeployment deployment;

	protected EJBContainer container;

	protected SecurityRole defaultSecurityRole;
	protected EnterpriseArchive application;

	protected String smallIcon;
	protected String largeIcon;

	/**
	 * After initDeployment this holds only the beans not handed to a pluggable persistence
	 * manager; the full set then lives in allBeans, which stays null until set_default_pm fills
	 * it.
	 */
	protected List beans = new ArrayList();
	protected List allBeans = null;

	/**
	 * Persistence manager descriptors by name. Each explicit declaration is added once, and a
	 * second one of the same name fails; getPersistenceManagerDescriptor(String) adds the built-in
	 * ones on first request.
	 */
	protected Map persistenceManagerDescriptors = new HashMap();

	protected List messageDestinations;

	protected List securityRoles;

	protected List ejbClientJars;

	private List containerTransactions;
	private List methodPermissions;

	private boolean remote;

	private String dependentsDescription;

	private List dependents;

	/**
	 * Set by resolveEntity when a DTD id contains "2_0", or directly by setEJB2_0; it picks the
	 * DOCTYPE in writeConfig and the fallback value in getCompatibility.
	 */
	protected boolean ejb2_0;

	protected String relationshipsDescription;

	protected List ejbEntityReferences;
	protected List ejbRelations;

	/**
	 * Per-bean relationship descriptors, built on the first call to
	 * getRelationshipDescriptorsForBean and never rebuilt, so relations added afterwards are not
	 * reflected in it.
	 */
	protected Map relationshipDescriptors;

	protected ExcludeList excludeList;

	XMLJEMServerConfig    jemServerConfig;
	Map    jemDeployments;
	/**
	 * Becomes true only when the server descriptor has both a jem-server-extension and a
	 * jem-deployment and the JEM server class is loadable; bindJEM sets it back to false when no
	 * handle could be created. While it is true, purgeJEMMDB keeps the injected message bean and
	 * bindOrchestration binds the orchestration package.
	 */
	boolean                      jemTobeDeployed = false;
	XMLOrchestrationPackage orchestrationPackage;

	/**
	 * Root attributes of a schema-form ejb-jar.xml, captured by parseRootNodeValue and echoed by
	 * writeXML; _schemaVersion also drives getCompatibility and whether writeConfig emits a
	 * DOCTYPE.
	 */
	protected String _schemaVersion;
	protected String _xmlns;
	protected String _xmlns_xsi;

	protected Vector _xsi_schemaLocation = new Vector();

	protected Object _wsDeplData = null;
	
	/**
	 * Cache for haveEJBQueries: the scan runs once, so queries added to beans afterwards do not
	 * change the answer.
	 */
	private boolean haveEJBQueriesFlagInitialized = false;
	private boolean haveEJBQueriesFlag = false;
	private EjbBundleDescriptor ejbBundleDescriptor;
	/**
	 * One DeploymentInfo per CMP bean of a non-native persistence manager, filled by
	 * set_default_pm; notifyPMs, writeOrionXML and the entity-descriptor lookups walk it in
	 * insertion order.
	 */
	List ppms = new ArrayList();

	private Compilation compilation;

	/**
	 * Builds an unconfigured package without calling reset, so the default security role, the
	 * container and the parent loader all stay null.
	 */
	public EJBPackage() {
		super(null);
	}

	/**
	 * Takes its configuration from the container, so with a null container the package has neither
	 * config nor application. The order matters: reset runs first, the remote flag and deployment
	 * are stored, then contexts and loader are set.
	 */
	public EJBPackage(EJBContainer container, Context context,
			Context deploymentContext, ClassLoader parent,
			EJBPackageDeployment deployment, boolean remote) {

		super(container == null ? null
				: (com.dorbevel.xml.XMLConfig) container.getConfig());

		// reset must come before anything reads defaultSecurityRole; it creates the caller role
		// that implies every permission.
		reset();

		this.remote = remote;
		this.deployment = deployment;

		this.setContext(context);

		if (deploymentContext != null)
			this.setDeploymentContext(deploymentContext);

		// A null parent is rejected because getEJBClassLoader returns this loader whenever there
		// is no container.
		if (parent == null)
			throw new InternalError("Parent was null");
		this.parentLoader = parent;

		this.container = container;

		application = container == null ? null : (EnterpriseArchive) container.getConfig();

                // A relative alt-dd of the module is resolved against the enterprise archive when
                // the container's application has one, and otherwise kept as written.
                // getAssemblyDescriptorPath returns the stored path, and isEjbJarFull reads it as
                // a file.
                if (deployment != null && deployment.getModule() != null) {
                    if(deployment.getModule().getAltDD() != null) {
                        String relativeAltDD = deployment.getModule().getAltDD();
                        String absoluteAltDD = relativeAltDD;
                        if(container != null &&
                           container.getApplication() != null &&
                           container.getApplication().getConfig() != null) {
                            absoluteAltDD = ((EnterpriseArchive) container.getApplication().getConfig()).
                               absoluteAltDD(relativeAltDD);
                        }
                        this.setAltDD(absoluteAltDD);
                    }
                }
	}

	/**
	 * Clearing securityRoles makes getSecurityRoles return the shared empty list until
	 * addSecurityRole or getSecurityRole("unchecked") creates a new list.
	 */
	protected void reset() {
		defaultSecurityRole = new SecurityRole(
				"<default-ejb-caller-role>");
		defaultSecurityRole.setImpliesAll(true);

		securityRoles = null;
	}

	public ClassLoader getEJBClassLoader() {
		// Outside a container (the assembler and deployment tools) the classes come from the
		// loader the package was made with.
		if (container == null)
			return parentLoader;
		// With a container, classes come from the deployment's current EJB loader, which
		// isDeployed can have discarded through resetClassLoaders.
		return deployment.getEJBClassLoader();
	}

	/**
	 * The loader passed at construction; only getEJBClassLoader reads it, and only when there is
	 * no container.
	 */
	private ClassLoader parentLoader;

	public boolean isRemote() {
		return remote;
	}

	public EJBPackageDeployment getDeployment() {
		return deployment;
	}

	/**
	 * Returns null when the earlier deployment can be reused, else a reason string. Checks run in
	 * order and the first failure wins: the inherited check, loading every generated wrapper
	 * class, the persistence descriptors' timestamps, then each bean's own check against
	 * lastModified.
	 */
	@Override
        public String isDeployed() throws InstantiationException {
		if(super.isDeployed()!=null) return super.isDeployed();
                
                try
                {
                        List beans = getBeans();
                        if(!beans.isEmpty())
                            for(int i=0;i<beans.size(); i++)
                        {
                                BeanDescriptor descriptor = (BeanDescriptor) beans.get(i);
                                if(descriptor instanceof ExposableBeanDescriptor)
                                {
                                        ExposableBeanDescriptor expDesc = 
					    (ExposableBeanDescriptor) descriptor;
                                        // An exposable bean whose descriptor records no home
                                        // wrapper for either view has never been generated for, so
                                        // the previous deployment is treated as incomplete.
                                        if (expDesc.getHomeWrapperClassName() == null
                                                        && expDesc.getLocalHomeWrapperClassName() == null) {
                                                return "No complete previous deployment found";
                                        }
                                        
                                        else {
                                                // Loading with initialization through the wrapper
                                                // loader fails when a generated class is missing or
                                                // no longer links against the current bean classes;
                                                // the catch below turns any such failure into a
                                                // redeploy.
                                                if (expDesc.getHomeWrapperClassName() != null)
                                                        Class.forName(expDesc.getHomeWrapperClassName(), true,
							    deployment.getWrapperClassLoader());
                                                if (expDesc.getLocalHomeWrapperClassName() != null)
                                                        Class.forName(expDesc.getLocalHomeWrapperClassName(), true,
							    deployment.getWrapperClassLoader());
                                        }
				}
                                else
                                if(descriptor instanceof MessageDrivenBeanDescriptor
			         && !"jemMessageBean".equalsIgnoreCase(descriptor.getName()))
                                {
					String wrapperClassName = 
					  ((MessageDrivenBeanDescriptor)descriptor).getWrapperClassName();
					if(wrapperClassName!=null)
				          Class.forName(wrapperClassName,true, 
					    deployment.getWrapperClassLoader());
				}
                        }
                }
                catch(Throwable t)
                {
			// The stack trace is printed only when that jar exists in the parent of the working
			// directory; the reason string is returned either way.
			if(new File("../emd-ejb.jar").exists()) t.printStackTrace();

                        // Dropping the class loaders makes the next load see the updated classes
                        // rather than the ones already cached.
                        deployment.resetClassLoaders(); // force refresh
                        return "Classes were updated";
                }
            
	Iterator pmDescriptors =
		getPersistenceManagerDescriptors().values().iterator();

	while (pmDescriptors.hasNext()) {
		String pmDescriptor = ((PersistenceManagerDescriptor) pmDescriptors.next())
		.getDescriptorName();

		// Example: a descriptor named pm.xml is checked as "META-INF" + separator + "pm.xml" in
		// the module.
		String deployedPMDescriptor = getDefaultDeploymentSubname()
		+ File.separator + pmDescriptor;

		// A module copy newer than the one recorded for the deployment, as the two inherited
		// timestamp methods report, means the deployed descriptor is stale.
		if (this.getFileLastModified(deployedPMDescriptor)
					> this.getDeploymentFileLastModified(pmDescriptor))

			return pmDescriptor
			+ " had been touched since the previous deployment";

	}

        Iterator iterator = getBeans().iterator();

        while (iterator.hasNext()) {
            BeanDescriptor bean = (BeanDescriptor) iterator.next();

            String reason;

            // Each bean compares its own sources with this package's lastModified; the first
            // non-null reason is returned.
            if ((reason = bean.isDeployed(this.lastModified)) != null)
                return reason;
        }

        return null;
	}

	/**
	 * Serializes the server descriptor in the document encoding, replaces any earlier copy in the
	 * deployment context with rebind, and only then refreshes the recorded modification times, so
	 * later isDeployed checks start from this write. writeOrionXML also stamps a fresh deployment
	 * time while it runs.
	 */
	public void writeOrionDescriptor() throws IOException,
	InstantiationException {
		ByteArrayOutputStream orionDescriptorOut = new ByteArrayOutputStream();
		PrintWriter orionDescriptorWriter = new PrintWriter(
				new OutputStreamWriter(orionDescriptorOut,
						getDocumentEncoding()));

		writeOrionConfig(orionDescriptorWriter);

		// The writer chain buffers characters, so flushing is needed before the byte array holds
		// the whole document.
		orionDescriptorWriter.flush();

		byte[] orionDescriptorData = orionDescriptorOut.toByteArray();

		try {
			getDeploymentContext().rebind("orion-ejb-jar.xml",
					orionDescriptorData);
		} catch (NamingException e) {
			throw new InstantiationException(
					"Error writing orion-descriptor: " + e.getMessage());
		}

		initLastModifieds();
	}

	/**
	 * When the module was last deployed: the deployment-time of its orion-ejb-jar.xml.
	 */
	public long getTimeOfLastDeployment() {
		return getDeploymentTime();
	}

	/**
	 * Only an archive context has a read mode; other kinds of context are left unchanged.
	 */
	public void setReadMode() throws NamingException {
		if (this.getContext() instanceof ArchiveContext)
			((ArchiveContext) this.getContext()).setReadMode();
	}

	public EJBContainer getContainer() {
		return container;
	}

	/**
	 * Filters beans from allBeans into result. A link has the form "jar#name" or "name", and only
	 * the part after '#' is compared. Example: "a.jar#Foo" becomes "Foo". A null local matches
	 * either view (the container passes null for references made by annotations).
	 */
	public synchronized void getBeansByInterface(Collection result,
			String homeName, String remoteName, String type, String link,
			Boolean local) {
		// TRUE restricts matching to the local view, FALSE to the remote view, and null allows
		// either one.
		boolean byLocal = local == null || local.booleanValue();
		boolean byRemote = local == null || !local.booleanValue();
		// Iterates allBeans, so beans served by a pluggable persistence manager are found too;
		// allBeans exists only after initDeployment has run.
		Iterator beans = this.getAllBeans().iterator();

		while (beans.hasNext()) {
			BeanDescriptor bean = (BeanDescriptor) beans.next();

			if (!(bean instanceof ExposableBeanDescriptor))
				continue;

			ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) bean;

			String linkName = null;

			if (link != null)
				linkName = link.indexOf("#") == -1 ? link : link
						.substring(link.indexOf("#") + 1);

			// A differing link excludes only beans whose jar has this package's name; beans of
			// another jar are kept and filtered on the other criteria. Example: link "a.jar#Foo"
			// skips a bean "Bar" of this jar.
			if (link != null
					&& !linkName.equals(exposable.getName())
					&& this.getName()
					.equals(exposable.jar.getName())) {
				continue;
			}

			// The bean must offer a home of an allowed view; a bean with only a remote home is
			// skipped when local is TRUE.
			if (!(byLocal && exposable.getLocalHomeName() != null
					|| byRemote && exposable.getHomeName() != null)) {
				continue;
			}

			// A given home name must equal the home of an allowed view: the local home name for
			// local, the remote home name for remote.
			if (homeName != null
					&& !(byLocal && homeName.equals(exposable.getLocalHomeName())
							|| byRemote && homeName.equals(exposable.getHomeName())))
				continue;

			ThreadState state = ThreadState.getCurrentState();

			// During an invocation a service-endpoint bean is matched by its service endpoint name
			// instead of its component interfaces.
			if (state.getCurrentInvocation() != null
					&& exposable.isServiceEndpoint()) {
				if (remoteName != null
						&& !exposable.getServiceEndpointName().equals(
								remoteName)) {
					continue;
				}
			} else {
				if (remoteName != null
						&& !(byLocal && remoteName.equals(exposable.getLocalName())
								|| byRemote && remoteName.equals(exposable.getRemoteName())))
					continue;
			}

			// The type is compared case-insensitively, "Entity" for entity beans and "Session" for
			// session beans; other exposable beans pass whatever type is asked.
			if (exposable instanceof EntityBeanDescriptor) {
				if (type != null && !type.equalsIgnoreCase("Entity"))
					continue;
			} else if (bean instanceof SessionBeanDescriptor) {
				if (type != null && !type.equalsIgnoreCase("Session"))
					continue;
			}
			// Every match is collected, so several beans can satisfy one reference and the caller
			// picks among them.
			result.add(bean);
		}
	}

	/**
	 * Returns the first bean of allBeans whose plain, qualified or qualified local location equals
	 * the argument, or null when none does.
	 */
	public synchronized BeanDescriptor getBeanByLocation(String location) {
		Iterator beans = this.getAllBeans().iterator();

		while (beans.hasNext()) {
			BeanDescriptor bean = (BeanDescriptor) beans.next();

			if (bean instanceof ExposableBeanDescriptor) {
				ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) bean;
				// references resolved by the container name the qualified (local) locations
				if (exposable.getLocation().equals(location)
						|| exposable.getQualifiedLocation().equals(location)
						|| exposable.getQualifiedLocalLocation().equals(location))
					return bean;
			}
		}

		return null;
	}

	/**
	 * Searches beans only, so after initDeployment the beans of a pluggable persistence manager
	 * are not found here. The link is compared with each bean's location, not its name: location
	 * "x" and link "ejb/Foo" match a bean located at "ejb/Foo".
	 */
	public synchronized BeanDescriptor getBeanByLocationOrLink(
			String location, String link) {
		Iterator beans = this.getBeans().iterator();

		while (beans.hasNext()) {
			BeanDescriptor bean = (BeanDescriptor) beans.next();

			if (bean instanceof ExposableBeanDescriptor) {
				ExposableBeanDescriptor ebean = (ExposableBeanDescriptor) bean;
				if (!ebean.getLocation().equals(location)
						&& (link == null || !ebean.getLocation()
								.equals(link)))
					continue;
				return bean;
			}

		}

		return null;
	}

	@Override
        public String toString() {
		if (this.getContext() != null)
			return this.getContext().toString();

		return "EJB-package";
	}

	public BeanDescriptor getBean(int index) {
		return (BeanDescriptor) beans.get(index);
	}

	/**
	 * Both return the live lists, so callers that change them bypass the property-change events
	 * fired by addBean and removeBean.
	 */
	public List getBeans() {
		return beans;
	}

	public List getAllBeans() {
		return allBeans;
	}

	/**
	 * The default role is set to imply every permission again, as reset did, whenever the
	 * application changes.
	 */
	public void setApplication(EnterpriseArchive application) {
		this.application = application;
		defaultSecurityRole.setImpliesAll(true);
	}

	public EnterpriseArchive getApplication() {
		return application;
	}

	/**
	 * Dispatches one child of the ejb-jar root by element name; comments and ids are skipped, and
	 * elements not handled here go to the inherited parser.
	 */
	@Override
        public void parseMainNode(Node node) throws InstantiationException {
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseMainNode("+node.getNodeName()+"): begin");

		String name = node.getNodeName();

		if (XMLUtils.isCommentOrID(name))
			return;

		if (name.equals("display-name"))
			setDisplayName(XMLUtils.getStringValue(node));
		else if (name.equals("description"))
			setDescription(XMLUtils.getStringValue(node));
		else if (name.equals("small-icon"))
			smallIcon = XMLUtils.getStringValue(node);
		else if (name.equals("large-icon"))
			largeIcon = XMLUtils.getStringValue(node);
		else if (name.equals("enterprise-beans"))
			parseEnterpriseBeans(node);
		else if (name.equals("assembly-descriptor"))
			parseAssemblyDescriptor(node);
		else if (name.equals("ejb-client-jar")) {
			addEJBClientJarPath(XMLUtils.getStringValue(node));
		} else if (name.equals("dependents"))
			parseDependents(node);
		else if (name.equals("relationships"))
			parseRelationships(node);
		else
			super.parseMainNode(node);

                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseMainNode("+node.getNodeName()+"): end");
	}

	/**
	 * Removing first keeps each path once and moves a repeated path to the end of the list. The
	 * event reports the path as the new value.
	 */
	public void addEJBClientJarPath(String path) {
		if (ejbClientJars == null)
			ejbClientJars = new ArrayList();

		ejbClientJars.remove(path);
		ejbClientJars.add(path);

		firePropertyChangeEvent("clientJars", null, path);
	}

	public void removeEJBClientJarPath(String path) {
		if (ejbClientJars == null)
			return;

		ejbClientJars.remove(path);

		firePropertyChangeEvent("clientJars", path, null);
	}

	/**
	 * Dispatches one child of the server descriptor root; persistence managers and JEM settings
	 * arrive inside enterprise-beans.
	 */
	@Override
        public void parseDeploymentMainNode(Node node)
	throws InstantiationException {
            if(ApplicationServer.DEBUG)
                System.out.println("EJBPackage.parseDeploymentMainNode("+node.getNodeName()+"): begin");

		String name = node.getNodeName();

		if (name.equals("enterprise-beans"))
			parseOrionEnterpriseBeans(node);
		else if (name.equals("assembly-descriptor"))
			parseOrionAssemblyDescriptor(node);
		else if (name.equals("dependents"))
			parseOrionDependents(node);
		else
			super.parseDeploymentMainNode(node);
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseDeploymentMainNode("+node.getNodeName()+"): end");
	}

	/**
	 * There is no duplicate check: a second bean of the same name is added, and the name lookups
	 * then return the first one.
	 */
	public void addBean(BeanDescriptor bean) {
		beans.add(bean);

		firePropertyChangeEvent("beans", null, bean);
	}

	/**
	 * Names are unique: a second declaration of the same name throws instead of replacing the
	 * first.
	 */
	protected void addPersistenceManagerDescriptor(PersistenceManagerDescriptor pm)
						throws InstantiationException {

		String pmName = pm.getName();

		if (this.getPersistenceManagerDescriptors().get(pmName) != null)
			throw new InstantiationException("Persistence Manager "
							+ pmName
							+ " defined multiple times");

		this.getPersistenceManagerDescriptors()
			.put(pmName, pm);
	}

	/**
	 * Removes from both lists so the bean disappears from name and interface lookups alike; the
	 * event fires even if the bean was in neither list.
	 */
	public void removeBean(BeanDescriptor bean) {
		if (ApplicationServer.DEBUG)
			System.out.println("EJBPackage.removeBean("+bean.getName()+"): begin");
		if (beans != null)
			beans.remove(bean);

		if(allBeans != null)
			allBeans.remove(bean);

		firePropertyChangeEvent("beans", bean, null);
		if (ApplicationServer.DEBUG)
			System.out.println("EJBPackage.removeBean("+bean.getName()+"): end");
	}

	/**
	 * Before reading, a message-driven element for jemMessageBean is appended to the DOM, so the
	 * loop below parses it like any declared bean; purgeJEMMDB removes it later unless JEM is to
	 * be deployed. Unknown elements fail with an assembly error.
	 */
	public void parseEnterpriseBeans(Node parent)
	throws InstantiationException {
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseEnterpriseBeans("+parent.getNodeName()+"): begin");
                //ADD MDB node to ejb-jar.xml
                addJEMMDBNode(parent);
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// Ignore
			} else if (name.equals("session"))
				addBean(new SessionBeanDescriptor(this, node));
			else if (name.equals("entity"))
				addBean(new EntityBeanDescriptor(this, node));
			else if (name.equals("message-driven"))
				addBean(new MessageDrivenBeanDescriptor(this, node));
			else
				throw new InvalidEJBAssemblyException(
						"Unknown enterprise-beans subtag: " + name, "22.5");
		}
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseEnterpriseBeans("+parent.getNodeName()+"): end");
	}

	/**
	 * ejb-entity-ref, description and ejb-relation are the only children accepted; anything else
	 * throws.
	 */
	public void parseRelationships(Node parent) throws InstantiationException {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// Ignore
			} else if (name.equals("ejb-entity-ref")) {
				this.addEJBEntiyReference(
						new EJBEntityReference(node, true));
			} else if (name.equals("description")) {
				relationshipsDescription = XMLUtils.getStringValue(node);
			} else if (name.equals("ejb-relation")) {
				addEJBRelation(new EJBRelationship(node));
			} else {
				throw new InstantiationException(
						"Unknown dependents subtag: " + name);
			}
		}
	}

	/**
	 * Only dependent and description children are accepted; anything else throws.
	 */
	public void parseDependents(Node parent) throws InstantiationException {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// Ignore
			} else if (name.equals("dependent")) {
				addDependent(new Dependent(this, node));
			} else if (name.equals("description")) {
				dependentsDescription = XMLUtils.getStringValue(node);
			} else {
				throw new InstantiationException(
						"Unknown dependents subtag: " + name);
			}
		}
	}

	public void addDependent(Dependent dependent) {
		if (dependents == null)
			dependents = new ArrayList();

		dependents.add(dependent);

		firePropertyChangeEvent("dependents", null, dependent);
	}

	/**
	 * Permissions and container transactions keep document order, which getSecurityRoles and
	 * getTransactionType rely on when several entries cover the same method.
	 */
	public void parseAssemblyDescriptor(Node parent)
	throws InstantiationException {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// ignore
			} else if (name.equals("security-role")) {
				addSecurityRole(new SecurityRole(node));
			} else if (name.equals("method-permission")) {
				addMethodPermission(new MethodPermission(this, node));
			} else if (name.equals("message-destination")) {
				addMessageDestination(new MessageDestination(node));
			} else if (name.equals("container-transaction")) {
				addContainerTransaction(new ContainerTransaction(
						this, node));
			} else if (name.equals("exclude-list")) {
				setExcludeList(new ExcludeList(this, node));
			} else {
				throw new InvalidEJBAssemblyException(
						"Unknown assembly-descriptor subtag: " + name, "22.5");
			}
		}
	}

	/**
	 * The methods no caller may invoke, null while none has been declared.
	 */
	public ExcludeList getExcludeList() {
		return excludeList;
	}

	/**
	 * The field is set before JACC registration, so it stays set when registration fails and the
	 * PolicyContextException is rethrown as an InstantiationException.
	 */
	public void setExcludeList(ExcludeList list)
	throws InstantiationException {
		excludeList = list;

		try {
			if (JACCGlobalState.enabled)
				getJaccWrapper().addExcludeListforEJB(list);
		} catch (PolicyContextException e) {
			e.printStackTrace();

			throw new InstantiationException(e.toString());
		}
	}

	/**
	 * Names come from beans only, so after initDeployment the beans moved to ppms are absent; a
	 * repeated name appears once in the set.
	 */
	public Set getBeanNames() {
		Set set = new HashSet();

		if (beans != null) {
			Iterator iterator = beans.iterator();

			while (iterator.hasNext()) {
				set.add(((BeanDescriptor) iterator.next()).getName());
			}
		}

		return set;
	}

	/**
	 * getBeanX searches allBeans while getBean searches beans; before initDeployment getBeanX
	 * finds nothing, because getBeanFrom treats the null allBeans as empty.
	 */
	public BeanDescriptor getBeanX(String _name) {

		return getBeanFrom(_name, allBeans);

	}

	private BeanDescriptor getBeanFrom(String _name, List _beans) {

		if (_beans != null) {

			Iterator iterator = _beans.iterator();

			while (iterator.hasNext()) {

				BeanDescriptor bean = (BeanDescriptor) iterator.next();

				if (bean.getName().equals(_name))

					return bean;
			}

		}

		return null;
	}

	public BeanDescriptor getBean(String name) {

		return getBeanFrom(name, beans);
	}

	/**
	 * Returns the first entry for that persistence manager name, in ppms order, or null.
	 */
	private DeploymentInfo getOneDeploymentInfo(String _pmName) {

		if (ppms != null) {
			Iterator iterator = ppms.iterator();

			while (iterator.hasNext()) {

				DeploymentInfo _di = (DeploymentInfo) iterator.next();

				if (_di.getPMName().equals(_pmName))

					return _di;
			}

		}

		return null;
	}

	/**
	 * The first entry whose entity descriptor has that bean name, or null.
	 */
	private DeploymentInfo getDeploymentInfo(String _beanName) {

		if (ppms != null) {

			Iterator iterator = getPPMs().iterator();

			while (iterator.hasNext()) {
				DeploymentInfo di = (DeploymentInfo) iterator.next();

				if (di.getEntityDescriptor().getBeanName().equals(_beanName))
					return di;
			}

		}

		return null;
	}

	public ContainerEntityDescriptor getEntityDescriptor(String _beanName) {

		DeploymentInfo _di = getDeploymentInfo(_beanName);

		if (_di != null)
			return _di.getEntityDescriptor();

		return null;
	}

	public PersistenceManager getPM(String _beanName) {

		DeploymentInfo _di = getDeploymentInfo(_beanName);

		if (_di != null)
			return _di.getPM();

		return null;
	}

	/**
	 * Builds a fresh map on each call; if two entries share a bean name the later one wins.
	 */
	public Map getEntityDescriptors() {

		HashMap descriptors = new HashMap();

		if (ppms != null) {

			Iterator iterator = ppms.iterator();

			while (iterator.hasNext()) {

				DeploymentInfo di = (DeploymentInfo) iterator.next();

				EntityDescriptor ed = di.getEntityDescriptor();

				descriptors.put(ed.getBeanName(), ed);
			}

		}

		return descriptors;
	}

	private Map getPersistenceManagerDescriptors() {
		return persistenceManagerDescriptors;
	}

	/**
	 * Declared descriptors are found by exact name. Example: "NATIVE_CMP" misses the map, matches
	 * case-insensitively below, and the built-in descriptor is cached under "native_cmp" and
	 * marked not explicitly defined, so getPersistenceManagerDescriptor() still prefers a declared
	 * one. Any other unknown name yields null.
	 */
	protected PersistenceManagerDescriptor getPersistenceManagerDescriptor(
			String name) {
		PersistenceManagerDescriptor _pm = (PersistenceManagerDescriptor) getPersistenceManagerDescriptors()
		.get(name);

		if (_pm != null)

			return _pm;

		if (name.equalsIgnoreCase("toplink")) {

			_pm = PersistenceManagerDescriptor.buildDefaultTopLinkDescriptor();

			_pm.setExplicitlyDefined(false);

			getPersistenceManagerDescriptors().put("toplink", _pm);

			return _pm;
		}

		if (name.equalsIgnoreCase("native_cmp")) {

			_pm = PersistenceManagerDescriptor.getNativeOC4JPMDescriptor();

			_pm.setExplicitlyDefined(false);

			getPersistenceManagerDescriptors().put("native_cmp", _pm);

			return _pm;
		}

		return null;
	}

	/**
	 * Initializes each bean against the container, then sets up web services, which are added
	 * after all the beans.
	 */
	public void initialize(EJBContainer container,
			ApplicationInstallation installation)
	throws InstantiationException {
		Iterator iterator = beans.iterator();

		while (iterator.hasNext())
			((BeanDescriptor) iterator.next()).initialize(container);

		initWebServices();
	}

	public void setWSDeploymentData(Object deploymentData) {
		_wsDeplData = deploymentData;
	}

	/**
	 * Does nothing unless META-INF/webservices.xml exists. The descriptor shares this package's
	 * deployment context, receives stored deployment data before its initDeployment, and is then
	 * added to the application as a web module under this package's name, so application must be
	 * set.
	 */
	public void initWebServices() throws InstantiationException {
		if (!inContext("META-INF/webservices.xml"))
			return;

		webServicesDescriptor = new WebServicesDescriptor(this); // this ---->
		// EJBPackage
		webServicesDescriptor.setDefaultDeploymentSubname("META-INF");

		webServicesDescriptor.setDeploymentContext(getDeploymentContext());

		webServicesDescriptor.init();

		if (_wsDeplData != null)
			webServicesDescriptor.setDeploymentData(_wsDeplData);

		webServicesDescriptor.initDeployment();

		String name = getName();

		application.addModule(
				new WebModule(name, webServicesDescriptor, true),
				false);
	}

	/**
	 * Each child is a persistence manager, a per-bean deployment element, a JEM element or an
	 * orchestration package; anything else throws. The two flags record which JEM elements were
	 * seen.
	 */
	public void parseOrionEnterpriseBeans(Node parent)
	throws InstantiationException {
		boolean jemserverExists = false;
		boolean jemdeploymentExists = false;

		NodeList nodes = parent.getChildNodes();

                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseOrionEnterpriseBeans("+parent.getNodeName()+"): begin");

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// ignore
			} else if (name.equals("persistence-manager")) {
				parsePersistenceManager(node);
			} else if (name.equals("entity-deployment")
					|| name.equals("session-deployment")
					|| name.equals("message-driven-deployment")
					|| name.equals("ejb-deployment")) {

				parseOrionBean(node);
			} else if (name.equals("jem-server-extension")) {
				parseJEM(node);
				jemserverExists = true;
			} else if (name.equals("jem-deployment")) {
				parseJEM(node);
				jemdeploymentExists = true;
			} else if (name.equals("orchestration-package")) {
				parseOrchestration(node);
			} else {
				throw new InstantiationException(
						"Unknown orion-ejb-jar subtag: '" + name + "'");
			}
		}
                if(ApplicationServer.DEBUG)
                System.out.println("JEMServerExtension: EJBPackage.parseOrionEnterpriseBeans; jemserverExists=" +
                   (new Boolean(jemserverExists)).toString());
                if(ApplicationServer.DEBUG)
                System.out.println("JEMServerExtension: EJBPackage.parseOrionEnterpriseBeans; jemdeploymentExists=" +
                   (new Boolean(jemdeploymentExists)).toString());
		// Example: both JEM elements present but the JEM server class not loadable leaves
		// jemTobeDeployed false, so the injected message bean is purged later.
		if (jemserverExists && jemdeploymentExists && JEMServerExtension.isClass("oracle.aurora.jem.JEMServerCommon")) {
                  if(ApplicationServer.DEBUG) System.out.println("JEMServerExtension: EJBPackage.parseOrionEnterpriseBeans; jemTobeDeployed=true");
                  jemTobeDeployed = true;
                }
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseOrionEnterpriseBeans("+parent.getNodeName()+"): end");
	}

	/**
	 * Mappings may only name roles and destinations that ejb-jar.xml declared; unknown names
	 * throw. Because getSecurityRole prefers the application's role of the same name, a mapping
	 * can update that role rather than the module's own.
	 */
	public void parseOrionAssemblyDescriptor(Node parent)
	throws InstantiationException {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// ignore
			} else if (name.equals("security-role-mapping")) {
				String roleName = XMLUtils.getNodeAttribute(node,
						"name");

				if (roleName == null)
					throw new InstantiationException(
							"security-role-mapping tag with missing 'name' attribute");

				SecurityRole role = getSecurityRole(roleName);

				if (role == null)
					throw new InstantiationException(
							"Unknown security-role in security-role-mapping: "
							+ roleName);

				role.readNode(node);
			} else if (name.equals("message-destination-mapping")) {

				String destName = XMLUtils.getNodeAttribute(node, "name");

				Object destinationObject = null;
				// The container's application context is obtained before any check, so this
				// element needs a package built with a container.
				Application application = container.getApplication();
				ApplicationContext context = application
				.getContext();

				if (destName == null)
					throw new InstantiationException(
							"message-destination-mapping tag with missing 'name' attribute");

				MessageDestination destination = getMessageDestination(destName);

				if (destination == null)
					throw new InstantiationException(
							"Unknown message-destination in message-destination-mapping: "
							+ destName);

				// The destination is first configured from the element, so its location is known
				// before the lookup below.
				destination.parseOrionXML(node);

				try {
					destinationObject = (Destination) context.lookup(destination
							.getLocation());
				}

				catch (NameNotFoundException e) {
					throw new InstantiationException(
							"No javax.jms.Destination found at the specified location "
							+ destination.getLocation()
							+ " for <message-destination> name "
							+ destName);
				} catch (NamingException e) {
					throw new InstantiationException(
							"Error looking up javax.jms.Destination at the specified location "
							+ destination.getLocation()
							+ " for <message-destination> name "
							+ destName
							+ ":"
							+ e.getMessage());
				} catch (ClassCastException e) {

					throw new InstantiationException(
							"Namespace location javax.jms.Destination at the specified location "
							+ destination.getLocation()
							+ " for <message-destination> name "
							+ destName
							+ "did not contain a javax.jms.Destination"
							+ e.getMessage());
				}

				// Any destination object that is not a Topic is recorded as a queue.
				if (destinationObject instanceof Topic) {
                                  destination.setType("javax.jms.Topic");
                                } else {
					destination.setType("javax.jms.Queue");
                                }
			} else if (name.equals("default-method-access")) {
				// Only the security-role-mapping inside default-method-access is read; it
				// configures the default caller role.
				Node subNode = XMLUtils.getSubnode(node,
						"security-role-mapping");

				if (subNode != null)
					defaultSecurityRole.parseOrionXML(subNode);
			} else {
				throw new InstantiationException(
						"Unknown assembly-descriptor subtag: " + name);
			}
		}
	}

	/**
	 * A dependent-deployment that names no declared dependent is ignored without error.
	 */
	public void parseOrionDependents(Node parent)
	throws InstantiationException {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String name = node.getNodeName();

			if (XMLUtils.isCommentOrID(name)) {
				// Ignore
			} else if (name.equals("dependent-deployment")) {
				String dependentName = XMLUtils.getNodeAttribute(node,
						"name");

				if (dependentName == null)
					throw new InstantiationException(
							"dependent-deployment tag with missing 'name' attribute");

				Dependent dependent = getDependentByName(dependentName);

				if (dependent != null)
					dependent.parseOrionXML(node);
			} else {
				throw new InstantiationException(
						"Unknown dependents subtag: " + name);
			}
		}
	}

	public Dependent getDependentByName(String name) {
		if (dependents != null)
			for (int i = 0; i < dependents.size(); i++) {
				Dependent dependent = (Dependent) dependents
				.get(i);

				if (dependent.getName().equals(name))
					return dependent;
			}

		return null;
	}

	/**
	 * The descriptor is fully parsed before being added, so a duplicate name is reported only
	 * after parsing.
	 */
	public void parsePersistenceManager(Node parent)
			throws InstantiationException {

                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parsePersistenceManager("+parent.getNodeName()+"): begin");

		String pmName = XMLUtils.getNodeAttribute(parent, "name");

		PersistenceManagerDescriptor pm =
			new PersistenceManagerDescriptor(pmName);

		pm.parseOrionXML(parent);

		addPersistenceManagerDescriptor(pm);

                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parsePersistenceManager("+parent.getNodeName()+"): end");
	}

	/**
	 * The bean is named by a name attribute or, failing that, an ejb-name child; elements without
	 * a name or for an unknown bean are skipped silently. The lookup uses beans, which still holds
	 * every bean while parsing.
	 */
	public void parseOrionBean(Node parent) throws InstantiationException {
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseOrionBean("+parent.getNodeName()+"): begin");

		String beanName = XMLUtils.getNodeAttribute(parent, "name");

		if (beanName == null)
			beanName = XMLUtils.getSubnodeValue(parent,
			"ejb-name");

		if (beanName == null)
			return;

		BeanDescriptor bean = getBean(beanName);

		if (bean == null)
			return;

		bean.parseOrionXML(parent);
                if(ApplicationServer.DEBUG)
                        System.out.println("EJBPackage.parseOrionBean("+parent.getNodeName()+"): end");

	}

	/**
	 * jem-deployment entries are kept by JEM name, and a repeated name throws; a later
	 * jem-server-extension replaces an earlier one.
	 */
	public void parseJEM(Node node)  throws InstantiationException {
            if(ApplicationServer.DEBUG)
                System.out.println("EJBPackage.parseJEM("+node.getNodeName()+"): begin");

           String nodeName = node.getNodeName();
           if(nodeName.equals("jem-deployment")) {
             if(jemDeployments == null) {
               this.jemDeployments = new HashMap();
             }
             XMLJEMDeploymentConfig jemDeploymentConfig = new XMLJEMDeploymentConfig(this);
             jemDeploymentConfig.parseDeploymentMainNode(node);
             if(jemDeployments.containsKey(jemDeploymentConfig.getJEMName())) {
                InstantiationException ie = new InstantiationException("Duplicate " + jemDeploymentConfig.getJEMName());
                throw ie;
             }
             jemDeployments.put(jemDeploymentConfig.getJEMName(), jemDeploymentConfig);
           } else if(nodeName.equals("jem-server-extension")) {
             this.jemServerConfig = new XMLJEMServerConfig(this);
             this.jemServerConfig.parseDeploymentMainNode(node);
          }
          if(ApplicationServer.DEBUG)
                System.out.println("EJBPackage.parseJEM("+node.getNodeName()+"): end");

       }

        /**
         * A second orchestration-package replaces the first.
         */
        private void parseOrchestration(Node node)  throws InstantiationException {
            orchestrationPackage = new XMLOrchestrationPackage(this);
            orchestrationPackage.parseDeploymentMainNode(node);
        }

	/**
	 * The declared encoding matches the writer that writeOrionDescriptor builds, since both use
	 * getDocumentEncoding.
	 */
	public void writeOrionConfig(PrintWriter out) throws IOException {
		out.println("<?xml version=\"1.0\" encoding=\""
				+ getDocumentEncoding() + "\"?>");
		out.println();

		writeOrionXML(out, "");
	}

	/**
	 * Writes the whole server descriptor. As side effects it sets the deployment version and time
	 * that the root element records and that getTimeOfLastDeployment later returns.
	 */
	public void writeOrionXML(PrintWriter out, String indention)
	throws IOException 
        {
            if(ApplicationServer.DEBUG)
                System.out.println("EJBPackage.writeOrionXML("+out+", indention): begin");
		deploymentVersion = "10.0.3.0.0";

		// Two seconds ahead of now, in milliseconds, and written in hexadecimal; for example a
		// time of 4096 would be written as "1000".
		deploymentTime = System.currentTimeMillis() + 2000;

		out.print(indention + "<orion-ejb-jar xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-ejb-jar-10_0.xsd\" " 
				+ "deployment-version=\""
				+ XMLUtils.encode(deploymentVersion)
				+ "\" deployment-time=\""
				+ Long.toHexString(deploymentTime) + '"');

		// alwaysRedeploy comes from the inherited descriptor state and is written only when true.
		if(alwaysRedeploy)
			out.print(" always-redeploy=\"true\"");

		out.println(" schema-major-version=\"10\" schema-minor-version=\"" +
				"0\" >");

		out.println(indention + "\t<enterprise-beans>");

		// Persistence managers come first, then the beans still in beans, then the beans in ppms
		// through their entity descriptors; since set_default_pm split the two groups, each bean
		// is written once.
		Iterator iterator = getPersistenceManagerDescriptors()
		.values().iterator();

		while (iterator.hasNext()) {
			PersistenceManagerDescriptor descriptor = 
				(PersistenceManagerDescriptor) iterator.next();
			descriptor.writeOrionXML(out, indention + "\t\t");
		}

		iterator = beans.iterator();

		while (iterator.hasNext()) {
			BeanDescriptor descriptor = (BeanDescriptor) iterator
			.next();

			descriptor.writeOrionXML(out, indention + "\t\t");
		}

		iterator=ppms.iterator();	
		
		while(iterator.hasNext())
		{
			DeploymentInfo di = (DeploymentInfo)iterator.next();

			ContainerEntityDescriptor ed = di.getEntityDescriptor();

			ed.getEntityBeanDescriptor().writeOrionXML(out,
							   indention + "\t\t");	
		}

	
		if (jemServerConfig != null)
			jemServerConfig.writeOrionXML(out, indention + "\t\t");

		if (orchestrationPackage != null)
                    orchestrationPackage.writeOrionXML(out, indention + "\t\t");
        if(jemDeployments != null)
        {
                Iterator jem_iterator = jemDeployments.values().iterator();
                while(jem_iterator.hasNext()) {
                        XMLJEMDeploymentConfig jemDeplConfig = 
				(XMLJEMDeploymentConfig)jem_iterator.next();
                        jemDeplConfig.writeOrionXML(out, indention + "\t\t");
                }
        }

		out.println(indention + "\t</enterprise-beans>");
		out.println(indention + "\t<assembly-descriptor>");

		// Roles the enterprise application itself declares are skipped, since getSecurityRole
		// hands out the application's role for them.
		iterator = getSecurityRoles().iterator();

		while (iterator.hasNext()) {
			SecurityRole role = (SecurityRole) iterator.next();

			if (application != null
					&& application.getSecurityRole(role.getName()) != null)
				continue;

			role.writeOrionXML(out, indention + "\t\t");
		}

		iterator = getMessageDestinations().iterator();

		while (iterator.hasNext()) {
			((MessageDestination) iterator.next()).writeOrionXML(out,
					indention + "\t");
		}

		// The default access element is written every time, even for an unchanged default role.
		out.println(indention + "\t\t<default-method-access>");
		defaultSecurityRole.writeOrionXML(out, indention + "\t\t\t");
		out.println(indention + "\t\t</default-method-access>");

		out.println(indention + "\t</assembly-descriptor>");

		// The dependents section appears only if initCMPDependentents finds a dependent used by a
		// single-valued relationship side; that call also resets every dependent's flag first, and
		// only flagged dependents are written.
		if(dependents != null)

			if (this.initCMPDependentents()) {
				out.println(indention + "\t<dependents>");

				iterator = dependents.iterator();

				while (iterator.hasNext()) {
					Dependent dependent = (Dependent) iterator.next();

					if (dependent.isCMPUsed())
						dependent.writeOrionXML(out, indention + "\t\t");
				}

				out.println(indention + "\t</dependents>");
			}

		out.println(indention + "</orion-ejb-jar>");
                if(ApplicationServer.DEBUG)
                    System.out.println("EJBPackage.writeOrionXML("+out+", indention): end");
	}

	/**
	 * In deployment mode the server descriptor's DTD is used, otherwise the EJB 2.0 one.
	 */
	@Override
        public String getDTDPath() {
		if (inDeploymentMode)
			return "META-INF/orion-ejb-jar.dtd";

		return "META-INF/ejb-jar_2_0.dtd";
	}

	/**
	 * The DOCTYPE follows the ejb2_0 flag, which resolveEntity sets from the DTD ids seen while
	 * parsing; a descriptor read from the schema form gets none, its root names its schema.
	 */
	public void writeConfig(PrintWriter out) throws IOException {
		if (ApplicationServer.DEBUG)
			System.out.println("EJBPackage.writeConfig("+out+"): begin");
		out.println("<?xml version=\"1.0\"?>");

		// Example: version "2.1" read from the root gives no DOCTYPE; no version with ejb2_0 gives
		// the 2.0 DTD; no version otherwise gives the 1.1 DTD.
		if (_schemaVersion == null && ejb2_0)

			out
			.println("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">");
		else if (_schemaVersion == null)
			out
			.println("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">");

		out.println();
		writeXML(out, "");
	}

	public void writeXML(PrintWriter out, String indention)
	throws IOException {
		out.print(indention + "<ejb-jar");
		// the root attributes of a descriptor read from the schema form
		if (_xmlns != null)
			out.print(" xmlns=\"" + XMLUtils.encode(_xmlns) + "\"");
		if (_xmlns_xsi != null)
			out.print(" xmlns:xsi=\"" + XMLUtils.encode(_xmlns_xsi) + "\"");
		// Tokens stored by parseRootNodeValue are rejoined with single spaces: "ns  a.xsd" was
		// stored as two tokens and is written back as "ns a.xsd".
		if (!_xsi_schemaLocation.isEmpty())
			out.print(" xsi:schemaLocation=\"" + XMLUtils.encode(String.join(" ", _xsi_schemaLocation)) + "\"");
		if (_schemaVersion != null)
			out.print(" version=\"" + XMLUtils.encode(_schemaVersion) + "\"");
		out.println(">");

		if (getDescription() != null)
			out.println(indention + "\t<description>"
					+ XMLUtils.encode(getDescription())
					+ "</description>");

		if (getDisplayName() != null)
			out.println(indention + "\t<display-name>"
					+ XMLUtils.encode(getDisplayName())
					+ "</display-name>");

		if (smallIcon != null)
			out.println(indention + "\t<small-icon>"
					+ XMLUtils.encode(smallIcon)
					+ "</small-icon>");

		if (largeIcon != null)
			out.println(indention + "\t<large-icon>"
					+ XMLUtils.encode(largeIcon)
					+ "</large-icon>");

		// Sections follow the ejb-jar order: beans, then dependents and relationships when any
		// part of them was read, then the assembly descriptor.
		writeEnterpriseBeans(out, indention + "\t");

		if (dependents != null || dependentsDescription != null)
			writeDependents(out, indention + "\t");

		if (ejbRelations != null || ejbEntityReferences != null || relationshipsDescription != null)
			writeRelationships(out, indention + "\t");

		writeAssemblyDescriptor(out, indention + "\t");

		out.println("</ejb-jar>");
	}

	/**
	 * Writes the current beans list, so after initDeployment the beans moved to ppms are not
	 * included.
	 */
	public void writeEnterpriseBeans(PrintWriter out, String indention)
	throws IOException {
		out.println(indention + "<enterprise-beans>");
		XMLUtils.writeAll(beans, out, indention + "\t");
		out.println(indention + "</enterprise-beans>");
	}

	public void writeDependents(PrintWriter out, String indention)
	throws IOException {
		out.println(indention + "<dependents>");

		if (dependentsDescription != null)
			out.println(indention + "\t<description>"
					+ XMLUtils.encode(dependentsDescription)
					+ "</description>");

		if (dependents != null)
			XMLUtils.writeAll(dependents, out, indention + "\t");

		out.println(indention + "</dependents>");
	}

	public void writeRelationships(PrintWriter out, String indention)
	throws IOException {
		out.println(indention + "<relationships>");

		if (relationshipsDescription != null)
			out.println(indention + "\t<description>"
					+ XMLUtils.encode(relationshipsDescription)
					+ "</description>");

		if (ejbEntityReferences != null)
			XMLUtils.writeAll(ejbEntityReferences, out, indention + "\t");

		if (ejbRelations != null)
			XMLUtils.writeAll(ejbRelations, out, indention + "\t");

		out.println(indention + "</relationships>");
	}

	/**
	 * Roles are always written, possibly none; the other lists only when they exist, each in its
	 * stored order.
	 */
	public void writeAssemblyDescriptor(PrintWriter out, String indention)
	throws IOException {
		out.println(indention + "<assembly-descriptor>");

		XMLUtils.writeAll(getSecurityRoles(), out, indention + "\t");

		if (methodPermissions != null)
			XMLUtils.writeAll(methodPermissions, out, indention
					+ "\t");

		if (messageDestinations != null)
			XMLUtils.writeAll(messageDestinations, out, indention
					+ "\t");

		if (containerTransactions != null)
			XMLUtils.writeAll(containerTransactions, out, indention
					+ "\t");

		if (excludeList != null)
			excludeList.writeXML(out, indention + "\t");

		out.println(indention + "</assembly-descriptor>");
	}

	/**
	 * The root name must match the mode, compared case-insensitively.
	 */
	public void verifyDocumentType(String type)
	throws InstantiationException {
		if (inDeploymentMode) {
			if (!type.equalsIgnoreCase("orion-ejb-jar"))
				throw new InstantiationException(
				"orion-ejb-jar file expected");
		} else {
			if (!type.equalsIgnoreCase("ejb-jar"))
				throw new InstantiationException(
				"ejb-jar file expected");
		}
	}

	public String getDeploymentVersion() {
		return deploymentVersion;
	}

	/**
	 * Falls back to a fixed name when none was set, so getName never returns null.
	 */
	@Override
        public String getName() {
		String name = super.getName();

		if (name != null)
			return name;

		return "Generic EJBJar";
	}

	/**
	 * A role equal to one already present is ignored, and no event fires.
	 */
	public void addSecurityRole(SecurityRole role) {
		if (securityRoles == null)
			securityRoles = new ArrayList();

		if (securityRoles.contains(role))
			return;

		securityRoles.add(role);

		firePropertyChangeEvent("securityRoles", null, role);
	}

	/**
	 * With no roles the shared immutable empty list is returned, so callers must not add to it.
	 */
	public List getSecurityRoles() {
		if (securityRoles == null)
			return Collections.EMPTY_LIST;

		return securityRoles;
	}

	/**
	 * The "unchecked" role is created on demand and stored, so it is then written with the other
	 * roles. For any other name the module must declare the role, but the application's role of
	 * the same name is returned in its place; an undeclared name yields null even if the
	 * application has it.
	 */
	public SecurityRole getSecurityRole(String name) {
		if (name.equals("unchecked")) {
			if (securityRoles == null)
				securityRoles = new ArrayList();

			for (int i = 0; i < securityRoles.size(); i++) {
				SecurityRole existing = (SecurityRole) securityRoles.get(i);

				if (existing.getName().equals("unchecked"))
					return existing;
			}

			SecurityRole role = new SecurityRole("unchecked", true);

			securityRoles.add(role);

			return role;
		}

		if (securityRoles == null)
			return null;

		for (int i = 0; i < securityRoles.size(); i++) {
			SecurityRole role = (SecurityRole) securityRoles.get(i);

			if (role.getName().equals(name)) {
				SecurityRole parentRole = application == null ? null
						: application.getSecurityRole(name);

				if (parentRole != null)
					return parentRole;

				return role;
			}
		}

		return null;
	}

	public List getEJBClientJars() {
		if (ejbClientJars == null)
			return Collections.EMPTY_LIST;

		return ejbClientJars;
	}

	public List getExcludeListMethods() {
		if (excludeList != null)
			return excludeList.getMethods();

		return new ArrayList();
	}

	/**
	 * Returns a new empty list when the exclude list covers the method (no role may call), the
	 * shared EMPTY_LIST when an unchecked permission matches (anyone may), the union of matching
	 * roles otherwise, or null when nothing matches. Callers tell the two empty cases apart by
	 * identity.
	 */
	public List getSecurityRoles(String beanName, Method method,
                                     boolean home, boolean local) {
            boolean firstOptimized = true;

            List invokers = null;

            if (excludeList != null) {
                for (int i = 0; i < excludeList.getMethods().size(); i++) {
                    // The origin value passed is 4 for a local home, 3 for a local component, 2
                    // for a remote home and 1 for a remote component.
                    if (((MethodDescriptor) excludeList.getMethods().get(i))
                        .implies(beanName, method,
                                 local ? (home ? 4 : 3)
                                 : (home ? 2 : 1)) > 0)
                        return new ArrayList();
                }
            }

		if (methodPermissions != null) {
			for (int i = 0; i < methodPermissions.size(); i++) {
				MethodPermission permission = (MethodPermission) methodPermissions
				.get(i);

				if (permission.implies(beanName, method, home, local) > 0) {
					if (permission.isUnchecked())
						return Collections.EMPTY_LIST;

					// The first matching role list is used as it is; before a second one is merged
					// it is copied once, so the permission's own list is never modified. Example:
					// [r1, r2] then [r2, r3] gives a new list [r1, r2, r3].
					if (invokers == null
							&& permission.getRoleNames() != Collections.EMPTY_LIST) {
						invokers = permission.getRoleNames();
					} else {
						if (firstOptimized && invokers != null) {
							invokers = new ArrayList(invokers);

							firstOptimized = false;
						}

						for (int y = 0; y < permission.getRoleNames()
						.size(); y++) {
							String name = (String) permission
							.getRoleNames().get(y);

							if (invokers == null)
								invokers = new ArrayList();
							else if (invokers.contains(name))
								continue;

							invokers.add(name);
						}
					}
				}
			}
		}

		return invokers;
	}

	/**
	 * The first destination of that name, or null.
	 */
	public MessageDestination getMessageDestination(String name) {
		if (messageDestinations == null)
			return null;

		Iterator iterator = messageDestinations.iterator();

		while (iterator.hasNext()) {
			MessageDestination destination = (MessageDestination) iterator
			.next();

			if (destination.getName().equals(name))
				return destination;
		}

		return null;
	}

	/**
	 * Unlike the four-argument form, the first matching permission with roles is returned whole,
	 * with no union across permissions; exclusion and unchecked give the same two empty results.
	 */
	public List getSecurityRoles(String beanName, Method method,
			int methodOrigin) {
				if (excludeList != null) {
					for (int i = 0; i < excludeList.getMethods().size(); i++) {
						if (((MethodDescriptor) excludeList.getMethods()
								.get(i)).implies(beanName, method, methodOrigin) > 0)
							return new ArrayList();
					}
				}

				if (methodPermissions != null) {
					for (int i = 0; i < methodPermissions.size(); i++) {
						MethodPermission permission = (MethodPermission) methodPermissions
						.get(i);

						if (permission.implies(beanName, method, methodOrigin) > 0) {
							if (permission.isUnchecked())
								return Collections.EMPTY_LIST;

							if (permission.getRoleNames() != Collections.EMPTY_LIST)
								return permission.getRoleNames();
						}
					}
				}

				return null;
	}

	/**
	 * Only web-service calls consult the permissions, with origin 5. Trace: an excluded method
	 * returns its new empty list; an unchecked one returns EMPTY_LIST and so falls through, as
	 * does no match (null); both fall-throughs yield a list holding just "<<default>>", the role
	 * getJACCInitializer registers.
	 */
	public List getRuntimeSecurityRoles(Method method, String beanName,
						boolean isWebServiceCall) {
				List result = null;

				if (isWebServiceCall)
					result = getSecurityRoles(beanName, method, 5);

				if (result != null && result != Collections.EMPTY_LIST)
					return result;

				result = new ArrayList();
				result.add(new String("<<default>>"));

				return result;
	}

	/**
	 * Starts from a default transaction type chosen by bean kind (Required for the other beans of an
	 * EJB 3 module, as that specification has it). Then the container-transaction
	 * whose implies level is highest wins; on a tie the earlier entry is kept. getBeanType reads
	 * allBeans, so before initDeployment every bean counts as NONE and gets the last default.
	 */
	public int getTransactionType(String beanName, Method method,
					boolean home, boolean local) {
				int level = 0;
				int beanType = getBeanType(beanName);		
				int type;
		
				// Example: a CMP20 bean starts at 1, an MDB at 2, any other bean at 1 when
				// getCompatibility is 3 or more and at 4 below that.
				if(
					beanType == CMP20
				)
					type=1;
				else
				if(
					beanType == MDB
				)
					type=2;
				else
					type=getCompatibility() >= 3 ? 1 : 4;

				if (containerTransactions == null)
					return type;

				for (int i = 0; i < containerTransactions.size(); i++) {
					ContainerTransaction newTransaction = (ContainerTransaction) containerTransactions
					.get(i);

					// When the view-specific match is no better than the current level, the entry
					// is retried with origin 5; an entry replaces the type only with a strictly
					// higher level. Example: levels 2, 3, 3 select the second entry's type.
					int newLevel = newTransaction.implies(beanName, method, home, local);
					if (newLevel <= level) {
						newLevel = newTransaction.implies(beanName, method, 5);
					}
					if (newLevel > level) {
						level = newLevel;
						type = newTransaction.getTransactionType();
					}
				}

				return type;
	}

	/**
	 * Asks for the remote view.
	 */
	public int getTransactionType(String beanName, Method method,
			boolean home) {
				return getTransactionType(beanName, method, home, false);
	}

	/**
	 * Union of the roles of every matching permission, as a set without order; with none, the
	 * shared empty list. Unchecked permissions and the exclude list get no special treatment here.
	 */
	public Collection getInvokers(String beanName, Method method, boolean home) 
        {
		Set invokers = null;

		if (methodPermissions != null) {

			for (int i = 0; i < methodPermissions.size(); i++) {
				MethodPermission permission = (MethodPermission) methodPermissions
				.get(i);

				if (permission.implies(beanName, method, home) > 0) {
					if (invokers == null) {
						invokers = new HashSet();
					}

					invokers.addAll(permission.getRoleNames());
				}
			}
		}

		return invokers == null ? Collections.EMPTY_LIST : invokers;
	}

	public List getContainerTransactions() {
		if (containerTransactions == null)
			return Collections.EMPTY_LIST;

		return containerTransactions;
	}

	public List getMessageDestinations() {
		if (messageDestinations == null)
			return Collections.EMPTY_LIST;

		return messageDestinations;
	}

	public List getMethodPermissions() {
		if (methodPermissions == null)
			return Collections.EMPTY_LIST;

		return methodPermissions;
	}

	/**
	 * Appended in order; getTransactionType keeps the earliest of equally specific entries.
	 */
	public void addContainerTransaction(ContainerTransaction transaction) {
		if (containerTransactions == null)
			containerTransactions = new ArrayList();

		containerTransactions.add(transaction);

		firePropertyChangeEvent("containerTransactions", null, transaction);
	}

	public void addMessageDestination(MessageDestination destination) {
		if (messageDestinations == null)
			messageDestinations = new ArrayList();

		messageDestinations.add(destination);

		firePropertyChangeEvent("messageDestination", null, destination);
	}

	/**
	 * The permission is stored and announced before JACC registration, so it stays in the list
	 * when registration fails.
	 */
	public void addMethodPermission(MethodPermission permission)
	throws InstantiationException {
		if (methodPermissions == null)
			methodPermissions = new ArrayList();

		methodPermissions.add(permission);

		firePropertyChangeEvent("methodPermissions", null, permission);

		try {
			if (JACCGlobalState.enabled)
				getJaccWrapper().addEJBMethodPermission(permission);
		} catch (PolicyContextException e) {
			e.printStackTrace();

			throw new InstantiationException(e.toString());
		}
	}

	public void removeMessageDestination(MessageDestination destination) {
		if (messageDestinations == null)
			return;

		messageDestinations.remove(destination);

		firePropertyChangeEvent("messageDestination", destination, null);
	}

	public void removeMethodPermission(MethodPermission permission) {
		if (methodPermissions == null)
			return;

		methodPermissions.remove(permission);

		firePropertyChangeEvent("methodPermissions", permission, null);
	}

	public SecurityRole getDefaultSecurityRole() {
		return defaultSecurityRole;
	}

	public String getDefaultDeploymentSubname() {
		return "META-INF";
	}

	public String getAssemblyDescriptorPath() {
		if (this.getAltDD() == null) {
			return "META-INF/ejb-jar.xml";
		} else {
			return this.getAltDD();
		}
	}

	public String getDeploymentDescriptorPath() {
		return "orion-ejb-jar.xml";
	}

	/**
	 * Any id containing "2_0" marks the descriptor as EJB 2.0; nothing here clears the flag again.
	 */
	@Override
        public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId != null && systemId.indexOf("2_0") >= 0
				|| publicId != null && publicId.indexOf("2_0") >= 0)
			ejb2_0 = true;

		return super.resolveEntity(publicId, systemId);
	}

	public boolean isEJB2_0() {
		return ejb2_0;
	}

	public List getDependents() {
		if (dependents == null)
			return Collections.EMPTY_LIST;

		return dependents;
	}

	/**
	 * Neither this nor addEJBEntityReference fires a property-change event.
	 */
	public void addEJBEntiyReference(EJBEntityReference reference) {
		if (ejbEntityReferences == null)
			ejbEntityReferences = new ArrayList();

		ejbEntityReferences.add(reference);
	}

	public void addEJBEntityReference(EJBEntityReference reference) {
		if (ejbEntityReferences == null)
			ejbEntityReferences = new ArrayList();

		ejbEntityReferences.add(reference);
	}

	public void addEJBRelation(EJBRelationship relationship) {
		if (ejbRelations == null)
			ejbRelations = new ArrayList();

		ejbRelations.add(relationship);

		firePropertyChangeEvent("relations", null, relationship);
	}

	/**
	 * An index outside the list throws; the event fires only for a non-null removed element.
	 */
	public EJBRelationship removeEJBRelation(int pos) {
		if (ejbRelations != null) {
			EJBRelationship relation = (EJBRelationship) ejbRelations
			.remove(pos);

			if (relation != null)
				firePropertyChangeEvent("relations", relation, null);

			return relation;
		}

		return null;
	}

	public boolean removeEJBRelation(EJBRelationship relationship) {
		if (ejbRelations != null) {
			boolean removed = ejbRelations.remove(relationship);

			if (removed)
				firePropertyChangeEvent("relations", relationship, null);

			return removed;
		}

		return false;
	}

	public List getEJBEntityReferences() {
		if (ejbEntityReferences == null)
			return Collections.EMPTY_LIST;

		return ejbEntityReferences;
	}

	public List getEJBRelationships() {
		if (ejbRelations == null)
			return Collections.EMPTY_LIST;

		return ejbRelations;
	}

	/**
	 * Finds the role across from a cmr-field. A role belongs to the bean when its source names the
	 * bean's ejb-name or abstract schema name; if that role's cmr-field is fieldName, the other
	 * role is returned. The first matching relationship wins.
	 */
	public EJBRelationshipRole getPeer(EntityBeanDescriptor descriptor,
			String fieldName) {
		Iterator iterator = getEJBRelationships().iterator();

		while (iterator.hasNext())

		{
			EJBRelationship relationship = (EJBRelationship) iterator
			.next();

			String name = relationship.getFirstRole()
			.getRoleSource().getName();

			if (name != null
					&& (name.equals(descriptor.getName())
							|| descriptor.getAbstractSchemaName() != null
							&& descriptor.getAbstractSchemaName()
							.equals(name))) {
				ContainerManagedRelation relation = relationship
				.getFirstRole().getRelation();

				if (relation != null
						&& relation.getName() != null
						&& relation.getName().equals(fieldName)) {
					return relationship.getSecondRole();
				}
			}

			name = relationship.getSecondRole().getRoleSource()
			.getName();

			if (name != null
					&& (name.equals(descriptor.getName())
							|| descriptor.getAbstractSchemaName() != null
							&& descriptor.getAbstractSchemaName()
							.equals(name))) {
				ContainerManagedRelation relation = relationship
				.getSecondRole().getRelation();

				if (relation != null
						&& relation.getName() != null
						&& relation.getName().equals(fieldName)) {
					return relationship.getFirstRole();
				}
			}
		}

		return null;
	}

	/**
	 * Resolves a role source to an entity or a dependent, tried in order: a local ejb-name, then a
	 * remote ejb name through the module's entity references, then a dependent name. Each kind of
	 * miss throws.
	 */
	public PrimaryKeyContext getPeer(EJBRelationshipRole role,
			EJBDeploymentContext container) throws InstantiationException {
		String ejbName = role.getRoleSource().getName();

		if (ejbName != null) {
			BeanDescriptor descriptor = getBean(ejbName);

			if (descriptor == null)
				throw new InvalidEJBAssemblyException(
						"No ejb by the ejb-name "
						+ ejbName
						+ " as specified by the relationship-role-source in ejb-relationship-role "
						+ role.getDisplayName()
						+ " found", "10.3.13");

			if (!(descriptor instanceof EntityBeanDescriptor))
				throw new InvalidEJBAssemblyException(
						"illegal relationship-role-source in ejb-relationship, target was not an entity",
						"10.3.13");

			return (EntityBeanDescriptor) descriptor;
		}

		ejbName = role.getRoleSource().getRemoteEJBName();

		if (ejbName != null) {
			BeanDescriptor descriptor = null;

			Iterator iterator = getEJBEntityReferences().iterator();

			while (iterator.hasNext())

			{
				EJBEntityReference reference = (EJBEntityReference) iterator
				.next();

				if (!reference.getName().equals(ejbName))
					continue;

				// Queries the container with the reference's own view first and, if that finds
				// nothing, with the opposite view; the first bean returned is taken.
				Collection beans = this.container
						.getBeansByInterface(reference.getHomeName(),
								reference.getRemoteName(), reference
								.getType(), reference.getLink(),
								reference.isLocal());

				if (beans.isEmpty()) {
					beans = this.container.getBeansByInterface(reference
							.getHomeName(), reference.getRemoteName(),
							reference.getType(),
							reference.getLink(),
							!reference.isLocal());
				}

				if (!beans.isEmpty())
					descriptor = (BeanDescriptor) beans.iterator()
					.next();

				// Only the first reference with that name is tried; a miss is reported below
				// rather than trying another reference.
				break;
			}

			if (descriptor == null)
				throw new InvalidEJBAssemblyException(
						"Unknown relationship-role-source in ejb-relationship, unable to find remote entity "
						+ ejbName, "10.3.13");

			if (!(descriptor instanceof EntityBeanDescriptor))
				throw new InvalidEJBAssemblyException(
						"Illegal relationship-role-source in ejb-relationship, target was not an entity",
						"10.3.13");

			return (EntityBeanDescriptor) descriptor;
		}

		Dependent dependent = null;

		Iterator iterator = getDependents().iterator();

		while (iterator.hasNext()) {
			Dependent dependentDescriptor = (Dependent) iterator
			.next();

			if (dependentDescriptor.getName().equals(
					role.getRoleSource().getDependentName())) {
				dependent = dependentDescriptor;

				break;
			}
		}

		if (dependent == null)
			throw new InstantiationException(
					"Unable to find dependent '"
					+ role.getRoleSource().getDependentName()
					+ "' as specified in the relationship-role-source "
					+ role.getName());

		return dependent;
	}

	/**
	 * The first dependent of that class name; className must not be null.
	 */
	public Dependent getDependent(String className) {
		if (dependents != null)
			for (int i = 0; i < dependents.size(); i++) {
				if (className.equals(((Dependent) dependents.get(i))
						.getClassName()))
					return (Dependent) dependents.get(i);
			}

		return null;
	}

	public void setEJB2_0(boolean is2_0) {
		ejb2_0 = is2_0;
	}

	public void removeSecurityRole(SecurityRole role) {
		if (securityRoles == null)
			return;

		securityRoles.remove(role);

		firePropertyChangeEvent("securityRoles", role, null);
	}

	/**
	 * Clears every dependent's flag first, so flags from an earlier pass do not linger, then flags
	 * each dependent named by a single-valued side of a relationship. Returns true if at least one
	 * was flagged.
	 */
	public boolean initCMPDependentents() {
		boolean foundInstances = false;

		if (dependents == null || dependents.isEmpty())
			return false;

		Iterator iterator = dependents.iterator();

		while (iterator.hasNext()) {
			((Dependent) iterator.next()).setCMPUsed(false);
		}

		if (ejbRelations == null || ejbRelations.isEmpty())
			return false;

		iterator = ejbRelations.iterator();

		while (iterator.hasNext()) {
			EJBRelationship relationship = (EJBRelationship) iterator.next();

			foundInstances |= this.initCMPDependents(relationship
					.getFirstRole());
			foundInstances |= this.initCMPDependents(relationship
					.getSecondRole());
		}

		return foundInstances;
	}

	/**
	 * Many-valued sides never mark a dependent, nor do sources without a dependent name.
	 */
	protected boolean initCMPDependents(EJBRelationshipRole role) {
		if (role.isMany())
			return false;

		if (role.getRoleSource() == null
				|| role.getRoleSource().getDependentName() == null) {
			return false;
		}

		Dependent dependent = getDependentByName(role.getRoleSource()
				.getDependentName());

		if (dependent != null) {
			dependent.setCMPUsed(true);

			return true;
		}

		return false;
	}

	/**
	 * Searches beans only and needs a non-null name, since equals is called on it.
	 */
	public EntityBeanDescriptor getEntityBySchema(String abstractSchemaName) {
		Iterator iterator = beans.iterator();

		while (iterator.hasNext()) {
			Object object = iterator.next();

			if (object instanceof EntityBeanDescriptor
					&& abstractSchemaName
					.equals(((EntityBeanDescriptor) object)
							.getAbstractSchemaName()))
				return (EntityBeanDescriptor) object;
		}

		return null;
	}

	/**
	 * Resolves both roles of every relationship through getBean, which reads beans.
	 */
	protected void assemblyPostInit() throws InstantiationException {
		if (ejbRelations != null)
			for (int i = 0; i < ejbRelations.size(); i++) {
				EJBRelationship relationship = (EJBRelationship) ejbRelations
				.get(i);

				processRelationshipRole(relationship.getFirstRole());

				processRelationshipRole(relationship.getSecondRole());
			}
	}

	/**
	 * Binds the role to its entity and gives the entity a container-managed field for it; each
	 * call adds another field. A side without a cmr-field gets a generated name from its peer.
	 * Example: peer source "com.x.Order" with cmr-field "items" gives "com_x_Order_items".
	 */
	protected void processRelationshipRole(EJBRelationshipRole role)
	throws InstantiationException {
		BeanDescriptor bean = getBean(role.getRoleSource()
				.getName());

		if (bean == null)
			throw new InvalidEJBAssemblyException(
					"Unknown relationship-role-source target in relationship role '"
					+ role.getName()
					+ "': '"
					+ role.getRoleSource().getName()
					+ "', no entity corresponding to that ejb-name",
					"10.3.13");

		if (!(bean instanceof EntityBeanDescriptor))
			throw new InvalidEJBAssemblyException(
					"Illegal relationship-role-source target in relationship role '"
					+ role.getName()
					+ "': '"
					+ role.getRoleSource().getName()
					+ "', it's not an entity",
					"10.3.13");

		EntityBeanDescriptor entity = (EntityBeanDescriptor) bean;

		role.getRoleSource().setResolved(entity);

		if (role.getRelation() == null)
                {
			// The generated name is built from the peer's field, so when the peer has none either
			// the relationship is rejected.
			if (role.getPeer().getRelation() == null)
				throw new InstantiationException(
						"At least one side of an ejb-relationship must have a defined cmr-field");

			ContainerManagedRelation relation = new ContainerManagedRelation(
					role.getPeer().getRoleSource().getName().replace(
							'.', '_')
							+ '_'
							+ role.getPeer().getRelation().getName(),
							null, true);

			role.setRelation(relation);
		}

		ContainerManagedField field = new ContainerManagedField(
				null, entity, role.getRelation().getName());

		field.setEJBRelationshipRole(role);

		role.getRelation().setResolved(field);

		entity.addContainerManagedField(field);

		if (role.getRelation() == null
				&& role.getPeer().isMany()
				&& !role.isMany()) {
			throw new InstantiationException(
					"No cmr-field defined for collection side of relationship for ejb-relation '"
					+ role.getEJBRelationship().getDescription()
					+ "'");
		}
	}

	/**
	 * Appends the element to the enterprise-beans node of the parsed document;
	 * parseEnterpriseBeans reads the children afterwards, so the new element is parsed with the
	 * rest. Each call appends another one.
	 */
	void addJEMMDBNode(Node parent) {
          if(ApplicationServer.DEBUG)
                 System.out.println("EJBPackage.addJEMMDBNode("+parent.getNodeName()+"): begin");
          Document doc = parent.getOwnerDocument();
		Node new_node = doc.createElement("message-driven");
		parent.appendChild(new_node);
		Node descr_node = doc.createElement("description");
		descr_node.appendChild(doc.createTextNode("jembean"));
		new_node.appendChild(descr_node);
		Node ejb_name_node = doc.createElement("ejb-name");
		ejb_name_node.appendChild(doc.createTextNode("jemMessageBean"));
		new_node.appendChild(ejb_name_node);
		Node ejb_class_node = doc.createElement("ejb-class");
		ejb_class_node.appendChild(doc.createTextNode("com.dorbevel.server.jem.JEMMDBImpl"));
		new_node.appendChild(ejb_class_node);
		Node txn_node = doc.createElement("transaction-type");
		txn_node.appendChild(doc.createTextNode("Container"));
		new_node.appendChild(txn_node);
        Node md_dest_node = doc.createElement("message-driven-destination");
		new_node.appendChild(md_dest_node);
		Node dest_type_node = doc.createElement("destination-type");
		dest_type_node.appendChild(doc.createTextNode("javax.jms.Topic"));
		md_dest_node.appendChild(dest_type_node);
                if(ApplicationServer.DEBUG)
                       System.out.println("EJBPackage.addJEMMDBNode("+parent.getNodeName()+"): end");
	}

	/**
	 * Returns false and keeps the bean while JEM is to be deployed; otherwise removes
	 * jemMessageBean when asked and returns true.
	 */
	public boolean purgeJEMMDB(boolean toRemove) {
		if (ApplicationServer.DEBUG)
			System.out.println("EJBPackage.purgeJEMMDB("+toRemove+"): begin");

		if (jemTobeDeployed) {
                      if (ApplicationServer.DEBUG)
                             System.out.println("EJBPackage.purgeJEMMDB("+toRemove+"): end--returning FALSE");
                      return false;
                }
		if (toRemove) {
			BeanDescriptor beanDescriptor = getBean("jemMessageBean");
			removeBean(beanDescriptor);
		}
		if (ApplicationServer.DEBUG)
                   System.out.println("EJBPackage.purgeJEMMDB("+toRemove+"): MDB is purged; end");
		return true;
	}

	/**
	 * Does nothing, orchestration included, when no jem-deployment was read. Handles are created
	 * per deployment and null handles skipped; the remaining names go to the deployment and are
	 * bound together in the application context. With none, jemTobeDeployed becomes false before
	 * bindOrchestration reads it.
	 */
	public void bindJEM(JEMServerExtension jemServerExtension) throws InstantiationException {
		
                if(ApplicationServer.DEBUG)
                       System.out.println("EJBPackage.bindJEM(): begin");

		if(jemDeployments == null) return;

		HashMap jemContextMappings = new HashMap();
		LinkedList list = new LinkedList();
		Application application = container.getApplication();
		ApplicationContext context = application.getContext();
		String applicationName = application.getName();
		Iterator iterator = jemDeployments.values().iterator();
		while(iterator.hasNext()) {
  		   XMLJEMDeploymentConfig jemDeplConfig = (XMLJEMDeploymentConfig)iterator.next();
  		   Object jemHandle = jemDeplConfig.createJEMHandle(jemServerExtension,applicationName);

                   if(jemHandle != null) {

                       if(ApplicationServer.DEBUG)
                          System.out.println("EJBPackage.bindJEM(): setting jemContextMappingsMap");

                       String jemName = jemDeplConfig.getJEMName();
                       list.add(jemName);
                       jemContextMappings.put(jemName, jemHandle);
		   }
        }

		try {
                   if(list.size() > 0) {

                      if(ApplicationServer.DEBUG)
                         System.out.println("EJBPackage.bindJEM(): binding jemContextMappingsMap");

                      deployment.setJEMDeploymentNames(list);

                      ContextUtils.bind(context, jemContextMappings, true);

		   } else {
                      if(ApplicationServer.DEBUG)
                         System.out.println("EJBPackage.bindJEM(): jemTobeDeployed = false");
                      jemTobeDeployed = false;
		   }

                   bindOrchestration(jemServerExtension);
		} catch (NamingException e) {
                   throw new InstantiationException(
                   "Error binding JEM object: " + e.getMessage());
		}

		if(ApplicationServer.DEBUG)
			System.out.println("EJBPackage.bindJEM(): end");
	}

    /**
     * Binds only when a package exists and jemTobeDeployed is true. A naming failure becomes an
     * InstantiationException; any other failure is printed and deployment goes on.
     */
    public void bindOrchestration(JEMServerExtension jemServerExtension) throws InstantiationException {

       if(ApplicationServer.DEBUG)
          System.out.println("EJBPackage.bindOrchestration(): begin");

	   HashMap  orchContextMappings = new HashMap();
       Application application = container.getApplication();
       ApplicationContext context = application.getContext();
       String applicationName = application.getName();

       try {
          if (orchestrationPackage != null && jemTobeDeployed) { 
		     Object orchHandle = orchestrationPackage.createOrchestrationHandle(jemServerExtension,applicationName);
              orchContextMappings.put(orchestrationPackage.getOrchestrationPackageName(), orchHandle);
              ContextUtils.bind(context, orchContextMappings, true);
          }
       } catch (NamingException e) {
          throw new InstantiationException(
             "Error binding Orchestration object: " + e.getMessage());
       } catch(Throwable thr) {
		  thr.printStackTrace();
	}

       if(ApplicationServer.DEBUG)
          System.out.println("EJBPackage.bindOrchestration(): end");
    } 

    
    /**
     * Unbinds the orchestration package by its name; without a package nothing happens.
     */
    public void unbindOrchestration() {

	   if(ApplicationServer.DEBUG)
          System.out.println("EJBPackage.unbindOrchestration(): begin");

       HashMap  orchContextMappings = new HashMap();
       Application application = container.getApplication();
       ApplicationContext context = application.getContext();
       application.getName();

	   if (orchestrationPackage != null) {
           String orchestrationPackageName = orchestrationPackage.getOrchestrationPackageName();
           orchContextMappings.put(orchestrationPackageName, orchestrationPackageName);
           System.out.println("EJBPackage.unbindOrchestration(): setting orchContextMappingsMap with orchestrationPackageName= " + orchestrationPackageName);
       }
 
       if (orchestrationPackage != null) 
           ContextUtils.unbind(context,orchContextMappings.values());

       if(ApplicationServer.DEBUG)
         System.out.println("EJBPackage.unbindOrchestration(): end");
    } 

	/**
	 * Unbinds every JEM deployment name and then the orchestration package; returns early, leaving
	 * orchestration bound, when no jem-deployment was read.
	 */
	public void unbindJEM() {

   	   if(ApplicationServer.DEBUG)
          System.out.println("EJBPackage.unbindJEM(): begin");

		if(jemDeployments == null) return;

		HashMap jemContextMappings = new HashMap();
		Application application = container.getApplication();
		ApplicationContext context = application.getContext();
		application.getName();
		Iterator iterator = jemDeployments.values().iterator();
		while(iterator.hasNext()) {

		   XMLJEMDeploymentConfig jemDeplConfig = (XMLJEMDeploymentConfig)iterator.next();
           String jemName = jemDeplConfig.getJEMName();
           jemContextMappings.put(jemName, jemName);
           }
		ContextUtils.unbind(context,jemContextMappings.values());
		unbindOrchestration();

		if(ApplicationServer.DEBUG)
		System.out.println("EJBPackage.unbindJEM(): end");
	}

	public XMLJEMServerConfig getXMLJEMServerConfig() {
		return jemServerConfig;
	}

	public Map getJEMDeployments() {
		return jemDeployments;
	}

	public boolean jemTobeDeployed() {
		return jemTobeDeployed;
	}

	/**
	 * Appends the application name and the jar name, then replaces every character other than an
	 * ASCII letter or digit. Example: "Q" with application "shop" and jar "orders.jar" gives
	 * "Q_shop_orders". getApplication must be non-null; getName never is.
	 */
	public String appendNamespace(String name) {
            	String result = name;

	        String appName = getApplication().getName();
		if (appName != null)
			result += "_" + appName;

        	String jarName = getName();
		if (jarName != null) {
                    // Only the last dot counts, so "a.b.jar" gives "a.b", later turned into "a_b".
                    // Without a dot the text after the last colon is used: "file:mod" gives "mod",
                    // and a colon at the end leaves nothing.
                    int dotIdx = jarName.lastIndexOf('.');
                    if(dotIdx >-1){
                        jarName = jarName.substring(0,dotIdx);
                    } else {
                    int filecolumn = jarName.lastIndexOf(':');
                    if(filecolumn > -1){
                      if(filecolumn+1 < jarName.length())
                    	jarName = jarName.substring(filecolumn+1);
                      else
                    	jarName = "";
                      }
                    }
                    result += "_" + jarName;
		}

                result = cleanText(result.trim());
                return result;
	}

    /**
     * Keeps the length and turns each character that is not an ASCII letter or digit into '_';
     * example: "a-b c" becomes "a_b_c".
     */
    private String cleanText(String st) {
		if (st == null) return "";
                if (st.length()==0) return st;

		// Check for incorrect characters in st
		StringBuffer buff = new StringBuffer();
    		char[] chrs = st.toCharArray();
		for (int i=0; i<chrs.length; i++) {
                	// [0-9A-Za-z]
                	char c = chrs[i];
                	if ( !('A'<=c && c<='Z' )
                	&& !('a'<=c && c<='z')
                	&& !('0'<=c && c<='9') ) {
                		chrs[i] = '_';
                	}
		}
		buff.append(chrs);
		return buff.toString();
	}

	/**
	 * True when any entity bean in beans has at least one query; the answer is cached on the first
	 * call.
	 */
	private boolean haveEJBQueries(){
		if(haveEJBQueriesFlagInitialized){
			return haveEJBQueriesFlag;
		}
		Iterator iterator = getBeans().iterator();
		while (iterator.hasNext()) {
			BeanDescriptor bd =
				(BeanDescriptor) iterator.next();
			if (!(bd instanceof EntityBeanDescriptor)) continue;
			EntityBeanDescriptor ebd = (EntityBeanDescriptor)bd;
			if(ebd.queries != null && ebd.queries.size()>0){
				haveEJBQueriesFlag=true;
				break;
			}
		}
		haveEJBQueriesFlagInitialized=true;
		return haveEJBQueriesFlag;
	}

	/**
	 * After the inherited parse, the same bytes are read again to build the EJB-QL descriptors
	 * when translation is needed.
	 */
	public synchronized void init(byte[] data,
		int start,
		int length,
		boolean deployment)
	throws InstantiationException, IOException, SAXException {
		super.init(data, start, length, deployment);
		initializeEjbqlDescriptors(data, start, length);
	}

	/**
	 * The system property disable.ejbql set to true, in any case, turns translation off even when
	 * queries exist.
	 */
	public boolean needEjbqlTranslation() {
            return haveEJBQueries() && !System.getProperty("disable.ejbql","false").equalsIgnoreCase("true");
	}

	/**
	 * Builds the bundle descriptor only once; any failure becomes an InstantiationException
	 * carrying the cause's text.
	 */
	private void initializeEjbqlDescriptors(byte[] data, int start, int length)
			throws InstantiationException
	{
            if(needEjbqlTranslation() && ejbBundleDescriptor==null) {
                    try {
                            ejbBundleDescriptor = 
					EjbBundleDescriptorFactory.makeEjbBundleDescriptor(
						this,
                                                new ByteArrayInputStream(data,
							start,
							length
					),
                                        this,
                                        true
                            );
                    }

                    catch(Exception e) {
                            throw new InstantiationException(
					"Failure to initialize EJBQL descriptors: " + e
			    );
                    }
            }
	}

	/**
	 * Needs the bundle descriptor built during init. Attaches the EJB-QL information to each CMP
	 * 2.0 bean in beans, then to the beans in ppms through patchEbds, and only after both
	 * generates the SQL.
	 */
	public void translateEjbqlQeries() throws Exception
	{
            if(needEjbqlTranslation() && ejbBundleDescriptor!=null)
	    {
                   {
                           Iterator iterator = getBeans().iterator();

                           while (iterator.hasNext()) {
                           BeanDescriptor bd = (BeanDescriptor) iterator.next();
                           if(bd instanceof EntityBeanDescriptor)
                           {
                                   EntityBeanDescriptor ebd = (EntityBeanDescriptor)bd;
                                   if(ebd.isCMP2_0())
                                   {
                                           String name  = ebd.getName();
                                           Object info =
                                                   ejbBundleDescriptor.getEjbByName(name);
                                           ebd.setEjbqlDescriptor(info);
                                   }
                           }
                           }
                   }
                   patchEbds();
                   SQLGenerator.generateSQL(ejbBundleDescriptor,
                           null,
                           true,
                           new OracleGenericDBInfo()
                           );
            }
	}

	/**
	 * Codes outside 0 to 3 are reported as not recognized.
	 */
	private String pMOpString(int _op)
	{
		switch (_op) 
		{
			case (UNDEPLOY): return "UNDEPLOY";
			case (PREINIT): return "PREINIT";
			case (GENERATE_CODE): return "GENERATE_CODE";
			case (POSTINIT): return "POSTINIT";

                        default:
                           return "NON_RECOGNIZED";
		}
	}

	/**
	 * Applies one phase to each entry of ppms in order. Any Throwable, including the
	 * RuntimeException for a null compilation, ends the loop for the remaining entries and is
	 * printed rather than rethrown, so callers never see it.
	 */
	public void notifyPMs(int op, Compilation comp)
	{
		if (SystemProperties.EJB_DEBUG_VERBOSE)
		{
			System.out.println("about to invoke PM."+pMOpString(op)+
					" in "+this);
		}
		try 
		{
			for (int i = 0; i < ppms.size(); i++) 
			{
				DeploymentInfo di = (DeploymentInfo) 
					ppms.get(i);
	
				switch (op) 
				{
					case (UNDEPLOY):
					di.getPM().undeploy(
						di.getEntityDescriptor());
					break;
				
					case (PREINIT):
					di.getPM().preInit(
						di.getEntityDescriptor());
					break;
	
					case (GENERATE_CODE):
					if (comp == null)
						throw new RuntimeException(
				"Null compilation passed in");
					// The subclass source is collected in memory and added to the compilation
					// under the concrete bean class name; getBytes uses the platform default
					// charset.
					StringWriter sw = 
						new StringWriter(4000);
					PrintWriter out = 
						new PrintWriter(
						new BufferedWriter(sw));
					di.getPM().generateBeanSubclass(
						di.getEntityDescriptor(), 
									out);
					out.flush();
					comp.addGenerator(
				new CompilableStringAdapter(di.
		getEntityDescriptor().getConcreteBeanClassName(),
		new ByteString(sw.toString().getBytes())

					));
					break;

					case (POSTINIT):
					di.getPM().postInit(
						di.getEntityDescriptor());
					break;
				
					default:
					System.out.println(
				"Unknown operation type: "+op);
				}
			}
		}
		catch (Throwable t) {
			t.printStackTrace(System.out);
			System.out.println(
			"caught exception notifying PluggablePMs operation["+
			pMOpString(op)
				+"]: "+t.getMessage());
		}
	}

	/**
	 * Live list; changes to it affect notifyPMs and the lookups directly.
	 */
	public List getPPMs() {
		return ppms;
	}

		

	/**
	 * Sets EJB-QL information on each EJB 2.0 entity in ppms; it reads ejbBundleDescriptor, so
	 * only translateEjbqlQeries calls it, after its check.
	 */
	private void patchEbds()
	{
		Iterator iterator = getPPMs().iterator();
		while (iterator.hasNext()) {
			DeploymentInfo di = (DeploymentInfo) iterator.next();

			ContainerEntityDescriptor ed =
				di.getEntityDescriptor();

			if(ed.isEJB20()) {
				String name  = ed.getBeanName();
				Object info =
					ejbBundleDescriptor.getEjbByName(name);
				ed.getEntityBeanDescriptor().setEjbqlDescriptor(info);
			}
		}
	}

	/**
	 * Returns null for a bean that takes part in no relationship.
	 */
	public Collection getRelationshipDescriptorsForBean(String beanName) {
		if (relationshipDescriptors == null)
			buildRelationshipDescriptors();
		return (Collection) relationshipDescriptors.get(beanName);
	}

	/**
	 * Each relationship contributes one descriptor per direction, filed under its source bean.
	 * Example: Order with Item gives Order an Order-to-Item descriptor and Item an Item-to-Order
	 * one.
	 */
	private void buildRelationshipDescriptors() {
		relationshipDescriptors = new HashMap();
		Iterator relationships = this.getEJBRelationships().iterator();
		while (relationships.hasNext()) {
			 EJBRelationship relationship = (EJBRelationship) relationships.next();
			 RelationshipRoleDescriptor role1 = buildRelationshipRoleDescriptor(relationship.getFirstRole());
			 RelationshipRoleDescriptor role2 = buildRelationshipRoleDescriptor(relationship.getSecondRole());
			 addRelationshipDescriptor(role1, role2);
			 addRelationshipDescriptor(role2, role1);
		}
	}

	private void addRelationshipDescriptor(RelationshipRoleDescriptor source,
			RelationshipRoleDescriptor target)
	{
		RelationshipDescriptorImpl relationshipDescriptor =
			new RelationshipDescriptorImpl();
		relationshipDescriptor.setSourceRole(source);
		relationshipDescriptor.setTargetRole(target);

		String beanName = source.getBeanName();
		Collection beanRelationships =
			(Collection) relationshipDescriptors.get(beanName);
		if (beanRelationships == null) {
			beanRelationships = new ArrayList();
			relationshipDescriptors.put(beanName, beanRelationships);
		}
		beanRelationships.add(relationshipDescriptor);
	}

	private RelationshipRoleDescriptor buildRelationshipRoleDescriptor(
			EJBRelationshipRole oldRole)
	{
		RelationshipRoleDescriptorImpl role =
			new RelationshipRoleDescriptorImpl();
		role.setBeanName(oldRole.getRoleSource().getName());
		// Field name and type are set only for a relation whose cmr-field was specified.
		if (oldRole.getRelation() != null
				&& !oldRole.getRelation().unspecifiedCMRField()) {
			role.setCmrFieldName(oldRole.getRelation().getName());
			role.setCmrFieldType(oldRole.getRelation().getType());
		}
		role.setIsMany(oldRole.isMany());
		role.setIsCascadeDelete(oldRole.isCascadeDelete());
		return role;
	}


	/**
	 * Never throws: any failure, including a missing entry whose null the stream constructor
	 * rejects, yields an empty stream.
	 */
	public InputStream getDeployedPMDescriptor(String _pmDescriptorFileName) {
		try {
			byte[] _bytes = getDeployedPMDescriptor(getDeploymentContext(),
					_pmDescriptorFileName);

			return new ByteArrayInputStream(_bytes);
		} catch (Exception e) {
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	/**
	 * A missing name or any other naming error gives null; other failures, such as an entry that
	 * is not a byte array, become an InstantiationException.
	 */
	private byte[] getDeployedPMDescriptor(Context _appDeployedDir,
			String _pmDescriptorFileName)
	throws InstantiationException

	{
		try {
			return (byte[]) _appDeployedDir
			.lookup(_pmDescriptorFileName);
		} catch (javax.naming.NameNotFoundException e) {
			return null;
		} catch (javax.naming.NamingException ne) {
			ne.printStackTrace(System.out);

			return null;
		} catch (Exception e) {
			String message = "Unable to find/read persistence descriptor"
			+ "for "
			+ _pmDescriptorFileName
			+ " ("
			+ e.getMessage() + ")";

			if (ApplicationServer.DEBUG)
				System.out.println("Exception: " + message);

			throw new InstantiationException(message);
		}
	}

	/**
	 * Asks the first ppms entry of that manager to write its descriptor contents; at least one
	 * such entry must exist.
	 */
	private byte[] getDefaultDescriptorFromPM(PersistenceManagerDescriptor _pmd) {

		DeploymentInfo _di = getOneDeploymentInfo(_pmd.getName());

		PersistenceManager _pm = _di.getPM();

		EntityDescriptor _ed = _di.getEntityDescriptor();

		ByteArrayOutputStream baOut = new ByteArrayOutputStream();

		PrintWriter _pwriter = new PrintWriter(new PrintStream(baOut,
							 true));

		_pm.getPMDescriptorContents(_ed, _pwriter);

		_pwriter.flush();

		_pwriter.close();

		return baOut.toByteArray();
	}

	/**
	 * Uses the module's copy when present and non-empty, else the one the manager generates; other
	 * lookup failures become an InstantiationException.
	 */
	private byte[] getPMDescriptorFromEJBJar(Context _EJBJarMetaInf,
							PersistenceManagerDescriptor _pmd)
	throws InstantiationException

	{
		byte[] _descriptor = null;

		try {
			_descriptor = (byte[]) _EJBJarMetaInf
			.lookup(_pmd.getDescriptorName());

			if (_descriptor == null || _descriptor.length == 0)

				_descriptor = getDefaultDescriptorFromPM(_pmd);

			return _descriptor;

		}

		catch (javax.naming.NameNotFoundException e) {
			return getDefaultDescriptorFromPM(_pmd);

		} catch (Exception e) {
			String message = "Unable to find/read persistence descriptor"
			+ "for "
			+ _pmd.getDescriptorName()
			+ " ("
			+ e.getMessage() + ")";

			if (ApplicationServer.DEBUG)

				System.out.println("Exception: " + message);

			throw new InstantiationException(message);
		}
	}

	/**
	 * bind rather than rebind, so an existing entry makes this fail; copy_PM_descriptors calls it
	 * only after finding no usable copy.
	 */
	private void bindPMDescriptorToAD(Context _appDeployedDir,
			String _pmDescriptorFileName,
			byte[] _content)
	throws InstantiationException {
		try {
			_appDeployedDir.bind(_pmDescriptorFileName, _content);

			return;
		} catch (Exception e) {
			String message = "Unable to find/read persistence descriptor"
			+ "for "
			+ _pmDescriptorFileName
			+ " ("
			+ e.getMessage() + ")";

			if (ApplicationServer.DEBUG)
				System.out.println("Exception: " + message);

			throw new InstantiationException(message);
		}
	}

	/**
	 * set_default_pm fills ppms first, since copy_PM_descriptors may need an entry there to
	 * generate a default descriptor.
	 */
	private void initDeployment__EJBPackage()
	throws InstantiationException
	{
		set_default_pm();

		copy_PM_descriptors();
	}

	private void set_default_pm() throws InstantiationException {

		// Casting each bean and catching ClassCastException skips the beans that are not entities.
		Iterator _iter1 = beans.iterator();

		while (_iter1.hasNext()) {
			try {
				EntityBeanDescriptor _ebd = (EntityBeanDescriptor) _iter1
				.next();

				if (_ebd.isContainerManaged()) {
					_ebd.set_default_pm();
				}
			} catch (ClassCastException _ece) {
			}
		}

		// Snapshot of every bean, then beans is rebuilt from it: non-entities, bean-managed
		// entities and CMP beans of the native manager stay, and each other CMP bean becomes a
		// ppms entry.
		allBeans = new ArrayList(beans);
			
		beans.clear();
	
		Iterator iterator = allBeans.iterator();
		while(iterator.hasNext())
		{
			BeanDescriptor _bean = (BeanDescriptor) iterator.next();
		
			if(_bean instanceof EntityBeanDescriptor) 
			{	
				EntityBeanDescriptor ebd = (EntityBeanDescriptor)_bean;	
				if(ebd.isContainerManaged())	
				{			
					if(ebd.getPersistenceManagerDescriptor().isNativeOC4JPM())	
						beans.add(_bean);
					else				
					{
						// CMP beans of a pluggable PM are kept in ppms, not in beans
						ppms.add(new DeploymentInfo(ebd.getEntityDescriptor()));
					}
				}
				else
					beans.add(_bean);
			}
			else
			 	beans.add(_bean);
		}
	}

	private void copy_PM_descriptors()
	throws InstantiationException {
		boolean bind = true;

		// Runs only with at least one manager, a separate deployment context and a module context.
		// For each non-native manager a non-empty copy already in the deployment context is kept;
		// otherwise the module's or a generated one is bound there.
		if (bind

			&& !getPersistenceManagerDescriptors().isEmpty()

			&& this.isSeparateDeploymentContext()

			&& getContext() != null)

		{
			Context deploymentContext = null;

			// A module without a META-INF entry leaves this null.
			try {
				deploymentContext = (Context) getContext()
				.lookup(getDefaultDeploymentSubname());
			} catch (javax.naming.NamingException ne) {}

			Context targetContext = getDeploymentContext();
			
			Iterator pmDescriptors =
				getPersistenceManagerDescriptors().values().iterator();

			while (pmDescriptors.hasNext()) {
				PersistenceManagerDescriptor _pmd = (PersistenceManagerDescriptor) pmDescriptors
				.next();

				// skip the native OC4J persistence manager
				if(_pmd.isNativeOC4JPM())	
					continue;

				// 2. PM descriptor  has already deploy in AppDeployDir
				byte[] _descriptor = getDeployedPMDescriptor(
						targetContext, _pmd
						.getDescriptorName());


				if (_descriptor == null || _descriptor.length == 0) 
				{

					// 3. Get PM descriptor  content from META-INF of ejb-jar.xml
					_descriptor = getPMDescriptorFromEJBJar(
							deploymentContext, _pmd);

					// 4. bind PM descriptor to context
					bindPMDescriptorToAD(
						targetContext,
						_pmd.getDescriptorName(),
						_descriptor
					);
				}
			}
		}
	}

	/**
	 * The inherited setup runs first, then the package's bean split and descriptor copy; the
	 * inherited result is returned.
	 */
	@Override
        public String initDeployment() 
        throws InstantiationException {
		String result = super.initDeployment();
		initDeployment__EJBPackage();
		return result;
	}

	public void setCompilation(Compilation compilation) {
		this.compilation = compilation;
	}

	public Compilation getCompilation() {
		return compilation;
	}

	////////////////////////////////////////////////////////////////////////////
	// APIs for the EJBQL translator
	////////////////////////////////////////////////////////////////////////////

	public boolean hasEjbByName(String name) {
		// Searches beans only.
		for (Iterator itr = this.getBeans().iterator(); itr.hasNext(); ) {
			BeanDescriptor next = (BeanDescriptor)itr.next();
			if (next.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
        
	/**
	 * Throws instead of returning null when no bean in beans has the name.
	 */
	public BeanDescriptor getEjbByName(String name) {
		for (Iterator itr = this.getBeans().iterator(); itr.hasNext(); ) {
			BeanDescriptor next = (BeanDescriptor)itr.next();
			if (next.getName().equals(name)) {
				return next;
			}
		}
                throw new IllegalArgumentException("Referencing error: this bundle has no bean of name: " + name);
	}

    /**
     * schemaLocation is split on whitespace into tokens; other root attributes go to the inherited
     * handler.
     */
    protected void parseRootNodeValue(
    		String name,
    		String value)
    throws InstantiationException
    {
        if (name.equals("version"))
        {
            _schemaVersion = value;
        }
        else if (name.equals("xmlns"))
        {
            _xmlns = value;
        }
        else if (name.equals("xmlns:xsi"))
        {
            _xmlns_xsi = value;
        }
        else if (name.equals("xsi:schemaLocation"))
        {
                StringTokenizer strTokenizer = new StringTokenizer(value);

                while (strTokenizer.hasMoreTokens())
                {
                    _xsi_schemaLocation.add(strTokenizer.nextToken());
                }
        }
        else
        {
            super.parseRootNodeValue(name, value);
        }
    }

    /**
     * Reads allBeans, so it knows every bean only after initDeployment. Example: a
     * container-managed CMP 2.0 entity gives CMP20, another container-managed one CMP, and a
     * bean-managed one BMP.
     */
    public int getBeanType(String beanName) {
        BeanDescriptor beanDescriptor = getBeanX(beanName);
        if(beanDescriptor instanceof MessageDrivenBeanDescriptor){
             return MDB;
        } else if (beanDescriptor instanceof SessionBeanDescriptor) {
             if(((SessionBeanDescriptor)beanDescriptor).isStateful()){
                return SFSB;
             } else return SLSB;
        } else if (beanDescriptor instanceof EntityBeanDescriptor) {
             EntityBeanDescriptor ebd = (EntityBeanDescriptor) beanDescriptor;
             if(ebd.isContainerManaged()){
                     if(ebd.isCMP2_0()){
                         return CMP20;
                     } else return CMP;
             }else return BMP;
        } else
         return NONE;
    }


	/**
	 * Built lazily by getJACCInitializer.
	 */
	private JACCInitialization _jaccInitializer = null;

	/**
	 * Created once per package for the application's name. It registers the "<<default>>" role
	 * through the deployment's runtime mapping, the package's default role with the server's JACC
	 * deployment (JaccWrapper) and the user manager, then opens the initializer if it is not open
	 * yet.
	 */
	private JACCInitialization getJACCInitializer()
			throws PolicyContextException {
		// The field is set before the registrations below, so if one throws, a later call returns
		// the initializer without repeating them.
		if (_jaccInitializer == null) {

			_jaccInitializer = JACCGlobalState.getInitializer(container
					.getApplication().getName());

			try {
				String[] defaultRole = new String[] {"<<default>>"};

				_jaccInitializer.addDefaultRole(deployment
						.getRuntimeRole(defaultRole));
				new JaccWrapper(container.getApplication().getName())
						.addDefaultSecurityRole(getDefaultSecurityRole());

				// Register user manager
				_jaccInitializer.addUserManager(container.getApplication()
						.getUserManager());

				if (!_jaccInitializer.isOpen()) {

					_jaccInitializer.open();
				}
			} catch (InstantiationException e) {
				e.printStackTrace();

				throw new PolicyContextException(
						"Unable to obtain default role", e);
			}
		}

		return _jaccInitializer;
	}

	/**
	 * The server's JACC deployment of the application (committed by the application with the
	 * web modules), once the initializer has registered the default role.
	 */
	private JaccWrapper getJaccWrapper() throws PolicyContextException {
		// A new wrapper for the application name on every call, after the initializer is ready.
		getJACCInitializer();
		return new JaccWrapper(container.getApplication().getName());
	}

	/**
	 * Does nothing unless JACC is enabled.
	 */
	void registerWithJACC(SecurityRoleReference securityRoleReference,
			String ejbName) throws PolicyContextException {
		if (JACCGlobalState.enabled) {

			if (JACCGlobalState.DEBUG)
				System.out.println("registerWithJACC 1 " + securityRoleReference
						+ " " + ejbName);

			getJaccWrapper().addEJBSecurityRoleRef(securityRoleReference,
					ejbName);
		}
	}

	public void registerWithJACC(SecurityRole securityRole)
			throws PolicyContextException {
		if (JACCGlobalState.enabled) {

			if (JACCGlobalState.DEBUG)
				System.out.println("registerWithJACC 2 " + securityRole);

			getJaccWrapper().addRoleMapping(securityRole);
		}
	}

	/**
	 * The major version of the EJB specification the module is written to: the version attribute
	 * of an ejb-jar schema, else 2 or 1 from the DTD of the descriptor. A module without a
	 * descriptor is an EJB 3 module.
	 */
	public int getCompatibility() {
		if (_schemaVersion != null) {
			String version = _schemaVersion.trim();
			int dot = version.indexOf('.');
			try {
				// Example: "3.0" gives 3 and "2.1" gives 2; a version such as "x" is not a number
				// and falls through.
				return Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
			} catch (NumberFormatException e) {
				// an unreadable version is taken from the DTD as below
			}
		}

		if (ejb2_0)
			return 2;

		try {
			// A descriptor present without any version and without a 2.0 DTD id counts as 1; no
			// descriptor counts as 3.
			return inContext(getAssemblyDescriptorPath()) ? 1 : 3;
		} catch (InstantiationException e) {
			// no module contents to look in, so no descriptor either
			return 3;
		}
	}

	/**
	 * Initializes the beans against the container, with no installation at hand.
	 */
	public void initialize(EJBContainer container) throws InstantiationException {
		// the message bean added for JEM is dropped unless a JEM deployment was declared
		purgeJEMMDB(true);
		// each descriptor completes what it read before its classes are loaded
		for (Iterator iterator = beans.iterator(); iterator.hasNext();)
			((BeanDescriptor) iterator.next()).initialize();
		// Then each bean is initialized against the container and web services are set up, with no
		// installation.
		initialize(container, null);
	}

	/**
	 * The persistence manager the module's CMP beans use: an explicitly declared one first, else
	 * a built-in one that a bean named. Null when no bean uses one.
	 */
	public PersistenceManagerDescriptor getPersistenceManagerDescriptor() {
		// Map order is not fixed, so with several explicit managers, or several built-ins and no
		// explicit one, which one is returned can vary.
		PersistenceManagerDescriptor found = null;

		for (Iterator iterator = getPersistenceManagerDescriptors().values().iterator(); iterator.hasNext();) {
			PersistenceManagerDescriptor pmd = (PersistenceManagerDescriptor) iterator.next();
			if (pmd.isExplicitlyDefined())
				return pmd;
			if (found == null)
				found = pmd;
		}

		return found;
	}

	/**
	 * Writes the complete ejb-jar.xml of the module, with what annotations added, into the
	 * deployment directory.
	 */
	public void storeEJBJarXML() throws InstantiationException {
		// Serializes with writeConfig in the document encoding and replaces any existing
		// ejb-jar.xml in the deployment context.
		try {
			ByteArrayOutputStream ejbJarOut = new ByteArrayOutputStream();
			PrintWriter ejbJarWriter = new PrintWriter(
					new OutputStreamWriter(ejbJarOut, getDocumentEncoding()));

			writeConfig(ejbJarWriter);
			ejbJarWriter.flush();

			getDeploymentContext().rebind("ejb-jar.xml", ejbJarOut.toByteArray());
		} catch (IOException e) {
			throw new InstantiationException("Error writing ejb-jar.xml: " + e.getMessage());
		} catch (NamingException e) {
			throw new InstantiationException("Error writing ejb-jar.xml: " + e.getMessage());
		}
	}

	/**
	 * The module named within its application, for messages.
	 */
	public String getContextId() {
		// Example: application "shop" and module "orders.jar" give "shop:orders.jar"; without an
		// application just the module name.
		return application == null ? getName() : application.getName() + ":" + getName();
	}

	/**
	 * Whether the module has an ejb-jar.xml (or the alternate descriptor named for it).
	 */
	public boolean hasAssemblyDescriptor() {
		try {
			return inContext(getAssemblyDescriptorPath());
		} catch (InstantiationException e) {
			return false;
		}
	}

	/** Interceptor classes of the module by class name (InterceptorDescriptor). */
	private Map interceptorDescriptors = new HashMap();

	/** The non-default interceptor bindings by ejb-name, each a List of InterceptorBinding. */
	private Map interceptorBindings = new HashMap();

	/** The default bindings (ejb-name "*"), or null while there is none. */
	private List defaultInterceptorBindings;

	public Map getInterceptorDescriptors() {
		return interceptorDescriptors;
	}

	/**
	 * A second descriptor for the same class replaces the first.
	 */
	public void addInterceptorDescriptor(InterceptorDescriptor descriptor) {
		interceptorDescriptors.put(descriptor.getInterceptorClassName(), descriptor);
	}

	/**
	 * The bindings of each bean, by ejb-name.
	 */
	public Map getInterceptorBindings() {
		return interceptorBindings;
	}

	/**
	 * The default bindings of the module, null if there is none.
	 */
	public List getDefaultInterceptorBindings() {
		return defaultInterceptorBindings;
	}

	/**
	 * Registers a binding: a default one for every bean, or one for its ejb-name.
	 */
	public void addInterceptorBinding(InterceptorBinding binding) {
		// Defaults are kept apart from per-bean bindings; each per-bean list keeps insertion
		// order.
		if (binding.isDefault()) {
			if (defaultInterceptorBindings == null)
				defaultInterceptorBindings = new ArrayList();
			defaultInterceptorBindings.add(binding);
			return;
		}

		List bindings = (List) interceptorBindings.get(binding.getEjbName());
		if (bindings == null) {
			bindings = new ArrayList();
			interceptorBindings.put(binding.getEjbName(), bindings);
		}
		bindings.add(binding);
	}

	/** The application exceptions of the module by class name (ApplicationException). */
	private Map applicationExceptions = new HashMap();

	public void addApplicationException(ApplicationException exception) {
		// The map itself is the lock, shared with getApplicationException; a second entry for a
		// class replaces the first.
		synchronized (applicationExceptions) {
			applicationExceptions.put(exception.getClassName(), exception);
		}
	}

	/**
	 * The application-exception entry for the class of the throwable, or null.
	 */
	public ApplicationException getApplicationException(Throwable throwable) {
		synchronized (applicationExceptions) {
			// Only the exact class is matched; a subclass of a registered exception is not.
			return (ApplicationException) applicationExceptions.get(throwable.getClass().getName());
		}
	}

	/**
	 * The module of the deployment, built with the class loader of its beans as parent.
	 */
	public EJBPackage(EJBContainer container, Context context,
			Context deploymentContext, EJBPackageDeployment deployment,
			boolean remote) {
		// deployment must not be null, since its loader is read before the other constructor runs.
		this(container, context, deploymentContext, deployment.getEJBClassLoader(), deployment, remote);
	}

	/** Set once the assembly descriptor has been read. */
	private boolean assemblyDescriptorRead;

	/**
	 * Reads the assembly descriptor (ejb-jar.xml, or the alternate descriptor named for it), so
	 * that bean annotations read afterwards merge into the beans it declares. A module without
	 * one, an EJB 3 module described by annotations alone, is left empty.
	 */
	@Override
	public void init() throws InstantiationException {
		// Returns without reading when there is a module context, no alt-dd and no ejb-jar.xml;
		// the flag then stays false, so parseEJBModule calls init again, which returns the same
		// way.
		if (getContext() != null && getAltDD() == null && !hasAssemblyDescriptor())
			return;
		super.init();
		// Set only after a successful read, so a failed read is tried again by parseEJBModule.
		assemblyDescriptorRead = true;
	}

	/**
	 * Reads the assembly descriptor unless init has already read it.
	 */
	public void parseEJBModule() throws InstantiationException {
		if (!assemblyDescriptorRead)
			init();
	}

	/**
	 * Whether the assembly descriptor describes the module completely, so that the bean
	 * annotations of its classes are not read: a descriptor written to a DTD or to a schema
	 * before EJB 3, or one marked metadata-complete. False when the module has no descriptor.
	 */
	public boolean isEjbJarFull() throws InstantiationException {
		// Examples: no version attribute gives true, "2.1" gives true, "3.0" with
		// metadata-complete="true" gives true, and "3.0" without it gives false.
		ByteString data;
		// The alt-dd is read as a file path, which the constructor made absolute when it could.
		if (getAltDD() != null) {
			try {
				byte[] content = com.dorbevel.io.IOUtils.getContent(new File(getAltDD()));
				data = new ByteString(content, 0, content.length);
			} catch (IOException e) {
				throw new InstantiationException("IO Error reading " + getAltDD() + ": " + e.getMessage());
			}
		} else {
			if (!hasAssemblyDescriptor())
				return false;
			data = readFromContext(getAssemblyDescriptorPath(), false);
		}

		org.w3c.dom.Element root;
		try {
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			// Only the root element is read, so no DTD is fetched.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to an empty input, whatever its id.
					return new InputSource(new ByteArrayInputStream(new byte[0]));
				}
			});
			root = builder.parse(new ByteArrayInputStream(data.data, data.offset, data.length)).getDocumentElement();
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new InstantiationException("Error parsing " + getAssemblyDescriptorPath() + ": " + e.getMessage());
		} catch (SAXException e) {
			throw new InstantiationException("Error parsing " + getAssemblyDescriptorPath() + " in " + getContext() + ": " + e.getMessage());
		} catch (IOException e) {
			throw new InstantiationException("IO Error parsing " + getAssemblyDescriptorPath() + " in " + getContext() + ": " + e.getMessage());
		}

		// DOM returns an empty string for an absent attribute, so a DTD-form descriptor has no
		// version and counts as complete.
		String version = root.getAttribute("version").trim();
		if (version.length() == 0)
			return true;
		int dot = version.indexOf('.');
		try {
			if (Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) < 3)
				return true;
		} catch (NumberFormatException e) {
			// an unreadable version leaves the decision to metadata-complete
		}
		return "true".equalsIgnoreCase(root.getAttribute("metadata-complete").trim());
	}

	/** Set by the disable-default-persistent-unit attribute of the deployment descriptor. */
	private boolean disableDefaultPersistentUnit;

	/**
	 * Whether the module's entities are kept out of the default persistence unit.
	 */
	public boolean disableDefaultPersistentUnit() {
		return disableDefaultPersistentUnit;
	}

	@Override
	protected void parseDeploymentRootNodeValue(String key, String value)
			throws InstantiationException {
		// Only "true", in any case, sets the flag; any other value clears it.
		if (key.equals("disable-default-persistent-unit"))
			disableDefaultPersistentUnit = "true".equalsIgnoreCase(value);
		else
			super.parseDeploymentRootNodeValue(key, value);
	}
}
