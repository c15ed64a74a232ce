/*
 * Converts between an Application deployment descriptor and an XML element tree of server-specific
 * runtime settings, in both directions. setDescriptor walks the application's role mapper, web
 * bundles and EJB bundles and appends child elements under this node, while
 * updateRuntimeInformation reads the same element names back and pushes their values into
 * descriptors the Application already holds. Static helpers write and read resource references and
 * JMS destination references, and storeSQLInfo and loadEJB20CMP pair up for CMP SQL, so a tag name
 * changed on one side must change on the other. The node must belong to a document before
 * setDescriptor runs, which getDocument ensures by appending it first. read and
 * readRuntimeDescriptorNodes parse a stream so that the root element and method elements come back
 * as instances of this class and MethodDescriptorNode.
 */
package com.sun.enterprise.deployment.xml;

import com.sun.ejb.PersistenceUtils;
import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbAbstractDescriptor;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbExternalEntityDescriptor;
import com.sun.enterprise.deployment.EjbIORConfigurationDescriptor;
import com.sun.enterprise.deployment.EjbMessageBeanDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.JmsDestinationReferenceDescriptor;
import com.sun.enterprise.deployment.JndiNameEnvironment;
import com.sun.enterprise.deployment.JoinObjectDescriptor;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.MethodDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RunAsIdentityDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WritableJndiNameEnvironment;
import com.sun.enterprise.deployment.web.WebComponentDescriptor;
import com.sun.enterprise.deployment.web.WebDescriptor;
import com.sun.enterprise.resource.ResourcePrincipal;
import com.sun.enterprise.security.PrincipalImpl;
import com.sun.enterprise.security.acl.Group;
import com.sun.enterprise.security.acl.Role;
import com.sun.enterprise.security.acl.RoleMapper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.crimson.tree.ElementNode;
import org.apache.crimson.tree.XmlDocument;

/**
 * XML Node to read and write the runtime descriptors
 */

public class RuntimeDescriptorNode extends ElementNode {
    /**
     * Public identifier that getDocument passes, with SYSTEM_ID, to the document's doctype
     * declaration.
     */
    public static String PUBLIC_DTD_ID =
	"-//Sun Microsystems Inc.//DTD J2EE Reference Implementation 1.3//EN";
    public static String SYSTEM_ID =
	"http://localhost:8000/sun-j2ee-ri_1_3.dtd";

    /**
     * Here are the strings identifying the nodes in the XML files
     */
    public static String RUNTIME_TAG =
	"j2ee-ri-specific-information";

    /**
     * Element names shared by the writer and the reader; renaming one breaks the round trip for
     * files already written. CMP is only looked for by updateRuntimeInformation, while
     * setDescriptor writes CMP data under EJB20_CMP.
     */
    private static String CMP = "cmp";
    private static String CMPRESOURCE = "cmpresource";
    private static String CREATE_TABLE_DEPLOY = "create-table-deploy";
    private static String DEFAULT_RESOURCE_PRINCIPAL =
	"default-resource-principal";
    private static String DELETE_TABLE_UNDEPLOY = "delete-table-undeploy";
    private static String DISPLAY_NAME = "display-name";
    private static String DATA_SOURCE_JNDI_NAME = "ds-jndi-name";
    private static String EJB = "ejb";
    private static String EJB_NAME = "ejb-name";
    private static String EJB_REF = "ejb-ref";
    private static String EJB_REF_NAME = "ejb-ref-name";
    private static String EJB20_CMP = "ejb20-cmp";
    private static String EJBS = "enterprise-beans";
    private static String FIELD = "field";
    private static String FINDER_TABLE_BASE_NAME = "finder-table-base-name";
    private static String GROUP = "group";
    private static String GROUPS = "groups";
    private static String JOIN_OBJECT = "join-object";
    private static String JNDI_NAME = "jndi-name";
    private static String MAIL_CONFIG = "mail-configuration";
    private static String MAIL_FROM = "mail-from";
    private static String MAIL_HOST = "mail-host";
    private static String METHOD = "method";
    private static String MODULE_NAME = "module-name";
    private static String NAME = "name";
    private static String OPERATION = "operation";
    private static String PASSWORD = "password";
    private static String PRINCIPALS = "principals";
    private static String PRINCIPAL = "principal";
    private static String REMOTE_ENTITY = "remote-entity";
    private static String RES_REF_NAME = "res-ref-name";
    private static String RESOURCE_REF = "resource-ref";
    private static String ROLEMAPPING = "rolemapping";
    private static String ROLE_ENTRY = "role";
    private static String SERVER_NAME = "server-name";
    private static String SERVLET = "servlet";
    private static String SERVLET_NAME = "servlet-name";
    private static String SOURCE = "source";
    private static String SINK = "sink";
    private static String SQL = "sql";
    private static String SQL_STATEMENT = "sql-statement";
    private static String TABLE_CREATE = "table-create-sql";
    private static String TABLE_REMOVE = "table-remove-sql";
    private static String UNIQUE_ID = "unique-id";
    private static String WEB = "web";

    // Nodes for generated class names
    private static String REMOTE_IMPL = "remote-impl";
    /**
     * Children of GEN_CLASSES that hold generated class names; STATE_IMPL is written and read only
     * for CMP entity beans.
     */
    private static String LOCAL_IMPL = "local-impl";
    private static String REMOTE_HOME_IMPL = "remote-home-impl";
    private static String LOCAL_HOME_IMPL = "local-home-impl";
    private static String STATE_IMPL = "state-impl";
    private static String GEN_CLASSES = "gen-classes";


    /**
     * The default constructor
     */
    public RuntimeDescriptorNode() {
        // Setting the tag to RUNTIME_TAG lets the parser's dispatch table in
        // readRuntimeDescriptorNodes map this element back to this class.
        super();
        setTag(RUNTIME_TAG);
    }


    /**
     * Write out the runtime descriptors, given a deployment descriptor
     * @param application descriptor to use as input
     */
    public void setDescriptor(Application application) {
	// XMLUtils builds every new element through the owner document, so a detached node has no
	// factory to create children with.
	if(getOwnerDocument() == null) {
	    throw new IllegalArgumentException("Cannot set the descriptor unless this node has been added to a document");
	}
	XMLUtils util = new XMLUtils(getOwnerDocument());
	ElementNode node;
	String value;


	// Server Name
	appendChild(util.getTextNode(SERVER_NAME, application.getServerName()));

	Set webModuleSet = null;
	Set ejbModuleSet = null;

	// Role Mapping
	ElementNode roleMapper = (ElementNode) util.getNode(ROLEMAPPING);
	// The rolemapping element is appended even when the mapper is null or has no roles, so the
	// written tree always contains it.
	appendChild(roleMapper);
	RoleMapper mapper = application.getRoleMapper();
	if (mapper != null) {
	  // each assigned role
	  for (Enumeration roles = mapper.getRoles(); roles.hasMoreElements();) {
	    Role currentRole = (Role) roles.nextElement();
	    // The role name is stored as a name attribute, not as a child text element;
	    // updateRuntimeInformation reads it back with getValueOf.
	    ElementNode rNode = (ElementNode) util.getNode(ROLE_ENTRY,
							   "name",
							   currentRole.getName());
	    roleMapper.appendChild(rNode);
	    // each assigned user
	    Enumeration users = mapper.getUsersAssignedTo(currentRole);
	    // The principals wrapper is added only when the role has at least one user, so roles
	    // without users carry no empty wrapper.
	    if (users.hasMoreElements()) {
	      ElementNode pNode = (ElementNode) util.getNode(PRINCIPALS);
	      rNode.appendChild(pNode);
	      while(users.hasMoreElements()) {
		Principal principal = (Principal) users.nextElement();
		ElementNode uNode = (ElementNode) util.getNode(PRINCIPAL);
		pNode.appendChild(uNode);
		uNode.appendChild(util.getTextNode(NAME,
						   principal.getName()));
	      }
	    }
	    // each assigned group
	    Enumeration groups = mapper.getGroupsAssignedTo(currentRole);
	    if (groups.hasMoreElements()) {
	      ElementNode gsNode = (ElementNode) util.getNode(GROUPS);
	      rNode.appendChild(gsNode);
	      while(groups.hasMoreElements()) {
		Group g = (Group) groups.nextElement();
		// Groups, like roles, keep their name in a name attribute, which the reader fetches with
		// getValueOf(currentGroup, GROUP, "name").
		ElementNode gNode = (ElementNode) util.getNode(GROUP, 
							       "name",
							       g.getName());
		gsNode.appendChild(gNode);
	      }
	    }
	    
	  }
	}

	// Web Component
	webModuleSet = application.getWebBundleDescriptors();
	for (Iterator i = webModuleSet.iterator(); i.hasNext();) {
	    WebBundleDescriptor webModule = (WebBundleDescriptor)i.next();
	    ElementNode webNode = util.getNode(WEB);
	    appendChild(webNode);
	    // A module with an archive URI is identified by module-name, otherwise by display-name;
	    // the reader checks which of the two is present and looks the bundle up by URI or by name
	    // accordingly.
	    value = webModule.getArchivist().getArchiveUri();
	    if ((value == null) || (value.equals(""))) {
		webNode.appendChild(util.getTextNode(DISPLAY_NAME,
						     webModule.getName()));
	    } else {
		webNode.appendChild(util.getTextNode(MODULE_NAME,
						     value));
	    }
	    // The context root is written unconditionally; on reading it is applied only when the
	    // descriptor's own root is the empty string.
	    webNode.appendChild(util.getTextNode("context-root",
						 webModule
						 .getContextRoot()));
	    // each resource reference
	    for (Iterator resource = 
		 webModule.getResourceReferenceDescriptors().iterator();
		 resource.hasNext();) {
		ResourceReferenceDescriptor next =
		    (ResourceReferenceDescriptor) resource.next();
		node = getResourceReferenceNodeFor(next, util);
		webNode.appendChild(node);
	    }
	    // each ejb reference
	    for (Iterator ejb = 
		 webModule.getEjbReferenceDescriptors().iterator();
		 ejb.hasNext();) {
		EjbReferenceDescriptor next =
		    (EjbReferenceDescriptor) ejb.next();
		// Only remote EJB references are written; references with isLocal true produce no element.
		if (!next.isLocal()) {
		    node = (ElementNode) util.getNode("ejb-ref");
		    webNode.appendChild(node);
		    node.appendChild(util.getTextNode("ejb-ref-name",
	                                              next.getName()));
		    node.appendChild(util.getTextNode(JNDI_NAME,
	                                              next.getJndiName()));
		}
	    }
	    // each servlet
	    Iterator servlets = webModule.getWebComponentDescriptorsSet()
	        .iterator();
	    while (servlets.hasNext()) {
		WebComponentDescriptor next = (WebComponentDescriptor)
		    servlets.next();
		RunAsIdentityDescriptor runAs = next.getRunAsIdentity();
		// Servlets with no run-as identity, or one without a principal, are skipped, so each
		// servlet element always contains a principal.
		if (runAs == null || runAs.getPrincipal() == null) {
		      continue;
		}
		node = util.getNode(SERVLET);
		webNode.appendChild(node);
		node.appendChild(util.getTextNode(SERVLET_NAME,
						  ((WebDescriptor)next).getName()));
		ElementNode cNode = (ElementNode) util.getNode(PRINCIPAL);
		node.appendChild(cNode);
		cNode.appendChild(util.getTextNode(NAME,
						   runAs.getPrincipal()));
	    }
	    // each resource env reference
	    setJmsDestinationReferenceInfo(webModule, util, (ElementNode) webNode);
	}

	// Ejb Component
	ejbModuleSet = application.getEjbBundleDescriptors();
	for (Iterator i = ejbModuleSet.iterator(); i.hasNext();) {
	    ElementNode ejbBundleNode = (ElementNode) util.getNode(EJBS);
	    appendChild(ejbBundleNode);
	    EjbBundleDescriptor ejbBundle = (EjbBundleDescriptor)i.next();
	    // Same choice as for web modules: module-name when the archive URI is non-empty, otherwise
	    // the bundle name under the name tag.
	    value = ejbBundle.getArchivist().getArchiveUri();
	    if ((value == null) || (value.equals(""))) {
		ejbBundleNode.appendChild(util.getTextNode(NAME,
                                                           ejbBundle.getName()));
	    } else {
		ejbBundleNode.appendChild(util.getTextNode(MODULE_NAME,
                                                           value));
	    }
	    // The unique id is written as a decimal string and parsed back with Integer.parseInt in
	    // updateRuntimeInformation.
	    value = String.valueOf(ejbBundle.getUniqueId());
	    ejbBundleNode.appendChild(util.getTextNode(UNIQUE_ID, value));
	    // each EJB
	    Iterator ejbs = ejbBundle.getEjbs().iterator();
	    while (ejbs.hasNext()) {
	        EjbDescriptor next = (EjbDescriptor) ejbs.next();
		ElementNode child = (ElementNode) util.getNode(EJB);
		ejbBundleNode.appendChild(child);
		child.appendChild(util.getTextNode(EJB_NAME, next.getName()));
		child.appendChild(util.getTextNode(JNDI_NAME, next.getJndiName()));
		setIORConfiguration(util, child, next);
		// A run-as principal is written only for beans that do not use the caller's identity and
		// have a principal set.
		if (!next.getUsesCallerIdentity()) {
		    RunAsIdentityDescriptor runAs = next.getRunAsIdentity();
		    if (runAs != null && runAs.getPrincipal() != null) {
		        ElementNode cNode = (ElementNode) util.getNode(PRINCIPAL);
			child.appendChild(cNode);
			cNode.appendChild(util.getTextNode(NAME,
			                                   runAs.getPrincipal()));
		    }
                }
		// each resource reference
		Iterator resourceRefs = next.getResourceReferenceDescriptors()
		    .iterator();
		while (resourceRefs.hasNext()) {
		    ResourceReferenceDescriptor nextRef = (ResourceReferenceDescriptor)
			resourceRefs.next();
		    node = getResourceReferenceNodeFor(nextRef, util);
		    child.appendChild(node);
		}
		// each ejb reference
		Iterator ejbRefs = next.getEjbReferenceDescriptors().iterator();
		while (ejbRefs.hasNext()) {
		    EjbReferenceDescriptor nextRef =
		        (EjbReferenceDescriptor) ejbRefs.next();
		    ElementNode cNode = (ElementNode) util.getNode(EJB_REF);
		    child.appendChild(cNode);
		    cNode.appendChild(util.getTextNode(EJB_REF_NAME,
                                                       nextRef.getName()));
		    cNode.appendChild(util.getTextNode(JNDI_NAME,
		                                       nextRef.getJndiName()));
		}
		// each resource env reference
		setJmsDestinationReferenceInfo(next, util, (ElementNode) child);
		// get the class names for stubs that need to be checked
		ElementNode gnode = (ElementNode) util.getNode(GEN_CLASSES);
		child.appendChild(gnode);
		if (next.getRemoteHomeImplClassName() != null) {
		    gnode.appendChild(util.getTextNode(REMOTE_HOME_IMPL,
		                                       next.getRemoteHomeImplClassName()));
		}
		if (next.getLocalHomeImplClassName() != null) {
		    gnode.appendChild(util.getTextNode(LOCAL_HOME_IMPL,
		                                       next.getLocalHomeImplClassName()));
		}
		if (next.getEJBLocalObjectImplClassName() != null) {
		    gnode.appendChild(util.getTextNode(LOCAL_IMPL,
		                                       next.getEJBLocalObjectImplClassName()));
		}
		if (next.getEJBObjectImplClassName() != null) {
		    gnode.appendChild(util.getTextNode(REMOTE_IMPL,
		                                       next.getEJBObjectImplClassName()));
		}
		// CMP specific stuff
		if (next instanceof EjbCMPEntityDescriptor) {
		    EjbCMPEntityDescriptor cmp = (EjbCMPEntityDescriptor) next;
		    node = util.getNode(EJB20_CMP);
		    child.appendChild(node);
		    storeSQLInfo((ElementNode) node, cmp.getPersistenceDescriptor(),
				 util);
		    if (cmp.getStateImplClassName() != null) {
			gnode.appendChild(util.getTextNode(STATE_IMPL,
							   cmp.getStateImplClassName()));
		    }
		}
		else if (next instanceof EjbMessageBeanDescriptor) {
		    EjbMessageBeanDescriptor messageBean = 
			(EjbMessageBeanDescriptor) next;
		    // Each message-bean setting is written only when the descriptor reports it as present,
		    // and read back only when its element exists.
		    if (messageBean.hasDurableSubscription()) {
			child.appendChild(util.getTextNode("jms-durable-subscription-name",
							   messageBean.getDurableSubscriptionName()));
		    }
		    if (messageBean.hasJmsClientID()) {
			child.appendChild(util.getTextNode("jms-client-id",
							   messageBean.getJmsClientID()));
		    }
		    if (messageBean.hasConnectionFactory()) {
			child.appendChild(util.getTextNode("mdb-connection-factory",
							   messageBean.getConnectionFactoryName()));
		    }
		}
	    }
	    // EJB Relationships
	    Set rels = ejbBundle.getRelationships();
	    for (Iterator r = rels.iterator(); r.hasNext();) {
		RelationshipDescriptor next = (RelationshipDescriptor)
		    r.next();
		// One-to-one relationships and relationships without a join object produce nothing. The
		// rest get a join-object element with its name, SQL and the owner name and CMR field of
		// both ends, which updateRuntimeInformation uses to rebuild the join object.
		if (next.isOneOne()) {
		    // found one-one
		    continue;
		}
		JoinObjectDescriptor joinDesc = next.getJoinDescriptor();
		if (joinDesc == null) {
		  // no join object - nothing to write
		  continue;
		}
		node = (ElementNode) util.getNode(JOIN_OBJECT);
		ejbBundleNode.appendChild(node);
		node.appendChild(util.getTextNode(NAME, joinDesc.getName()));
		ElementNode joinNode = 
		  (ElementNode) util.getNode(EJB20_CMP);
		node.appendChild(joinNode);
		storeSQLInfo(joinNode, joinDesc.getPersistenceDescriptor(),
			     util);
		// source and destination information
		ElementNode sourceNode = (ElementNode) 
		    util.getNode(SOURCE);
		node.appendChild(sourceNode);
		RelationRoleDescriptor source = next.getSource();
		sourceNode.appendChild(util.getTextNode
				       (NAME,
					source.getOwner().getName()));
		sourceNode.appendChild(util.getTextNode
				       (FIELD,
					source.getCMRField()));
		ElementNode sinkNode = (ElementNode) 
		    util.getNode(SINK);
		node.appendChild(sinkNode);
		RelationRoleDescriptor sink = next.getSink();
		sinkNode.appendChild(util.getTextNode
				     (NAME,
				      sink.getOwner().getName()));
		sinkNode.appendChild(util.getTextNode
				     (FIELD,
				      sink.getCMRField()));
	    }
	    // CMP resource for this Ejb Bundle
	    ResourceReferenceDescriptor resource = ejbBundle.getCMPResourceReference();
	    // The bundle-level CMP data source is written only when one is set; its principal name and
	    // password go into a nested default-resource-principal element.
	    if (resource != null) {
	      ElementNode rNode = (ElementNode) util.getNode(CMPRESOURCE);
	      ejbBundleNode.appendChild(rNode);
	      rNode.appendChild(util.getTextNode(DATA_SOURCE_JNDI_NAME,
						 resource.getJndiName()));
	      if (resource.getResourcePrincipal() != null) {
		ResourcePrincipal principal = 
		  (ResourcePrincipal) resource.getResourcePrincipal();
		ElementNode uNode = (ElementNode)
		  util.getNode(DEFAULT_RESOURCE_PRINCIPAL);
		rNode.appendChild(uNode);
		uNode.appendChild(util.getTextNode(NAME, principal.getName()));
		uNode.appendChild(util.getTextNode(PASSWORD,
						   principal.getPassword()));
	      }
	    }
	    // Remote Entities
	    Iterator remoteEntities = ejbBundle.getRemoteEntities().iterator();
	    // Each remote entity is written with its name and JNDI name; the reader applies the JNDI
	    // name only when it is non-empty.
	    while (remoteEntities.hasNext()) {
	        ElementNode child = (ElementNode) util.getNode(REMOTE_ENTITY);
		ejbBundleNode.appendChild(child);
	        EjbExternalEntityDescriptor next =
		    (EjbExternalEntityDescriptor) remoteEntities.next();
		child.appendChild(util.getTextNode("remote-ejb-name",
						   next.getName()));
		child.appendChild(util.getTextNode(JNDI_NAME,
						   next.getJndiName()));
	    }
	    // final optional information - Finder Table Base Name
	    if (ejbBundle.hasFinderTableBaseName()) {
	        ejbBundleNode.appendChild(util.getTextNode(FINDER_TABLE_BASE_NAME,
						  ejbBundle.getFinderTableBaseName()));
	    }
	}

    }

    /**
     * Write out the SQL information
     * @param node to write out to
     * @param persistence descriptor to read out of
     */
    private void storeSQLInfo(ElementNode entityNode,
			      PersistenceDescriptor pd,
			      XMLUtils util) {
        // Writes named-operation SQL first, then the two table flags, then one sql-statement per
        // queried method. Each query element carries a method node, which is how loadEJB20CMP
        // tells a query statement from an operation statement when reading.
        ElementNode node;
	// write out each SQL statement
	Iterator methods = 
	    pd.getSqlStatementedMethods().iterator();
	while (methods.hasNext()) {
	    node = (ElementNode)
		util.getNode(SQL_STATEMENT);
	    entityNode.appendChild(node);
	    String operation = (String)
		methods.next();
	    node.appendChild(util.getTextNode(OPERATION, operation));
	    node.appendChild(util.getTextNode(SQL, pd.getSqlStatementFor(operation)));
	}
	// write out settings for table deployment and undeployment
	entityNode.appendChild(util.getTextNode(CREATE_TABLE_DEPLOY,
						new Boolean(pd.getCreateTableOnDeployment()).toString()));
	entityNode.appendChild(util.getTextNode(DELETE_TABLE_UNDEPLOY,
						new Boolean(pd.getDeleteTableOnUndeployment()).toString()));
	// each query
	Iterator queries = pd.getQueriedMethods().iterator();
	MethodDescriptorNode mNode;
	while (queries.hasNext()) {
	    node = (ElementNode)
		util.getNode(SQL_STATEMENT);
	    entityNode.appendChild(node);
	    mNode = new MethodDescriptorNode();
	    node.appendChild(mNode);
	    String ejbClass = null;
	    Method method = (Method) queries.next();
	    String methodName = method.getName();
	    // The method kind follows its name: names starting with ejbSelect are marked as bean
	    // methods, finders as home or local home methods, and any other name is left without a
	    // class symbol.
	    if (methodName.startsWith("ejbSelect")) {
	      ejbClass = MethodDescriptor.EJB_BEAN;
	    }
	    else if (methodName.startsWith("find")) {
	      // it is a finder on the home or the local home
	      Class declaringClass = method.getDeclaringClass();
	      String cname = declaringClass.getName();
	      // A finder declared on the class whose name equals the bean's home class name is marked
	      // EJB_HOME; any other declaring class, such as the local home interface, is marked
	      // EJB_LOCALHOME.
	      if (cname.equals(((EjbDescriptor) pd.getParentDescriptor()).getHomeClassName())) {
		ejbClass = MethodDescriptor.EJB_HOME;
	      }
	      else {
		ejbClass = MethodDescriptor.EJB_LOCALHOME;
	      }
	    }
	    MethodDescriptor mdesc = new MethodDescriptor(method);
	    if (ejbClass != null) {
	      mdesc.setEjbClassSymbol(ejbClass);
	    }
	    // The parent descriptor is passed along with the method descriptor when filling the method
	    // node.
	    mNode.setDescriptor(mdesc, pd.getParentDescriptor());
	    QueryDescriptor qdesc = pd.getQueryFor(method);
	    String sql = qdesc.getSQL();
	    // Null or blank SQL is replaced by placeholder text; on reading, loadEJB20CMP stores
	    // whatever text it finds, placeholder included, as the query's SQL.
	    if (sql == null || sql.trim().equals("")) {
		sql = "sql not generated yet";
	    }
	    node.appendChild(util.getTextNode(SQL, sql));
	}
    }

    /**
     * Load runtime descriptors into deployment descriptor
     * @param deployment descriptor to load to
     */
    public void updateRuntimeInformation(Application application) throws ContentTransformationException {
	// Only IllegalArgumentException is converted to ContentTransformationException; other runtime
	// exceptions, such as IllegalStateException from loadEJB20CMP or a ClassCastException, pass
	// through unchanged.
	try {
	    // Server Name
	    application.setServerName(XMLUtils.getTextFor(this, SERVER_NAME));

	    // Role Mapping
	    Role role;
	    // Roles are added to the application's existing mapper; a new Role is built from each
	    // name, and nothing already mapped is removed.
	    RoleMapper mapper = application.getRoleMapper();
	    ElementNode rMapper = XMLUtils.getFirstNodeUnder(this, ROLEMAPPING);
	    for (Enumeration roles = XMLUtils.getNodesUnder(rMapper, ROLE_ENTRY);
		 roles.hasMoreElements();) {
	      ElementNode currentRole = (ElementNode) roles.nextElement();
	      String roleName = XMLUtils.getValueOf(currentRole,
						    ROLE_ENTRY, "name");
	      role = new Role(roleName);
	      // all users for this role
	      for (Enumeration users = XMLUtils.getNodesUnder(currentRole, PRINCIPAL);
		   users.hasMoreElements();) {
		ElementNode currentPrincipal = (ElementNode) users.nextElement();
		String principal = XMLUtils.getTextFor(currentPrincipal, NAME);
		// Each user is wrapped in a PrincipalImpl built from the name text before it is assigned
		// to the role.
		mapper.assignRole(new PrincipalImpl(principal), role);
	      }
	      // all groups for this role
	      for (Enumeration grps = XMLUtils.getNodesUnder(currentRole, GROUP);
		   grps.hasMoreElements();) {
		ElementNode currentGroup = (ElementNode) grps.nextElement();
		String group = XMLUtils.getValueOf(currentGroup, GROUP, "name");
		mapper.assignRole(new Group(group), role);
	      }
	    }

	    // Web Component
	    WebBundleDescriptor webBundleDescriptor;
	    ElementNode pNode;
	    ElementNode cNode;
	    String value;
	    String value2;
	    for (Enumeration webBundles = XMLUtils.getNodesUnder(this, WEB);
		 webBundles.hasMoreElements();) {
		ElementNode currentWebNode = (ElementNode) webBundles.nextElement();
		pNode = null;
		// Chooses the lookup that matches how setDescriptor wrote the module: by archive URI when
		// module-name exists, otherwise by display name.
		if (XMLUtils.hasImmediateElementChildFor(currentWebNode,
							 MODULE_NAME)) {
		  webBundleDescriptor = (WebBundleDescriptor) application.getWebBundleDescriptorByUri(XMLUtils.getTextFor(currentWebNode, MODULE_NAME));
		}
		else {
		  webBundleDescriptor = (WebBundleDescriptor) application.getWebBundleDescriptorByName(XMLUtils.getTextFor(currentWebNode, DISPLAY_NAME));
		}
		value = XMLUtils.getTextFor(currentWebNode, "context-root");
		// A non-empty context root already in the descriptor is kept, and a null root is not
		// replaced either, since "".equals(null) is false.
		if ("".equals(webBundleDescriptor.getContextRoot())) {
		    webBundleDescriptor.setContextRoot(value);
		}
		// each WebComponent's Resource Reference
		for (Enumeration reses = XMLUtils.getNodesUnder(currentWebNode,
								RESOURCE_REF);
		     reses.hasMoreElements();) {
		  pNode = (ElementNode) reses.nextElement();
		  value = XMLUtils.getTextFor(pNode, RES_REF_NAME);
		  // The reference is looked up by res-ref-name in the bundle, so the reference must
		  // already exist there.
		  updateResourceReference((ResourceReferenceDescriptor)
					  webBundleDescriptor.getResourceReferenceByName(value),
					  pNode);
		}
		// each WebComponent's Ejb Reference
		for (Enumeration reses = XMLUtils.getNodesUnder(currentWebNode,
								EJB_REF);
		     reses.hasMoreElements();) {
		  pNode = (ElementNode) reses.nextElement();
		  EjbReferenceDescriptor ejbRef =
		       (EjbReferenceDescriptor) webBundleDescriptor.getEjbReferenceByName(XMLUtils.getTextFor(pNode, EJB_REF_NAME));
		  // The web EJB reference's JNDI name is overwritten even with an empty string, whereas
		  // the EJB-level loop below keeps the old name when the text is empty.
		  ejbRef.setJndiName(XMLUtils.getTextFor(pNode, JNDI_NAME));
		}
		// each Servlet
		for (Enumeration servlets = XMLUtils.getNodesUnder(currentWebNode,
								   SERVLET);
		     servlets.hasMoreElements();) {
		    pNode = (ElementNode) servlets.nextElement();
		    WebComponentDescriptor next = webBundleDescriptor
			.getWebComponentByName(XMLUtils.getTextFor(pNode, SERVLET_NAME));
		    // A principal is applied only when the servlet exists, already has a run-as identity
		    // and the element contains a principal node.
		    if (next != null &&
			next.getRunAsIdentity() != null &&
			XMLUtils.hasNodesUnder(pNode, PRINCIPAL)) {
			cNode = XMLUtils.getFirstNodeUnder(pNode, PRINCIPAL);
			String name = XMLUtils.getTextFor(cNode, NAME);
			next.getRunAsIdentity().setPrincipal(name);
		    }
		}
		// each jms destination reference
		updateJmsDestinationReferences(webBundleDescriptor, currentWebNode);
	    }

	    // each Ejb Bundle
	    EjbBundleDescriptor ejbModule;
	    for (Enumeration bundles = XMLUtils.getNodesUnder(this, EJBS);
		 bundles.hasMoreElements();) {
		ElementNode currentBundle = (ElementNode) bundles.nextElement();
	  	ejbModule = null;
		boolean module = false;
		// Without module-name, each bean is found by name across the whole application and
		// ejbModule becomes that bean's bundle, so the bundle-level steps after the bean loop use
		// the bundle of the last bean read.
		if (XMLUtils.hasImmediateElementChildFor(currentBundle, MODULE_NAME)) {
		    ejbModule = application
			.getEjbBundleByUri(XMLUtils
					   .getTextFor(currentBundle,
						       MODULE_NAME));
		    module = true;
		}
		// each Ejb
		for (Enumeration ejbs = XMLUtils
			 .getNodesUnder(currentBundle, EJB);
		     ejbs.hasMoreElements();) {
		    ElementNode currentEjb = (ElementNode) ejbs.nextElement();
		    EjbDescriptor next;
		    String name = XMLUtils.getTextFor(currentEjb, EJB_NAME);
		    pNode = null;
		    if (!module) {
			next = (EjbDescriptor) application.getEjbByName(name);
			ejbModule = (EjbBundleDescriptor)
			    next.getEjbBundleDescriptor();
		    } else {
			next = (EjbDescriptor) ejbModule.getEjbByName(name);
		    }
		    value = XMLUtils.getTextFor(currentEjb, JNDI_NAME);
		    // The bean's JNDI name is always replaced by the element text.
		    next.setJndiName(value);
		    // RunAsIdentityDescriptor
		    if (!next.getUsesCallerIdentity() &&
			next.getRunAsIdentity() != null &&
			XMLUtils.hasNodesUnder(currentEjb,PRINCIPAL)) {
			cNode = XMLUtils.getFirstNodeUnder(currentEjb,PRINCIPAL);
			String principal = XMLUtils.getTextFor(cNode,NAME);
			next.getRunAsIdentity().setPrincipal(principal);
		    }

		    // IORConfigurationDescriptor
		    updateIORConfiguration(currentEjb, next);

		    // Specific EJB Types
		    if (next instanceof EjbMessageBeanDescriptor) {
		        EjbMessageBeanDescriptor messageBean =
			    (EjbMessageBeanDescriptor) next;
			if (XMLUtils.hasNodesUnder(currentEjb,
						   "jms-durable-subscription-name")) {
			    messageBean.setDurableSubscriptionName(XMLUtils.getTextFor(currentEjb,"jms-durable-subscription-name"));
			}
			if (XMLUtils.hasNodesUnder(currentEjb,
						   "jms-client-id")) {
			    messageBean.setJmsClientID(XMLUtils.getTextFor(currentEjb,"jms-client-id"));
			}
			if (XMLUtils.hasNodesUnder(currentEjb,
						   "mdb-connection-factory")) {
			    messageBean.setConnectionFactoryName(XMLUtils.getTextFor(currentEjb,"mdb-connection-factory"));
			}
		    }

		    // Resource Reference
		    for (Enumeration reses = XMLUtils.getNodesUnder(currentEjb,
								    RESOURCE_REF);
		         reses.hasMoreElements();) {
			pNode = (ElementNode) reses.nextElement();
			value = XMLUtils.getTextFor(pNode, RES_REF_NAME);
			updateResourceReference((ResourceReferenceDescriptor)
						next.getResourceReferenceByName
			    (value), pNode);
		    }
		    // Ejb Reference
		    for (Enumeration reses = XMLUtils.getNodesUnder(currentEjb,
							    EJB_REF);
		         reses.hasMoreElements();) {
			pNode = (ElementNode) reses.nextElement();
			EjbReferenceDescriptor ejbRef = (EjbReferenceDescriptor)
			    next.getEjbReferenceByName(XMLUtils.getTextFor(pNode, EJB_REF_NAME));
			value2 = XMLUtils.getTextFor(pNode, JNDI_NAME);
			// An empty jndi-name leaves the reference's current JNDI name untouched.
			if (!"".equals(value2)) {
			    ejbRef.setJndiName(value2);
			}
		    }
		    // each jms destination reference
		    updateJmsDestinationReferences(next, currentEjb);

		    // The cmp element is handled only for CMP entity beans; setDescriptor never writes
		    // this element.
		    pNode = XMLUtils.getFirstNodeUnder(currentEjb, CMP);
		    if (pNode != null && next instanceof EjbCMPEntityDescriptor) {
			EjbCMPEntityDescriptor cmpEd = (EjbCMPEntityDescriptor) next;
			// CMP Resources
			ElementNode dataNode = (ElementNode)
			    XMLUtils.getFirstNodeUnder(pNode, DATA_SOURCE_JNDI_NAME);
			ElementNode defaultRPNode = (ElementNode)
			    XMLUtils.getFirstNodeUnder(pNode, DEFAULT_RESOURCE_PRINCIPAL);
			// The bundle's CMP resource is replaced only when both the data source name and the
			// default principal are present; with either missing nothing changes.
			if (dataNode != null && defaultRPNode != null) {
			    value = XMLUtils.getTextFor(pNode, DATA_SOURCE_JNDI_NAME);
			    cNode = XMLUtils.getFirstNodeUnder(pNode, DEFAULT_RESOURCE_PRINCIPAL);
			    String userName = XMLUtils.getTextFor(cNode, NAME);
			    String password = XMLUtils.getTextFor(cNode, PASSWORD);
			    ResourceReferenceDescriptor resRef = new ResourceReferenceDescriptor();
			    resRef.setJndiName(value);
			    resRef.setResourcePrincipal(new ResourcePrincipal(userName,password));
			    ejbModule.setCMPResourceReference(resRef);
			}
			// each SQL call
			PersistenceDescriptor pd = cmpEd.getPersistenceDescriptor();
			for (Enumeration sqls = XMLUtils.getNodesUnder(pNode, SQL_STATEMENT);
			     sqls.hasMoreElements();) {
			    cNode = (ElementNode) sqls.nextElement();
			    value = XMLUtils.getTextFor(cNode, SQL);
			    MethodDescriptor mdesc = ((MethodDescriptorNode)
						      XMLUtils.getFirstNodeUnder
						      (cNode, MethodDescriptorNode
						       .METHOD_TAG)).getDescriptor();
			    String methodName = mdesc.getName();
			    // Lifecycle method names map to fixed operation keys, for example a statement
			    // whose method is ejbStore is stored under storeRow; any name not listed becomes a
			    // query on the resolved Method.
			    if (methodName.equals("ejbLoad")) {
				pd.setSqlStatementFor("loadRow",
						      value);
			    }
			    else if (methodName.equals("ejbStore")) {
				pd.setSqlStatementFor("storeRow",
						      value);
			    }
			    else if (methodName.equals("ejbCreate")) {
				pd.setSqlStatementFor("createRow",
						      value);
			    }
			    else if (methodName.equals("ejbRemove")) {
				pd.setSqlStatementFor("deleteRow",
						      value);
			    }
			    else if (methodName.equals("findByPrimaryKey")) {
				pd.setSqlStatementFor("findByPrimaryKey",
						      value);
			    }
			    else {
				// Finders and ejbSelects
				QueryDescriptor qdesc = new QueryDescriptor();
				Method method = mdesc.getMethod(cmpEd);
				qdesc.setQueryMethod(method);
				qdesc.setSQL(value);
				pd.setQueryFor(method, qdesc);
			    }
			}
			// The table create and remove SQL and both table flags are read as element text and
			// always set.
			pd.setSqlStatementFor("createTable",
					      XMLUtils.getTextFor(pNode,
								  TABLE_CREATE));
			pd.setSqlStatementFor(
					      "deleteTable",
					      XMLUtils.getTextFor(pNode,
								  TABLE_REMOVE));
			// new Boolean(String) gives true only for the text "true", ignoring case; any other
			// text, including an empty string, sets false.
			pd.setCreateTableOnDeployment(
						      new Boolean(XMLUtils.getTextFor
								  (pNode, CREATE_TABLE_DEPLOY)));
			pd.setDeleteTableOnUndeployment(
							new Boolean(XMLUtils.getTextFor
								    (pNode, DELETE_TABLE_UNDEPLOY)));
		    }
		    // EJB 2.0 CMP
		    pNode = XMLUtils.getFirstNodeUnder(currentEjb, EJB20_CMP);
		    // The ejb20-cmp element is treated as belonging to a CMP entity bean, matching
		    // setDescriptor, which writes it only for EjbCMPEntityDescriptor beans.
		    if (pNode != null) {
		      loadEJB20CMP(pNode, 
				   ((EjbCMPEntityDescriptor) next)
				   .getPersistenceDescriptor());
		    }
		    // Generated Classes Information
		    if (XMLUtils.hasNodesUnder(currentEjb,GEN_CLASSES)) {
			ElementNode gnode = XMLUtils.getFirstNodeUnder(currentEjb,GEN_CLASSES);
			if (XMLUtils.hasNodesUnder(gnode,REMOTE_IMPL)) {
			    value = XMLUtils.getTextFor(gnode,
							REMOTE_IMPL);
			    next.setEJBObjectImplClassName(value);
			}
			if (XMLUtils.hasNodesUnder(gnode,LOCAL_IMPL)) {
			    value = XMLUtils.getTextFor(gnode,
							LOCAL_IMPL);
			    next.setEJBLocalObjectImplClassName(value);
			}
			if (XMLUtils.hasNodesUnder(gnode,REMOTE_HOME_IMPL)) {
			    value = XMLUtils.getTextFor(gnode,
							REMOTE_HOME_IMPL);
			    next.setRemoteHomeImplClassName(value);
			}
			if (XMLUtils.hasNodesUnder(gnode,LOCAL_HOME_IMPL)) {
			    value = XMLUtils.getTextFor(gnode,
							LOCAL_HOME_IMPL);
			    next.setLocalHomeImplClassName(value);
			}
			if (XMLUtils.hasNodesUnder(gnode,STATE_IMPL)) {
			    // STATE_IMPL is treated as belonging to a CMP entity bean, matching the writer,
			    // which emits it only for those beans.
			    value = XMLUtils.getTextFor(gnode,
							STATE_IMPL);
			    ((EjbCMPEntityDescriptor)next).setStateImplClassName(value);
			}
		    }
		}
		// Join Objects (EJB 2.0)
		for (Enumeration objs = XMLUtils
			 .getNodesUnder(currentBundle, JOIN_OBJECT);
		     objs.hasMoreElements();) {
		    ElementNode currentJoin = (ElementNode) objs.nextElement();
		    String joinName = XMLUtils.getTextFor(currentJoin, NAME);
		    ElementNode sourceNode = (ElementNode)
			XMLUtils.getFirstNodeUnder(currentJoin, SOURCE);
		    String sourceOwnerName = XMLUtils.getTextFor
			(sourceNode, NAME);
		    String sourceField = XMLUtils.getTextFor
			(sourceNode, FIELD);
		    Descriptor source = 
			ejbModule.getDescriptorByName(sourceOwnerName);
		    ElementNode sinkNode = (ElementNode)
			XMLUtils.getFirstNodeUnder(currentJoin, SINK);
		    String sinkOwnerName = XMLUtils.getTextFor
			(sinkNode, NAME);
		    String sinkField = XMLUtils.getTextFor
			(sinkNode, FIELD);
		    Descriptor sink = 
			ejbModule.getDescriptorByName(sinkOwnerName);
		    JoinObjectDescriptor jobj = PersistenceUtils.getPMDeployer(ejbModule).createJoinObjDesc
			(joinName, source, sourceField, sink, sinkField);
		    loadEJB20CMP(XMLUtils.getFirstNodeUnder(currentJoin, EJB20_CMP),
				 jobj.getPersistenceDescriptor());
		}
		// CMP Resource for this Ejb Bundle
		pNode = XMLUtils.getFirstNodeUnder(currentBundle, CMPRESOURCE);
		// Unlike the cmp element path, a data source without a default principal is still accepted
		// here, leaving the resource's principal unset.
		if (pNode != null) {
		  ResourceReferenceDescriptor resource = new ResourceReferenceDescriptor();
		  resource.setJndiName(XMLUtils.getTextFor(pNode, DATA_SOURCE_JNDI_NAME));
		  cNode = XMLUtils.getFirstNodeUnder(pNode, DEFAULT_RESOURCE_PRINCIPAL);
		  if (cNode != null) {
		    ResourcePrincipal principal = new ResourcePrincipal(XMLUtils.getTextFor(cNode, NAME),
									XMLUtils.getTextFor(cNode, PASSWORD));
		    resource.setResourcePrincipal(principal);
		  }
		  ejbModule.setCMPResourceReference(resource);
		}
		// Remote Entities
		for (Enumeration objs = XMLUtils
			 .getNodesUnder(currentBundle, REMOTE_ENTITY);
		     objs.hasMoreElements();) {
		    ElementNode currentRemote = (ElementNode) objs.nextElement();
		    EjbAbstractDescriptor remote = ejbModule.
			getRemoteEntityByName(XMLUtils.getTextFor(currentRemote, "remote-ejb-name"));
		    value = XMLUtils.getTextFor(currentRemote, JNDI_NAME);
		    // Empty JNDI text leaves the remote entity's current name in place.
		    if (!"".equals(value)) {
			remote.setJndiName(value);
		    }
		}
		// final optional information
		// Finder Table Base Name
		if (XMLUtils.hasNodesUnder(currentBundle,FINDER_TABLE_BASE_NAME)) {
		    ejbModule.setFinderTableBaseName(XMLUtils.getTextFor(currentBundle,FINDER_TABLE_BASE_NAME));
		}
		// Unique ID
		if (XMLUtils.hasNodesUnder(currentBundle,UNIQUE_ID)) {
		    // Integer.parseInt throws NumberFormatException on non-numeric text; since that is a
		    // subclass of IllegalArgumentException, it is caught below and rethrown as
		    // ContentTransformationException.
		    ejbModule.setUniqueId(Integer.parseInt(XMLUtils.getTextFor(currentBundle, UNIQUE_ID)));
		}
	    }
	} catch (IllegalArgumentException iae) {
	    // The trace is printed before wrapping, and the wrapped exception carries the message plus
	    // this node's string form.
	    iae.printStackTrace();
	    throw new ContentTransformationException(iae.getMessage(), 
				       this.toString());
	}
    }

    /**
     * Get the runtime information for a CMP 2.0 bean
     * @param node containing the EJB20_CMP information
     * @param descriptor to use
     */
    private void loadEJB20CMP(ElementNode node, PersistenceDescriptor descriptor) {
      // A statement with a method node is treated as a query when the persistence descriptor's
      // parent is a CMP entity; everything else is stored under the text of its operation element.
      // A join object's descriptor whose parent is not a CMP entity therefore records every
      // statement by operation.
      Descriptor parentDesc = descriptor.getParentDescriptor();
      MethodDescriptorNode pNode;
      ElementNode cNode;
      String value;
      // each SQL statement
      for (Enumeration sqls = XMLUtils.getNodesUnder(node, SQL_STATEMENT);
	   sqls.hasMoreElements();) {
	cNode = (ElementNode) sqls.nextElement();
	value = XMLUtils.getTextFor(cNode, SQL);
	pNode = (MethodDescriptorNode) XMLUtils.getFirstNodeUnder(cNode, MethodDescriptorNode.METHOD_TAG);
	// could be an ejbSelect
	if (pNode != null && parentDesc instanceof EjbCMPEntityDescriptor) {
	  EjbCMPEntityDescriptor cmpEd = 
	    (EjbCMPEntityDescriptor) parentDesc;
	  MethodDescriptor mdesc = pNode.getDescriptor();
	  // have to get the actual method
	  Method method = mdesc.getMethod(cmpEd);
	  // A method node that cannot be resolved on the bean raises IllegalStateException, which
	  // updateRuntimeInformation does not catch.
	  if (method == null) {
	    throw new IllegalStateException(mdesc + " not found");
	  }
	  QueryDescriptor qdesc = descriptor.getQueryFor(method);
	  // An existing query for the method is reused so only its SQL changes; otherwise a new one is
	  // created and registered before the SQL is set.
	  if (qdesc == null) {
	    qdesc = new QueryDescriptor();
	    qdesc.setQueryMethod(method);
	    descriptor.setQueryFor(method, qdesc);
	  }
	  qdesc.setSQL(value);
	}
	// otherwise it is a statement for the named operation
	else {
	  descriptor.setSqlStatementFor(XMLUtils.getTextFor(cNode, OPERATION), value);
	}
      }
      // Both flags are parsed with new Boolean(String): "true" in any case gives true, and any
      // other text gives false.
      String deployed = XMLUtils.getTextFor(node, CREATE_TABLE_DEPLOY);
      descriptor
	.setCreateTableOnDeployment(new Boolean(deployed));
      deployed = XMLUtils.getTextFor(node, DELETE_TABLE_UNDEPLOY);
      descriptor
	.setDeleteTableOnUndeployment(new Boolean(deployed));
    }
    
    /**
     * Build the resource reference node for a resource reference descriptor
     * @param the resource reference to write out
     * @param util instance to use
     * @return the newly created node
     */
    static ElementNode getResourceReferenceNodeFor(ResourceReferenceDescriptor next,
				    XMLUtils util) {
	// Builds a detached resource-ref element and returns it; callers append it where they need it.
	ElementNode node;
	ElementNode resNode = (ElementNode) util.getNode(RESOURCE_REF);
	resNode.appendChild(util.getTextNode(RES_REF_NAME, next.getName()));
	resNode.appendChild(util.getTextNode(JNDI_NAME, next.getJndiName()));
	// The principal is cast to ResourcePrincipal to reach the password; a
	// default-resource-principal element is written only when a principal is set.
	if (next.getResourcePrincipal() != null) {
	    resNode
		.appendChild((node = (ElementNode)
			      util.getNode(DEFAULT_RESOURCE_PRINCIPAL)));
	    node.appendChild(util.getTextNode(NAME,
					      ((ResourcePrincipal)next
					       .getResourcePrincipal())
					      .getName()));
	    node.appendChild(util.getTextNode(PASSWORD,
					      ((ResourcePrincipal)next
					       .getResourcePrincipal())
					      .getPassword()));
	}
	// Mail settings are written only when the reference has a mail configuration;
	// updateResourceReference rebuilds a MailConfiguration from the same three elements.
	if (next.getMailConfiguration() != null) {
	    resNode.appendChild((node = (ElementNode) 
				 util.getNode(MAIL_CONFIG)));
	    node.appendChild(util.getTextNode(NAME, 
					      next.getMailConfiguration().getUsername()));
	    node.appendChild(util.getTextNode(MAIL_FROM, 
					      next.getMailConfiguration().getMailFrom()));
	    node.appendChild(util.getTextNode(MAIL_HOST, 
					      next.getMailConfiguration().getMailHost()));
	}
	return resNode;
    }

    /**
     * Write the JMS destination reference information to the node passed in
     * @param descriptor with the JMS destinations
     * @param util instance to use
     * @param node to write to
     */
    static void setJmsDestinationReferenceInfo(JndiNameEnvironment descriptor,
				 XMLUtils util,
				 ElementNode node) {
        // The descriptor's set is cast to a typed set so the loop can iterate it directly; each
        // entry becomes one resource-env-ref with its name and JNDI name.
        for (JmsDestinationReferenceDescriptor next :
                 (Set<JmsDestinationReferenceDescriptor>) descriptor.getJmsDestinationReferenceDescriptors()) {
            ElementNode rNode = (ElementNode) util.getNode("resource-env-ref");
            node.appendChild(rNode);
            rNode.appendChild(util.getTextNode("resource-env-ref-name", 
                                               next.getName()));
            rNode.appendChild(util.getTextNode(JNDI_NAME,
                                               next.getJndiName()));
	}
    }

    /**
     * Change the resource reference descriptor passed in
     * @param resource reference to update
     * @param node to read information from
     */
    static void updateResourceReference(ResourceReferenceDescriptor resRef,
					ElementNode pNode) {
	// The JNDI name is always overwritten, while the principal and mail configuration are replaced
	// only when their elements are present.
	resRef.setJndiName(XMLUtils.getTextFor(pNode, JNDI_NAME));
	ElementNode cNode = (ElementNode)
	    XMLUtils.getFirstNodeUnder(pNode, DEFAULT_RESOURCE_PRINCIPAL);
	if (cNode != null) {
	    String name = XMLUtils.getTextFor(cNode, NAME);
	    String password = XMLUtils.getTextFor(cNode, PASSWORD);
	    resRef.setResourcePrincipal(new ResourcePrincipal(name,password));
	}
	cNode = (ElementNode) XMLUtils.getFirstNodeUnder(pNode, MAIL_CONFIG);
	if (cNode != null) {
	    resRef.setMailConfiguration
		(new MailConfiguration(XMLUtils.getTextFor(cNode, NAME),
				       XMLUtils.getTextFor(cNode, MAIL_FROM),
				       XMLUtils.getTextFor(cNode, MAIL_HOST)));
	}
    }

    /**
     * Go through the node passed in and update the descriptor
     * @param descriptor to be changed
     * @param node to read information from
     */
    static void updateJmsDestinationReferences(WritableJndiNameEnvironment next,
					       ElementNode currentWebNode) {
        for (Enumeration reses = XMLUtils.getNodesUnder(currentWebNode,
                                                        "resource-env-ref");
             reses.hasMoreElements();) {
            ElementNode pNode = (ElementNode) reses.nextElement();
            // The descriptor is looked up by resource-env-ref-name, so the reference must already
            // exist on the bundle or bean.
            JmsDestinationReferenceDescriptor next2 = 
                next.getJmsDestinationReferenceByName(XMLUtils.getTextFor(pNode, "resource-env-ref-name"));
            next2.setJndiName(XMLUtils.getTextFor(pNode, JNDI_NAME));
	}
    }

    /**
     * Read the passed in Stream and return the runtime descriptor nodes found
     * @return Vector of the nodes read
     */
    public static Vector readRuntimeDescriptorNodes(InputStream stream) {
        try{    
            // Maps tag names to class names so the parser creates a RuntimeDescriptorNode for the
            // root tag and a MethodDescriptorNode for each method tag; later casts in the reader
            // depend on this.
            Hashtable dispatchTable = new Hashtable();
            dispatchTable.put(RUNTIME_TAG, 
                              "com.sun.enterprise.deployment.xml.RuntimeDescriptorNode");
            dispatchTable.put(MethodDescriptorNode.METHOD_TAG,
                              "com.sun.enterprise.deployment.xml.MethodDescriptorNode");
            return XMLUtils.getNodesByType
                (RuntimeDescriptorNode.class,
		 dispatchTable, stream);
	} catch (Throwable e) {
            // Any failure, including errors, is printed and turned into an empty Vector, so read
            // then returns null instead of throwing.
            e.printStackTrace();
            return new Vector();
	}
    }
    
    
    /**
     * Add IOR SEcurity Configuration node to the EJB node passed in
     * @param a document instance to get information from
     * @param the EJB node to add the new node to
     * @param the deployment descriptor instance for the EJB
     */
    private void setIORConfiguration(XMLUtils util, ElementNode ejbNode,
				     EjbDescriptor next) {
	// Writes one ior-security-config per IOR descriptor, each with transport-config, as-context
	// and sas-context children; the required flag is written as "true" or "false".
	Iterator iorConfigurationDescriptors = next.getIORConfigurationDescriptors().iterator();

	while (iorConfigurationDescriptors.hasNext()) {
	    EjbIORConfigurationDescriptor ior = (EjbIORConfigurationDescriptor)iorConfigurationDescriptors.next();

	    ElementNode iorSecurityNode = (ElementNode) util.getNode("ior-security-config");
	    ejbNode.appendChild(iorSecurityNode);

	    ElementNode transportNode = (ElementNode) util.getNode("transport-config");
	    iorSecurityNode.appendChild(transportNode);
	    transportNode.appendChild(util.getTextNode("integrity",ior.getIntegrity()));
	    transportNode.appendChild(util.getTextNode("confidentiality",ior.getConfidentiality()));
	    transportNode.appendChild(util.getTextNode("establish-trust-in-target",ior.getEstablishTrustInTarget()));
	    transportNode.appendChild(util.getTextNode("establish-trust-in-client",ior.getEstablishTrustInClient()));

	    ElementNode asNode = (ElementNode) util.getNode("as-context");
	    iorSecurityNode.appendChild(asNode);
	    asNode.appendChild(util.getTextNode("auth-method",ior.getAuthenticationMethod()));
	    asNode.appendChild(util.getTextNode("realm",ior.getRealmName()));
	    asNode.appendChild(util.getTextNode("required", (new Boolean(ior.isAuthMethodRequired())).toString()));

	    ElementNode sasNode = (ElementNode) util.getNode("sas-context");
	    iorSecurityNode.appendChild(sasNode);
	    sasNode.appendChild(util.getTextNode("caller-propagation",ior.getCallerPropagation()));
	}
    }

    /** 
     * Update the IORConfigurationDescriptor with what is in the EjbElementNode
     * @param ELement node of the EJB
     * @param the deployment descriptor instance for the EJB
     */
    private void updateIORConfiguration(ElementNode desc, EjbDescriptor ejb) {

	Set iorConfigurationDescriptors = ejb.getIORConfigurationDescriptors();
	ElementNode  node;
	String       value;

	// A new descriptor is built per ior-security-config element and added to the bean without
	// clearing existing ones. If an element holds several transport-config, as-context or
	// sas-context children, the last one read sets the fields.
	if (XMLUtils.hasNodesUnder(desc,"ior-security-config")) {
	    for (Enumeration iorSecurities = (Enumeration) XMLUtils
		     .getNodesUnder(desc, "ior-security-config");  iorSecurities.hasMoreElements();) {
		EjbIORConfigurationDescriptor ior = new EjbIORConfigurationDescriptor();

		ElementNode iorSecurityNode = (ElementNode)iorSecurities.nextElement();
		for (Enumeration transports = (Enumeration) XMLUtils
			 .getNodesUnder(iorSecurityNode, "transport-config");  transports.hasMoreElements();) {
		    node = (ElementNode)transports.nextElement();
		    ior.setIntegrity(XMLUtils.getTextFor(node, "integrity"));
		    ior.setConfidentiality(XMLUtils.getTextFor(node, "confidentiality"));
		    ior.setEstablishTrustInTarget(XMLUtils.getTextFor(node, "establish-trust-in-target"));
		    ior.setEstablishTrustInClient(XMLUtils.getTextFor(node, "establish-trust-in-client"));
		}
		for (Enumeration ass = (Enumeration) XMLUtils
			 .getNodesUnder(iorSecurityNode, "as-context");  ass.hasMoreElements();) {
		    node = (ElementNode)ass.nextElement();
		    ior.setAuthenticationMethod(XMLUtils.getTextFor(node, "auth-method"));
		    ior.setRealmName(XMLUtils.getTextFor(node, "realm"));
		    value = XMLUtils.getTextFor(node, "required");
		    // Parsed with new Boolean(String), so only "true" in any case makes the authentication
		    // method required.
		    ior.setAuthMethodRequired((new Boolean(value)).booleanValue());
		}
		for (Enumeration sass = (Enumeration) XMLUtils
			 .getNodesUnder(iorSecurityNode, "sas-context");  sass.hasMoreElements();) {
		    node = (ElementNode)sass.nextElement();
		    ior.setCallerPropagation(XMLUtils.getTextFor(node, "caller-propagation"));
		}
		ejb.addIORConfigurationDescriptor(ior);
	    }
	}
    }


    /**
     * Read a node returns the first RuntimeDescriptorNode
     * @param an InputStream to read from, containing the runtime descriptor
     * information
     * @return the RuntimeDescriptorNode that is read
     */
    public static RuntimeDescriptorNode read(InputStream rdis) {
        Vector possibleRoots = RuntimeDescriptorNode.readRuntimeDescriptorNodes(rdis);
        // Returns the first node found, or null when reading failed or found nothing.
        if (possibleRoots == null || possibleRoots.isEmpty()) return null;
        return (RuntimeDescriptorNode) possibleRoots.elementAt(0);
    }

    /**
     * Return a document given an Application descriptor
     * @return the created document
     */
    public static XmlDocument getDocument(Application app) {
	// The node is appended to the document before setDescriptor runs, because setDescriptor throws
	// IllegalArgumentException on a node without an owner document.
	XmlDocument doc = new XmlDocument();
        doc.setDoctype(PUBLIC_DTD_ID, SYSTEM_ID, null);
        RuntimeDescriptorNode node = new RuntimeDescriptorNode();
        doc.appendChild(node);
        node.setDescriptor(app);
	return doc;
    }

}
