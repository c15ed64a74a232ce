/*
 * Command-line tool that deletes one OC4J instance from an OPMN-managed configuration home. main
 * parses the arguments, rejects a missing config home or reserved instance names, and refuses when
 * OPMN reports the instance process as Alive. Otherwise it registers an OpmnConfig model MBean in
 * a new MBean server and finds the instance's group MBean by querying the "oc4j" domain. It then
 * invokes removeOc4j on that group, drops the group if it is now empty, and reloads OPMN and
 * resyncs its MBeans when OPMN answers a ping. Static fields carry the localization helper and
 * config home, so the constructor must run before any message lookup.
 */
package oracle.oc4j.admin.config;

import com.dorbevel.security.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oracle.ias.opmn.optic.OpmnHostPort;
import oracle.ias.opmn.optic.OpmnProcess;
import oracle.ias.opmn.optic.OpmnQuery;
import oracle.ias.opmn.optic.OpticException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.internal.OpmnConfigCallBack;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.management.mbeans.OpmnConfig;

/**
 * Remove a OC4J process.
 * User inputs  ORACLE_HOME, oc4j instance name.
 * If there is only one oc4j in the group, the group will also be removed.
 */
 
public class Oc4jRemover 
{    
	/**
	 * Used as the OpmnConfig key in every ObjectName pattern and passed to OpmnConfigCallBack, so
	 * the registered MBean and the later queries refer to the same configuration.
	 */
	static String CONFIG_MBEAN_NAME = "default"; 
	/**
	 * Query patterns use a "*" domain, so results are filtered against this domain and matches in
	 * any other domain are skipped.
	 */
	static String DEFAULT_DOMAIN = "oc4j";
    /**
     * Assigned only by the constructor; main reads it statically, which is why main creates the
     * remover before printing any localized message.
     */
    static LocalizationHelper _locHelper = null;
    static String _configHome = null;   
    
    /* ========================================================================== */
    /**
     * The constructor
     */
     
    public Oc4jRemover() 
    {
    	JMXStateFactoryImpl.init();
    	
    	_locHelper = new LocalizationHelper();
		/* Set to true to display more exception information */
		ConfigUtils.doDebug(Boolean.getBoolean("oc4j.creation.debug"));
    }

    /**
     * remove oc4j instance
     */
     
    public void doRemove(String oracleHome, String configHome, String oc4jName) 
    	throws CreationException 
    {
    	InstanceConfig instanceConfig =	new InstanceConfig(oracleHome, configHome, oc4jName); 
    	instanceConfig.permitRemove(false);
    }

    /**
     * Main method
     */
     
    public static void main(String args[]) 
    {
    	// Created before the argument checks so that _locHelper is set for the messages printed
    	// below.
    	Oc4jRemover remover= new Oc4jRemover();

		/* 
		   Print usage if no arguments are given or help is requested. 
		*/

   		if (args == null 
   			|| args.length == 0
   			|| (args[0].equals("-help")))
   		{
	   		System.out.println(getUsage());
   			// Help and empty input exit with 9, parse and validation errors with 1, and a
   			// completed run with 0.
   			System.exit(9);
   		}

   	
		CommandParser parser = new CommandParser();
   		// Wrapped in an ArrayList so the parser gets a resizable list rather than the fixed-size
   		// view from Arrays.asList.
   		List arguments = new ArrayList(Arrays.asList(args));

		/* Parse command arguments */
		try 
		{
   			parser.parseArguments(arguments);
   			
   		} 
   		catch (CreationException ce) 
   		{
			ConfigUtils.log(ce);   			
			System.out.println(ce.getMessage());
   			System.out.println(getUsage());
			System.exit(1);   			
   		}

   		_configHome = parser.getConfigHome();
   		
   		if(!(new File(_configHome).exists())){
   			System.out.println(_locHelper.getMessage("config_home_not_exist",_configHome));
   			System.exit(1);
   		}
   		
   		// Case-sensitive test on "home" only; checkReservedInstance later repeats it
   		// case-insensitively and also covers "HTTP_Server".
   		if(parser.getInstanceName().equals("home")&& _configHome.equals(
   			parser.getOracleHome())){
   			System.out.println(_locHelper.getMessage("can_not_remove_binary_home",_configHome));
   			System.exit(1);
   		}
   		
   		System.out.println(_locHelper.getMessage("removing_oc4j", 
   			parser.getInstanceName()));

	    // The OpmnConfig MBean registered below lives only in this server, so every query and
	    // invoke in main goes through it.
	    MBeanServer mbeanServer = 
            MBeanServerFactory.createMBeanServer("TEST");		
		
   		try{
   			
			remover.checkReservedInstance(parser.getInstanceName(), 
					parser.getOracleHome(), parser.getConfigHome());
					
			// Returns false without querying when OPMN does not answer a ping, so a stopped OPMN
			// never blocks removal.
			boolean isOc4jAlive =remover.checkOc4jAlive(
					parser.getConfigHome(), parser.getInstanceName());
									
			if (isOc4jAlive){
				System.out.println(_locHelper.getMessage("oc4j_is_up_cant_remove", 
   					parser.getInstanceName()));
			} 
			else
			{
				// get adminuser
				User user = remover.getAdminUser(parser);

	   			// register the default OpmnConfig MBean.
	   			remover.registerOpmnConfigMBean(mbeanServer, 
	                        parser.getOracleHome(), 
	                        parser.getConfigHome());
	                        
				// Must follow registration, because the group lookup queries MBeans reachable only
				// once the OpmnConfig MBean is in the server.
				ObjectName compOc4jGroupMBean = 
					remover.getCompOc4jGroupMBean(mbeanServer, 
						parser.getInstanceName()); 
				
				// remove oc4j instance.
				remover.removeOC4J(parser, mbeanServer, compOc4jGroupMBean);
							
				// remove the group if no oc4j is left in it
				remover.removeEmptyGroup(mbeanServer, compOc4jGroupMBean);
				
				// update opmn mbeans
				remover.syncLocalOpmnMBeans(parser, user);				

	   			// The group name printed is the "name" key of the group ObjectName found above.
	   			System.out.println(_locHelper.getMessage("oc4j_removed", 
		   			parser.getInstanceName(), compOc4jGroupMBean.getKeyProperty("name")));


			}
			
   		} 
   		catch (CreationException ce)
		{
			ConfigUtils.log(ce);   			
			System.out.println(ce.getMessage());
   			System.exit(1); 
   		}catch (MBeanException e)
		{
			ConfigUtils.log(e);   			
			// The cause is cast to ConfigMBeanException so its message can be appended to the
			// wrapper's message.
			ConfigMBeanException cme = (ConfigMBeanException) e.getCause();
			System.out.println(e.getMessage()+": " + cme.getMessage());
   			System.exit(1); 
   		}catch (Exception e)
		{
			ConfigUtils.log(e);   			
			System.out.println(e.getMessage());
   			System.exit(1); 
   		}
   		// Also reached when the instance was alive, so that refusal still exits with status 0.
   		System.exit(0);   		
   	}
   	
	/**
	 * Gets the admin user of the instance, or null if it can't be read.
	 */
	private User getAdminUser(CommandParser parser ) {			
		// Any failure while reading the user is swallowed and null is returned;
		// syncLocalOpmnMBeans then falls back to the "home" instance's admin user.
		User user = null;		
		try {	
			// get adminuser
			user = ConfigUtils.getAdminUser(parser.getConfigHome(), parser.getInstanceName());
		} catch (Exception e) {
			// ignore and return null;
		}	
		return user;
	}   	   	

    /**
     * Removes oc4j.
     */
     
    private void removeOC4J(CommandParser parser, MBeanServer mbeanServer, 
    	ObjectName compOc4jGroupMBean) 
    		throws InstanceNotFoundException, 
				MBeanException, ReflectionException 
    {
    	
    	Object[] params = new Object[1];
		// The signature must name java.lang.String exactly, or the MBean server cannot match the
		// removeOc4j operation.
		params[0] = new String(parser.getInstanceName());
		String[] signatures = new String[1];
		signatures[0] = new String("java.lang.String");
		mbeanServer.invoke(compOc4jGroupMBean, 
			"removeOc4j",  params, signatures);		
    }
    
    /**
     * Updates local OPMN Mbeans.
     */
	private void syncLocalOpmnMBeans(CommandParser parser, User user) throws CreationException 
	{	
		// Reload and resync happen only when OPMN answers; otherwise the removal stands without an
		// OPMN update.
		if (ConfigUtils.pingOPMN(parser.getConfigHome())) {
			ConfigUtils.reloadOPMN(parser.getConfigHome());
			if (user == null) {
				// Falls back to the "home" instance when the removed instance's admin user could
				// not be read earlier.
				user  = ConfigUtils.getAdminUser(parser.getConfigHome(), "home");				
			}
			ConfigUtils.syncLocalOpmnMBeans(parser.getConfigHome(), user);				
		}
	}   	

    /**
     * Return usage information.
     */
     
    public static String getUsage() 
    {
    	return "\nUsage: \n" +
    			"removeinstance " +
    			"-instanceName <instance name> [-configHome <dir>] \n";
    }
    
    /**
     * Check reserved oc4j instances.
     */
     
    private void checkReservedInstance(String oc4jName, 
		String oracleHome, String configHome) throws CreationException 
    {
		// Reserved names apply only when the config home is the Oracle home. For example, with
		// both set to /a, "HOME" throws, while a separate config home allows it.
		if(oracleHome.equals(configHome)) 
		{
			String [] instances = {"home", "HTTP_Server"};
			for(int i=0;i<instances.length;i++){
				if(oc4jName.equalsIgnoreCase(instances[i])) 
				{
					throw new CreationException(_locHelper.getMessage(
						"not_remove_reserved_instance", instances[i]));
				}
			}
		}
    }
    
    /**
     * Checks if Oc4j is running. 
     */
 
    private boolean checkOc4jAlive(String configHome, String oc4jName) 
    	throws CreationException 
    {
		boolean isAlive = false;
		// Stays false when OPMN does not respond, skipping the process query.
		if(ConfigUtils.pingOPMN(configHome)) 
		{
			isAlive =isAlive(configHome, oc4jName);
		}		
		return isAlive;
    }
    
    /**
     * Uses OpmnQuery to get oc4j status
     */
     
    private boolean  isAlive(String configHome, String instanceName) 
    	throws CreationException
    {	 
  		String host = null;
  		int port = 0;
  		OpmnHostPort type = OpmnHostPort.LOCAL;
  		// All-null arguments build a query covering every process; the results are filtered by
  		// type name below.
  		String query = OpmnQuery.buildDmsQuery(null, null, null);
  		new OpmnQuery(host, port, type, configHome);
  		
  		List procList = null;
  		try
		{
			procList = OpmnQuery.getProc(configHome, query);
		}
		catch(OpticException oe)
		{
			throw new CreationException(oe.getMessage());
		}
  		
  		// Returns true on the first process whose type name equals instanceName exactly and whose
  		// status is exactly "Alive"; an empty list yields false.
  		for (int i = 0; i < procList.size(); i++) {
			OpmnProcess p = (OpmnProcess)procList.get(i);
			if((p.getProcessTypeName().equals(instanceName))
				&&(p.getStatus().equals("Alive"))) {
				return true;
			}
  		}
  		return false;
    }
    
    /**
     * Find OC4J Group MBean
     */
     
    private ObjectName getCompOc4jGroupMBean(MBeanServer mbeanServer, 
    	String oc4jName)  throws CreationException 
    { 
		// query for the OpmnProcOc4j mbeans
		try {
			// The trailing ",*" lets names with extra keys match. For example, name=OC4J_IDE
			// matches
			// oc4j:type=OpmnProcOc4j,OpmnConfig=default,name=OC4J_IDE,OpmnCompOc4jGroup=default_group.
			ObjectName procOc4jName = new ObjectName(
				"*:type=OpmnProcOc4j,OpmnConfig=" 
				+ CONFIG_MBEAN_NAME 
				+ ",name=" + oc4jName + ",*");
			Object[] procOc4jMBeans = mbeanServer.queryNames(procOc4jName, 
				null).toArray();
			
			String groupName = null;
			if (procOc4jMBeans.length == 0) {
				throw new CreationException(_locHelper.getMessage(
					"oc4j_not_exist", oc4jName));
			}
			else if (procOc4jMBeans.length >= 1) 
			{
				// should be the one in the form such as 
				// type=OpmnProcOc4j, OpmnConfig=adminName, 
				//	name=OC4J_IDE, OpmnCompOc4jGroup=default_group
				for (int i = 0; i < procOc4jMBeans.length; i++) {
					// When several matches sit in the "oc4j" domain, the last one's group wins.
					if (((ObjectName)procOc4jMBeans[i]).getDomain().equals(
						DEFAULT_DOMAIN))
					{
						groupName = ((ObjectName)procOc4jMBeans[i]).
							getKeyProperty("OpmnCompOc4jGroup");
					}
				}
				// Null when no match is in the "oc4j" domain or the match lacks the
				// OpmnCompOc4jGroup key.
				if (groupName == null) {
					throw new CreationException(_locHelper.getMessage(
						"not_find_group",	oc4jName));
				}
			} 
			
			// get the group mbeans
			ObjectName compOc4jGroupName = new ObjectName(
				"*:type=OpmnCompOc4jGroup,OpmnConfig=" + 
					CONFIG_MBEAN_NAME + ",name=" + groupName);
			// Without a trailing ",*", this pattern matches only names whose keys are exactly
			// these three, in any domain.
			Object[] compOc4jGroupMBeans = mbeanServer.queryNames(
				compOc4jGroupName, null).toArray();
			if (compOc4jGroupMBeans.length == 0) {
				throw new CreationException(_locHelper.getMessage(
					"group_not_exist", groupName));
			} else if (compOc4jGroupMBeans.length >= 1) {
				// should be the one in the form such as 
				// type=OpmnCompOc4jGroup, OpmnConfig=adminName, 
				//	 name=default_group, *
				for (int i = 0; i < compOc4jGroupMBeans.length; i++) {
					if (((ObjectName)compOc4jGroupMBeans[i]).getDomain().equals(
						DEFAULT_DOMAIN)) 
					{
						return (ObjectName)compOc4jGroupMBeans[i];
					}
				}
			} 
			// Reached when groups were found but none is in the "oc4j" domain.
			return null;		
		}
		catch(Exception e)
		{
			// Also catches the CreationExceptions thrown above and rewraps them with the same
			// message.
			throw new CreationException(e, e.getMessage());
		}
    }   
	/**
	 * Register the default OpmnConfig MBean
	 */
	private OpmnConfig registerOpmnConfigMBean(MBeanServer mbeanServer, 
		String oracleHome, String configHome) throws CreationException {
		OpmnConfig opmnConfigMBean = null;
		try {
			opmnConfigMBean = new OpmnConfig (
				new OpmnConfigCallBack(
					CONFIG_MBEAN_NAME, oracleHome, configHome));
			ObjectName opmnConfigMBeanObjectName = 
							opmnConfigMBean.getObjectName();
			// Refuses to register twice under the same name instead of letting registerMBean fail.
			if (mbeanServer.isRegistered(opmnConfigMBeanObjectName)) 
			{
				throw new CreationException(_locHelper.getMessage(
					"opmnconfmbean_already_registered",
					opmnConfigMBeanObjectName.toString()));
			}
            // The plain OpmnConfig object is wrapped as a model MBean before registration, so
            // invoke calls reach it through that wrapper.
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(
            	opmnConfigMBean), opmnConfigMBeanObjectName);             
		} catch (Exception e) 
		{
			ConfigUtils.log(e);   			
            throw new CreationException(e, e.getMessage());
		}	
		return opmnConfigMBean;
	}
	
		/**
		 * Remove the group from the OpmnConfig MBean.
		 * If there is no oc4j in the group, the group should be removed.
		 */
		private void removeEmptyGroup(MBeanServer mbeanServer, 
			ObjectName oc4jGroupObjectName) throws CreationException {

			// check if there is any oc4j in this group, if not remove the group
			try {
				Object[] params = new Object[0];
				String[] signatures = new String[0];
				// Any non-empty result returns early; only a null or empty process list leads to
				// removing the group.
				ObjectName[] oc4jProcs = (ObjectName[])mbeanServer.invoke(
					oc4jGroupObjectName, "getOc4jProcs", params, signatures);
				if (oc4jProcs != null && oc4jProcs.length != 0) {
					return;
				}
	
				// get the OpmnConfig mbean from which the group is to be removed.
				ObjectName configObjectName = new ObjectName(
					DEFAULT_DOMAIN + ":type=OpmnConfig,name=" + 
						CONFIG_MBEAN_NAME);
				Object[] configMBeans = mbeanServer.queryNames(configObjectName, 
					null).toArray();
				// The name has no wildcards, so the count is 0 or 1; 0 means the OpmnConfig MBean
				// is not registered.
				if (configMBeans.length != 1) {
					throw new CreationException(
						_locHelper.getMessage("only_one_config_mbean",
							configObjectName.toString()));
				}
				String groupName = oc4jGroupObjectName.getKeyProperty("name");
				// invoke removeOc4jGroup method
				params = new Object[1];
				// The group is identified to removeOc4jGroup by the "name" key of its ObjectName.
				params[0] = groupName;
				signatures = new String[1];
				signatures[0] = new String("java.lang.String");
				mbeanServer.invoke(configObjectName, "removeOc4jGroup", 
					params, signatures);
			} 
			catch (CreationException ce)
			{
				// Rethrown unchanged so the localized message is not rewrapped by the generic
				// catch below.
				throw ce;
			}
			catch (Exception e) 
			{
				throw new CreationException(e, e.getMessage());
			}
		}

}
