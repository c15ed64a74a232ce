/*
 * Exposes OPMN configuration as a JMX model MBean and keeps a set of child component MBeans
 * registered beside it. The constructor sets the base object name and calls init, which declares
 * every attribute and operation with a persistPolicy descriptor. Almost all reads and writes go
 * straight to the OpmnConfigCallBackIf. preRegister stores the MBeanServer, and after a successful
 * registration postRegister asks the callback for its components, builds each child by reflection,
 * registers it and records it in compMBeans_. The server must be set before any child is
 * registered, unregistered or queried, and reloadMBean and the OC4J group operations keep the
 * server, compMBeans_ and the callback in step.
 */
package oracle.oc4j.admin.management.mbeans;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnConfigCallBackIf;

public class OpmnConfig extends J2EEServerDependentObjectBase implements OpmnConfigMBean
{
	private static Logger logger_ = TraceLogger.getLogger(OpmnConfig.class);
	/**
	 * Only the two callback constructors set this; it stays null when the object is built through
	 * the Locale or String constructors.
	 */
	OpmnConfigCallBackIf callBackIf_=null;
	/**
	 * Set by preRegister or setMyMBeanServer. Child registration, unregistration and the
	 * getOc4jInstance query all reach it through getMyMBeanServer.
	 */
	MBeanServer mbeanServer_ = null;
	/**
	 * Raw list of registered OpmnComp children in registration order; entries are cast back to
	 * OpmnComp on every read. Lookups by name or type scan it linearly, and name lookups return
	 * the first match.
	 */
	ArrayList compMBeans_ = new ArrayList();

	/**
	 * Child registration, unregistration and queries all read the server through this method
	 * rather than the field, so an override changes where every one of them goes.
	 */
	protected MBeanServer getMyMBeanServer()
	{
		return mbeanServer_;
	}
	
	protected void setMyMBeanServer(MBeanServer server) {
		mbeanServer_= server;
	}

	/**
	 * getname is called right away, so callBackIf must be non-null. A callback named x gives the
	 * base name ":type=OpmnConfig,name=x".
	 */
	public OpmnConfig(OpmnConfigCallBackIf callBackIf, String domain, String j2eeServerName)
	{
		super(domain, j2eeServerName);
		callBackIf_ = callBackIf;
		setBaseObjectName(":type=OpmnConfig,name="+callBackIf_.getname());
		init();
	}
	/**
	 * Same naming and metadata as the constructor above, but no domain or server name is passed to
	 * the superclass.
	 */
	public OpmnConfig(OpmnConfigCallBackIf callBackIf)
	{
		callBackIf_ = callBackIf;
		setBaseObjectName(":type=OpmnConfig,name="+callBackIf_.getname());
		init();
	}

	/**
	 * No callback and no base object name are set here; only the MBean metadata is built.
	 */
	public OpmnConfig(Locale loc)
	{
		super(loc);
		init();
	}

	/**
	 * Like the Locale constructor, this builds the metadata only and sets no callback or base
	 * object name.
	 */
	protected OpmnConfig(String domain)
	{
		super(domain);
		init();
	}

	/**
	 * Builds the metadata the model MBean publishes. Two descriptor maps are shared: persistPolicy
	 * OnUpdate for routingId and for operations that change configuration, and Never for reads and
	 * for store and the reloads. In each ModelMBeanAttributeInfo the three booleans are readable,
	 * writable and isIs, so routingId can be read and written while the two ias ids are read-only.
	 */
	private void init() {
		Map persistenceOnUpdate = new HashMap();
		persistenceOnUpdate.put("persistPolicy", "OnUpdate");
		Map persistenceNever = new HashMap();
		persistenceNever.put("persistPolicy", "Never");

		addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
			"routingId",
			"java.lang.String",
			getLocalizedMessage("opmn_routingId"),
			true,
			true,
			false), persistenceOnUpdate);

		addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
			"iasInstanceId",
			"java.lang.String",
			getLocalizedMessage("opmn_iasInstanceId"),
			true,
			false,
			false), persistenceNever);

		addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
			"iasInstanceName",
			"java.lang.String",
			getLocalizedMessage("opmn_iasInstanceName"),
			true,
			false,
			false), persistenceNever);

		// Unlike the other entries, this description is a fixed literal and is not looked up
		// through getLocalizedMessage.
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"store",
			"store configuration",
			null,
			"void",
			MBeanOperationInfo.ACTION),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"reloadMBean",
			getLocalizedMessage("opmn_reloadMBean"),
			null,
			"void",
			MBeanOperationInfo.ACTION),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"reloadOPMN",
			getLocalizedMessage("opmn_reloadOPMN"),
			null,
			"void",
			MBeanOperationInfo.ACTION),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getComponents",
			getLocalizedMessage("opmn_getComponents"),
			null,
			"[Ljavax.management.ObjectName;",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getNotificationServerAttrs",
			getLocalizedMessage("opmn_getNotificationServerAttrs"),
			null,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO),persistenceNever);

		// params is reused for several operations. A new array is allocated whenever the arity
		// changes, and until then operations with the same signature share it.
		MBeanParameterInfo[] params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("attrName", "java.lang.String", getLocalizedMessage("opmn_param_attrName"));

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getNotificationServerAttr",
			getLocalizedMessage("opmn_getNotificationServerAttr"),
			params,
			"java.lang.String",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeNotificationServerAttr",
			getLocalizedMessage("opmn_removeNotificationServerAttr"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// Attribute setting takes a name and a value, both strings.
		params = new MBeanParameterInfo[2];
		params[0] = new MBeanParameterInfo("attrName", "java.lang.String", getLocalizedMessage("opmn_param_attrName"));
		params[1] = new MBeanParameterInfo("attrValue", "java.lang.String", getLocalizedMessage("opmn_param_attrValue"));

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"setNotificationServerAttr",
			getLocalizedMessage("opmn_setNotificationServerAttr"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getNotificationServerSettings",
			getLocalizedMessage("opmn_getNotificationServerSettings"),
			null,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO),persistenceNever);

		// One name parameter is shared by the get and remove notification-server setting
		// operations.
		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("opmn_param_NSSettingName"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getNotificationServerSetting",
			getLocalizedMessage("opmn_getNotificationServerSetting"),
			params,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeNotificationServerSetting",
			getLocalizedMessage("opmn_removeNotificationServerSetting"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// A setting is written as a whole CompositeData under its name.
		params = new MBeanParameterInfo[2];
		params[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("opmn_param_NSSettingName"));
		params[1] = new MBeanParameterInfo("data", "javax.management.openmbean.CompositeData", getLocalizedMessage("opmn_param_NSSettingData"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"setNotificationServerSetting",
			getLocalizedMessage("opmn_setNotificationServerSetting"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// This uses the overload with no descriptor map, so no persistPolicy is supplied for
		// getTopologies.
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getTopologies",
			getLocalizedMessage("opmn_getTopologies"),
			null,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO));

		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("opmn_param_topologyName"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getTopology",
			getLocalizedMessage("opmn_getTopology"),
			params,
			"java.lang.String",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeTopology",
			getLocalizedMessage("opmn_removeTopology"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// The boolean append parameter is passed through to the callback's setTopology unchanged.
		params = new MBeanParameterInfo[3];
		params[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("opmn_param_topologyName"));
		params[1] = new MBeanParameterInfo("value", "java.lang.String", getLocalizedMessage("opmn_param_topologyValue"));
		params[2] = new MBeanParameterInfo("append", "boolean", getLocalizedMessage("opmn_param_topologyAppend"));

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"setTopology",
			getLocalizedMessage("opmn_setTopology"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// groupName is shared by createOc4jGroup, getOc4jGroup and removeOc4jGroup.
		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("groupName", "java.lang.String", getLocalizedMessage("opmn_param_oc4jGroupName"));

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"createOc4jGroup",
			getLocalizedMessage("opmn_createOc4jGroup"),
			params,
			"javax.management.ObjectName",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getOc4jGroup",
			getLocalizedMessage("opmn_getOc4jGroup"),
			params,
			"javax.management.ObjectName",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeOc4jGroup",
			getLocalizedMessage("opmn_removeOc4jGroup"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getOc4jGroups",
			getLocalizedMessage("opmn_getOc4jGroups"),
			null,
			"[Ljavax.management.ObjectName;",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getOhsComponents",
			getLocalizedMessage("opmn_getOhsComponents"),
			null,
			"[Ljavax.management.ObjectName;",
			MBeanOperationInfo.INFO),persistenceNever);

		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("oc4jName", "java.lang.String", getLocalizedMessage("opmn_param_oc4jName"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getOc4jInstance",
			getLocalizedMessage("opmn_getOc4jInstance"),
			params,
			"javax.management.ObjectName",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getParameters",
			getLocalizedMessage("opmn_getParameters"),
			null,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO),persistenceNever);

		// category and paramName are shared by getParameter and removeParameter; setParameter
		// below adds paramValue as a third argument.
		params = new MBeanParameterInfo[2];
		params[0] = new MBeanParameterInfo("category", "java.lang.String", getLocalizedMessage("opmn_param_paramCategory"));
		params[1] = new MBeanParameterInfo("paramName", "java.lang.String", getLocalizedMessage("opmn_param_paramName"));

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getParameter",
			getLocalizedMessage("opmn_getParameter"),
			params,
			"java.lang.String",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeParameter",
			getLocalizedMessage("opmn_removeParameter"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		params = new MBeanParameterInfo[3];
		params[0] = new MBeanParameterInfo("category", "java.lang.String", getLocalizedMessage("opmn_param_paramCategory"));
		params[1] = new MBeanParameterInfo("paramName", "java.lang.String", getLocalizedMessage("opmn_param_paramName"));
		params[2] = new MBeanParameterInfo("paramValue", "java.lang.String", getLocalizedMessage("opmn_param_paramValue"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"setParameter",
			getLocalizedMessage("opmn_setParameter"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getEnvironments",
			getLocalizedMessage("opmn_getEnvironments"),
			null,
			"[Ljavax.management.openmbean.CompositeData;",
			MBeanOperationInfo.INFO),persistenceNever);

		// envName alone identifies an environment for get and remove.
		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("envName", "java.lang.String", getLocalizedMessage("opmn_param_envName"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"getEnvironment",
			getLocalizedMessage("opmn_getEnvironment"),
			params,
			"javax.management.openmbean.CompositeData",
			MBeanOperationInfo.INFO),persistenceNever);

		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"removeEnvironment",
			getLocalizedMessage("opmn_removeEnvironment"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// addEnvironment takes a String array of values plus append and conversion flags.
		params = new MBeanParameterInfo[4];
		params[0] = new MBeanParameterInfo("envName", "java.lang.String", getLocalizedMessage("opmn_param_envName"));
		params[1] = new MBeanParameterInfo("envValues", "[Ljava.lang.String;", getLocalizedMessage("opmn_param_envValues"));
		params[2] = new MBeanParameterInfo("append", "boolean", getLocalizedMessage("opmn_param_envAppend"));
		params[3] = new MBeanParameterInfo("conversion", "boolean", getLocalizedMessage("opmn_param_envConversion"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"addEnvironment",
			getLocalizedMessage("opmn_addEnvironment"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);

		// The four-element array is reused and only the second entry is replaced, so
		// appendEnvironment takes a single String envValue where addEnvironment takes the
		// envValues array, with the same name, append and conversion entries.
		params[1] = new MBeanParameterInfo("envValue", "java.lang.String", getLocalizedMessage("opmn_param_envValue"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
			"appendEnvironment",
			getLocalizedMessage("opmn_appendEnvironment"),
			params,
			"void",
			MBeanOperationInfo.ACTION),persistenceOnUpdate);
	}


	/**
	 * Keeps the server for later child registration and returns the name it was given, so the
	 * caller's choice of ObjectName stands.
	 */
	public ObjectName preRegister(MBeanServer server, javax.management.ObjectName name) {
		mbeanServer_ = server;
		return name;
	}

	/**
	 * Children are registered only after the server confirms this MBean's own registration; if
	 * registration failed, nothing else happens.
	 */
	public void postRegister(Boolean registrationDone) {
		if (!registrationDone.booleanValue()) 
			return;

		registerComponentMBeans();
	}

	/**
	 * A null or empty component array registers nothing. Each failure is logged as a warning and
	 * the loop goes on, so one bad component does not stop the rest, and a failed child is never
	 * added to compMBeans_.
	 */
	protected void registerComponentMBeans() {
		OpmnCompCallBackIf[] comps = callBackIf_.getComponents();
		if (comps==null || comps.length==0)
			return;
			
		for (int i=0; i<comps.length; i++) {
			try {	
				registerComponentMBean(comps[i]);
			} catch (Exception e) {
				logger_.log(Level.WARNING, "register component mbean failed", e);
			}
		}
	}

	/**
	 * The class name comes from the callback and is loaded and initialized through this class's
	 * loader. It must have a public constructor taking OpmnCompCallBackIf and must be an OpmnComp;
	 * otherwise the reflection or cast exception is passed to the caller.
	 */
	private OpmnComp registerComponentMBean(OpmnCompCallBackIf callBack)
	throws Exception
	{
		// load the class
		Class mbeanCl = Class.forName(callBack.getMBeanClassName(), true, getClass().getClassLoader());
	
		// obtain the constructor object
		Class[] argTypes = {OpmnCompCallBackIf.class};
		Constructor mbeanConst = mbeanCl.getConstructor(argTypes);
		
		// get the instance
		Object[] args = {callBack};
		OpmnComp	mbean = (OpmnComp)mbeanConst.newInstance(args);
	
		// register it now
		registerComponentMBean(mbean);
		return mbean;
	}

	/**
	 * Wraps the component in a model MBean from ModelMBeanFactory and registers it under the
	 * component's own ObjectName. It is added to compMBeans_ and given this object as parent only
	 * after registration succeeds, so a failed registration leaves the list unchanged.
	 */
	protected OpmnCompMBean registerComponentMBean(OpmnComp mbean)
	throws Exception 
	{
		getMyMBeanServer().registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
		compMBeans_.add(mbean);
		mbean.setParent(this);
		logger_.fine("reg comp: " + mbean.getObjectName());
		return mbean;
	}
	/**
	 * Walks backward because each successful unregisterCompMBean removes that entry from
	 * compMBeans_, and counting down keeps the remaining indices valid. Entries whose
	 * unregistration fails stay in the list.
	 */
	protected void unRegisterCompMBeans() {
		for (int i=compMBeans_.size()-1; i>=0; i--) {
			OpmnComp mbean = (OpmnComp)compMBeans_.get(i);
			unregisterCompMBean(mbean);
		}
	}

	/**
	 * The entry is removed from compMBeans_ only after the server has unregistered it. The three
	 * checked failures are logged as warnings and not rethrown, so callers go on as if the call
	 * had succeeded.
	 */
	protected void unregisterCompMBean(OpmnComp mbean)
	{
		try {
			getMyMBeanServer().unregisterMBean(mbean.getObjectName());
			compMBeans_.remove(mbean);
			logger_.fine("unreg comp:" + mbean.getObjectName());
		} catch(InstanceNotFoundException e1) {
			logger_.log(Level.WARNING, "unregister component mbean failed", e1);
		} catch(MBeanRegistrationException e2) {
			logger_.log(Level.WARNING, "unregister component mbean failed", e2);
		} catch(MalformedObjectNameException e3) {
			logger_.log(Level.WARNING, "unregister component mbean failed", e3);
		}
	}

	public String getDescription(){
		return getLocalizedMessage("opmn_OpmnConfig_desc");
	}
	
	/**
	 * Any failure from the callback is logged at SEVERE and rethrown unchecked as
	 * JMXRuntimeException.
	 */
	public void store() {
		try {
			callBackIf_.store();
		} catch (Exception e) {			
			if (logger_.isLoggable(Level.SEVERE)) 
				logger_.log(Level.SEVERE, e.getMessage(), e);

			throw new JMXRuntimeException(e);
		}
	}

	/**
	 * Order matters: the old children leave the server before the callback reloads, and
	 * registerComponentMBeans then rebuilds them from the callback's fresh component list.
	 * Per-component registration failures are swallowed inside registerComponentMBeans, so only
	 * failures outside that loop reach the ConfigMBeanException here.
	 */
	public void reloadMBean() throws ConfigMBeanException {
		try {
			unRegisterCompMBeans();
			callBackIf_.reloadMBean();
			registerComponentMBeans();
		} catch (Exception e) {		    
			if (logger_.isLoggable(Level.SEVERE)) 
				logger_.log(Level.SEVERE, e.getMessage(), e);

			throw new ConfigMBeanException(e);
		}
	}
	/**
	 * Passes straight to the callback and leaves the child MBeans and compMBeans_ untouched.
	 */
	public void reloadOPMN() throws ConfigMBeanException {
		callBackIf_.reloadOPMN();
	}
	/**
	 * Returns the children's names in registration order, or an empty array when there are none. A
	 * single malformed name aborts the whole call with helper code 2.
	 */
	public ObjectName[] getComponents()
	throws  ConfigMBeanException
	{
		if (compMBeans_==null || compMBeans_.size()==0)
			return new ObjectName[0];

		ObjectName names[] = new ObjectName[compMBeans_.size()];
		try {
			for (int i=0; i<names.length; i++) {
				names[i] = ((OpmnComp)compMBeans_.get(i)).getObjectName();
			}
		} catch(MalformedObjectNameException mfe) {
			throw ConfigMBeanExceptionHelper.getException(
				2,
				mfe, JMXStateFactory.getJMXState().getLocale());
		}

		return names;
	}

	/**
	 * This and the notification-server and topology methods below pass their arguments to the
	 * callback unchanged and touch no local state.
	 */
	public CompositeData getNotificationServerAttrs() throws ConfigMBeanException
	{
		return callBackIf_.getNotificationServerAttrs();
	}
	public String getNotificationServerAttr(String attrName) throws ConfigMBeanException
	{
		return callBackIf_.getNotificationServerAttr(attrName);
	}

	public void setNotificationServerAttr(String attrName, String attrValue) throws ConfigMBeanException
	{
		callBackIf_.setNotificationServerAttr(attrName, attrValue);
	}

	public void removeNotificationServerAttr(String attrName) throws ConfigMBeanException
	{
		callBackIf_.removeNotificationServerAttr(attrName);
	}

	public CompositeData getNotificationServerSettings() throws ConfigMBeanException
	{
		return callBackIf_.getNotificationServerSettings();
	}

	public CompositeData getNotificationServerSetting(String name) throws ConfigMBeanException
	{
		return callBackIf_.getNotificationServerSetting(name);
	}

	public void setNotificationServerSetting(String name, CompositeData data) throws ConfigMBeanException
	{
		callBackIf_.setNotificationServerSetting(name, data);
	}

	public void removeNotificationServerSetting(String name) throws ConfigMBeanException
	{
		callBackIf_.removeNotificationServerSetting(name);
	}

	public CompositeData getTopologies() throws ConfigMBeanException
	{
		return callBackIf_.getTopologies();
	}

	public String getTopology(String name) throws ConfigMBeanException
	{
		return callBackIf_.getTopology(name);
	}

	public void setTopology(String name, String value, boolean append) throws ConfigMBeanException
	{
		callBackIf_.setTopology(name, value, append);
	}

	public void removeTopology(String name) throws ConfigMBeanException
	{
		callBackIf_.removeTopology(name);
	}
	
	/**
	 * The callback creates the group and returns a callback for it, and the new child is built and
	 * registered by the same reflection path used at startup. A ConfigMBeanException is rethrown
	 * as it is, while any other failure is logged and turned into helper code 53 carrying the
	 * group name.
	 */
	public ObjectName createOc4jGroup(String groupName)
	throws ConfigMBeanException
	{
		OpmnCompCallBackIf callback = callBackIf_.createOc4jGroup(groupName);
		try {
			OpmnComp mbean = registerComponentMBean(callback);
			return mbean.getObjectName();
		} catch(ConfigMBeanException e1) {
			logger_.log(Level.SEVERE, "create oc4j group fails: "+ groupName, e1);
			throw e1;
		} catch(Exception e2) {
			logger_.log(Level.SEVERE, "create oc4j group fails: "+ groupName, e2);
			throw ConfigMBeanExceptionHelper.getException(
			  53,
			  groupName, e2, JMXStateFactory.getJMXState().getLocale());
		}
	}

	/**
	 * The first child whose getname equals groupName is taken. If it is not an OpmnCompOc4jGroup
	 * the call fails with code 52, if nothing matches it fails with code 51, and a group the
	 * callback reports alive fails with code 74. Only after these checks are its OC4Js removed,
	 * then the callback's group, and finally the group's MBean is unregistered.
	 */
	public void removeOc4jGroup(String groupName) throws ConfigMBeanException
	{
		// find the group's mbean
		OpmnCompOc4jGroup grpMBean = null;
		for (int i=0; i<compMBeans_.size(); i++) {
			OpmnComp mbean = (OpmnComp)compMBeans_.get(i);
			if (mbean.getname().equals(groupName)) {
				try {
					grpMBean = (OpmnCompOc4jGroup)mbean;
				} catch(ClassCastException e) {
					throw ConfigMBeanExceptionHelper.getException(
					52,
					groupName, JMXStateFactory.getJMXState().getLocale());
				}
				break;
			}
		}
		if (grpMBean==null) {
			logger_.severe("couldn't find mbean for oc4j group "+groupName);
			throw ConfigMBeanExceptionHelper.getException(
				51,
				groupName, JMXStateFactory.getJMXState().getLocale());
		}
	
		// make sure the group is not active
		boolean running = callBackIf_.isOc4jGroupAlive(groupName);
		if (running) {
			throw ConfigMBeanExceptionHelper.getException(
				74,
				groupName, JMXStateFactory.getJMXState().getLocale());
		}
		grpMBean.removeAllOc4js();
		callBackIf_.removeOc4jGroup(groupName);
		unregisterCompMBean(grpMBean);
	}
	/**
	 * Filters children by the "type" key of their ObjectName with an exact, case-sensitive match;
	 * children whose names are malformed are logged and skipped. For example, a child whose name
	 * carries type=OpmnCompOhs is returned by getOhsComponents.
	 */
	private ObjectName[] getComponentObjectNames(String compType) {
		ArrayList list = new ArrayList();
		for (int i=0; i<compMBeans_.size(); i++) {
			OpmnComp mbean = (OpmnComp)compMBeans_.get(i);
			try {
				ObjectName objectName = mbean.getObjectName();
				String type = objectName.getKeyProperty("type");
				if (compType.equals(type)) {
					list.add(objectName);
				}
			} catch(MalformedObjectNameException mone) {
				logger_.log(Level.WARNING, "malformed object name at getComponentObjectNames()", mone);
			}
		}
	
		ObjectName result[] = new ObjectName[list.size()];
		list.toArray(result);
		return result;
	}
	/**
	 * Groups are the children whose ObjectName type key is OpmnCompOc4jGroup.
	 */
	public ObjectName[] getOc4jGroups()
	{
		return getComponentObjectNames("OpmnCompOc4jGroup");
	}
	/**
	 * Compares each group's "name" key with groupName and returns the first match, or null when no
	 * group has that name.
	 */
	public ObjectName getOc4jGroup(String groupName)
	throws ConfigMBeanException
	{
		ObjectName grpNames[] = getOc4jGroups();
		for (int i=0; i<grpNames.length; i++) {
			String name = grpNames[i].getKeyProperty("name");
			if (name.equals(groupName))
				return grpNames[i];
		}
		return null;
	}
	public ObjectName[] getOhsComponents()
	{
		return getComponentObjectNames("OpmnCompOhs");
	}



		/**
		 * Searches the whole server rather than compMBeans_. For oc4jName home the pattern is
		 * "*:type=OpmnProcOc4j,name=home,*", which matches any domain and any extra keys. When
		 * several names match, the first from the unordered Set is returned, and every failure,
		 * including a malformed pattern, is wrapped in JMXRuntimeException.
		 */
		public ObjectName getOc4jInstance(String oc4jName) throws ConfigMBeanException{
			try{
				ObjectName appPatternObj = ObjectNameFactory.create("*:type=OpmnProcOc4j,name=" + oc4jName + ",*");
				Set childs = getMyMBeanServer().queryNames(appPatternObj, null);
	
				if(childs.size() == 0){
					return null;
				} else {
					return (ObjectName) childs.toArray()[0];
				}
			} catch (Exception e){
				throw new JMXRuntimeException(e);
			}
		}

	/**
	 * The parameter and environment methods below pass to the callback unchanged and do not touch
	 * the child MBeans.
	 */
	public CompositeData getParameters()
	{
		return callBackIf_.getParameters();
	}
	public String getParameter(String category, String paramName)
	throws ConfigMBeanException
	{
		return callBackIf_.getParameter(category, paramName);
	}
	public void setParameter(String category, String paramName, String paramValue)
	throws ConfigMBeanException
	{
		callBackIf_.setParameter(category, paramName, paramValue);
	}
	public void removeParameter(String category, String paramName) throws ConfigMBeanException {
		callBackIf_.removeParameter(category, paramName);
	}

	public CompositeData[] getEnvironments() {
		return callBackIf_.getEnvironments();
	}

	public CompositeData getEnvironment(String envName) throws ConfigMBeanException
	{
		return callBackIf_.getEnvironment(envName);
	}
	public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException
	{
		callBackIf_.addEnvironment(envName, envValues, append, conversion);
	}
	/**
	 * Takes a single value, matching the appendEnvironment signature declared in init.
	 */
	public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException
	{
		callBackIf_.appendEnvironment(envName, envValue, append, conversion);
	}
	public void removeEnvironment(String envName) throws ConfigMBeanException
	{
		callBackIf_.removeEnvironment(envName);
	}
	/**
	 * Backs the read-only iasInstanceId attribute declared in init; the value always comes from
	 * the callback.
	 */
	public String getiasInstanceId() {
		return callBackIf_.getiasInstanceId();
	}
	public String getiasInstanceName() {
		return callBackIf_.getiasInstanceName();
	}

	/**
	 * routingId is stored as the routing-id parameter in the start-parameters category. A
	 * ConfigMBeanException is logged and null is returned, so a failed lookup looks the same as a
	 * missing value.
	 */
	public String getroutingId() {
		String result=null;
		try {
			result = getParameter("start-parameters", "routing-id");
		} catch (ConfigMBeanException e) {
			logger_.log(Level.SEVERE, "get ias-instance routing-id failed", e);
		}
		return result;
	}

	/**
	 * Writes through setParameter, and unlike the getter lets ConfigMBeanException reach the
	 * caller.
	 */
	public void setroutingId(String routingId) throws ConfigMBeanException {
		setParameter("start-parameters", "routing-id", routingId);
	}

	/**
	 * Linear search by getname that returns the first match, or null when no child has that id.
	 */
	public OpmnComp getCompMBean(String compId) {
		OpmnComp compMBean = null;
		for (int i=0; i<compMBeans_.size(); i++) {
			OpmnComp mbean = (OpmnComp)compMBeans_.get(i);
			if (mbean.getname().equals(compId)) {
				compMBean = mbean;
				break;
			}
		}
		return compMBean;
	}
	
	/**
	 * Iterates the live list. ArrayList's iterator is fail-fast, so registering or unregistering
	 * children during iteration throws ConcurrentModificationException.
	 */
	protected Iterator getCompMBeans() {
		return compMBeans_.iterator();
	}
}
