/*
 * Creates a new server instance on top of an existing installation, either from the command line
 * through main or from other code through doCreation. main parses the arguments and registers an
 * OpmnConfig model MBean in a fresh local MBeanServer. It then refuses a name already registered
 * in domain oc4j, finds or creates the target group, asks for the admin password unless the
 * default is used, invokes createOc4j on the group MBean, and finally reloads and syncs the
 * running process manager, removing the group again if this run created it and a later step
 * failed. doCreation instead installs files through InstanceConfig, rewrites the XML, and adjusts
 * the opmn.xml entry through a callback, removing the half-built instance on failure. The static
 * fields hold the object-name key values and the LocalizationHelper, which only the constructor
 * sets, so an instance must exist before any message lookup.
 */
package oracle.oc4j.admin.config;

import com.dorbevel.security.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.internal.OpmnConfigCallBack;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcOc4jCallBackIf;
import oracle.oc4j.admin.management.mbeans.OpmnConfig;
import oracle.oc4j.admin.management.mbeans.OpmnConfigMBean;

/**
 * Creates a new process atop the specified, existing OPMN
 * installation.
 *
 * See usage in the help blurb.
 */
public class Oc4jCreator   {
    // in generating objectNames we'll assume this uniqueifying string
    static String DEFAULT_GROUP_NAME  = "default_group";
    /**
     * Value of the OpmnConfig key in every object name this class builds, and the name given to
     * the OpmnConfigCallBack it registers.
     */
    static String CONFIG_MBEAN_NAME   = "default";
    /**
     * Queries use a wildcard domain, so the instance and group lookups count a match only when its
     * domain equals this value.
     */
    static String DEFAULT_DOMAIN      = "oc4j";
    /**
     * Fallback instance whose admin user removeOpmnMBean syncs with when the removed instance's
     * own user cannot be read.
     */
    static String HOME_INSTANCE    = "home";
    static final String SEP = File.separator;
    /**
     * Null until the first Oc4jCreator is constructed; main builds one before its first message
     * lookup.
     */
    static LocalizationHelper _locHelper = null;


    /**
     * Initialises the JMX state factory before any MBean work, creates the shared message helper,
     * and turns on ConfigUtils debug output when the system property oc4j.creation.debug is true.
     */
    public Oc4jCreator() {
        JMXStateFactoryImpl.init();
        _locHelper = new LocalizationHelper();
        ConfigUtils.doDebug(Boolean.getBoolean ("oc4j.creation.debug")); 
    }

    /**
     * The directory check runs outside the try, so an instance that already exists aborts creation
     * without the cleanup below removing it; every later step that fails triggers
     * permitRemove(true) on the partial instance.
     */
    public void doCreation(String oracleHome, String configHome, String oc4jName, String password,
                               Map extraParams, OpmnProcOc4jCallBackIf oc4jCallBack)
                               throws CreationException  {
           InstanceConfig instanceConfig = new InstanceConfig(oracleHome,configHome, oc4jName);
           //Check if instance already exist before doing anything.
           instanceConfig.checkExistingDirectory();

           try
            {
                instanceConfig.installNewInstance();
                instanceConfig.updateXML(extraParams);
                //Don't set password if using system default.
                String dap = (String)extraParams.get("defaultAdminPass");
                // A missing key or the literal false means a real password was supplied; any other
                // value, such as true, leaves the user as installed.
                if (dap == null || dap.equals("false"))
                    instanceConfig.activateUser(password);
                updateOpmnXml(oracleHome, configHome, oc4jCallBack, oc4jName, extraParams);
            }
            catch (CreationException ce)
            {
                try
                {
                    /*
                     * Try our best to clean up the instance before
                     * throwing an exception.
                     */
                    instanceConfig.permitRemove(true);
                }
                catch (CreationException e) 
                {
                        // A failed cleanup replaces the original creation error, whose message is
                        // not carried into this exception.
                        throw new CreationException(e, _locHelper.getMessage("Error_clean_up_failed_instance") + e.getMessage());
                }
                throw ce;
            }
            catch (Exception e)
            {
                try
                {
                    instanceConfig.permitRemove(true);
                }
                catch (CreationException ce)
                {
                       throw new CreationException(ce, _locHelper.getMessage("Error_clean_up_failed_instance") + ce.getMessage());
                }
                // Unchecked and other non-creation exceptions are wrapped, so callers only ever
                // see CreationException.
                throw new CreationException(e);

            }

    }
    /**
     * Exit status is 9 for help, 1 for any error and 0 on success; the group is rolled back only
     * when this run created it.
     */
    public static void main(String[] args) {

        boolean isNewGroup = false;

        Oc4jCreator creator = new Oc4jCreator();
        OpmnConfig opmnConfigMBean = null;

        // Display help
        if (args == null ||  args.length == 0 || args[0].equals("-help")) {
            System.out.println(getUsage());
            // Help exits with status 9, apart from the error status 1 used everywhere else.
            System.exit(9);
        }
        

        CommandParser parser = new CommandParser();
        // The copy can be resized, unlike the fixed-size list Arrays.asList returns.
        List arguments = new ArrayList(Arrays.asList(args));

        try {
            parser.parseArguments(arguments);
        }
        catch (CreationException ce) {
             ConfigUtils.log(ce);
             System.out.println(ce.getMessage());
             System.out.println(getUsage());
             System.exit(1);
        }

        // The comparison is textual: -numProcs 2 with -httpPort 8888 exits with status 1, while
        // -numProcs 1 or no -numProcs passes, and a value like 01 also counts as not 1.
        if ((parser.getNumProcs() != null && !parser.getNumProcs().equals("1")) && parser.getPort() != null)  {
            System.out.println(_locHelper.getMessage("Numprocs_httpport"));
            System.exit(1);
        }

        System.out.println(_locHelper.getMessage("Creating_oc4j",parser.getInstanceName()));

        Map extraParams = parser.getExtraParams();


        //Make a MBeanServer instance to pass to the OPMNConfig mbean
        MBeanServer mbeanServer  = MBeanServerFactory.createMBeanServer();

        try {
            // The server was created just above, so the later queries can only find MBeans that
            // exist after this registration.
            opmnConfigMBean =  creator.registerOpmnConfigMBean(  mbeanServer ,
                                                                        parser.getOracleHome(),
                                                                        parser.getConfigHome());
            // Exits the process directly if the name exists, before any group is created, so no
            // rollback is needed there.
            creator.checkExistingOC4J(mbeanServer, parser.getInstanceName());
            // Also writes default_group back into the parser, which the success message and the
            // rollback later read through parser.getGroupName().
            String groupName = creator.getGroupName(parser);
            // True only when this run created the group, which is what decides the rollbacks
            // below.
            isNewGroup = creator.checkExistingGroup( mbeanServer, opmnConfigMBean, groupName);
            // Prompts on the console unless the default admin password is chosen, in which case an
            // empty string is sent.
            String password = creator.getPassword(parser);
            creator.invokeCreateOc4j( mbeanServer, groupName, parser.getInstanceName(), password, extraParams);
            // Runs only after createOc4j succeeded, so a reload never picks up a half-made entry.
            creator.syncLocalOpmnMBeans(parser);
            System.out.println(_locHelper.getMessage("New_oc4j_created", parser.getInstanceName(), parser.getGroupName()));
        }
        catch (CreationException ce) {
            ConfigUtils.log(ce);
            System.out.println(_locHelper.getMessage("Error_creating") + ce.getMessage());
            if(isNewGroup){
               // A group the user named that already existed is left intact; only one created by
               // this run is removed.
               creator.rollbackOc4jGroup( mbeanServer, opmnConfigMBean,  parser.getGroupName());
            }
            System.exit(1);
        }catch (Exception e) {
            ConfigUtils.log(e);
            System.out.println(_locHelper.getMessage("Error_creating") + e.getMessage());
            if(isNewGroup){
               creator.rollbackOc4jGroup( mbeanServer, opmnConfigMBean,  parser.getGroupName());
            }
            System.exit(1);
        }
        
        System.exit(0);
    }

    /**
     * Reloads the process manager from configHome only when it answers a ping, then syncs local
     * MBeans for the new instance unless the default admin password was chosen; if the ping fails,
     * nothing is done.
     */
    private void syncLocalOpmnMBeans(CommandParser parser) throws CreationException
    {
        if (ConfigUtils.pingOPMN(parser.getConfigHome()))
        {
            ConfigUtils.reloadOPMN(parser.getConfigHome());
            //Don't sync admin password if using the system default.
            if (!parser.defaultAdminPass())
                 ConfigUtils.syncLocalOpmnMBeans(parser.getConfigHome(), parser.getInstanceName());

        }
    }

    /**
     * Returns an empty string rather than null for the default password, because invokeCreateOc4j
     * copies it with new String, which throws on a null String.
     */
    private String getPassword(CommandParser parser) throws CreationException, IOException
    {
        String password = new String();
        if (!parser.defaultAdminPass())
        {
            password = ConfigUtils.queryPasswordFromUser(parser.getInstanceName());
        }
        return password;
    }

    /**
     * Falls back to default_group when no -groupName was given and stores it in the parser, so
     * later reads of parser.getGroupName() agree with the name used here.
     */
    private String getGroupName(CommandParser parser)
    {
       String groupName = null;
       if (parser.getGroupName() == null)
       {
            groupName = DEFAULT_GROUP_NAME;
            parser.setGroupName(groupName);
       }
       else 
       {
            groupName = parser.getGroupName();
       }
       return groupName;
    }



    /*
     * Return the usage message.
     */
    static String getUsage() {
        // Printed by main for -help, for no arguments, and after a parse error.
        return  "\nUsage: \n" +
                 "createinstance <arguments> \n\n" +
                 "where arguments are: \n" +
                 "  -instanceName <name> :Name of new instance to be created.\n" +
                 "  -configHome <dir>    :(optional)Target directory where new instance\n" +
                 "                        is located.\n" +
                 "  -groupName <group>   :(optional)Name of group to which \n" +
                 "                        the new instance will be added.\n" +
                 "  -protocol <protocol> :(optional)Protocol for default-web-site.\n" +
                 "  -httpPort <port>     :(optional)Http port for default-web-site.\n" +
                 "                        Required in J2EE Server and Process Management\n" +
                 "                        install type only.\n" +
                 "  -numProcs <num>      :(optional)Number of processes to be started.\n" +
                 "                        If not specified, default to 1.\n"+
                 "  -startASControl      :(optional)Start the Application Server Control\n" + 
                 "                        when starting this new instance. \n"+
                 "  -ASControlIsRoutable :(optional)Make the Application Server Control\n" +
                 "                        routable when started.\n" +
                 "  -noCloneHome         :(optional)create oc4j without cloning home instance.\n";

    }


    /**
     * Returns true only when no group MBean with this name is registered in any domain and the
     * OpmnConfig MBean's createOc4jGroup operation succeeds; unlike the other lookups, a match in
     * any domain counts as existing. JMX failures become CreationException.
     */
    private boolean checkExistingGroup(MBeanServer mbeanServer,
                                       OpmnConfigMBean opmnConfigMBean,
                                       String groupName)
    throws CreationException
    {
        boolean isNewGroup = false;
        try {
            // With group g1 the pattern is *:type=OpmnCompOc4jGroup,OpmnConfig=default,name=g1;
            // only the domain is wildcarded, so it matches names with exactly these three keys.
            ObjectName compOc4jGroupName =
                new ObjectName("*" +  ":type=OpmnCompOc4jGroup" + "," +
                               "OpmnConfig" + "=" + CONFIG_MBEAN_NAME + "," +
                                "name" + "=" + groupName);
           ConfigUtils.log(_locHelper.getMessage("ObjectName","OpmnCompOc4jGroupMBean") + compOc4jGroupName.toString());
           // Is the OC4J Group Mbean name for the group registered
           Set groupMBeans = mbeanServer.queryNames(compOc4jGroupName, null);
           boolean found = false;
          if (!groupMBeans.isEmpty())
          {
                  found = true;
          }
           if (!found) { 

               // Arguments and signature strings must line up one to one with the operation's
               // declared parameters for the invoke to resolve.
               Object[] params     = new Object[1];
               params[0]    = new String (groupName);

               String[] signatures = new String[1];
               signatures[0] = new String ("java.lang.String"); 

               ObjectName newGroupObjectName =
                (ObjectName) mbeanServer.invoke(opmnConfigMBean.getObjectName(),
                                                "createOc4jGroup",
                                                params,
                                                signatures);

              isNewGroup = true;

           }
        }
        catch(MBeanException e)  {
           // The cause is cast to ConfigMBeanException so its message can be appended to the outer
           // MBeanException's message.
           ConfigMBeanException cme = (ConfigMBeanException) e.getCause();
              throw new CreationException(e, e.getMessage() + ": " + cme.getMessage());
        }
        catch(Exception e)  {
           throw new CreationException(e, e.getMessage());
        }

        ConfigUtils.log(_locHelper.getMessage("Check_existing_group",groupName, new Boolean(isNewGroup).toString()));
        return isNewGroup;
    }

     /**
      * Queries process MBeans named oc4jName in any domain, the trailing ,* allowing extra keys
      * such as OpmnCompOc4jGroup; a match in domain oc4j prints instance_exists with its group and
      * exits with status 1 instead of throwing, while matches in other domains are ignored.
      */
     private void checkExistingOC4J(MBeanServer mbeanServer, String oc4jName) 
                                            throws  CreationException 
     {

        // Verify that no OC4J instance with this name is registered
        ConfigUtils.log(_locHelper.getMessage("Check_existing_oc4j", oc4jName));
        try {
            ObjectName oc4jMBeanName =
                new ObjectName("*:type=OpmnProcOc4j" + "," +
                               "OpmnConfig" + "=" + CONFIG_MBEAN_NAME + "," +
                               "name" + "=" + oc4jName + ",*");

             ConfigUtils.log(_locHelper.getMessage("ObjectName","OpmnConfigMBean") + oc4jMBeanName.toString());
             // Are some OPMN MBeans with the supplied oc4j name already registered?
             Object[] oc4jMBeans = 
                  mbeanServer.queryNames(oc4jMBeanName, null).toArray();

            if (oc4jMBeans.length >= 1 )
            {
               for (int i=0; i<oc4jMBeans.length; i++)
               {
                   if  ( ((ObjectName)oc4jMBeans[i]).getDomain().equals(DEFAULT_DOMAIN))
                   {
                         ConfigUtils.log(_locHelper.getMessage("ObjectName", "domain " + DEFAULT_DOMAIN) + ((ObjectName)oc4jMBeans[i]).toString());
                         // getKeyProperty gives null when the matched name lacks the
                         // OpmnCompOc4jGroup key, and that null is then passed into the message.
                         String groupName = ((ObjectName)oc4jMBeans[i]).getKeyProperty("OpmnCompOc4jGroup");
                         String error = _locHelper.getMessage("instance_exists", oc4jName, groupName);
                         System.out.println(error);
                         System.exit(1);
                   }
               }
             }
       } catch(MalformedObjectNameException me)  {
           // An instance name holding a character not allowed in an unquoted object-name value,
           // such as a comma or equals sign, ends here.
           throw new CreationException ( me.getMessage());
       } catch(Exception e) {
           throw new CreationException ( e, e.getMessage());
       }
    }


    /**
     * Same query as checkExistingOC4J but returns the answer: true when a process MBean with this
     * name exists in domain oc4j, false when none match or only other domains do.
     */
    private boolean checkExistingHome(MBeanServer mbeanServer, String oc4jName) 
                                            throws  CreationException 
     {

        // Check whether an OC4J instance with this name is registered
        try {
            ObjectName oc4jMBeanName =
                new ObjectName("*:type=OpmnProcOc4j" + "," +
                               "OpmnConfig" + "=" + CONFIG_MBEAN_NAME + "," +
                               "name" + "=" + oc4jName + ",*");

             ConfigUtils.log(_locHelper.getMessage("ObjectName","OpmnConfigMBean") + oc4jMBeanName.toString());
             // Are some OPMN MBeans with the supplied oc4j name already registered?
             Object[] oc4jMBeans = 
                  mbeanServer.queryNames(oc4jMBeanName, null).toArray();

            if (oc4jMBeans.length >= 1 )
            {
               for (int i=0; i<oc4jMBeans.length; i++)
               {
                   if  ( ((ObjectName)oc4jMBeans[i]).getDomain().equals(DEFAULT_DOMAIN))
                   {
                      ConfigUtils.log(_locHelper.getMessage("ObjectName", "domain " + DEFAULT_DOMAIN) + ((ObjectName)oc4jMBeans[i]).toString());
                      return true;
                   }
               }
               return false;
             }
             else
                return false;
       } catch(MalformedObjectNameException me)  {
           throw new CreationException ( me.getMessage());
       } catch(Exception e) {
           throw new CreationException ( e, e.getMessage());
       }
    }

    /**
     * Invokes removeOc4jGroup on the OpmnConfig MBean to undo a group created by this run; any
     * failure prints Failed_to_recover and exits with status 1, so on error it never returns.
     */
    void rollbackOc4jGroup(MBeanServer mbeanServer,
                           OpmnConfig opmnConfigMBean, String groupName)
    {
        try {

           Object[] params     = new Object[1];
           params[0]    = new String (groupName);
           String[] signatures = new String[1];
           signatures[0] = new String ("java.lang.String");

           ObjectName newGroupObjectName =
           (ObjectName) mbeanServer.invoke(opmnConfigMBean.getObjectName(),
                                           "removeOc4jGroup",
                                           params,
                                           signatures);
        } 
        catch(MBeanException e)  {
             ConfigUtils.log(e);
             ConfigMBeanException cme = (ConfigMBeanException) e.getCause();
             System.out.println(_locHelper.getMessage("Failed_to_recover") + e.getMessage() + ": "  + cme.getMessage());
             System.exit(1);
        }
        catch(Exception e)  {
             ConfigUtils.log(e);
             System.out.println(_locHelper.getMessage("Failed_to_recover") + e.getMessage());
             System.exit(1);
        }
    }


    /**
     * Wraps an OpmnConfig bound to the default config name and both homes in a model MBean and
     * registers it under its own object name. The already-registered refusal is itself caught
     * below, so every failure is logged and reaches the caller wrapped in a further
     * CreationException.
     */
    private OpmnConfig  registerOpmnConfigMBean(MBeanServer mbeanServer, String oracleHome, String configHome)
                              throws CreationException {
        ConfigUtils.log(_locHelper.getMessage("Register_OpmnConfigMBean",oracleHome, configHome));
        OpmnConfig opmnConfigMBean = null;
        try {
            opmnConfigMBean = new OpmnConfig(
                                                      new OpmnConfigCallBack( CONFIG_MBEAN_NAME, oracleHome, configHome));

            ObjectName opmnConfigMBeanObjectName = opmnConfigMBean.getObjectName();

            if (mbeanServer.isRegistered(opmnConfigMBeanObjectName)) 
            {
               throw new CreationException(_locHelper.getMessage("opmnconfmbean_already_registered", opmnConfigMBeanObjectName.toString()));
            }

            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(opmnConfigMBean),
                                      opmnConfigMBeanObjectName);
       } 
       catch(Exception e) {
            ConfigUtils.log(e);
            throw new CreationException( e, e.getMessage());
       }
       return opmnConfigMBean;
    }




    /**
     * Finds the group MBean in domain oc4j and invokes its createOc4j operation. No match at all
     * gives group_not_exist, matches only in other domains give Can_not_find_mbean, and with
     * several matches in oc4j the last one in the query's order is used.
     */
    private void invokeCreateOc4j( MBeanServer mbeanServer, String groupName, String oc4jName, String password, Map extraParams) 
                                         throws CreationException 
    {

     ConfigUtils.log(_locHelper.getMessage("invoke_create_oc4j_on_opmn_mbeans", groupName, oc4jName));

       try {

            // Construct JMX object name for the OC4J Group MBean to be invoked upon
            ObjectName compOc4jGroupName =
                new ObjectName("*:type=OpmnCompOc4jGroup" + "," +
                               "OpmnConfig" + "=" + CONFIG_MBEAN_NAME + "," +
                               "name" + "=" + groupName);

            Object[] compOc4jGroupMBeans = 
                  mbeanServer.queryNames(compOc4jGroupName, null).toArray();

         ObjectName compOc4jGroupMBean = null;

            if(compOc4jGroupMBeans.length == 0) {
               throw new CreationException(_locHelper.getMessage("group_not_exist", groupName));
            }

            if ( compOc4jGroupMBeans.length >= 1  )
            {
               for (int i=0; i<compOc4jGroupMBeans.length; i++)
               {
                   if  ( ((ObjectName)compOc4jGroupMBeans[i]).getDomain().equals(DEFAULT_DOMAIN))
                   {
                         compOc4jGroupMBean = (ObjectName)compOc4jGroupMBeans[i];
                         
                   }
               }
            }

            if (compOc4jGroupMBean == null) {
                     throw new CreationException(_locHelper.getMessage("Can_not_find_mbean") + compOc4jGroupName.toString());
            }

            Object[] params = new Object[4];
            params[0] = new String (oc4jName);
            params[1] = new String (password);
            // Boolean(String) is true only when start.oc4j equals true ignoring case; a missing
            // key gives false.
            params[2] = new Boolean ((String) (extraParams.get("start.oc4j")));
            // A fresh HashMap holding the same entries is passed, so the operation gets its own
            // map rather than the caller's.
            params[3] = new HashMap(extraParams);

            // The third type is the primitive name boolean even though the argument is a Boolean
            // object; JMX matches by these strings.
            String[] signatures = new String[4];
            signatures[0] = new String ("java.lang.String");
            signatures[1] = new String ("java.lang.String");
            signatures[2] = new String ("boolean");
            signatures[3] = new String ("java.util.Map");

           ObjectName newOc4jName = (ObjectName)
          mbeanServer.invoke(compOc4jGroupMBean,
                             "createOc4j",
                             params,
                             signatures);

       }
       catch(MBeanException ce)  {
           // The ConfigMBeanException cause becomes the new exception's cause, so the outer
           // MBeanException is not kept in the chain.
           ConfigMBeanException cme = (ConfigMBeanException)ce.getCause();
          throw new CreationException(cme, cme.getMessage());
       }
       catch(Exception e)  {
           throw new CreationException(e, e.getMessage());
       }
    }
 
    /**
     * Called by doCreation after the files are installed, it edits the new entry through
     * oc4jCallBack: working directory, default-web-site protocol and port range, start and stop
     * java options, enabled flag and process count. Every exception, including a CreationException
     * raised here, is rethrown wrapped behind the invalid_protocol message.
     */
    private void updateOpmnXml(String oracleHome, String configHome, OpmnProcOc4jCallBackIf oc4jCallBack, String oc4jName, Map extraParams)
                       throws CreationException {
        String protocol=null;
        String range=null;
        // Used for ajp whatever -httpPort was given.
        String defaultPortRangeForAJP="12501-12600";
        try {
                // Set the working dir of the process to the home OC4J dir.
                if (!oracleHome.equals(configHome)) {
                    ConfigUtils.log("Updating opmn.xml: setting attribute \"working-dir=$ORACLE_HOME/j2ee/home\".");
                    oc4jCallBack.setAttr("working-dir", "$ORACLE_HOME/j2ee/home");
                }
                // The protocol currently on default-web-site, logged as the home/template one, is
                // the fallback when -protocol is absent; without this port entry creation fails.
                CompositeData portValueForHome = oc4jCallBack.getPort("default-web-site");
                if (portValueForHome == null) 
                {
                   throw new CreationException(_locHelper.getMessage("missing_port_for_default-web-site"));
                }
                String homeProtocol = (String)portValueForHome.get("protocol");
                ConfigUtils.log("Updating opmn.xml: get protocol for home/template instance: " + homeProtocol);
                String newProtocol = (String)(extraParams.get("protocol"));
                String newPortRange = (String)(extraParams.get("port"));

                //Determine the new instance's protocol & setup port range.
                if (newProtocol != null)
                   {
                       protocol = newProtocol;
                   }
                else
                    {
                       protocol = homeProtocol;
                     }
                ConfigUtils.log("Updating opmn.xml: instance " + oc4jName + " has protocol: " + homeProtocol);
                // Matching ignores case. For ajp, the range is 12501-12600 with warnings when no
                // OpmnCompOhs component exists or when a port was given; for http, -httpPort is
                // required and used as the range, e.g. 8888. Any other protocol leaves range null,
                // and that null is passed to setPort.
                if (protocol.equalsIgnoreCase("ajp"))
                   {
                       if (OHSExisting(oc4jCallBack, "OpmnCompOhs") == false)
                       {
                            System.out.println(_locHelper.getMessage("ajp_no_ohs_warning"));
                       }
                       if (newPortRange != null)
                       {
                           System.out.println(_locHelper.getMessage("no_new_port_range_warning"));
                       }
                       range = defaultPortRangeForAJP;
                   }
               else if (protocol.equalsIgnoreCase("http"))
                   {
                       if (newPortRange == null)
                           throw new CreationException(_locHelper.getMessage("is_j2ee_opmn_intall_type"));
                       range = newPortRange;
                  }
                  //Set up protocol/port information for default_web_site to opmn.xml.
                  ConfigUtils.log("Updating opmn.xml: default-web-site range=" + range + " protocol=" + protocol);
                  oc4jCallBack.setPort("default-web-site", range, protocol);
                
                // Fix up java options.
                String javaOptions = oc4jCallBack.getJVMOptions();
                // Points paths at the new instance, e.g. for instance inst1 the path
                // /j2ee/home/config becomes /j2ee/inst1/config.
                javaOptions = javaOptions.replaceAll("/home/", "/" + oc4jName + "/");
                int index = javaOptions.indexOf("-server ");
                // The vendor string must start java.vendor, not merely appear in it, for -server
                // to be removed.
                String os = System.getProperty("java.vendor");
                //for IBM JVM, remove -server option in java-options
                if ((os.indexOf("IBM Corporation") == 0) && (index != -1 ))
                {
                    // 8 is the length of "-server " with its trailing space, so "-Xmx512m -server
                    // -Dx" becomes "-Xmx512m -Dx"; only the first occurrence is removed.
                    javaOptions = javaOptions.substring(0, index) + javaOptions.substring(index+8, javaOptions.length());
                }
                // Refer to the config home when it differs from the oracle home.
                if (!oracleHome.equals(configHome))
                    javaOptions = javaOptions.replaceAll("ORACLE_HOME/", "ORACLE_CONFIG_HOME/");
                oc4jCallBack.setJVMOptions(javaOptions);
                
                // Fix up stop-parameters java options. 
                javaOptions = oc4jCallBack.getParameter("stop-parameters", "java-options");
                // Stop parameters get the same path rewrites as the start options but keep any
                // -server flag.
                javaOptions = javaOptions.replaceAll("/home/", "/" + oc4jName + "/");
                // Refer to the config home when it differs from the oracle home.
                if (!oracleHome.equals(configHome))
                    javaOptions = javaOptions.replaceAll("ORACLE_HOME/", "ORACLE_CONFIG_HOME/");
                oc4jCallBack.setParameter("stop-parameters", "java-options", javaOptions);
                
                // The setter is called only when the entry is currently disabled.
                boolean enabled = oc4jCallBack.isEnabled();
                if (!enabled)
                {
                    oc4jCallBack.setEnabled(true);
                
                }
                String numProcs;
                // The count is parsed with new Integer, so a non-numeric value such as two throws
                // NumberFormatException and surfaces as the wrapped invalid_protocol error.
                if ((numProcs = (String)(extraParams.get("numprocs"))) != null)
                {
        		    oc4jCallBack.setnumProcs(new Integer(numProcs));               
                }
        } catch (Exception e) {
                throw new CreationException(e,_locHelper.getMessage("invalid_protocol")+e.getMessage());
        }
    }

    /**
     * Walks two parent levels up from the process to reach the component list, and reports whether
     * any component there has exactly the given type.
     */
    private boolean OHSExisting(OpmnProcOc4jCallBackIf oc4jCallBack, String compType)
    {
        boolean existing = false;
        OpmnCompCallBackIf[] comps = oc4jCallBack.getParent().getParent().getComponents();
        for (int i=0; i<comps.length; i++)
        {
           if (comps[i].getType().equals(compType))
               existing = true;

        }
        return existing;
    }

    /**
     * Acts only when the config home differs from the installation home. If a process MBean with
     * this name exists in domain oc4j but its directory is gone, it invokes removeOc4j on the
     * instance's group MBean, then, if the process manager answers a ping, reloads it and syncs
     * with the instance's admin user or, failing that, the home instance's.
     */
    private void removeOpmnMBean(MBeanServer mbeanServer, String name, String oracleHome, String configHome)
    throws CreationException, InstanceNotFoundException, MBeanException, ReflectionException {
        if (oracleHome.equals(configHome) == false) {
            ConfigUtils.log("oracleHome = " + oracleHome + ", configHome = " + configHome);
            // With configHome /cfg and name inst1 this is /cfg/j2ee/inst1 where the separator is a
            // slash.
            String homePath = configHome+SEP+"j2ee"+SEP+name;
            // Clean up the mbeans only if the instance's home pathname
            // doesn't exist.
            if (checkExistingHome(mbeanServer, name) && (new File(homePath).exists()) == false) {
                ObjectName compOc4jGroupMBean =
                    ConfigUtils.getCompOc4jGroupMBean(mbeanServer, name);
                Object[] params = new Object[1];
                params[0] = new String (name);
                String[] signatures = new String[1];
                signatures[0] = new String ("java.lang.String");
                ConfigUtils.log("Removing " + name + "snippet from opmn.xml under " + configHome);
                ObjectName newOc4jName = (ObjectName)
                    mbeanServer.invoke(compOc4jGroupMBean, "removeOc4j", params, signatures);
                if (ConfigUtils.pingOPMN(configHome)) {
                    ConfigUtils.log("Reload OPMN from " + configHome);
                    ConfigUtils.reloadOPMN(configHome);
                    User user = null;
                    try {
                        // Any exception is swallowed and leaves user null, which triggers the
                        // home-instance fallback below.
                        user = ConfigUtils.getAdminUser(configHome, name);
                    } catch (Exception e) { }
                    if (user == null)
                        user = ConfigUtils.getAdminUser(configHome, HOME_INSTANCE);
                    ConfigUtils.syncLocalOpmnMBeans(configHome, user);
                }
            }
        }
    }
}
