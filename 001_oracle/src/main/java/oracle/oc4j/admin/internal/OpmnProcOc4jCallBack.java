/*
 * Keeps one OC4J process entry of a process configuration XML document in step with management
 * calls, reading and writing the process element held in procNode_ and its child elements. Named
 * parameters go through OpmnXmlHelper using the paired ParamCats/ParamNames tables, and attributes
 * go through setAttr. JVM and OC4J command-line options are each stored as one string. Each edit
 * reads that string, splits it into a list on " -", finds any existing entry by an option prefix,
 * then replaces, appends or drops it and joins the list back for setParameter, which validates it.
 * The process-set child's id and numprocs are normalised whenever the count is read or set, and
 * parent_ supplies the default id and the removability checks.
 */
package oracle.oc4j.admin.internal;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcOc4jCallBackIf;

import org.w3c.dom.Element;

/**
 * OpmnProcOc4jCallBack class for management.callbackinterfaces.OpmnProcOc4jCallBackIf
 */
public class OpmnProcOc4jCallBack extends OpmnProcCallBack
  implements OpmnProcOc4jCallBackIf
{
  /**
   * Used where a failed read or option update is logged as a warning and swallowed instead of
   * being thrown.
   */
  private final static Logger logger_ = TraceLogger.getLogger(OpmnProcOc4jCallBack.class); 
  
  /**
   * Category names. Entry i pairs by position with row i of ParamNames, and both arrays are always
   * passed to OpmnXmlHelper together.
   */
  static String[] ParamCats   = { "start-parameters", "stop-parameters",
                                  "restart-parameters", "url-parameters",
                                  "security-parameters" };

  /**
   * One row per category in ParamCats order. The reverseping row sits third, so it pairs with
   * "restart-parameters", and the "url-parameters" row is null here.
   */
  static String[][] ParamNames = {
    {"java-options",      "oc4j-options", "config-file", "java-bin", "routing-id"}, 
    {"java-options" }, 

    {"reverseping-timeout", "no-reverseping-failed-ping-limit", 
                       "reverseping-failed-ping-limit" },
    null,

    {"wallet-file", "wallet-password" }};

  /**
   * Typed as OpmnCompCallBack, but isRemovable casts parent_ to OpmnCompOc4jGroupCallBack, which
   * throws ClassCastException for any other parent.
   */
  public OpmnProcOc4jCallBack(OpmnCompCallBack parent, 
                              Element procNode)
  {
    super(parent, procNode);
  }

  void setParent(OpmnCompOc4jGroupCallBack parent)
  {
    parent_ = parent;
  } 

  public String getMBeanClassName()
  {
    return "oracle.oc4j.admin.management.mbeans.OpmnProcOc4j";
  }

  public String getType()
  {
    return "OpmnProcOc4j";
  }

  public String getParameter(String category, String paramName)
    throws ConfigMBeanException
  {
    return OpmnXmlHelper.getParameter(procNode_, category, paramName,
      ParamCats, ParamNames, "OC4J");
  }

  /**
   * Only java-options (error 68) and oc4j-options (error 72) under start-parameters are checked
   * before writing. Every other name is written unchecked. OrderedSubTags comes from the
   * superclass.
   */
  public void setParameter(String category, String paramName, String paramValue)
    throws ConfigMBeanException 
  {
    if("start-parameters".equals(category) && "java-options".equals(paramName)) 
    {
      validateCmdLineOptions(paramValue, 68);      
    }
    else if("start-parameters".equals(category) && "oc4j-options".equals(paramName)) 
    {
      validateCmdLineOptions(paramValue, 72);      
    } 
    
    OpmnXmlHelper.setParameter(procNode_, category, paramName, paramValue,
      ParamCats, ParamNames, "OC4J", OrderedSubTags);
  }

  public void removeParameter(String category, String paramName)
     throws ConfigMBeanException 
{
    OpmnXmlHelper.removeParameter(procNode_, category, paramName,
      ParamCats, ParamNames, "OC4J");
}

  /**
   * Routed through setAttr so that disabling gets the same running-process check.
   */
  public void setEnabled(boolean enable)
     throws ConfigMBeanException 
{
    setAttr("status", (enable ? "enabled" : "disabled"));
  }

  public void setAttr(String attrName, String attrValue)
    throws ConfigMBeanException
  {
    // Renaming is refused with error 62, and the message is keyed as type:name.
    if("id".equals(attrName)) { // Not supported to change id
      throw ConfigMBeanExceptionHelper.getException(
        62,
        getType() + ":" + getname(),
        JMXStateFactory.getJMXState().getLocale());
    }
    else if("status".equals(attrName) && "disabled".equals(attrValue)) {
      // Disabling a process that is still alive fails with error 70. Enabling, and every other
      // attribute except id, skips this check.
      if(OpmnRuntimeHelper.isOc4jAlive(getOracleHome(),
             getParentName(), getname()))
      {
        throw ConfigMBeanExceptionHelper.getException(
          70, getname(),
          JMXStateFactory.getJMXState().getLocale());
      }
    }

    // ProcNodeAttrNames and ProcNodeAttrValues come from the superclass and are handed to the
    // helper alongside the value.
    OpmnXmlHelper.setElementAttr(procNode_, attrName, attrValue,
        ProcNodeAttrNames, ProcNodeAttrValues);
}

  public int getnumProcs() 
  {
      // Reading also writes to the process-set element. A blank id is filled from the parent's
      // name, and numprocs is normalised. The element is dereferenced without a null check.
      Element elem = OpmnXmlHelper.getChildElement(procNode_,
         "process-set", null, null, true, null);
      
	  String idStr = elem.getAttribute("id"); // 'id' is optional; default to the parent's name
	  if (idStr == null || idStr.trim().length() == 0) elem.setAttribute("id", parent_.getname());
	  
      // DOM getAttribute returns "" for a missing attribute, so parseInt throws and the catch
      // branch handles both a missing and a malformed count.
      String numProcsStr = elem.getAttribute("numprocs");
      
      try
      {
          // A well-formed count such as "3" is returned as stored, even when it is zero or
          // negative.
          int numProcs = Integer.parseInt(numProcsStr);
          return numProcs;
      }
      catch (NumberFormatException e)
      {
      	  //Return 1 if numprocs does not exist or is invalid; drop numprocs
	  //if service-failover is set.

          String serviceFailover = procNode_.getAttribute("service-failover");
          
          try
          {
              // Example: service-failover "2" removes numprocs and returns 1. A missing, zero or
              // non-numeric value falls through to storing "1".
              int serviceFailoverInt = Integer.parseInt(serviceFailover);
              if (serviceFailoverInt > 0)
              {
                  elem.removeAttribute("numprocs");
                  return 1;
              }
          }
          catch (NumberFormatException ex)
          {
          }
          
          elem.setAttribute("numprocs", "1");
          return 1;
      } 
   } 

  /**
   * A null id leaves the process-set id untouched, so only numprocs changes.
   */
  public void setnumProcs(int numProcs)  throws ConfigMBeanException 
  {
      setProcessSet(null, numProcs);
  } 
  
  /**
   * Blank values and read errors both come back as null, which splitCmdLineOptions treats as an
   * empty list.
   */
  public String getJVMOptions()
  {
    String result = null;
    try
    {
      result = getParameter("start-parameters", "java-options");
      if (result != null && result.trim().length() == 0) result = null;
    }
    catch(ConfigMBeanException e)
    {
      result = null;
      logger_.log(Level.WARNING, "get start-param/java-options error", e);
    }
    return result;
  }

  public void addJVMOption(String option)
    throws ConfigMBeanException
  {
    // After trimming, the option must be non-empty and start with '-', or error 67 is thrown.
    if (option == null || option.trim().length() == 0 || option.trim().charAt(0) != '-')
    {
        throw ConfigMBeanExceptionHelper.getException(
               67, option,
               JMXStateFactory.getJMXState().getLocale());
    }
    
    ArrayList existOpts = splitCmdLineOptions( getJVMOptions() );
    
    // replace tab with space
    option = option.trim().replace('\t', ' ');
    
    // Matching is by prefix and not by full text, so "-Xmx1g" replaces an existing "-Xmx512m"
    // instead of adding a second heap setting.
    String optPrefix = getJVMOptionPrefix(option);
    int pos = searchJVMOption(existOpts, optPrefix);
    if (pos >= 0)
    {
        existOpts.remove(pos);
    }
    
    // A replaced option is removed from its old slot and moved to the end of the list.
    existOpts.add(option);
    
    // recompose the JVMOptions String
    setJVMOptions(existOpts);
  }

  /**
   * Validated with code 68 by setParameter. An empty string is written as the value; unlike
   * setOC4JOptions, it does not remove the parameter.
   */
  public void setJVMOptions(String options)
    throws ConfigMBeanException
  {
    setParameter("start-parameters", "java-options", options);
  }
  
  /**
   * Null is always rejected. A non-empty value must start with '-' after trimming, and it must
   * also pass the helper's XML value check. Failures use the caller's errorCode.
   */
  private void validateCmdLineOptions(String options, int errorCode) throws ConfigMBeanException
  {
    if(options != null) options = options.trim();
    if(options == null || (options.length() > 0 && options.charAt(0) != '-') ||
       // ensure that there are no special characters in the input
       !(OpmnXmlHelper.validateXMLValue(options)))
    {
      throw ConfigMBeanExceptionHelper.getException(errorCode, options,
                                                    JMXStateFactory.getJMXState().getLocale());     
    } 
  } 

  public void removeJVMOption(String option)
    throws ConfigMBeanException
  {
    // Same input rule as addJVMOption, and error 69 is thrown when no stored option has the same
    // prefix. For example, "-Xmx1g" removes whichever -Xmx value is stored.
    if (option == null || option.trim().length() == 0 || option.trim().charAt(0) != '-')
    {
        throw ConfigMBeanExceptionHelper.getException(
               67, option,
               JMXStateFactory.getJMXState().getLocale());
    }
    
    ArrayList existOpts = splitCmdLineOptions( getJVMOptions() );
    
    // replace tab with space
    option = option.trim().replace('\t', ' ');
    
    String optPrefix = getJVMOptionPrefix(option);
    int pos = searchJVMOption(existOpts, optPrefix);
    if (pos < 0)
    {
        throw ConfigMBeanExceptionHelper.getException(
                69, option,
                JMXStateFactory.getJMXState().getLocale());
    }
    
    existOpts.remove(pos);
    setJVMOptions(existOpts);
  }
  
  public String getOC4JOptions()
  {
    String result = null;
    try
    {
      result = getParameter("start-parameters", "oc4j-options");
      if (result != null && result.trim().length() == 0) result = null;
    }
    catch(ConfigMBeanException e)
    {
      result = null;
      logger_.log(Level.WARNING, "get start-param/oc4j-options error", e);
    }
    return result;
  }

  /**
   * A blank argument deletes the oc4j-options parameter entirely instead of storing an empty
   * value.
   */
  public void setOC4JOptions(String options)
    throws ConfigMBeanException
  {
    if (options == null || options.trim().length() == 0)
    {
      removeParameter("start-parameters", "oc4j-options");
    }
    else
    {
      setParameter("start-parameters", "oc4j-options", options);
    }
  }

  public void addOC4JOption(String option)
    throws ConfigMBeanException
  {
    // Here the prefix is the text before the first space, so "-out b.log" replaces a stored "-out
    // a.log". Bad input uses error 71.
    if (option == null || option.trim().length() == 0 || option.trim().charAt(0) != '-')
    {
        throw ConfigMBeanExceptionHelper.getException(
               71, option,
               JMXStateFactory.getJMXState().getLocale());
    }
    
    ArrayList existOpts = splitCmdLineOptions( getOC4JOptions() );
    
    // replace tab with space
    option = option.trim().replace('\t', ' ');
    
    String optPrefix = getOC4JOptionPrefix(option);
    // Takes the first stored entry whose text starts with the prefix.
    int pos = searchCmdLineOption(existOpts, optPrefix);
    if (pos >= 0)
    {
        existOpts.remove(pos);
    }
    
    existOpts.add(option);
    
    // recompose the OC4J options String
    setOC4JOptions(existOpts);
  }

  public void removeOC4JOption(String option)
    throws ConfigMBeanException
  {
    // Error 73 is thrown when nothing matches, so removing an option that is not stored fails.
    if (option == null || option.trim().length() == 0 || option.trim().charAt(0) != '-')
    {
        throw ConfigMBeanExceptionHelper.getException(
               71, option,
               JMXStateFactory.getJMXState().getLocale());
    }
    
    ArrayList existOpts = splitCmdLineOptions( getOC4JOptions() );
    
    // replace tab with space
    option = option.trim().replace('\t', ' ');
    
    String optPrefix = getOC4JOptionPrefix(option);
    int pos = searchCmdLineOption(existOpts, optPrefix);
    if (pos < 0)
    {
        throw ConfigMBeanExceptionHelper.getException(
                73, option,
                JMXStateFactory.getJMXState().getLocale());
    }
    
    existOpts.remove(pos);
    setOC4JOptions(existOpts);
  }
  
  /**
   * Returns the full stored entry, for example "-out /tmp/o.log", or null for bad input, no match
   * or a prefix error. Errors are logged and not thrown.
   */
  private String getOc4jOption(String option)
  {
    if (option == null || option.trim().length() == 0 || option.trim().charAt(0) != '-')
      return null;
    
    ArrayList existOpts = splitCmdLineOptions( getOC4JOptions() );
    
    // replace tab with space
    option = option.trim().replace('\t', ' ');
    
    String optPrefix = null;
    try
    {
      optPrefix = getOC4JOptionPrefix(option);
    }
    catch(ConfigMBeanException e)
    {
      logger_.log(Level.WARNING, "getOc4jOption(" + option + ") error", e);
      return null;
    }
    int pos = searchCmdLineOption(existOpts, optPrefix);
    if (pos < 0)
    {
      return null;
    }
    
    return (String) existOpts.get(pos);
  }
  
  public boolean getuserThreads()
  {
    // True when any stored OC4J option starts with "-userThreads".
    String value = getOc4jOption("-userThreads");
    return value != null;
  }

  public void setuserThreads(boolean value)
  {
    // Failures are logged and not rethrown. Turning the flag off when it is not present therefore
    // ends in a logged error 73.
    try
    {
      if(value)
        addOC4JOption("-userThreads");
      else
        removeOC4JOption("-userThreads");
    }
    catch(ConfigMBeanException e)
    {
      logger_.log(Level.WARNING, "setuserThread to " + value + " failed", e);
    }
  }
  
  public String getstdOut()
  {
    String value = getOc4jOption("-out");
    // substring(5) strips the five characters of "-out ". Example: "-out /tmp/o.log" gives
    // "/tmp/o.log". A bare "-out" gives null.
    if(value != null && value.length() > 5)
      return value.substring(5);
    else
      return null;
  }

  public void setstdOut(String fileName)
    throws ConfigMBeanException
  {
    // A blank name removes the option, which throws error 73 if none is stored. Otherwise "-out
    // name" replaces any existing -out entry.
    if (fileName == null || fileName.trim().length() == 0)
    {
      removeOC4JOption("-out");
    }
    else
    {
      addOC4JOption("-out " + fileName.trim());
    }
  }
  
  public String getstdErr()
  {
    // Same five-character strip as getstdOut, here for "-err ".
    String value = getOc4jOption("-err");
    if(value != null && value.length() > 5)
      return value.substring(5);
    else
      return null;
  }

  public void setstdErr(String fileName)
    throws ConfigMBeanException
  {
    // A blank name removes the option, which throws error 73 if none is stored. Otherwise "-err
    // name" replaces any existing -err entry.
    if (fileName == null || fileName.trim().length() == 0)
    {
      removeOC4JOption("-err");
    }
    else
    {
      addOC4JOption("-err " + fileName.trim());
    }
  }

  public String getRoutingId()
  {
    String result = null;
    try
    {
      result = getParameter("start-parameters", "routing-id");
      if (result != null && result.trim().length() == 0) result = null;
    }
    catch(ConfigMBeanException e)
    {
      result = null;
      // Unlike the other getters, a read error is printed to standard error and not logged.
      e.printStackTrace();
    }
    return result;
  }

  public void setRoutingId(String routingId) throws ConfigMBeanException
  {
    // Names failing OpmnXmlHelper.validateName are rejected with error 15 before anything is
    // written.
    if(!OpmnXmlHelper.validateName(routingId))
    {
      throw ConfigMBeanExceptionHelper.getException(15, routingId, JMXStateFactory.getJMXState().getLocale());
    }
    setParameter("start-parameters", "routing-id", routingId);
  }

  public boolean isRemovable()
  {
    // Not removable when the parent group is not a pure OC4J group.
    if(!((OpmnCompOc4jGroupCallBack)parent_).isPureOc4jGroup()) // Pure OC4J group
    {
      return false;
    }
    else if("home".equals(getname()) && // Default OC4J instance
              parent_.getOracleHome().equals(parent_.getConfigHome()))
    {
      return false;               
    }

    return true; // Removable
  }    
  
  //________________________ Internal functions __________________________
  void setProcessSet(String id, int numprocs)
  {
    // An explicit id is applied only when non-blank. A positive service-failover removes numprocs
    // whatever count was requested.
    Element elem = OpmnXmlHelper.getChildElement(procNode_,
      "process-set", null, null, true, null);

    if (id != null && id.trim().length() != 0)
      elem.setAttribute("id", id);

    //change default to 1 only if service-failover is not set.

    String serviceFailover = procNode_.getAttribute("service-failover");
    try
    {
      int serviceFailoverInt = Integer.parseInt(serviceFailover);
      
      if (serviceFailoverInt > 0)
      {
        elem.removeAttribute("numprocs");
        return;
      }
    }
    catch (NumberFormatException e)
    {
    }
    // Example: setnumProcs(0) or setnumProcs(-2) stores "1".
    if (numprocs <= 0) numprocs = 1;
    elem.setAttribute("numprocs", Integer.toString(numprocs));
  } 

  /**
   * recompose and set JVM options string from an array of option strings
   */
  private void setJVMOptions(ArrayList options)
          throws ConfigMBeanException
  {
     // An empty list writes "" through the String overload. Otherwise entries are joined with
     // single spaces, for example ["-Xmx1g","-Dx=y"] becomes "-Xmx1g -Dx=y".
     if (options.size() <= 0)
     {
         setJVMOptions("");
         return;
     }

     StringBuffer buf = new StringBuffer((String)options.get(0));
     for (int i=1; i<options.size(); i++)
     {
         buf.append(' ').append( (String)options.get(i) );
     }

     setJVMOptions(buf.toString());
  }  
  
  /**
   * split an OPMN JVM options string to an array of option strings
   */
  private ArrayList splitCmdLineOptions(String options)
  {
     // Splitting on " -" rather than on spaces keeps a value with spaces in its entry. Example:
     // "-cp a.jar b.jar -Xmx1g" gives ["-cp a.jar b.jar", "-Xmx1g"], and the leading "-" is put
     // back on every piece after the first.
     ArrayList result = new ArrayList();
     
     if (options == null || options.trim().length() == 0) return result;
     
     // replace tab with space
     options = options.replace('\t', ' ');
     
     // split options
     String[] splitedOpts = options.split(" -");
     for (int i=0; i<splitedOpts.length; i++)
     {
        if (i == 0)
        {
            result.add( splitedOpts[i].trim() );
        }
        else
        {
            result.add( "-" + splitedOpts[i].trim() );
        }
     }
     
     return result;
  }
  
  /**
   * get JVM option prefix of an option string
   */
  private String getJVMOptionPrefix(String option) throws ConfigMBeanException
  {
     // Examples: "-Dfoo=bar" gives "-Dfoo", "-XX:MaxPermSize=128m" gives "-XX:MaxPermSize",
     // "-Xmx512m" gives "-Xmx", and "-verbose:gc" gives "-verbose".
     String optPrefix;
     int pos;
     
     // special handler for "-cp" & "-classpath"
     if (option.startsWith("-cp"))
     {
         optPrefix = "-cp";
     }
     else if (option.startsWith("-classpath"))
     {
         optPrefix = "-classpath";
     }
     // "-Dxxx=yyy" is normal property
     else if (option.startsWith("-D"))
     {
        pos = option.indexOf('=');
        if (pos > 0)
        {
            optPrefix = option.substring(0, pos);
        }
        else
        {
            optPrefix = option;
        }
     }
     else if (option.startsWith("-XX"))
     {
        pos = option.indexOf('=');
        if (pos > 0)
        {
            optPrefix = option.substring(0, pos);
        }
        else
        {
           // For a flag without '=', the four characters "-XX:" and any leading + or - are
           // dropped. "-XX:+UseParallelGC" and "-XX:-UseParallelGC" both give "-XX:UseParallelGC",
           // so one replaces the other.
           optPrefix = option.substring(4, option.length());
           if (optPrefix.startsWith("+") || optPrefix.startsWith("-"))
           {
               optPrefix = optPrefix.substring(1, optPrefix.length());
           }
           optPrefix = "-XX:" + optPrefix;
        }
     }
     else if (option.startsWith("-Xms"))
     {
         optPrefix = "-Xms";
     }
     else if (option.startsWith("-Xmx"))
     {
         optPrefix = "-Xmx";
     }
     else if (option.startsWith("-Xss"))
     {
         optPrefix = "-Xss";
     }
     // other options which have argument has the format "-option:argument"
     else
     {
        pos = option.indexOf(':');
        if (pos > 0)
        {
            optPrefix = option.substring(0, pos);
        }
        else
        {
            optPrefix = option;
        }
     }
     
     // not "-cp", "-classpath" and contains blank char, invalid option
     if (!optPrefix.equals("-cp") && !optPrefix.equals("-classpath") &&
         option.indexOf(' ') > 0)
     {
        throw ConfigMBeanExceptionHelper.getException(
               67, option,
               JMXStateFactory.getJMXState().getLocale());
     }
     
     return optPrefix;
  }
  
  /**
   * search an option prefix in the array of options
   * return the position of the found option
   * return -1 if not found
   */
  private int searchJVMOption(ArrayList options, String optPrefix)
      throws ConfigMBeanException
  {
     // -cp and -classpath count as the same option. The named form is tried first, then the other,
     // both by startsWith.
     if (optPrefix.equals("-cp"))
     {
        int pos =  searchCmdLineOption(options, optPrefix);
        if (pos < 0)
        {
            return searchCmdLineOption(options, "-classpath");
        }
        return pos;
     }
     
     if (optPrefix.equals("-classpath"))
     {
        int pos = searchCmdLineOption(options, optPrefix);
        if (pos < 0)
        {
            return searchCmdLineOption(options, "-cp");
        }
        return pos;
     }
     
     // Every other option is matched by exact equality of its computed prefix.
     for (int i=0; i<options.size(); i++)
     {
         String opt = (String)options.get(i);
         String itemPrefix = getJVMOptionPrefix(opt);
         if (itemPrefix.equals(optPrefix)) return i;
     }
     
     return -1;
  }
  
  /**
   * search an option prefix in the array of options
   * return the position of the found option
   * return -1 if not found
   */
  private int searchCmdLineOption(ArrayList options, String optPrefix)
  {
     // Returns the first index whose entry starts with optPrefix, or -1 when none does, including
     // for an empty list.
     for (int i=0; i<options.size(); i++)
     {
         String opt = (String)options.get(i);
         if (opt.startsWith(optPrefix))
         {
             return i;
         }
     }
     
     return -1;
  }

  /**
   * get option prefix for OC4J -option
   */
  private String getOC4JOptionPrefix(String option) throws ConfigMBeanException
  {
     String optPrefix;
     int pos;
     
     // Only the first space counts. "-out /tmp/x" gives "-out", but "-a -b" throws error 71
     // because the text after the space starts a new option.
     pos = option.indexOf(' ');
     if (pos > 0)
     {
       if (!option.substring(pos).trim().startsWith("-"))
         optPrefix = option.substring(0, pos);
       else
         throw ConfigMBeanExceptionHelper.getException(
               71, option,
               JMXStateFactory.getJMXState().getLocale());
     }
     else
     {
       optPrefix = option;
     }
     
     return optPrefix;
  }

  private void setOC4JOptions(ArrayList options)
      throws ConfigMBeanException
  {
     // An empty list becomes "", which the String overload turns into removing the parameter.
     if (options.size() <= 0)
     {
         setOC4JOptions("");
         return;
     }

     StringBuffer buf = new StringBuffer((String)options.get(0));
     for (int i=1; i<options.size(); i++)
     {
         buf.append(' ').append( (String)options.get(i) );
     }

     setOC4JOptions(buf.toString());
  }  
}
