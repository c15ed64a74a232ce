/*
 * Runs a web console for browsing and driving the MBeans of an MBeanServer. The constructor binds
 * one request and response, sets the content type from an HtmlGenerator and reads the command
 * parameter. handleRequest then calls the handler for that command. Each handler reads more
 * request parameters, looks up MBean metadata, attributes or statistics, and appends page parts to
 * the generator, from header to trailer. A HandlingException from any handler becomes an error
 * report, and the generator's content is written once at the end. Array and map arguments are
 * entered over several requests, with page state carried as serialized strings in the pageVector
 * and paramVector parameters.
 */
package oracle.oc4j.admin.jmx.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.jar.Attributes;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.AttributeValueExp;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.StringValueExp;
import javax.management.ValueExp;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.admin.FormattingResourceBundle;
import oracle.oc4j.admin.JMXUtil;

/**
 * This class is responsible for processing a http request: it dispatches
 * the request to the handler of its command, which fills the
 * <code>Generator</code> with the content of the response.
 */
public class RequestHandler 
{
  /**
   * All instance state belongs to the single request/response pair given to the constructor; every
   * handler reads its inputs from req_ rather than from method arguments.
   */
  private HttpServletRequest  req_        = null;
  private HttpServletResponse res_        = null;
  private MBeanServer         mbeanServ_  = null;
  /**
   * Accumulates the whole page; nothing reaches the client until handleRequest prints getContent,
   * so handlers may append in any number of steps.
   */
  private Generator           gen_        = null;
  private PrintWriter         out_        = null;
  /**
   * Never null once the constructor has run, which lets handleRequest call equals on it directly.
   */
  private String              cmd_        = null;
  /**
   * Set only in the INVOKEOPERATION branch, and overwritten for each indexed submitActionN
   * parameter that branch checks.
   */
  private String              submitAction_ = null;
  /**
   * Used only to build the generator.
   */
  private String domainName_ = null;

  /** Object Name of "*:*" */
  private static ObjectName allObjectName_ = null;

  /**
   * Builds the pattern that matches every MBean in every domain; getMBeans() uses it for the
   * unfiltered root listing.
   */
  static
  {
    try
    {
      // The literal is a well-formed pattern, so the catch below is never reached and the field is
      // set before any instance exists.
      allObjectName_ = new ObjectName("*:*");
    }
    catch(MalformedObjectNameException mone)
    {
      // won't happen
    }
  }

  /**
   * Cached mapping between mbeans and whether they
   * support the JSR77 Stat interface or not.
   * (mbean name [String] -> has stats [Boolean])
   */
  static private Map mbeanToStatAssociation_ = Collections.synchronizedMap(new HashMap());

  /**
   * Sets up the content generator and the response writer and
   * reads the command from the request.
   */
  public RequestHandler(HttpServletRequest req, HttpServletResponse res, MBeanServer mbeanServ, String domainName)
                        throws java.io.IOException
  {
    // Stores the four collaborators first, because the generator and writer set up next depend on
    // them.
    this.req_ = req;
    this.res_ = res;
    this.mbeanServ_ = mbeanServ;     
    this.domainName_ = domainName;
    
    // Initialize the html style generator to produce a valid content        
    this.gen_ = new HtmlGenerator(domainName_);
    
    // Provide stream for the main body of the response
    this.res_.setContentType(gen_.getContentType());
    // The writer is taken after setContentType, so any character encoding named in the content
    // type applies to everything later printed.
    this.out_ = res.getWriter();
    
    // A request without a command parameter is treated as ROOT and shows the full MBean list.
    this.cmd_ = req_.getParameter("command");     
    if (this.cmd_==null) this.cmd_="ROOT";
  }
  
  /**
   * Dispatches the request to the handler of its command and
   * writes the generated content to the response.
   */
  public void handleRequest()
  {
    // The tests are independent ifs compared case-sensitively, so an unrecognised or lower-case
    // command calls no handler and only what the generator holds by default is printed. Every
    // command except INVOKEOPERATION calls exactly one handler.
    try
    {
        // Handling of command ROOT (also executed when no
        // command has been specified)
        if (cmd_.equals("ROOT"))   handleROOTCommand();
          
        // Handling of command SHOWMBEAN
        if (cmd_.equals("SHOWMBEAN")) handleSHOWMBEANCommand();
        
        // Handling of command JSR77NAMES
        if (cmd_.equals("JSR77NAMES")) handleJSR77NAMESCommand();
        
        // Handling of command QUERYNAMES
        if (cmd_.equals("QUERYNAMES")) handleQUERYNAMESCommand();
        
        // Handling of command SHOWATTRIBUTE
        if (cmd_.equals("SHOWATTRIBUTE")) handleSHOWATTRIBUTECommand();
        
        // Handling of command SHOWOPERATION
        if (cmd_.equals("SHOWOPERATION")) handleSHOWOPERATIONCommand(null,false,false);
        
         // Handling of command SHOWNOTIFICATION
        if (cmd_.equals("SHOWNOTIFICATION")) handleSHOWNOTIFICATIONCommand();

        // Handling of command SHOWSTATISTIC
        if (cmd_.equals("SHOWSTATISTIC")) handleSHOWSTATISTICCommand();
        
        // Hanlding of command SETATTRIBUTE
        if (cmd_.equals("SETATTRIBUTE")) handleSETATTRIBUTECommand();
        
        // Handling of command INVOKEOPERATION
        if (cmd_.equals("INVOKEOPERATION"))
        {
          // Invocation runs first. Its page and any input forms requested below are appended to
          // the same generator, so one response can carry several sections.
          submitAction_ = req_.getParameter("submitAction");
          if (submitAction_ != null)
            if (submitAction_.equals("Invoke Method")) handleINVOKEOPERATIONCommand();
          // paramcount must be numeric even when no operation is invoked. A missing value makes
          // the Integer constructor throw NumberFormatException, which is reported as a
          // HandlingException.
          int paramcnt = 0;
          int i;
          try{
             paramcnt = (new Integer(req_.getParameter("paramcount"))).intValue();
             i=0;
          }
          catch (NumberFormatException nfe)
          {
            throw new HandlingException(nfe,"Invalid value for paramNum Server parameter \n" +
                                        "value: "+req_.getParameter("paramcount"));
          }
          // Each parameter index has its own submit button, submitAction0..submitActionN-1, and
          // only a button present in the request renders a form. Example: paramcount=3 and
          // submitAction2="Input values" renders the array form for parameter 2 only.
          while (i<paramcnt)
          {
            submitAction_ = req_.getParameter("submitAction"+i);
            // The else binds to the inner if, so the map form is chosen only when the button text
            // is not "Input values".
            if (submitAction_ != null)
              if (submitAction_.equals("Input values")) handleSHOWINPUTARRAYFORMCommand(i);
              else if(submitAction_.equals("Input values for Map")) handleSHOWINPUTMAPFORMCommand(i);
            i++;
          }
        }
        
        // Handling of command INPUTARRAY
        if (cmd_.equals("INPUTARRAY")) handleINPUTARRAYCommand();
        
        
        if (cmd_.equals("INPUTMAP"))  handleINPUTMAPCommand();
        
        
        if (cmd_.equals("SHOWQUERYHELP")) handleSHOWQUERYHELPCommand();
    }
    catch(HandlingException e)
    {
      // The generator is not cleared first, so any page content added before the failure stays and
      // the error report follows it.
      gen_.reportError(e);
    }
    
    // Writes the generated content to the response.
    out_.println(gen_.getContent());
  }
  
  /**
   * Handles command ROOT. 
   *
   */
  private void handleROOTCommand()
  {
    // Builds a query form prefilled with the match-all pattern, then lists every registered MBean
    // grouped by the set of domains found among them.
    gen_.addHeader();
    gen_.addQueryForm("*:*");
    Set mbeans = getMBeans();
    Set domains = getDomains(mbeans);
    gen_.addMBeanList(mbeans,domains);
    gen_.addAdminBackLink();
    gen_.addTrailer();
  }
  
  /**
   * Lists MBeans by the j2eeType key of their names. Example: jsr77name=J2EEServer gives the
   * pattern "*:j2eeType=J2EEServer,*", while "All" lists everything.
   */
  private void handleJSR77NAMESCommand() throws HandlingException
  {
    gen_.addHeader();
    String mbeanType = req_.getParameter("jsr77name");
    String query = null;
    // Calling equals on the literal keeps a missing jsr77name from throwing here.
    if ("All".equals(mbeanType))
      query = "*:*";
    else
      query = "*:j2eeType=" + mbeanType + ",*";
    gen_.addQueryForm(query);
    Set mbeans = getMBeans(query);
    Set domains = getDomains(mbeans);
    gen_.addMBeanList(mbeans,domains);
    gen_.addAdminBackLink();
    gen_.addTrailer();
  }
  
  /**
   * Shows the query help text, with a link back to the query page for the match-all pattern.
   */
  private void handleSHOWQUERYHELPCommand() throws HandlingException
  {
    gen_.addHeader();
    gen_.queryHelp();
    gen_.addQueryPageBackLink("*:*");
    gen_.addTrailer();
  }
  
  /**
   * Renders one MBean: general info, then attribute, operation and notification sections, each
   * added only when its array is non-empty, then statistics when getStats finds any.
   */
  private void handleSHOWMBEANCommand() throws HandlingException
  {
    gen_.addHeader();
    String mbean = req_.getParameter("mbean");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    String className = mbeanInfo.getClassName();
    String desc = mbeanInfo.getDescription();
    gen_.addMBeanGeneralInfo(mbean,className,desc);
    MBeanAttributeInfo[] attribInf = mbeanInfo.getAttributes();
    // Empty sections are skipped so the page has no empty headings.
    if(attribInf!=null && attribInf.length!=0)
    {   gen_.addAttributesInfo(attribInf,mbean); 
    }
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
    if(operInf!=null && operInf.length!=0)
      gen_.addOperationsInfo(operInf,mbean);
    MBeanNotificationInfo[] notifInf = mbeanInfo.getNotifications();
    if(notifInf!=null && notifInf.length!=0)
      gen_.addNotificationInfo(notifInf,mbean);
    // getStats returns null for MBeans that do not report statisticsProvider as true, and for
    // those the statistics section is omitted.
    Stats stats = getStats(mbean);
    if (stats != null)
      gen_.addStats(stats,mbean);
    gen_.addQueryPageBackLink("*:*");
    gen_.addTrailer();
  }

  /**
   * Shows one attribute's description and, on request, its current value. Attribute lookup is by
   * name ignoring case, and the first match in MBeanInfo order wins.
   */
  private void handleSHOWATTRIBUTECommand() throws HandlingException
  {
    gen_.addHeader();
    String mbean     = req_.getParameter("mbean");
    String attribute = req_.getParameter("attribute");

    // Only "y" in either case triggers a read of the live value; any other value, or none, shows
    // the description alone.
    String getval    = req_.getParameter("getvalue");

    MBeanInfo mbeanInfo = getMBeanInfo(mbean);

    MBeanAttributeInfo[] attribInf = mbeanInfo.getAttributes();
        
    // Find Attribute
    MBeanAttributeInfo theAttrib = null;
    // A linear scan over the declared attributes; an attribute name not declared by the MBean ends
    // with the error below.
    for(int i=0;i<attribInf.length;i++)
    {
      if (attribute.equalsIgnoreCase(attribInf[i].getName()))
      {
        theAttrib = attribInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theAttrib == null)
    {
      throw new HandlingException(attribute + " attribute is not defined for mbean: " + mbean);
    }
    
    Object val = null;
    
    // equalsIgnoreCase returns false for null, so a missing getvalue takes the else branch without
    // reading the MBean.
    if(getval != null & "y".equalsIgnoreCase(getval))
    {  val = getAttributeValue(theAttrib,mbean); 
       gen_.addAttributeInfo(theAttrib,mbean,val);
    }
    else gen_.addAttributeInfo(theAttrib,mbean);
    
    // Add back link to the MBEAN 
    gen_.addMBeanPageBackLink(mbean);
    gen_.addTrailer();
  }

  /**
   * Writes an attribute from its string form, then shows the attribute page again from the same
   * request parameters. That page adds the only header, so none is added here.
   */
  private void handleSETATTRIBUTECommand() throws HandlingException
  {
    String mbean     = req_.getParameter("mbean");
    String attribute = req_.getParameter("attribute");
    String value     = req_.getParameter("value");

    MBeanInfo mbeanInfo = getMBeanInfo(mbean);

    MBeanAttributeInfo[] attribInf = mbeanInfo.getAttributes();
        
    // Find Attribute
    MBeanAttributeInfo theAttrib = null;
    for(int i=0;i<attribInf.length;i++)
    {
      if (attribute.equalsIgnoreCase(attribInf[i].getName()))
      {
        theAttrib = attribInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theAttrib == null)
    {
      throw new HandlingException(attribute + " attribute is not defined for mbean: " + mbean);
    }
    // The declared type of the matched attribute chooses the conversion in createParam, and
    // conversion errors surface before the MBeanServer is contacted.
    setAttribute(attribute,mbean,value,theAttrib.getType());
    // Runs after the write, so with getvalue=y the page shows the value as read back after
    // setting.
    handleSHOWATTRIBUTECommand();    
  }
  
  /**
   * Shows an operation's form and, after an invocation, its result. Operations are matched by the
   * full signature string from buildMethodSignature, so overloads with different parameter types
   * stay distinct.
   */
  private void handleSHOWOPERATIONCommand(Object retval,boolean displayResult, boolean isVoid) throws HandlingException
  {
    gen_.addHeader();
    String mbean     = req_.getParameter("mbean");
    // The string corresponding to "methodname(type1value1,type2value2,...)"
    String operation = req_.getParameter("operation");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    // The comparison ignores case, and the first operation whose built signature matches is used.
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }
    gen_.addOperationInfo(theOper, mbean);
    // The else binds to the inner if; isVoid only chooses how addReturnValue presents retval, and
    // nothing is shown unless displayResult is true.
    if (displayResult)
      if(isVoid) gen_.addReturnValue(retval,true);
      else gen_.addReturnValue(retval,false);
    
    // Add back link to the MBEAN 
    gen_.addMBeanPageBackLink(mbean);
    gen_.addTrailer();
  }

  /**
   * Invokes an operation with arguments taken from param0..paramN-1, where N is paramcount. For
   * array and collection parameters the strings are serialized values built by the input form
   * handlers.
   */
  private void handleINVOKEOPERATIONCommand() throws HandlingException
  {
    String mbean     = req_.getParameter("mbean");
    // The string corresponding to "methodname(type1value1,type2value2,...)"
    String operation = req_.getParameter("operation");
    int paramcnt = 0;
    try
    {
      // A missing or non-numeric paramcount stops the request before any MBean lookup.
      paramcnt = (new Integer(req_.getParameter("paramcount"))).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for " 
      + "paramcount"+" Servlet parameter\nvalue : "+req_.getParameter("paramcount"));
    }
    
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    int operInfNum = 0;
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        operInfNum = i;
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }
    
    // Values are added at increasing indexes, so index i holds paramI; a missing parameter is
    // stored as null.
    Vector paramValues = new Vector(paramcnt);

    for (int i=0;i<paramcnt;i++)
    {      
      paramValues.add(i, req_.getParameter("param"+i)); 
    }

    // Invoke Operation with parameters "paramValues"
    Object retval = invokeOperation(theOper,paramValues,mbean);
    // The return type string decides void display; any other type, primitive or not, counts as
    // non-void.
    boolean isVoid ;
    if (theOper.getReturnType().equals("void"))
      isVoid = true;
    else isVoid = false;
    handleSHOWOPERATIONCommand(retval,true,isVoid);
  }
  
  /**
   * Notifications are matched by MBeanNotificationInfo.getName ignoring case, and the first match
   * wins.
   */
  private void handleSHOWNOTIFICATIONCommand() throws HandlingException
  {
    gen_.addHeader();
    String mbean     = req_.getParameter("mbean");
    String notification  = req_.getParameter("notification");

    MBeanInfo mbeanInfo = getMBeanInfo(mbean);

    MBeanNotificationInfo[] notifInf = mbeanInfo.getNotifications();
        
    // Find Notification
    MBeanNotificationInfo theNotif = null;
    // An MBean that declares no notifications gives an empty array, so every name ends with the
    // error below.
    for(int i=0;i<notifInf.length;i++)
    {
      if (notification.equalsIgnoreCase(notifInf[i].getName()))
      {
        theNotif = notifInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theNotif == null)
    {
      throw new HandlingException(notification + " notification is not defined for mbean: " + mbean);
    }
    gen_.addNotification(theNotif,mbean);
    gen_.addMBeanPageBackLink(mbean);
    gen_.addTrailer();
  }

  /**
   * Looks up one statistic by name in the MBean's Stats object and shows it with a link back to
   * the MBean page.
   */
  private void handleSHOWSTATISTICCommand() throws HandlingException
  {
    gen_.addHeader();
    String mbean     = req_.getParameter("mbean");
    String statistic  = req_.getParameter("statistic");

    Stats stats = getStats(mbean);
    // getStatistic returns null for an unknown name, which is turned into the error below.
    Statistic stat = stats.getStatistic(statistic);
        
    // If not found ... error
    if (stat == null)
    {
      throw new HandlingException(statistic + " statistic is not defined for mbean: " + mbean);
    }
    gen_.addStatistic(stat,mbean);
    gen_.addMBeanPageBackLink(mbean);
    gen_.addTrailer();
  }
  
  /**
   * Runs an ObjectName pattern query, optionally narrowed by one attribute condition. The
   * submitted values are echoed back into the form so the user can refine them.
   */
  private void handleQUERYNAMESCommand() throws HandlingException
  {
    gen_.addHeader();
    String query = req_.getParameter("query");
    String attr = req_.getParameter("attr");
    String op = req_.getParameter("op");
    String val = req_.getParameter("val");
    gen_.addQueryForm(query,attr,op,val);
    // Returns null when attr or val is empty, and the query then filters on the pattern alone.
    QueryExp q = getQuery(attr,op,val);
    Set mbeans = getMBeans(query,q);
    Set domains = getDomains(mbeans);
    gen_.addMBeanList(mbeans,domains);
    gen_.addAdminBackLink();
    gen_.addTrailer();
  }
  
  /**
   * Builds the query expression for the attribute, operator code and value;
   * 0..4 compare with a boolean or number, 1000..1003 match strings.
   */
  private QueryExp getQuery(String attr, String op, String val) throws HandlingException
  {
    // Either blank input means no attribute filter rather than an error.
    if (attr==null || attr.length()==0) return null;
    if (val==null || val.length()==0) return null;
    try
    {
      AttributeValueExp attValExp = Query.attr(attr);
      // op must be numeric; a missing or non-numeric op raises NumberFormatException, which the
      // general catch below wraps in a HandlingException.
      int opv = Integer.parseInt(op);
      if (opv==Query.EQ ||
          opv==Query.GE ||
          opv==Query.GT ||
          opv==Query.LE ||
          opv==Query.LT)
      {
        // The comparison codes are the Query relational constants, and their value must parse as a
        // boolean or a number. Example: attr=Count, op=Query.GE, val=5 builds geq(attr("Count"),
        // value(5L)).
        ValueExp vexp = null;
        try
        {
          vexp = getValExp(val);
        }
        catch (NumberFormatException e)
        {
          throw new HandlingException(e,FormattingResourceBundle.getLocalizedMessage("WrongQueryValueType"));
        }
        // Each constant maps to the Query factory of the same relation; because the outer test
        // already restricted opv to these five, one of these returns always runs.
        if (opv == Query.EQ) return Query.eq(attValExp,vexp);
        if (opv == Query.GE) return Query.geq(attValExp,vexp);
        if (opv == Query.GT) return Query.gt(attValExp,vexp);
        if (opv == Query.LE) return Query.leq(attValExp,vexp);
        if (opv == Query.LT) return Query.lt(attValExp,vexp);
      }
      // String codes: 1000 is a wildcard pattern match, 1001 contains, 1002 starts with and 1003
      // ends with, each taking val as a plain string.
      if (opv == 1000)
      {
        StringValueExp vexp = Query.value(val);
        return Query.match(attValExp,vexp);
      }
      if (opv == 1001)
      {
        StringValueExp vexp = Query.value(val);
        return Query.anySubString(attValExp,vexp);
      }
      if (opv == 1002)
      {
        StringValueExp vexp = Query.value(val);
        return Query.initialSubString(attValExp,vexp);
      }
      if (opv == 1003)
      {
        StringValueExp vexp = Query.value(val);
        return Query.finalSubString(attValExp,vexp);
      }
      // Any other code yields no filter, so the query behaves as if no condition had been given.
      return null;
    }
    catch(HandlingException he)
    {
      throw he;
    }
    catch(Exception e)
    {
      throw new HandlingException(e);
    }
  }
  
  /**
   * Boolean words are tested first, ignoring case, so "TRUE" becomes a boolean; anything else must
   * be numeric, or NumberFormatException goes to the caller.
   */
  private ValueExp getValExp(String val) throws NumberFormatException
  {
    if("true".equalsIgnoreCase(val)) return Query.value(true);
    if("false".equalsIgnoreCase(val)) return Query.value(false);
    return Query.value(getNumber(val));
  }
  
  /**
   * Long is tried first so integral input stays exact. Example: "5" gives Long 5, "1.5" fails as a
   * Long and gives Double 1.5, and "abc" fails both, with the Double exception thrown to the
   * caller.
   */
  private Number getNumber(String val) throws NumberFormatException
  {
    try
    {
      // A value outside the long range also fails here and is then read as a Double.
      return new Long(val);
    }
    catch (NumberFormatException e)
    {
      return new Double(val);
    }
  }
  
  /**
   * Shows the paged array form for operation parameter paramNum. The form carries the paging state
   * and the current values of all parameters, so they survive the round trips that follow.
   */
  private void handleSHOWINPUTARRAYFORMCommand(int paramNum) throws HandlingException
  {
    gen_.addHeader();

    String mbean     = req_.getParameter("mbean");
    String operation = req_.getParameter("operation");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }

  
    // Paging state: pageNum counts from 0, and elemNum is one past the last index on the page,
    // kept at 10*(pageNum+1). Example: page 1 covers indexes 10..19 with elemNum 20.
    int pageNum = 0;
    int elemNum = 10;
    Vector pageVector= new Vector();
    String page = req_.getParameter("pageNum");
    if (page==null) pageNum = 0;
    else  pageNum = (Integer.parseInt(page));
    String element = req_.getParameter("elemNum");
    if (element == null) elemNum = 10;
    else  elemNum = (Integer.parseInt(element));
    // pageVector holds the values saved from earlier pages, one entry per page, and travels as the
    // string made by JMXUtil.serialize.
    String thePageVector = req_.getParameter("pageVector");
    if (thePageVector == null) pageVector =new Vector();
    else pageVector = (Vector)JMXUtil.deserialize(thePageVector);


    int paramcnt = 0;
    try
    {
      paramcnt = (new Integer(req_.getParameter("paramcount"))).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for paramcount Servlet parameter\n" +
                                      "value: "+req_.getParameter("paramcount"));
    }
    
    // Vector of all Parameters
    Vector paramVector = new Vector(paramcnt);
    for (int i=0;i<paramcnt;i++)
    {
      paramVector.add(i, req_.getParameter("param"+i));

    }
    // The state is serialized again for the form, which must send it back for
    // handleINPUTARRAYCommand to read.
    gen_.addInputArrayForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
    gen_.addTrailer();
  }
  
  /**
   * Does the same as the array form handler, but renders the key/value map form; the same paging
   * parameters and defaults are used.
   */
  private void handleSHOWINPUTMAPFORMCommand(int paramNum) throws HandlingException
  {
    gen_.addHeader();

    String mbean     = req_.getParameter("mbean");
    String operation = req_.getParameter("operation");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }

  
    int pageNum = 0;
    int elemNum = 10;
    Vector pageVector= new Vector();
    String page = req_.getParameter("pageNum");
    if (page==null) pageNum = 0;
    else  pageNum = (Integer.parseInt(page));
    String element = req_.getParameter("elemNum");
    if (element == null) elemNum = 10;
    else  elemNum = (Integer.parseInt(element));
    String thePageVector = req_.getParameter("pageVector");
    if (thePageVector == null) pageVector =new Vector();
    else pageVector = (Vector)JMXUtil.deserialize(thePageVector);

    int paramcnt = 0;
    try
    {
      paramcnt = (new Integer(req_.getParameter("paramcount"))).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for paramcount Servlet parameter\n" +
                                      "value: "+req_.getParameter("paramcount"));
    }
    
    // Vector of all Parameters
    Vector paramVector = new Vector(paramcnt);
    for (int i=0;i<paramcnt;i++)
    {
      paramVector.add(i, req_.getParameter("param"+i));
    }
    // Passes the same serialized paging and parameter state as the array form, so
    // handleINPUTMAPCommand can read it back.
    gen_.addInputMapForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
    gen_.addTrailer();    
  }
  
  /**
   * Handles one submission of the array form: saves the current page, then moves to the next or
   * previous page, or on Done stores the whole value as parameter paramNum and returns to the
   * operation page.
   */
  private void handleINPUTARRAYCommand() throws HandlingException
  {
    String mbean     = req_.getParameter("mbean");
    String operation = req_.getParameter("operation");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }

  
    int pageNum;
    int elemNum;
    Vector pageVector= new Vector();
    String page = req_.getParameter("pageNum");
    if (page==null) pageNum = 0;
    else  pageNum = (Integer.parseInt(page));
    String element = req_.getParameter("elemNum");
    if (element == null) elemNum = 10;
    else  elemNum = (Integer.parseInt(element));
    String thePageVector = req_.getParameter("pageVector");
    if (thePageVector == null) pageVector =new Vector();
    else pageVector = (Vector)JMXUtil.deserialize(thePageVector);
    

    // Unlike the other handlers, this form sends paramCount with a capital C, together with
    // paramNum, the index of the parameter being edited.
    int paramNum = 0;
    int paramcnt = 0;
    try
    {
      paramNum = (new Integer(req_.getParameter("paramNum"))).intValue();
      paramcnt = (new Integer(req_.getParameter("paramCount"))).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for paramNum Server parameter \n" +
                                      "value: "+req_.getParameter("paramNum"));
    }
    // The declared type of the edited parameter. For an array it is a descriptor such as "[I",
    // which isCorrectData and createParam both understand.
    MBeanParameterInfo[] params = theOper.getSignature();
    String typeOfParam = params[paramNum].getType();
    
    // For java.util collection parameters the form names the element type, and that type is used
    // to check each entry in place of the parameter type.
    String typeOfElementOfCollection = req_.getParameter("typeOfCollection");
    String type;
    if(typeOfElementOfCollection != null) type = typeOfElementOfCollection;
    else type = typeOfParam;
    
    Vector paramVector = new Vector(paramcnt);
    // The serialized values of all parameters round-trip through the form; without them a new
    // empty vector is used.
    String theParamVector = req_.getParameter("paramVector");
    if(theParamVector == null) paramVector = new Vector(paramcnt);
    else paramVector = (Vector)JMXUtil.deserialize(theParamVector);
    
    // The button parameter name here starts with a capital S, unlike submitAction in
    // handleRequest.
    String submitAction = req_.getParameter("SubmitAction");
    
    // Every branch first saves the current page at index pageNum: appended when pageVector is
    // empty or pageNum equals its size, otherwise replacing the stored page. Example: pages
    // [p0,p1] while on page 1 replace p1 and keep both.
    if(submitAction.equals("Next"))
    {
      // collectCurrentPageElements throws on invalid input, so a bad value aborts before pageNum
      // moves and the user stays on the same page.
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageElements(elemNum,type));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      }
      // Both counters move together to keep elemNum equal to 10*(pageNum+1).
      pageNum++;
      elemNum+=10;
      
      gen_.addHeader();
      gen_.addInputArrayForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
      gen_.addTrailer();
    }
    else if(submitAction.equals("Pre"))
    {
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageElements(elemNum,type));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      }
      // Going back keeps later pages in pageVector, so their values are still there if the user
      // moves forward again.
      pageNum--;
      elemNum-=10;
      
      gen_.addHeader();
      gen_.addInputArrayForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
      gen_.addTrailer();
    }
    else if(submitAction.equals("Done"))
    {
      // Done saves the current page, joins all pages into one element list and stores it,
      // serialized, as the value of parameter paramNum.
      Object paramObject;
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageElements(elemNum,type));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageElements(elemNum,type));
      }

      // Flattening removes page boundaries. Example: pages [[4,7],[9]] give [4,7,9].
      pageVector = recreateVector(pageVector);
      // A differing element type means a java.util collection parameter, which is built as a real
      // collection. Arrays stay a Vector, which is what createParam's array branches expect after
      // deserializing.
      if (!typeOfParam.equals(type))paramObject = makeRealReturnTypeObject(pageVector,typeOfParam);
      else paramObject = pageVector;
      // The slot is replaced in place when it exists; otherwise the value is inserted at paramNum.
      if(paramNum < paramVector.size()) paramVector.remove(paramNum);
      paramVector.add(paramNum,JMXUtil.serialize(paramObject));
      
      gen_.addHeader();
      gen_.addOperationWithComplexParamsInfo(mbean,theOper,paramNum,paramVector);
      gen_.addMBeanPageBackLink(mbean);
      gen_.addTrailer();
    }
  }
  
  /**
   * Map version of the paged input handler. Each page is a HashMap of key/value strings, and on
   * Done all pages are merged into the parameter's declared map type.
   */
  private void handleINPUTMAPCommand() throws HandlingException
  {
    String mbean     = req_.getParameter("mbean");
    String operation = req_.getParameter("operation");
    MBeanInfo mbeanInfo = getMBeanInfo(mbean);
    MBeanOperationInfo[] operInf = mbeanInfo.getOperations();
        
    // Find Operation
    MBeanOperationInfo theOper = null;
    for(int i=0;i<operInf.length;i++)
    {
      String sign = gen_.buildMethodSignature(operInf[i]);
      if (operation.equalsIgnoreCase(sign))
      {
        theOper = operInf[i];
        break;
      }
    }
    
    // If not found ... error
    if (theOper == null)
    {
      throw new HandlingException(operation + " method is not defined for mbean: " + mbean);
    }

  
    int pageNum;
    int elemNum;
    Vector pageVector= new Vector();
    String page = req_.getParameter("pageNum");
    if (page==null) pageNum = 0;
    else  pageNum = (Integer.parseInt(page));
    String element = req_.getParameter("elemNum");
    if (element == null) elemNum = 10;
    else  elemNum = (Integer.parseInt(element));
    String thePageVector = req_.getParameter("pageVector");
    if (thePageVector == null) pageVector =new Vector();
    else pageVector = (Vector)JMXUtil.deserialize(thePageVector);
    

    int paramNum = 0;
    int paramcnt = 0;
    try
    {
      paramNum = (new Integer(req_.getParameter("paramNum"))).intValue();
      paramcnt = (new Integer(req_.getParameter("paramCount"))).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for paramNum Server parameter \n" +
                                      "value: "+req_.getParameter("paramNum"));
    }
    MBeanParameterInfo[] params = theOper.getSignature();
    String typeOfParam = params[paramNum].getType();
    
    // Each entry's key and value are checked against these element types.
    String typeOfEntryKey = req_.getParameter("typeOfEntryKey");
    String typeOfEntryValue = req_.getParameter("typeOfEntryValue");
    
    Vector paramVector = new Vector(paramcnt);
    String theParamVector = req_.getParameter("paramVector");
    if(theParamVector == null) paramVector = new Vector(paramcnt);
    else paramVector = (Vector)JMXUtil.deserialize(theParamVector);
    
    String submitAction = req_.getParameter("SubmitAction");
    
    // Pages are saved with the same append or replace rule as the array handler, but each stored
    // page is a map collected from entryKey[i] and entryValue[i].
    if(submitAction.equals("Next"))
    {
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      }
      pageNum++;
      elemNum+=10;
      
      gen_.addHeader();
      gen_.addInputMapForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
      gen_.addTrailer();
    }
    else if(submitAction.equals("Pre"))
    {
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      }
      pageNum--;
      elemNum-=10;
      
      gen_.addHeader();
      gen_.addInputMapForm(mbean,theOper,pageNum,elemNum,JMXUtil.serialize(pageVector),paramNum,JMXUtil.serialize(paramVector),paramcnt);
      gen_.addTrailer();
    }
    else if(submitAction.equals("Done"))
    {
      // Unlike the array handler there is no flattening; makeRealReturnTypeObject merges the page
      // maps itself.
      Object paramObject;
      if (pageVector.isEmpty())pageVector.add(collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else if(pageNum == pageVector.size())pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      else
      {
        pageVector.removeElementAt(pageNum);
        pageVector.add(pageNum,collectCurrentPageMapElements(elemNum,typeOfEntryKey,typeOfEntryValue));
      }
      // Keys repeated across pages keep the value from the later page, because pages are merged in
      // order.
      paramObject = makeRealReturnTypeObject(pageVector,typeOfParam);
      // The old slot is removed only when it exists and is non-null; a null slot stays in place
      // and the new value is inserted before it.
      if(paramNum < paramVector.size() && paramVector.elementAt(paramNum) != null) paramVector.remove(paramNum);
      paramVector.add(paramNum,JMXUtil.serialize(paramObject));
      
      gen_.addHeader();
      gen_.addOperationWithComplexParamsInfo(mbean,theOper,paramNum,paramVector);
      gen_.addMBeanPageBackLink(mbean);
      gen_.addTrailer();
    }
  }
  
  /**
   * Builds the object for a collection parameter from the collected pages. Interface names are
   * mapped to concrete classes, and an instance is created reflectively only to learn which family
   * it belongs to. A fresh collection of a known class is then filled with the values.
   */
  private Object makeRealReturnTypeObject(Vector pageVector,String type)throws HandlingException
  {
    Object obj = null;
    String theType = null;
    // Interfaces cannot be instantiated, so Collection and List become ArrayList, Map becomes
    // HashMap and Set becomes TreeSet.
    if(type.equals("java.util.Collection") || type.equals("java.util.List"))theType = "java.util.ArrayList";
    else if (type.equals("java.util.Map")) theType = "java.util.HashMap";
    else if (type.equals("java.util.Set")) theType = "java.util.TreeSet";
    else theType = type;
    try
    {
      // Needs a public or accessible no-argument constructor; an abstract class, a class that is
      // not found or a failing constructor becomes a HandlingException carrying its message.
      obj = Class.forName(theType).getDeclaredConstructor().newInstance();
    }
    catch(Exception e)
    {
      throw new HandlingException(e,e.getMessage());
    }
    // For a List, pageVector is already the flat element list from recreateVector.
    if(obj instanceof List)
    {
      List list ;
      // Stack is tested before Vector because Stack extends Vector; any other List implementation
      // becomes an ArrayList.
      if(obj instanceof Stack)
         list = new Stack();
      else if(obj instanceof Vector)
         list = new Vector();
      else if (obj instanceof LinkedList)
         list = new LinkedList();
      else
         list = new ArrayList();
      for(int i=0;i<pageVector.size();i++)
      {
         list.add(pageVector.elementAt(i));
      }
      if(type.equals("java.util.Collection"))return list;
      if(type.equals("java.util.List"))return list;
      return list;
    }
    else if(obj instanceof Map)
    {
       // The tests run in order, so a Properties instance matches the Hashtable test first and is
       // built as a Hashtable; getRealReturnTypeObject later copies it into Properties.
       Map map ;
       if(obj instanceof Hashtable)
          map = new Hashtable();
       else if (obj instanceof TreeMap)
          map = new TreeMap();
       else if (obj instanceof Attributes)
          map = new Attributes();
       else if (obj instanceof IdentityHashMap)
          map = new IdentityHashMap();
       else if (obj instanceof WeakHashMap)
          map = new WeakHashMap();
       else if (obj instanceof Properties)
          map = new Properties();
       else 
          map = new HashMap();
       // Each page is a map from collectCurrentPageMapElements, and entries are copied page by
       // page, so later pages win on equal keys.
       for(int i=0;i<pageVector.size();i++)
       {
          Map tmpMap = (Map)pageVector.elementAt(i);
          Set keySet = tmpMap.keySet();
          Iterator iterator = keySet.iterator();
          while (iterator.hasNext())
          {
             Object tmpKey = iterator.next();
             Object tmpValue = tmpMap.get(tmpKey);
             map.put(tmpKey,tmpValue);
          }
       }
       // Both returns give the same map, whatever the declared type.
       if(type.equals("java.util.Map")) return (Map)map;
       return (Map)map;
    }
    else if (obj instanceof Set)
    {
       // A TreeSet orders the string values lexically, so "10" comes before "9"; duplicates
       // collapse in every set type.
       Set set ;
       if(obj instanceof TreeSet)
          set = new TreeSet();
       else if (obj instanceof LinkedHashSet)
          set = new LinkedHashSet();
       else 
          set = new HashSet();
       // For a Set, pageVector holds individual elements as its entries.
       for(int i=0;i<pageVector.size();i++)
       {
          set.add(pageVector.elementAt(i));
       }
       if(type.equals("java.util.Set"))return (Set)set;
       return (Set)set;
    }
    // An object that is not a List, Map or Set is returned as constructed, without the collected
    // values.
    return obj;
  }
  
  private Object getRealReturnTypeObject(String value,String type)throws HandlingException
  {
    // Turns a serialized collection back into an object of the class named by type. Each cast
    // below throws ClassCastException if the object is of a different class.
    Object object = JMXUtil.deserialize(value); 
    if(object instanceof List)
    {
       if (type.equals("java.util.Vector"))
       {
          Vector vector = (Vector)object;
          return vector;
       }
       else if (type.equals("java.util.LinkedList"))
       {
          LinkedList linkedlist = (LinkedList)object;
          return linkedlist;
       }
       else if (type.equals("java.util.Stack"))
       {
          Stack stack = (Stack)object;
          return stack;
       }
       else if (type.equals("java.util.ArrayList"))
       {
          ArrayList arrayList = (ArrayList)object;
          return arrayList;
       }    
       else
       {
          List list = (List)object;
          return list;
       }
    }
    else if(object instanceof Map)
    {
       if (type.equals("java.util.Hashtable"))
       {
          Hashtable hashtable = (Hashtable)object;
          return hashtable;
       }
       else if (type.equals("java.util.HashMap"))
       {
          HashMap hashMap = (HashMap)object;
          return hashMap;
       }
       else if (type.equals("java.util.TreeMap"))
       {
          TreeMap treeMap = (TreeMap)object;
          return treeMap;
       }
       else if (type.equals("java.util.jar.Attributes"))
       {
          Attributes  jarAttributes = (Attributes)object;
          return jarAttributes;
       }
       else if (type.equals("java.util.IdentityHashMap"))
       {
          IdentityHashMap  identityHashMap = (IdentityHashMap)object;
          return identityHashMap;
       }
       else if (type.equals("java.util.WeakHashMap"))
       {
          WeakHashMap  weakHashMap = (WeakHashMap)object;
          return weakHashMap;
       }
       else if (type.equals("java.util.Properties"))
       {
          // The map built for a Properties parameter arrives as a Hashtable (see
          // makeRealReturnTypeObject), so its entries are copied into a new Properties.
          Properties prop = new Properties();
          Hashtable table = (Hashtable)object;
          Set keySet = table.keySet();
          Iterator iterator = keySet.iterator();

          while (iterator.hasNext())
          {
             Object tmpKey = iterator.next();
             Object tmpValue = table.get(tmpKey);
             prop.put(tmpKey,tmpValue);
          }
          return prop;
       }
       else
       {
          Map map = (Map)object;
          return map;
       }
    }
    else if (object instanceof Set)
    {
       if (type.equals("java.util.TreeSet"))
       {
          TreeSet treeSet = (TreeSet)object;
          return treeSet;
       }
       else if (type.equals("java.util.LinkedHashSet"))
       {
          // LinkedHashSet extends HashSet, so the cast below accepts it; its elements are copied
          // into a new LinkedHashSet in iteration order.
          LinkedHashSet lhs = new LinkedHashSet();
          HashSet hashSet = (HashSet)object;
          Iterator iterator = hashSet.iterator();
          while(iterator.hasNext())
             lhs.add(iterator.next());
          return lhs;
       }
       else if (type.equals("java.util.HashSet"))
       {
          HashSet  hashSet = (HashSet)object;
          return hashSet;
       }
       else 
       {
          Set set = (Set)object;
          return set;
       }
    }
    else throw new HandlingException("Don't know this deserialized object."+object);
  }
  
  /**
   * Joins the per-page vectors in page order into one vector and skips null pages. Example:
   * [[a,b],null,[c]] gives [a,b,c].
   */
  private Vector recreateVector(Vector pageVector)
  {
     Vector aVector = new Vector();
     for(int i=0;i<pageVector.size();i++)
     {
       Vector bVector = (Vector)pageVector.elementAt(i);
       if(bVector == null) continue;
       for(int j=0;j<bVector.size();j++)
       {
         aVector.add(bVector.elementAt(j));
       }
     }
     return aVector;
  }
  
  /**
   * Reads the values of the current array page, indexes elemNum-10 upward, from parameters named
   * param[i], and checks each one against type.
   */
  private  Vector collectCurrentPageElements(int elemNum,String type) throws HandlingException
  {
     int paramLength = 0;
     Vector vector = new Vector();
     // The count includes every parameter whose name starts with "param", such as paramNum or
     // paramVector, so it can exceed the number of fields. The extra indexes read absent
     // parameters, which return null and are skipped.
     for (Enumeration parameterNames = req_.getParameterNames();parameterNames.hasMoreElements();)
     {
       String name = parameterNames.nextElement().toString();
       if (name.startsWith("param")) paramLength++;
     }
     String tmp = new String();
     // Example: elemNum 20 with 13 matching names reads param[10]..param[22]; indexes 20..22 are
     // absent and add nothing.
     for(int i=elemNum-10;i<elemNum-10+paramLength;i++)
     {
       tmp = req_.getParameter("param"+"["+String.valueOf(i)+"]");
       // Blank fields are dropped, so values close up: entries only in param[10] and param[12]
       // give a two-element page.
       if (tmp != null && !tmp.equals(""))
       {
         if(!isCorrectData(tmp,type))throw new HandlingException("Incorrect value "+tmp+", type is "+type);
	        vector.add(tmp);
       }
     }
     return vector;
  }
  
  /**
   * Map version: counts the entryKey parameters to bound the index range, then pairs entryKey[i]
   * with entryValue[i] into a HashMap.
   */
  private HashMap collectCurrentPageMapElements(int elemNum,String typeOfEntryKey,String typeOfEntryValue)throws HandlingException
  {
     int paramLength = 0;
     HashMap hashMap = new HashMap();
     for (Enumeration parameterNames = req_.getParameterNames();parameterNames.hasMoreElements();)
     {
       String name = parameterNames.nextElement().toString();
       if (name.startsWith("entryKey")) paramLength++;
     }
     String tmp = new String();
     // Indexes start at elemNum-10, so keys are read by their absolute position across pages, as
     // in the array version.
     for(int i=elemNum-10;i<elemNum-10+paramLength;i++)
     {
       String tmpKey = req_.getParameter("entryKey"+"["+String.valueOf(i)+"]");
       String tmpValue = req_.getParameter("entryValue"+"["+String.valueOf(i)+"]");
       // Rows with an empty key are skipped, value included; within one page a repeated key keeps
       // the value from the higher index.
       if (!tmpKey.equals(""))
       {
         if(!isCorrectData(tmpKey,typeOfEntryKey))throw new HandlingException("Incorrect entry key "+tmpKey+" for type "+typeOfEntryKey);
         if(!isCorrectData(tmpValue,typeOfEntryValue))throw new HandlingException("Incorrect entry value"+tmpValue+" for type "+typeOfEntryValue);
	        hashMap.put(tmpKey,tmpValue);
       }
     }
     return hashMap;    
  }
  
  /**
   * Checks that data parses as the given element type. The numeric and Boolean tests accept the
   * wrapper-array descriptor, the primitive-array descriptor or the wrapper class name, and every
   * other type is accepted unchanged.
   */
  private boolean isCorrectData(String data,String type)
  {
	 try	
	 {
	   // Only the parse result matters; the parsed value is thrown away. Example: "300" for "[B"
	   // is out of byte range and gives false.
	   if((type.equals("[Ljava.lang.Byte;") || type.equals("[B") || type.equals("java.lang.Byte"))) Byte.parseByte(data); 
	   else if((type.equals("[Ljava.lang.Double;") || type.equals("[D") || type.equals("java.lang.Double"))) Double.parseDouble(data);
	   else if((type.equals("[Ljava.lang.Float;") || type.equals("[F") || type.equals("java.lang.Float"))) Float.parseFloat(data);
	   else if((type.equals("[Ljava.lang.Long;") || type.equals("[J") || type.equals("java.lang.Long"))) Long.parseLong(data);
	   else if((type.equals("[Ljava.lang.Short;") || type.equals("[S") || type.equals("java.lang.Short"))) Short.parseShort(data);
	   else if((type.equals("[Ljava.lang.Integer;") || type.equals("[I") || type.equals("java.lang.Integer"))) Integer.parseInt(data);
	 }
	 catch (NumberFormatException nfe)
	 {
	   return false;
	 }
	 // Boolean data must be exactly true or false, ignoring case; "yes" gives false.
	 if((type.equals("[Ljava.lang.Boolean;") || type.equals("[Z") || type.equals("java.lang.Boolean")))	
	 {
	   if(!data.toLowerCase().equals("true") && !data.toLowerCase().equals("false"))return false;
	 }
	 return true;
   }
  
  /**
   * Returns the set of all mbeans as a <code>Set</code> of
   * <code>ObjectName</code> objects.
   * @return a <code>Set</code> of <code>ObjectName</code> objects.
   */
  private Set getMBeans()
  {
    // A null query applies no filter, so this is every registered name.
    return mbeanServ_.queryNames(allObjectName_,null);
  }

  /**
   * Used when no attribute condition is needed.
   */
  private Set getMBeans(String pattern) throws HandlingException
  {
    return getMBeans(pattern,null);
  }
  
  /**
   * Returns a set of object names for a given pattern.
   * @return a <code>Set</code> of <code>ObjectName</code>
   *         objects.
   * @throws HandlingException if the pattern can not be
   *         transformed into an ObjectName
   */
  private Set getMBeans(String pattern, QueryExp q) throws HandlingException
  {
    // A null QueryExp in queryNames applies no filter, which is how QUERYNAMES runs when getQuery
    // returns null.
    ObjectName objPattern = null;
    try 
    {
      objPattern = new ObjectName(pattern);
    }
    catch(MalformedObjectNameException mone)
    {
      throw new HandlingException(mone,"Invalid pattern: "+pattern);
    }
    // The result holds ObjectName elements, which getDomains relies on.
    return mbeanServ_.queryNames(objPattern,q);
  }
  
  /**
   * Returns a set of domains. Each element is a string representing a 
   * different domain.
   * @return a set of string objects.
   */
  private Set getDomains(Set objectNames)
  {
    // A HashSet removes repeated domains and keeps no particular order.
    HashSet domains = new HashSet();
    Iterator iter = objectNames.iterator();
    while (iter.hasNext())
    {
      ObjectName objName = (ObjectName)iter.next();
      domains.add(objName.getDomain());
    }
    return domains;
  }
  
  /**
   * Creates an object name from the string passed in as a parameter.
   * @return an <code>ObjectName</code> object.
   * @throws HandlingException if the String passed is a malformed object name.
   */
  private ObjectName getObjectName(String mbeanName) throws HandlingException
  {
    // Every handler goes through here, so a bad mbean parameter is always reported with the
    // offending text.
    try
    {
      return new ObjectName(mbeanName);
    }
    catch(MalformedObjectNameException mone)
    {
      throw new HandlingException(mone,"Invalid MBean Name: "+mbeanName);
    }
  }

  /**
   * Returns the MBeanInfo object of the mbean passed in as a parameter.
   * @param mbeanName name of the MBean we want information on.
   * @return the <code>MBeanInfo</code> object representing the desired MBean.
   * @throws HandlingException if it is impossible to retrieve the MBeanInfo of the
   *         MBean pointed out by mbeanName
   */
  private MBeanInfo getMBeanInfo(String mbeanName) 
                                         throws HandlingException
  {
    // Parsing comes first, so a malformed name fails as a HandlingException before the server is
    // asked.
    ObjectName objName = getObjectName(mbeanName);
    MBeanInfo mbeanInfo = null;

    try
    {
      mbeanInfo = mbeanServ_.getMBeanInfo(objName);
    }
    catch(InstanceNotFoundException infe)
    {
      throw new HandlingException(infe,"MBean no longer registered with MBeanServer: "+mbeanName);
    }
    catch(IntrospectionException ie)
    {
      throw new HandlingException(ie,"Instrospection error for mbean: " + mbeanName);
    }
    catch(ReflectionException re)
    {
      throw new HandlingException(re,"Exception occurred when trying to invoke the " + 
                               "getMBeanInfo for the Dynamic MBean: " + mbeanName);
    }
    
    return mbeanInfo;
  }

  /**
   * Returns the MBean's Stats, or null when it offers none. Whether an MBean provides statistics
   * is cached by its name string in a static map shared across all requests, so the
   * statisticsProvider check runs once per name; the stats themselves are read on every call.
   */
  private Stats getStats(String mbeanName) throws HandlingException
  {
    ObjectName mbean = getObjectName(mbeanName);
   
    try
    {
      // The key is the request string, so two spellings of the same ObjectName are cached
      // separately.
      Boolean hasStats = (Boolean)mbeanToStatAssociation_.get(mbeanName);
      if(hasStats==null)
      {
        // On a cache miss the statisticsProvider attribute is read only if the MBean declares it.
        MBeanInfo info = getMBeanInfo(mbeanName);
        MBeanAttributeInfo[] attrsInf = info.getAttributes();
        for(int i=0;i<attrsInf.length;i++)
        {
          if ("statisticsProvider".equals(attrsInf[i].getName()))
          {
            // A null attribute value leaves hasStats null, and the check below then caches false.
            hasStats = (Boolean)mbeanServ_.getAttribute(mbean,"statisticsProvider");
            mbeanToStatAssociation_.put(mbeanName,hasStats);
          }
        }
        // Without a declared or non-null statisticsProvider, false is cached so later requests
        // skip the metadata lookup.
        if (hasStats==null)
        {
          mbeanToStatAssociation_.put(mbeanName,new Boolean(false));
          return null;
        }
      }
      // A cached false returns null before any call to the stats attribute.
      if (!hasStats.booleanValue()) return null;
    
      // Can call mbean.getStats
      return (Stats)mbeanServ_.getAttribute(mbean,"stats");
    }
    catch(AttributeNotFoundException anfe)
    {
      // No stats attribute: treated as no statistics
      return null;
    }
    catch(InstanceNotFoundException infe)
    {
      throw new HandlingException(infe,"MBean no longer registered with MBeanServer: "+mbeanName);
    }
    catch (JMException jme)
    {
      // Should not happen.
      throw new HandlingException(jme,"Error while handling request. See nested Exception.");
    }
  }

  /**
   * Reads one attribute's live value for display.
   */
  private Object getAttributeValue(MBeanAttributeInfo theAttrib,String mbeanName) throws HandlingException
  {
    // A write-only attribute gives null without a server call, so the page shows no value rather
    // than an error.
    if (!theAttrib.isReadable()) return null;
    
    ObjectName mbean = getObjectName(mbeanName);
   
    try
    {
      return mbeanServ_.getAttribute(mbean,theAttrib.getName());
    }
    catch(AttributeNotFoundException anfe)
    {
      // Should not happen
      return null;
    }
    catch(InstanceNotFoundException infe)
    {
      throw new HandlingException(infe,"MBean no longer registered with MBeanServer: "+mbeanName);
    }
    catch (JMException jme)
    {
      // Should not happen.
      throw new HandlingException(jme,"Error while handling request. See nested Exception.");
    }
  }

  /**
   * Converts the form string to the attribute's declared type and writes it, mapping each JMX
   * failure to a HandlingException that names the attribute and MBean.
   */
  private void setAttribute(String name,String mbeanName,String value,String type) throws HandlingException
  {
    ObjectName mbean = getObjectName(mbeanName);
    
    // Conversion happens before the write, so a bad value never reaches the MBean.
    Object val = createParam(value,type);
    Attribute attrib = new Attribute(name,val);
    try
    {
      mbeanServ_.setAttribute(mbean,attrib);
    }
    catch(AttributeNotFoundException anfe)
    {
      throw new HandlingException(anfe,"Attribute: "+name+" not found for MBean: "+mbeanName);
    }
    catch(InstanceNotFoundException infe)
    {
      throw new HandlingException(infe,"MBean no longer registered with MBeanServer: "+mbeanName);
    }
    catch(InvalidAttributeValueException iave)
    {
      throw new HandlingException(iave,value+" is not a valid value for attribute: "+name+" of MBean: "+mbeanName);
    }
    catch (JMException jme)
    {
      // Should not happen.
      throw new HandlingException(jme,"Error while handling request. See nested Exception.");
    }
  }

  /**
   * Create a parameter of a given type
   */
  private Object createParam(String value, String type) throws HandlingException
  {
    // Every NumberFormatException from the conversions is caught at the end and reported with both
    // the value and the type.
    try
    {
      // Strings are returned as given, so an empty string stays empty and null stays null for
      // String attributes and parameters.
      if(type.equals("java.lang.String")) return value;
      
      // Passed as an empty string -- we define this as passed null
      if((value == null) || (value.length()==0)) return null;
      
      // Each primitive is accepted under its wrapper name, its primitive keyword or its descriptor
      // letter. Example: ("42","int") gives Integer 42, and ("", "int") gives null from the check
      // above.
      if(type.equals("java.lang.Integer") || type.equals("int") || type.equals("I"))
        return new Integer(value);
      if((type.equals("java.lang.Long")) || (type.equals("long") || type.equals("J")))
      	 return new Long(value);
      if((type.equals("java.lang.Boolean")) || (type.equals("boolean") || type.equals("Z")))
      	 return new Boolean(value);
      if((type.equals("java.lang.Float")) || (type.equals("float") || type.equals("F")))
      	 return new Float(value);
      if((type.equals("java.lang.Byte")) || (type.equals("byte") || type.equals("B")))
      	 return new Byte(value);
      if((type.equals("java.lang.Double")) || (type.equals("double") || type.equals("D")))
      	 return new Double(value);
      if((type.equals("java.lang.Short")) || (type.equals("short") || type.equals("S")))
       	 return new Short(value);
      // Only the first character is used, so "xyz" becomes 'x'.
      if((type.equals("java.lang.Character")) || (type.equals("char") || type.equals("C")))
       	 return new Character(value.charAt(0));
      
      // Array values arrive serialized by the input forms and must deserialize to a Vector of
      // element strings; any other object is rejected.
      if((type.equals("[Ljava.lang.Integer;")) || (type.equals("[I")))
      {
         Integer[] integerArray = null;
         Object object = JMXUtil.deserialize(value);
         if(object instanceof Vector)
         {
        	Vector vector = (Vector)object;
            int length = vector.size();
            integerArray = new Integer[length];
            for(int i=0;i<length;i++)
            {
            	integerArray[i] = Integer.valueOf(String.valueOf(vector.elementAt(i)));
            }
            // For "[I" the Integer values are copied into an int[]; for "[Ljava.lang.Integer;" the
            // Integer[] is returned.
            if(type.equals("[I"))
            {
               int[] intArray = new int[length];
               for(int i=0;i<length;i++) intArray[i] = integerArray[i].intValue();
               return intArray;
            }
            return integerArray;
          }
         else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Boolean;")) || (type.equals("[Z")))
      {
          Boolean[] booleanArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              booleanArray = new Boolean[length];
              for(int i=0;i<length;i++)
              {
            	 booleanArray[i] = Boolean.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return booleanArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Byte;")) || (type.equals("[B")))
      {
          Byte[] byteArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              byteArray = new Byte[length];
              for(int i=0;i<length;i++)
              {
            	 byteArray[i] = Byte.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return byteArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Character;")) || (type.equals("[C")))
      {
          Character[] charArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              charArray = new Character[length];
              for(int i=0;i<length;i++)
              {
            	 charArray[i] = new Character(String.valueOf(vector.elementAt(i)).charAt(0));
              }
              return charArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Double;")) || (type.equals("[D")))
      {
          Double[] doubleArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              doubleArray = new Double[length];
              for(int i=0;i<length;i++)
              {
            	 doubleArray[i] = Double.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return doubleArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Float;")) || (type.equals("[F")))
      {
          Float[] floatArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              floatArray = new Float[length];
              for(int i=0;i<length;i++)
              {
            	 floatArray[i] = Float.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return floatArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Long;")) || (type.equals("[J")))
      {
          Long[] longArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              longArray = new Long[length];
              for(int i=0;i<length;i++)
              {
            	 longArray[i] = Long.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return longArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.Short;")) || (type.equals("[S")))
      {
          Short[] shortArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              shortArray = new Short[length];
              for(int i=0;i<length;i++)
              {
            	 shortArray[i] = Short.valueOf(String.valueOf(vector.elementAt(i)));
              }
              return shortArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      if((type.equals("[Ljava.lang.String;")))
      {
          String[] stringArray = null;
          Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector)
          {
          	Vector vector = (Vector)object;
              int length = vector.size();
              stringArray = new String[length];
              for(int i=0;i<length;i++)
              {
            	 stringArray[i] = String.valueOf(vector.elementAt(i));
              }
              return stringArray;
            }
          else throw new HandlingException("Don't know this deserialized object."+object);
      }
      // java.util types are rebuilt from their serialized form by getRealReturnTypeObject.
      if(type.startsWith("java.util"))
      {
    	  return getRealReturnTypeObject(value,type);
      }
    }
    catch (NumberFormatException nfe)
    {
      throw new HandlingException(nfe,"Invalid value for attribute\nvalue : "+value+
                                  "\ntype  : "+type);
    }
    // Reached for any type not matched above, such as an unknown class name.
    throw new HandlingException(type + " is not a supported type.");
  }
  
  /**
   * Invokes an operation
   */
  private Object invokeOperation(MBeanOperationInfo theOper, Vector paramValues, String mbeanName) throws HandlingException
  {
    // Converts each string argument to its declared parameter type, then invokes the operation by
    // name with the matching type signature.
    MBeanParameterInfo[] signature = theOper.getSignature();

    // Check correct number of parameters    
    if (paramValues.size() != signature.length)
    {
      // This case should not happen, but we check nevertheless
      throw new HandlingException("Missmatch number of parameters. Method as "
                                  + signature.length +  " while " + paramValues.size()
                                  + " where passed");
    }

    // sign carries the declared type names, which lets the MBeanServer pick the right overload.
    Object[] vals = new Object[signature.length];  
    String[] sign = new String[signature.length];
    for (int i=0;i<signature.length;i++)
    {
      sign[i] = signature[i].getType();
      try
      {
        // A conversion failure is reported with the 1-based parameter position. Example: "abc" for
        // a long second parameter gives "Invalid value for parameter 2, type is long".
        vals[i] = createParam(paramValues.elementAt(i).toString(),sign[i]);
      }
      catch(HandlingException e)
      {
        throw new HandlingException(e,"Invalid value for parameter "+(i+1)+", type is "+sign[i]);
      }
    }
    
    // Invoke the operation on the correct mbean
    ObjectName mbean = getObjectName(mbeanName);
    try
    {   
      // The invoke result is returned as-is; for a void operation it is passed on to the display
      // step, which treats it according to isVoid.
      return mbeanServ_.invoke(mbean,theOper.getName(),vals,sign);
    }
    catch(InstanceNotFoundException infe)
    {
      throw new HandlingException(infe,"MBean no longer registered with MBeanServer: "+mbeanName);
    }
    catch (JMException jme)
    {
      // Should not happen.
      throw new HandlingException(jme,"Error while handling request. See nested Exception.");
    }    
  }
}
