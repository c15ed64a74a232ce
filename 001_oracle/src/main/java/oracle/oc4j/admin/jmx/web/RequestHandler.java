/*
 * Serves one HTTP request of a browser-based JMX console. It reads the "command" parameter, sends
 * it to a handler that queries, reads, sets or invokes MBeans on the given MBeanServer, and has
 * the Generator build an HTML page that is printed to the response at the end of handleRequest.
 * Per-request state (request, response, generator, encoding) lives in instance fields. The
 * registered notification listeners, the received events and the cache of which MBeans provide
 * statistics are static, so every handler instance shares them across requests. Multi-page input
 * of arrays, maps and composite data carries its state between requests as JMXUtil-serialized
 * Vectors and arrays in form parameters; each request restores them, updates them from the current
 * page's fields and serializes them again. Typed values are built from form text by createParam
 * before any set or invoke.
 */
package oracle.oc4j.admin.jmx.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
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
import javax.management.openmbean.CompositeData;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.admin.JMXUtil;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 * Bound to a single request: the constructor captures the request, response, encoding and command,
 * and handleRequest then builds the page and writes it.
 */
public class RequestHandler
{
    private HttpServletRequest req_ = null;
    private HttpServletResponse res_ = null;
    /**
     * Every query, attribute read or write, invocation and listener registration in this class
     * goes to this server.
     */
    private MBeanServer mbeanServ_ = null;

    /**
     * Handlers only append to it. Its content is written once, at the end of handleRequest, after
     * any error has also been reported into it.
     */
    private Generator gen_ = null; // will genewrate the final HTML page

    private PrintWriter out_ = null;

    /**
     * Defaults to "ROOT" when the request has no command. An unrecognized value matches no branch
     * in handleRequest, so no handler adds anything before the content is printed.
     */
    private String cmd_ = null;
    /**
     * Holds the button value read by the dispatcher. In the INVOKEOPERATION loop it is overwritten
     * once for each parameter index.
     */
    private String submitAction_ = null;
    /**
     * Compared with WEBTIER_DOMAIN in getMBeanInfo to decide whether the locale-aware getMBeanInfo
     * operation is tried before the standard lookup.
     */
    private String domainName_ = null;

    /**
     * Pattern that matches every registered MBean name. getMBeans() uses it so the root page needs
     * no user-supplied pattern.
     */
    private static ObjectName allObjectName_ = null;

    // Caches, per MBean name, whether the MBean provides statistics.
    private static Map mbeanToStatAssociation_ = Collections.synchronizedMap(new HashMap());

    static {
        // The ObjectName constructor declares a checked exception, so the fixed pattern has to be
        // built inside a try even though it is a literal.
        try {
            allObjectName_ = new ObjectName("*:*");
        } catch(MalformedObjectNameException e) { }
    }

    /**
     * Supplies the locale used by J2EEManagedObjectBase, the generator, localized error messages
     * and the locale-aware getMBeanInfo call.
     */
    private ServletLocalizationHelper locHelper_ = null;
    
    /**
     * The request's character encoding, or the response's when the request declares none. toUTF8
     * re-decodes parameter text unless this is null or UTF-8.
     */
    String reqEncoding_ = null;

    // Store the listeners the JMXConsole register
    private static Hashtable listeners_ = new Hashtable(); 
    // store the events received since last time Events page has been displayed
    private static Vector events_ = new Vector();
    /**
     * Compared with equalsIgnoreCase, so a domain name in any letter case selects the locale-aware
     * MBeanInfo path.
     */
    private static final String WEBTIER_DOMAIN = "oc4j".intern();

    
    /**
     * The order of assignments matters here. The encoding needs both req_ and res_, locHelper_
     * must exist before the HtmlGenerator that receives it, and the writer is fetched now
     * (getWriter may throw the declared IOException) but nothing is written until handleRequest.
     */
    public RequestHandler(HttpServletRequest req, HttpServletResponse res, MBeanServer mbeanServ, 
                          String domainName) throws IOException
    {
        req_ = req;
        res_ = res;
        mbeanServ_ = mbeanServ;
        domainName_ = domainName;
        // Example: a request with no declared encoding and a response using ISO-8859-1 gives
        // reqEncoding_ = "ISO-8859-1", so toUTF8 will re-decode every parameter it is given.
        reqEncoding_ = (req_.getCharacterEncoding() != null) ? req_.getCharacterEncoding() : res_.getCharacterEncoding();
        locHelper_ = new ServletLocalizationHelper("oracle.oc4j.admin.Messages", req, res);
        
        gen_ = new HtmlGenerator(domainName_, locHelper_);
                                 
        out_ = res.getWriter();

        cmd_ = req_.getParameter("command");

        // A request with no command parameter therefore gets the root page that lists every MBean.
        if (cmd_ == null)
            cmd_ = "ROOT";
    }
    
    // Same as the constructor above, with an extra parameter handed to the generator.
    public RequestHandler(HttpServletRequest req, HttpServletResponse res, MBeanServer mbeanServ, 
                          String domainName, String extraParam) throws IOException {
        // gen_ is only created by the delegated constructor, so setExtraParam can run only after
        // the this(...) call has completed.
        this(req, res, mbeanServ, domainName);
        gen_.setExtraParam(extraParam);
    }

    /**
     * The locale is set before dispatching and unset in the finally block, which runs on both
     * normal and error exit. Only HandlingException is turned into an error page. Any other
     * exception, such as a NumberFormatException from Integer.parseInt on a paging field, leaves
     * this method after the finally block without printing the generator content.
     */
    public void handleRequest()
    {
        try
        {
            // this method set the locale for J2EEManagedObjectBase class - so the place which will do
            // localization - will take the locale from this place
            J2EEManagedObjectBase.setLocaleForCall(locHelper_.getLocale());
            
            // Commands are compared with equals, so they are case-sensitive. Exactly one branch
            // runs, and each handler adds its own header and trailer.
            if (cmd_.equals("ROOT")) // show the root page, le list of MBeans
                handleROOTCommand();

            else if (cmd_.equals("SHOWMBEAN"))         // show the methods and attrib of an MBean
                handleSHOWMBEANCommand();

            else if (cmd_.equals("JSR77NAMES"))         // show the mbeans the j2eeType attribute matches the specified Type        
                handleJSR77NAMESCommand();

            else if (cmd_.equals("QUERYNAMES"))         // show the mbeans matching the query
                handleQUERYNAMESCommand();

            else if (cmd_.equals("SHOWATTRIBUTE"))      // show an attribute of an MBean
                handleSHOWATTRIBUTECommand();
                
            else if (cmd_.equals("SHOWOPERATION"))
                handleSHOWOPERATIONCommand(null, false, false);
                
            else if (cmd_.equals("SHOWNOTIFICATION"))
                handleSHOWNOTIFICATIONCommand();

            else if (cmd_.equals("SHOWSTATISTIC"))
                handleSHOWSTATISTICCommand();

            else if (cmd_.equals("SETATTRIBUTE")) {
                // there are different form for SETATTRIBUTE: one for simple type, where we have
                // one 'setvalue' button, another for non-simple type(array, map), where we
                // have 'setvalue for map,' and 'setvalue for array' buttons
                submitAction_ = req_.getParameter("submitAction");
                // A null or unrecognized submitAction makes SETATTRIBUTE add nothing to the page.
                if (submitAction_ != null) {
                    if (submitAction_.equals("Set value"))                      
                        handleSETATTRIBUTECommand();
                    else if (submitAction_.equals("Input values"))
                        handleSHOWINPUTARRAYFORMForAttributeCommand();
                    else if (submitAction_.equals("Input values for Map"))
                        handleSHOWINPUTMAPFORMFORATTRIBUTECommand();
                }
            }

            else if (cmd_.equals("INVOKEOPERATION")) {
            
                submitAction_ = req_.getParameter("submitAction");
                // Only the exact text "Invoke Method" runs the operation. Any other value means
                // one of the per-parameter input buttons was pressed.
                if ((submitAction_ != null) && (submitAction_.equals("Invoke Method"))) {
                    handleINVOKEOPERATIONCommand();
                } else {
                    // Each parameter row has its own button, named "submitAction" plus its index.
                    // A browser submits only the button that was clicked, so normally a single
                    // index matches. Example: pressing the map button of parameter 2 sends
                    // submitAction2="Input values for Map" and opens the map form for parameter 2.
                    int paramcnt = parseParamCount();
                    for (int i = 0; i  <  paramcnt; i++) {
                        submitAction_ = req_.getParameter("submitAction" + i);
                        if ((submitAction_ != null) && (submitAction_.equals("Input values"))) {
                            handleSHOWINPUTARRAYFORMCommand(i);
                        } else if ((submitAction_ != null) && (submitAction_.equals("Input values for Map"))) {
                            handleSHOWINPUTMAPFORMCommand(i);
                        } else if ((submitAction_ != null) && (submitAction_.equals("Input values for CompositeData"))) {
                            handleINPUTCOMPOSITEDATACommand(i);
                        }
                    }
                }
            }

            else if (cmd_.equals("INPUTARRAY"))
                handleINPUTARRAYCommand();

            else if (cmd_.equals("INPUTARRAYFORATTRIBUTE"))
                handleINPUTARRAYFORATTRIBUTECommand();

            else if (cmd_.equals("INPUTMAP"))
                handleINPUTMAPCommand();
            
            else if (cmd_.equals("INPUTCOMPOSITEDATA"))
                handleINPUTCOMPOSITEDATACommand(-1);

            else if (cmd_.equals("INPUTMAPFORATTRIBUTE"))
                handleINPUTMAPFORATTRIBUTECommand();
                
            else if (cmd_.equals("SHOWQUERYHELP")) // show the query help page
                handleSHOWQUERYHELPCommand();

            else if (cmd_.equals("SHOWFULLMBEANINFO")) // show the complete description of an MBean
                handleSHOWFULLMBEANINFOCommand();

            else if(cmd_.equals("RLISTENER"))
                handleRLISTENERCommand();

            else if(cmd_.equals("URLISTENER"))
                handleURLISTENERCommand();

            else if(cmd_.equals("SHOWEVENTS"))
                handleSHOWEVENTSCommand();

            else if(cmd_.equals("SHOWLISTENERS"))
                handleSHOWLISTENERSCommand();

            else if(cmd_.equals("REMOVELISTENER"))
                handleREMOVELISTENERCommand();

            else if (cmd_.equals("CLEAREVENTS"))
                handleCLEAREVENTSCommand();
        }
        catch (HandlingException e)
        {
            // A handler may already have added a header before it threw. The error is reported
            // into the same generator, whose content is still printed below.
            gen_.reportError(e);
        } finally {
            // now let's unset the locale param
            J2EEManagedObjectBase.unsetLocaleForCall();
        }
        // Finally, we retrieve the HTML content previously generated,
        // and send it to the browser:
        out_.println(gen_.getContent());
    }

    /**
     * Lists every MBean grouped by domain, with the query form prefilled with "*:*". Declares no
     * exception because the pattern is fixed rather than parsed from input.
     */
    private void handleROOTCommand()
    {
        gen_.addHeader();

        gen_.addQueryForm("*:*");

        Set mbeans = getMBeans();
        // Domains are taken from the same result set, so only domains that currently hold at least
        // one MBean are listed.
        Set domains = getDomains(mbeans);

        gen_.addMBeanList(mbeans, domains);
        
        gen_.addAdminBackLink();

        gen_.addTrailer();
    }

    /**
     * Lists the MBeans whose j2eeType key property equals the requested type, or all MBeans for
     * "All". Example: jsr77name=Servlet gives the pattern "*:j2eeType=Servlet,*". A missing
     * parameter is concatenated as the text "null".
     */
    private void handleJSR77NAMESCommand() throws HandlingException
    {
        gen_.addHeader();

        String mbeanType = req_.getParameter("jsr77name");
        String query = null;
        if ("All".equals(mbeanType))
            query = "*:*";
        else
            query = "*:j2eeType=" + mbeanType + ",*";

        gen_.addQueryForm(query); 
        // A value that makes the pattern an invalid ObjectName is reported by getMBeans as
        // "Invalid pattern".
        Set mbeans = getMBeans(query);
        Set domains = getDomains(mbeans);
        gen_.addMBeanList(mbeans,domains);
        gen_.addAdminBackLink();
        gen_.addTrailer();
    }

    /**
     * Renders the static query help page, followed by a link back to the query page for "*:*".
     */
    private void handleSHOWQUERYHELPCommand() throws HandlingException
    {
        gen_.addHeader();

        gen_.queryHelp() ;

        gen_.addQueryPageBackLink("*:*");

        gen_.addTrailer();
    }

    /**
     * Builds the MBean page in a fixed order: general info, then the attribute, operation and
     * notification sections (each only when its array is non-empty), then statistics (only when
     * getStats returns an object). getMBeanInfo throws HandlingException when the name is
     * malformed or no longer registered.
     */
    private void handleSHOWMBEANCommand() throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));

        MBeanInfo mbeanInfo = getMBeanInfo(mbean);

        String className = mbeanInfo.getClassName();
        String desc = mbeanInfo.getDescription();

        gen_.addMBeanGeneralInfo(mbean, className, desc, mbeanInfo);

        MBeanAttributeInfo[] attrInfos = mbeanInfo.getAttributes();
        if (attrInfos != null && attrInfos.length != 0)
            gen_.addAttributesInfo(attrInfos, mbean);

        MBeanOperationInfo[] operInfos = mbeanInfo.getOperations();
        if (operInfos != null && operInfos.length != 0)
            gen_.addOperationsInfo(operInfos, mbean);

        MBeanNotificationInfo[] notifInfos = mbeanInfo.getNotifications();
        if (notifInfos != null && notifInfos.length != 0)
             gen_.addNotificationInfo(notifInfos, mbean);

        // getStats answers from its cache for MBeans already known to lack statistics, so repeated
        // views do not query MBeanInfo again.
        Stats stats = getStats(mbean);
        if (stats != null)
            gen_.addStats(stats, mbean);

        gen_.addQueryPageBackLink("*:*");

        gen_.addTrailer();
    }

    /**
     * Reads the attribute's value only when getvalue is "y" in any case. Otherwise the page
     * describes the attribute without calling getAttribute on the server.
     */
    private void handleSHOWATTRIBUTECommand() throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));
        String attribute = toUTF8(req_.getParameter("attribute"));
        String getval = toUTF8(req_.getParameter("getvalue"));

        // Get the MBeanInfo
        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        
        // Retrive the MBeanAttributeInfo object corresponding to 
        // "attribute" attribute
        MBeanAttributeInfo theAttrib = getAttrInfo(mbeanInfo,attribute,mbean);

        // Initialize the val as "null"
        Object val= null;

        // Update the value of val
        if (((getval)!=null)&(("y").equalsIgnoreCase(getval))){
            // Returns null without contacting the server when the attribute is not readable.
            val = getAttributeValue(theAttrib,mbean);
  
            // The check is a substring test, so array types also qualify. Example: a declared type
            // "[Ljavax.management.ObjectName;" and a returned ObjectName[] have equal class names
            // and pass. A declared ObjectName with a String returned fails with a message naming
            // both types. Null values skip the check.
            boolean isObjectName = theAttrib.getType().indexOf("javax.management.ObjectName")!=-1;
            if((isObjectName) &&
               (val!=null) &&
               (!val.getClass().getName().equals(theAttrib.getType()))) {
                throw new HandlingException(attribute 
                    + " attribute type is mismatching. The type returned by method get" 
                    + attribute + "() in the application MBean is " + val.getClass().getName() 
                    + ". But the type defined in MBeanAttributeInfo in the MBean is "
                    + theAttrib.getType() + ". Please check for the type in the MBean.");
            }
        
            gen_.addAttributeInfo(theAttrib, mbean, val);
        }
        else gen_.addAttributeInfo(theAttrib, mbean);
       
        gen_.addMBeanPageBackLink(mbean); 

        gen_.addTrailer();
    }

    /**
     * Converts the submitted text to the attribute's declared type, writes it, and then reuses
     * SHOWATTRIBUTE to render the page. That method reads getvalue itself, so the new value is
     * shown only when the form also sent getvalue=y.
     */
    private void handleSETATTRIBUTECommand() throws HandlingException
    {
        String mbean = toUTF8(req_.getParameter("mbean"));
        String attribute = toUTF8(req_.getParameter("attribute"));
        String value = toUTF8(req_.getParameter("value"));
        
        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        MBeanAttributeInfo theAttrib = getAttrInfo(mbeanInfo,attribute,mbean);
        
        // Runs before anything is added to the generator, so a conversion or write failure
        // produces an error page with no header from this handler.
        setAttribute(attribute, mbean, value,theAttrib.getType());
        // update mbean attribute. the page will be calculated in ShowAttribute method
        handleSHOWATTRIBUTECommand();
    }

    /**
     * When the dispatcher calls this with (null, false, false), only the operation's description
     * is rendered. handleINVOKEOPERATIONCommand calls it with displayResult true, so the result is
     * added below the description.
     */
    private void handleSHOWOPERATIONCommand(Object retval, boolean displayResult, boolean isVoid) throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));
        String operation = toUTF8(req_.getParameter("operation"));
      
        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        // The operation parameter holds the full signature text, so overloaded operations are told
        // apart.
        MBeanOperationInfo operInfo = getOperationInfo(mbeanInfo,operation,mbean);       
    
        gen_.addOperationInfo(operInfo, mbean);

        // Retrun type is ObjectName
        boolean isObjectName = operInfo.getReturnType().indexOf("javax.management.ObjectName")!=-1; 

        if(displayResult) {
            if (isVoid)           
                gen_.addReturnValue(retval, true, isObjectName);
            else            
                gen_.addReturnValue(retval, false, isObjectName);
        } 
      
        gen_.addMBeanPageBackLink(mbean);
        gen_.addTrailer();
    }

    /**
     * Stats may be null when the MBean provides none; it is passed as is to the generator.
     */
    private void handleSHOWFULLMBEANINFOCommand() throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));
        MBeanInfo mbeanInfo = getMBeanInfo(mbean);

        Stats stats = getStats(mbean);
        
        gen_.addCompleteMBeanDescription(mbeanInfo, mbean, stats);

        gen_.addMBeanPageBackLink(mbean);
        
        gen_.addTrailer();
    }

    /**
     * Raw "param0" to "param{n-1}" values are collected in signature order and are not passed
     * through toUTF8. invokeOperation converts each one to its declared type. This method adds no
     * header itself; the page is built entirely by handleSHOWOPERATIONCommand.
     */
    private void handleINVOKEOPERATIONCommand() throws HandlingException
    {
        String mbean = toUTF8(req_.getParameter("mbean"));
        String operation = toUTF8(req_.getParameter("operation"));
        int paramcnt = parseParamCount();

        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        // The lookup happens before any value is converted, so an unknown signature fails before
        // anything is invoked.
        MBeanOperationInfo operInfo = getOperationInfo(mbeanInfo, operation, mbean);

        Vector paramValues = new Vector(paramcnt);
        for (int i = 0; i < paramcnt; i++)
            paramValues.add(i, req_.getParameter("param" +   i));

        Object retval = invokeOperation(operInfo, paramValues, mbean);

        boolean isVoid;
        // Only the exact return type string "void" counts as void. The generator receives this
        // flag so it can render the result differently.
        if (operInfo.getReturnType().equals("void"))
            isVoid = true; 
        else 
            isVoid = false; 

        handleSHOWOPERATIONCommand(retval,true, isVoid);
    }

    /**
     * Finds the notification whose MBeanNotificationInfo name equals the requested text, using a
     * linear search where the first match wins. A name the MBean does not declare, including when
     * it declares none, ends in HandlingException.
     */
    private void handleSHOWNOTIFICATIONCommand() throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));
        String notification = toUTF8(req_.getParameter("notification"));

        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        MBeanNotificationInfo[] notifInf = mbeanInfo.getNotifications();
        MBeanNotificationInfo theNotif = null;

        for (int i = 0; i < notifInf.length; i++)
        {
            if (notification.equals(notifInf[i].getName()))
            {
                theNotif = notifInf[i];
                break;
            }
        }

        if (theNotif == null)
            throw new HandlingException(notification + " notification is not defined for mbean: " + mbean);

        gen_.addNotification(theNotif, mbean);
        gen_.addMBeanPageBackLink(mbean);
        gen_.addTrailer();
    }

    private void handleSHOWEVENTSCommand() throws HandlingException
    {
        gen_.addHeader();

        // Vector.clone is synchronized and shallow, so the generator iterates a snapshot while
        // listeners keep appending to the shared vector.
        gen_.displayReceivedEvents((Vector) events_.clone());

        gen_.addQueryPageBackLink("*:*");
        
        gen_.addTrailer();
    }

    private void handleCLEAREVENTSCommand() throws HandlingException
    {
        // Cleared before rendering, so the page shows only events that arrive between the clear
        // and the snapshot.
        events_.clear();

        handleSHOWEVENTSCommand();
    }

    private void handleSHOWLISTENERSCommand() throws HandlingException
    {
        gen_.addHeader();

        // Hashtable.clone gives a shallow snapshot of the registered MBean names and their
        // listeners for rendering.
        gen_.displayRegisteredListeners((Hashtable) listeners_.clone());

        gen_.addQueryPageBackLink("*:*");

        gen_.addTrailer();

    }

    /**
     * The "listener" parameter holds the name of the MBean being listened to, which is the key in
     * listeners_. The listener is removed from the server first and from the table second, so if
     * the server call fails the entry stays and an error is reported. The list page is rendered
     * afterwards.
     */
    private void handleREMOVELISTENERCommand() throws HandlingException
    {
        try
        {
            String mbean = toUTF8(req_.getParameter("listener"));
            ObjectName objName = getObjectName(mbean);
            if (listeners_.containsKey(objName))
            {
                JMXConsoleListener listener = (JMXConsoleListener) listeners_.get(objName); 
                mbeanServ_.removeNotificationListener(objName, listener);
                listeners_.remove(objName); 
            }
        }
        catch(Exception e)
        {
            // Every failure, including a malformed name, is wrapped in a new HandlingException.
            throw new HandlingException(e);
        }

        handleSHOWLISTENERSCommand();
    }

    /**
     * Registers at most one console listener per MBean name. The listener appends each
     * notification to the shared events_ vector, which SHOWEVENTS displays.
     */
    private void handleRLISTENERCommand() throws HandlingException
    {
        try
        {
            String mbean = toUTF8(req_.getParameter("mbean"));

            ObjectName objName = getObjectName(mbean);
            // Holding the table's lock across the check, the server registration and the put keeps
            // two concurrent RLISTENER requests from registering twice for the same MBean.
            synchronized (listeners_)
            {
                if (!listeners_.containsKey(objName))
                {
                    JMXConsoleListener listener = new JMXConsoleListener(events_);
                    // A null filter and a null handback mean every notification the MBean emits is
                    // delivered. The table entry is written only after this call succeeds.
                    mbeanServ_.addNotificationListener(objName, listener, null, null);
                    listeners_.put(objName, listener);
                }
            }
        }
        catch(Exception e)
        {
            throw new HandlingException(e);
        }

        // The notification page reads the "notification" parameter again, so the request must
        // carry it along with "mbean".
        handleSHOWNOTIFICATIONCommand();
    }

    /**
     * Same removal steps as REMOVELISTENER, but the MBean name is read from "mbean" and the page
     * returns to the notification view, which also needs the "notification" parameter.
     */
    private void handleURLISTENERCommand() throws HandlingException
    {
        try
        {
            String mbean = toUTF8(req_.getParameter("mbean"));
            ObjectName objName = getObjectName(mbean);

            if (listeners_.containsKey(objName))
            {
                JMXConsoleListener listener = (JMXConsoleListener) listeners_.get(objName); 
                mbeanServ_.removeNotificationListener(objName, listener);
                listeners_.remove(objName); 
            }
        }
        catch(Exception e)
        {
                throw new HandlingException(e);
        }

        handleSHOWNOTIFICATIONCommand();
    }

    /**
     * Looks up the named statistic in the MBean's Stats object. A name that the Stats object does
     * not define ends in HandlingException.
     */
    private void handleSHOWSTATISTICCommand() throws HandlingException
    {
        gen_.addHeader();

        String mbean = toUTF8(req_.getParameter("mbean"));
        String statistic = toUTF8(req_.getParameter("statistic"));

        Stats stats = getStats(mbean);
        Statistic stat = stats.getStatistic(statistic);

        if (stat == null)
            throw new HandlingException(statistic + " statistic is not defined for mbean: " + mbean);

        gen_.addStatistic(stat, mbean);
        
        gen_.addMBeanPageBackLink(mbean);
        
        gen_.addTrailer();
    }

    /**
     * Combines an ObjectName pattern with an optional attribute test and re-renders the form with
     * the submitted values so the query can be refined. op is a numeric code and is not passed
     * through toUTF8. Example: attr "State", op "1001", val "run" keeps the MBeans whose State
     * string contains "run".
     */
    private void handleQUERYNAMESCommand() throws HandlingException
    {
        gen_.addHeader();

        String query = toUTF8(req_.getParameter("query"));
        String attr = toUTF8(req_.getParameter("attr"));
        String op = req_.getParameter("op");
        String val = toUTF8(req_.getParameter("val"));

        gen_.addQueryForm(query, attr, op, val);
        
        // A null result means the query uses only the ObjectName pattern, because queryNames with
        // a null query applies no extra filter.
        QueryExp q = getQuery(attr, op, val);

        Set mbeans = getMBeans(query, q);
        Set domains = getDomains(mbeans);

        gen_.addMBeanList(mbeans, domains);
        
        gen_.addAdminBackLink();
        
        gen_.addTrailer();
    }

    // op is one of the Query relational constants, or 1000 (match),
    // 1001 (any substring), 1002 (initial substring), 1003 (final substring)
    private QueryExp getQuery(String attr, String op, String val) throws HandlingException
    {
        // An empty attribute or value turns the attribute test off rather than being an error.
        if (attr == null || attr.length() == 0)
            return null;

        if (val == null || val.length() == 0)
            return null;

        try
        {
            AttributeValueExp attValExp = Query.attr(attr);
            // A missing or non-numeric op raises NumberFormatException, which the general catch
            // below turns into a HandlingException.
            int opv = Integer.parseInt(op);

            // The relational operators compare against a boolean or numeric ValueExp. Example: op
            // = Query.GE with val "10" becomes Query.geq(attr, value(10L)), keeping MBeans whose
            // attribute is at least 10.
            if (opv == Query.EQ || opv == Query.GE || opv == Query.GT ||
                opv == Query.LE || opv == Query.LT)
            {
                ValueExp vexp = null;
                try {
                     // Text that is neither a boolean nor a number, such as "abc", gets the
                     // localized WrongQueryValueType message.
                     vexp = getValExp(val);
                }
                catch (NumberFormatException e)
                {
                    throw new HandlingException(e, locHelper_.getLocalizedMessage("WrongQueryValueType"));
                }

                if (opv == Query.EQ)
                    return Query.eq(attValExp, vexp);
                else if (opv == Query.GE)
                    return Query.geq(attValExp, vexp);
                else if (opv == Query.GT)
                    return Query.gt(attValExp, vexp);
                else if (opv == Query.LE)
                    return Query.leq(attValExp, vexp);
                else if (opv == Query.LT)
                    return Query.lt(attValExp, vexp);
            }
            else if (opv == 1000)
            {

                // The string operators wrap val as a StringValueExp without any parsing, so any
                // text is accepted.
                StringValueExp vexp = Query.value(val);
                return Query.match(attValExp, vexp);
            }
            else if (opv == 1001)
            {
                StringValueExp vexp = Query.value(val);
                return Query.anySubString(attValExp, vexp);
            }
            else if (opv == 1002)
            {
                StringValueExp vexp = Query.value(val);
                return Query.initialSubString(attValExp, vexp);
            }
            else if (opv == 1003)
            {
                StringValueExp vexp = Query.value(val);
                return Query.finalSubString(attValExp, vexp);
            }

            // An op code that matches none of the branches gives no attribute filter.
            return null;
        }
        catch(HandlingException e)
        {
            // Rethrown unchanged so the localized message is not replaced by the general wrapper
            // below.
            throw e;
        }
        catch(Exception e)
        {
            throw new HandlingException(e);
        }
    }

    private ValueExp getValExp(String val) throws NumberFormatException
    {
        // "TRUE", "True" and similar spellings map to Query.value(true); every other text must
        // parse as a number.
        if ("true".equalsIgnoreCase(val))
            return Query.value(true);
        else if ("false".equalsIgnoreCase(val))
            return Query.value(false);

        return Query.value(getNumber(val));
    }

    // try to make a Long or Double...
    private Number getNumber(String val) throws NumberFormatException
    {
        // Long is tried first so integral text keeps its exact integer value. Example: "12"
        // becomes Long 12. "1.5" or "1e3" fail as Long and become Double. Text that fails both
        // throws NumberFormatException from the Double constructor to the caller.
        try
        {
            return new Long(val);
        }
        catch(NumberFormatException e) {};
        
        return new Double(val);
    }
        
    // This method says that the value is an array type and shows the input form for the array
    private void handleSHOWINPUTARRAYFORMCommand(int paramNum) throws HandlingException
    {
         // Opens the paged array input form for operation parameter paramNum. The header is added
         // before the lookups, so if the MBean is gone the error page still has it.
         gen_.addHeader(); 
         String mbean = toUTF8(req_.getParameter("mbean"));
         String operation = toUTF8(req_.getParameter("operation"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanOperationInfo theOper = getOperationInfo(mbeanInfo,operation,mbean);

         // On a first display no paging parameters exist, so the form starts at page 0. elemNum is
         // the exclusive upper index of the rows shown (page n shows rows elemNum-10 to
         // elemNum-1), which keeps elemNum equal to (pageNum+1)*10.
         int pageNum = 0;
         int elemNum = 10;
         Vector pageVector = new Vector();
         
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else{
           pageNum = Integer.parseInt(page);
         }

         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else{
           elemNum = Integer.parseInt(element);
         }

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           // pageVector is a Vector with one Vector of entered strings per visited page, restored
           // from the serialized text the form carried.
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

    
         int paramcnt = parseParamCount();
         // Current raw values of every operation parameter are carried along, so values already
         // entered for other parameters survive the round trip through the input form.
         Vector paramVector = new Vector(paramcnt);
         for (int i = 0; i < paramcnt; i++)
           paramVector.add(i, req_.getParameter("param" + i));

         // All state is passed as serialized strings so the next INPUTARRAY request can restore
         // it.
         gen_.addInputArrayForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector), paramNum, 
                                JMXUtil.serialize(paramVector), paramcnt);
         gen_.addTrailer();
    }
    
    // This method is similiar to the one handleSHOWINPUTARRAYFORM above. It shows the input form for a Map type
    private void handleSHOWINPUTMAPFORMCommand(int paramNum) throws HandlingException
    {
         // Counterpart of the array form for a Map-typed parameter. State is restored the same
         // way, but each stored page will be a key/value map instead of a list.
         gen_.addHeader(); 
         String mbean = toUTF8(req_.getParameter("mbean"));
         String operation = toUTF8(req_.getParameter("operation"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanOperationInfo theOper = getOperationInfo(mbeanInfo, operation, mbean);
     
         // When input form is being displayed first time, here the element 
         // value is 10 and page number default value is 0
         int pageNum = 0;
         int elemNum = 10;
         Vector pageVector = new Vector();
         
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);      

         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else
           elemNum = Integer.parseInt(element);
        
         // Retrives the current page elements in the current vector
         // In the form, the Vector as parameter is serialized 
         // and passes it as string.

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }


         int paramcnt = parseParamCount();
         Vector paramVector = new Vector(paramcnt);
         for (int i = 0; i < paramcnt; i++)
           paramVector.add(i, req_.getParameter("param" + i));

         gen_.addInputMapForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector), paramNum, 
            JMXUtil.serialize(paramVector), paramcnt);
   
         gen_.addTrailer();
    }


    // This method add the array elements values
    private void handleINPUTARRAYCommand() throws HandlingException
    {
         // Handles Next, Pre or Done on the array form. Each submit stores the current page's
         // fields into pageVector at index pageNum, replacing what was there or appending when
         // pageNum equals the number of stored pages. Example: three values entered on page 0 and
         // Next stores page [a,b,c] and moves to page 1 with elemNum 20. Two values there and Done
         // append [d,e], and the flattened result is [a,b,c,d,e].
         int pageNum;
         int elemNum;
         Vector pageVector = new Vector();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String operation = toUTF8(req_.getParameter("operation"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanOperationInfo theOper = getOperationInfo(mbeanInfo,operation,mbean);
         
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);

         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else 
           elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

         // get the method's parameter array
         int paramNum = 0;
         int paramcnt = 0;

         try {
             // Both indices must be numeric. A missing parameter also fails, because new
             // Integer(null) throws NumberFormatException.
             paramNum = (new Integer(req_.getParameter("paramNum"))).intValue();
         paramcnt = (new Integer(req_.getParameter("paramCount"))).intValue();         
         } catch (NumberFormatException e) {
             // throw an exception to display the error message
             throw new HandlingException(e, "Invalid value for paramNum Server parameter " + 
                                         "\n" + "value: " + req_.getParameter("paramNum"));
         }                                            

         // Retrives the parameter Infomations         
         MBeanParameterInfo[] params = theOper.getSignature();
         // paramNum indexes the operation's signature, and the declared type of that parameter is
         // what the finished value must become.
         String typeOfParam = params[paramNum].getType();
       
         // When the parameter is a collection, the form lets the user pick an element type for
         // validation. For a plain array such as "[I" the declared type is used, and isCorrectData
         // checks each entry with Integer.parseInt.
         String typeOfElementOfCollection = req_.getParameter("typeOfCollection");
         String type;
         if(typeOfElementOfCollection != null)
           type = typeOfElementOfCollection;
         else
           type = typeOfParam;

         Vector paramVector = new Vector(paramcnt);
         String paramVectorStr = req_.getParameter("paramVector");
     
         if(paramVectorStr == null){
            paramVector = new Vector(paramcnt);
         }else{
            paramVector = (Vector)JMXUtil.deserialize(paramVectorStr);
         }

         // Note the capital S: this is the paging button of the input form, distinct from the
         // "submitAction" buttons read by the dispatcher. A value other than Next, Pre or Done
         // adds nothing to the page.
         String submitAction = req_.getParameter("SubmitAction");
         if(submitAction.equals("Next")){
             // The store-current-page step is identical in all three branches. Vector.add(index,
             // ...) needs pageNum to be at most the number of stored pages, and the Next sequence
             // keeps that true because every page is stored before the user moves past it.
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageElements(elemNum, type /*position of current page*/));
             }else{
               if(pageNum == pageVector.size()){ // add a new page
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }else{
                 pageVector.removeElementAt(pageNum);
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }
             }
             // Advancing both counters together keeps elemNum equal to (pageNum+1)*10, so the next
             // page's fields are numbered from elemNum-10.
             pageNum++;
             elemNum = elemNum + 10;
             // Adds the current page vector to the pageVector's vector.
             // And retrieve the Vector 
             gen_.addHeader();
             // No header was added earlier in this handler, so each branch adds its own around the
             // re-rendered form.
             gen_.addInputArrayForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector),
                 paramNum , JMXUtil.serialize(paramVector), paramcnt);
             gen_.addTrailer();
         }else if(submitAction.equals("Pre")){
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageElements(elemNum, type /*position of current page*/));
             }else{
               if(pageNum == pageVector.size()){// add a new page
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }else{
                 pageVector.removeElementAt(pageNum);
                 // adds the current displayed page elements to the same position
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }
             }
             // Stepping back undoes the Next arithmetic. The page just left stays stored, so its
             // values reappear when the user moves forward again.
             pageNum--;
             elemNum = elemNum - 10;

             gen_.addHeader();
             gen_.addInputArrayForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector),
                 paramNum, JMXUtil.serialize(paramVector), paramcnt);
             gen_.addTrailer();

         }else if(submitAction.equals("Done")) {
            // Done stores the last visible page too, so values typed on it are not lost.
            if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageElements(elemNum, type /*position of current page*/));
            }else{
               if(pageNum == pageVector.size()){// add a new page
                  pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }else{
                  pageVector.removeElementAt(pageNum);
                  // do updates only for the current display page
                  pageVector.add(pageNum, collectCurrentPageElements(elemNum, type /*position of current page*/));
               }
            }
            // flatten the vector of page vectors into a single vector
            pageVector = recreateVector(pageVector);
            // When the user picked an element type that differs from the declared type (a
            // collection parameter), the declared collection is built from the flattened strings.
            // Otherwise the flat Vector of strings is kept, and createParam later parses it into
            // the declared array, for example "[I" into an int[].
            Object paramObject;

            // check if the matches is existed...if the usrs want the elements in array
            if(!typeOfParam.equals(type)){
               paramObject = makeRealReturnTypeObject(pageVector, typeOfParam);
            }else{
                // represent the page in the form parameter
               paramObject = pageVector; 
            }

            // Replaces the value already stored for this parameter. When paramVector is shorter,
            // the value is inserted at paramNum, which requires paramNum to be no larger than its
            // size.
            if (paramNum < paramVector.size())
               paramVector.remove(paramNum);
         
            paramVector.add(paramNum, JMXUtil.serialize(paramObject));
            // The operation page is shown again with the serialized value in its slot, so the
            // remaining parameters can be filled in before invoking.
            gen_.addHeader();
            gen_.addOperationWithComplexParamsInfo(mbean, theOper, paramNum, paramVector);
            
            gen_.addMBeanPageBackLink(mbean);
        
            gen_.addTrailer();
         } // done end
    }

    /**
     * Same paging as handleINPUTARRAYCommand, but each stored page is a HashMap built from the
     * entry key and value fields, checked against the types the form sent. Pages are not
     * flattened: makeRealReturnTypeObject merges them, and a later page overwrites an equal key
     * from an earlier one. Example: page 0 {a=1} and page 1 {a=2} give a=2.
     */
    private void handleINPUTMAPCommand() throws HandlingException
    {
         int pageNum;
         int elemNum;
         Vector pageVector = new Vector();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String operation = toUTF8(req_.getParameter("operation"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanOperationInfo theOper = getOperationInfo(mbeanInfo, operation, mbean);
     
         // When input form is being displayed first time, here the element 
         // value is 10 and page number default value is 0
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);
         

         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else
           elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

         // get the method's parameter array
         int paramNum = 0;
         int paramcnt = 0;
         try {
             paramNum = (new Integer(req_.getParameter("paramNum"))).intValue();
             paramcnt = (new Integer(req_.getParameter("paramCount"))).intValue();                    
         } catch (NumberFormatException e) {
         // throw an exception to display the error message
         throw new HandlingException(e, "Invalid value for paramNum Server parameter " + 
                                         "\n" + "value: " + req_.getParameter("paramNum"));
         }                      

         // Retrives the parameter Infomations         
             MBeanParameterInfo[] params = theOper.getSignature();
             // The declared parameter type decides which Map class makeRealReturnTypeObject
             // creates on Done.
             String typeOfParam = params[paramNum].getType();
       
         String typeOfEntryKey = req_.getParameter("typeOfEntryKey");
         String typeOfEntryValue = req_.getParameter("typeOfEntryValue");
  
         Vector paramVector = new Vector(paramcnt);
         String paramVectorStr = req_.getParameter("paramVector");
         if(paramVectorStr == null){
           paramVector = new Vector(paramcnt);
         }else{
           paramVector = (Vector)JMXUtil.deserialize(paramVectorStr);
         }

         String submitAction = req_.getParameter("SubmitAction");
         if(submitAction.equals("Next")){
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
             }else{
               if(pageNum == pageVector.size()){ // add a new page
                 pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }else{
                 pageVector.removeElementAt(pageNum);
                 pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }
             }
             pageNum++;
             elemNum = elemNum +10;

             // Adds the current page vector to the pageVector's vector.
             // And retrieve the Vector 
             gen_.addHeader();
             gen_.addInputMapForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector),
                                    paramNum, JMXUtil.serialize(paramVector), paramcnt);
             gen_.addTrailer();
         }else if(submitAction.equals("Pre")){
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
             }else{
                if(pageNum == pageVector.size()){// add a new page
                pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
             }else{
               pageVector.removeElementAt(pageNum);
               // adds the current displayed page elements to the same position
               pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
             }
             }
             pageNum--;
             elemNum = elemNum - 10;

             gen_.addHeader();
             gen_.addInputMapForm(mbean, theOper, pageNum, elemNum, JMXUtil.serialize(pageVector),
                    paramNum, JMXUtil.serialize(paramVector), paramcnt);
             gen_.addTrailer();
          
         }else if(submitAction.equals("Done")) {
            if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
            }else{
               if(pageNum == pageVector.size()){// add a new page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }else{
                  pageVector.removeElementAt(pageNum);
                  // do updates only for the current display page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }
            }
          
            // Unlike the array flow, the declared type is always used, so an interface such as
            // java.util.Map becomes a HashMap.
            Object paramObject = makeRealReturnTypeObject(pageVector, typeOfParam);
            if (paramNum < paramVector.size() && paramVector.elementAt(paramNum) != null)
               paramVector.remove(paramNum);
            
            // Stored serialized so it can travel in the form and later be rebuilt by createParam
            // through getRealReturnTypeObject.
            paramVector.add(paramNum, JMXUtil.serialize(paramObject));
            gen_.addHeader();
            gen_.addOperationWithComplexParamsInfo(mbean, theOper, paramNum, paramVector);
            
            gen_.addMBeanPageBackLink(mbean);
         
            gen_.addTrailer();

         } // done end
    }

    /**
     * Edits a CompositeData parameter as a tree of CompositeDataItem arrays. compositeStore is the
     * root array. compositePos is the path of row indexes from the root to the nested
     * CompositeData currently being edited, and an empty path means the root. A paramNum of 0 or
     * more comes from the operation page and opens the editor. A paramNum of -1 comes from the
     * editor's own submits, and the real index is then read from the request.
     */
    private void handleINPUTCOMPOSITEDATACommand(int paramNum) throws HandlingException {
        String mbean = toUTF8(req_.getParameter("mbean"));
        String operation = toUTF8(req_.getParameter("operation"));
        MBeanInfo mbeanInfo = getMBeanInfo(mbean);
        MBeanOperationInfo theOper = getOperationInfo(mbeanInfo, operation, mbean);

        // Read once and passed through unchanged to every rendering of the form.
        boolean dumpData = parseDumpData();

        String compositeStoreStr = req_.getParameter("compositeStore");
        CompositeDataItem[] compositeStore;
        // A fresh store has 10 empty slots, which is one page of rows.
        if (compositeStoreStr == null)
            compositeStore = new CompositeDataItem[10];
        else
            compositeStore = (CompositeDataItem[]) JMXUtil.deserialize(compositeStoreStr);
        
        String compositePosStr = req_.getParameter("compositePos");
        Vector compositePos;
        if (compositePosStr == null)
           compositePos = new Vector();
        else
           compositePos = (Vector) JMXUtil.deserialize(compositePosStr);

        int paramcnt = parseParamCount();
        Vector paramVector = new Vector(paramcnt);
        int pageNum = 0;
        int elemNum = 10;
        
        // Opening the editor: parameter values are collected from param0 onwards, and the editor
        // starts at page 0 with elemNum 10.
        if (paramNum >= 0) {
            for (int i = 0; i < paramcnt; i++)
                paramVector.add(i, req_.getParameter("param" + i));
            try {
            	// If this parameter already holds a serialized CompositeDataItem array from an
            	// earlier Done, editing resumes with those items. Any failure while restoring,
            	// such as a value that was never serialized, is ignored and the empty store is
            	// kept.
            	Object     tmpObj = JMXUtil.deserialize((String) paramVector.get(paramNum));
				if     (tmpObj instanceof CompositeDataItem[]) {
            		compositeStore = (CompositeDataItem[]) tmpObj;
            		
					// Grows the level addressed by compositePos to at least 10 slots. The returned
					// reference must be used because a root that is too short is replaced.
					compositeStore = checkCompositeStoreSize(compositeStore, 
															 compositePos, 
															 elemNum);
				}
            } catch(Exception e) {}
        
            gen_.addHeader();
            gen_.addInputCompositeDataForm(mbean,theOper, pageNum, elemNum, 
                                                               JMXUtil.serialize(compositeStore), JMXUtil.serialize(compositePos),
                                                               paramNum, JMXUtil.serialize(paramVector), paramcnt, dumpData);
            gen_.addTrailer();
            return;
        }


        // Paging fields default to page 0 and elemNum 10 when absent. Non-numeric values throw
        // NumberFormatException.
        String pageNumStr = req_.getParameter("pageNum");
        if (pageNumStr != null)
          pageNum = Integer.parseInt(pageNumStr);     
        
        String elemNumStr = req_.getParameter("elemNum");
        if (elemNumStr != null)
           elemNum = Integer.parseInt(elemNumStr);

        paramNum = parseParamNum();

        String paramVectorStr = req_.getParameter("paramVector");
        if (paramVectorStr != null)
           paramVector = (Vector) JMXUtil.deserialize(paramVectorStr);
         
        String submitAction = req_.getParameter("SubmitAction");
        // No paging button means a per-row button "SubmitAction" plus a row index was pressed to
        // descend into a nested CompositeData. Only rows on the current page, elemNum-10 to
        // elemNum-1, are searched. Example: on page 1 (elemNum 20), pressing SubmitAction13 gives
        // inputIdx 13.
        if (submitAction == null) {
           // this should be handled with submitaction: Next, Pre, Done, or compositedata type
            int inputIdx = -1;
            for (int i = elemNum - 10; i < elemNum; i++) {
                String tmpStr = req_.getParameter("SubmitAction" + i);
                if (tmpStr != null) {
                    inputIdx = i;
                    break;
                }
            }

            if (inputIdx == -1)
                throw new HandlingException("couldn't find submit action");

             // The current page must be saved before the path is extended, because
             // collectCompositeDataItems writes into the level the path addresses at the time of
             // the call.
             collectCompositeDataItems(compositeStore, compositePos, elemNum);
             compositePos.add(new Integer(inputIdx));
             // The nested level always opens at its first page.
             pageNum = 0;
             elemNum = 10;

             // Marks the chosen row as CompositeData and gives it a child array of at least 10
             // slots, creating it when the row had none.
             compositeStore = checkCompositeStoreSize(compositeStore, 
                                                      compositePos, 
                                                      elemNum);

             gen_.addHeader();
             gen_.addInputCompositeDataForm(mbean,theOper, pageNum, elemNum, 
                                                               JMXUtil.serialize(compositeStore), JMXUtil.serialize(compositePos),
                                                               paramNum, JMXUtil.serialize(paramVector), paramcnt, dumpData);
             gen_.addTrailer();
             return;
        } else if (submitAction.equals("Next")) {
            // Next saves the page, advances the counters, and then grows the current level so the
            // rows up to elemNum-1 exist before they are rendered.
            collectCompositeDataItems(compositeStore, compositePos, elemNum);
            pageNum++;
            elemNum = elemNum + 10;

            compositeStore = checkCompositeStoreSize(compositeStore, compositePos, elemNum);

            gen_.addHeader();
            gen_.addInputCompositeDataForm(mbean,theOper, pageNum, elemNum, JMXUtil.serialize(compositeStore),
                                                               JMXUtil.serialize(compositePos), paramNum, JMXUtil.serialize(paramVector), paramcnt, dumpData);
            gen_.addTrailer();
        } else if (submitAction.equals("Pre")) {
            // Going back needs no growth, because the earlier rows were already allocated when
            // they were first shown.
            collectCompositeDataItems(compositeStore, compositePos, elemNum);
            pageNum--;
            elemNum = elemNum - 10;
            gen_.addHeader();
            gen_.addInputCompositeDataForm(mbean,theOper, pageNum, elemNum, JMXUtil.serialize(compositeStore),
                                                               JMXUtil.serialize(compositePos), paramNum, JMXUtil.serialize(paramVector), paramcnt, dumpData);
            
            gen_.addTrailer();
        } else if (submitAction.equals("Done")) {
            collectCompositeDataItems(compositeStore, compositePos, elemNum);
            // At the root, Done finishes the editor. Empty slots are compacted out and the
            // serialized array becomes this parameter's value. paramVector.set needs paramNum to
            // be below its size.
            if (compositePos.isEmpty()) {
                compositeStore = CompositeDataItem.compactCompositeDataItems(compositeStore);
                paramVector.set(paramNum, JMXUtil.serialize(compositeStore));

                gen_.addHeader();
                gen_.addOperationWithComplexParamsInfo(mbean, theOper, paramNum, paramVector);
            
                gen_.addMBeanPageBackLink(mbean);
        
                gen_.addTrailer();
            } else {
                // Inside a nested level, Done pops one level and shows the parent page that holds
                // the row that was opened. Example: lastIndex 13 gives pageNum 1 and elemNum 20,
                // which shows rows 10 to 19.
                int lastIndex = ((Integer) compositePos.remove(compositePos.size() - 1)).intValue();
                pageNum = lastIndex/10;
                elemNum = (pageNum + 1) * 10;
                
                gen_.addHeader();
                gen_.addInputCompositeDataForm(mbean,theOper, pageNum, elemNum, JMXUtil.serialize(compositeStore),
                                                                   JMXUtil.serialize(compositePos), paramNum,
                                                                   JMXUtil.serialize(paramVector), paramcnt, dumpData);
                gen_.addTrailer();
            }
        }
    }

    /**
     * Walks the path down to the array of the level being edited, then copies the current page's
     * rows, elemNum-10 to elemNum-1, from the entryKey, entryDesc, entryType and entryValue
     * fields. Every index on the path must address an item whose value is already a
     * CompositeDataItem array.
     */
    private void collectCompositeDataItems(CompositeDataItem[] store, Vector pos, int elemNum)
        throws HandlingException {
        CompositeDataItem[] current = store;
        for (int i = 0; i < pos.size(); i++) {
            int posIndex = ((Integer) pos.get(i)).intValue();
            current = (CompositeDataItem[]) current[posIndex].getValue();
        }

        // The level must already hold at least elemNum slots, which checkCompositeStoreSize
        // guarantees. Otherwise the whole store is dumped into the error message.
        if (current.length < elemNum)
            throw new HandlingException("collect data failed. \n insert pos = " + pos +
                                        "\n" + " coposite data is \n" + CompositeDataItem.toString(store));

        for (int i = elemNum - 10; i < elemNum; i++) {
            // Key and description are trimmed, and blank text becomes null. Type and value are
            // kept untrimmed. entryType has to be present for every row on the page.
            String key = convEmptyStrToNull(req_.getParameter("entryKey" + i), true);
            String desc = convEmptyStrToNull(req_.getParameter("entryDesc" + i), true);
            String type = convEmptyStrToNull(req_.getParameter("entryType" + i), false);
            // A row typed as CompositeData keeps its current value, so a nested level already
            // edited is not overwritten by the form. Only its name, description and type are
            // updated.
            if (type.endsWith("CompositeData")) {
                if (current[i] == null)
                    current[i] = new CompositeDataItem(key, desc, type, null);
                else {
                    current[i].setName(key);
                    current[i].setDesc(desc);
                    current[i].setType(type);
                }
            } else {
                String value = convEmptyStrToNull(req_.getParameter("entryValue" + i), false);
                // Items are created on first use and updated in place afterwards, so one row
                // object survives several page visits.
                if (current[i] == null)
                    current[i] = new CompositeDataItem(key, desc, type, value);
                else {
                    current[i].setName(key);
                    current[i].setDesc(desc);
                    current[i].setType(type);
                    current[i].setValue(value);
                }
            }
        }
    }

    /**
     * Examples: "  " with trim gives null, while without trim it stays "  ". " a " with trim gives
     * "a". An empty string gives null either way, and null gives null.
     */
    private String convEmptyStrToNull(String string, boolean trim) {
        if ((string != null) && ((trim ? string.trim().length() == 0 : string.length() ==0)))
           return null;
        return string != null ? (trim ? string.trim () : string) : null;
    }

    /**
     * Makes sure the array at the end of the path has at least size slots and returns the root,
     * which is a new array when the root itself had to grow. Example: a root of length 10 with an
     * empty path and size 20 becomes a 20-slot root with the first 10 items copied.
     */
    private CompositeDataItem[] checkCompositeStoreSize(CompositeDataItem[] store, Vector pos, int size) {
        CompositeDataItem[] targetPage = null;
        CompositeDataItem parentItem = null;
        if (pos.isEmpty()) {
            parentItem = null;
            targetPage = store;
        } else {
            CompositeDataItem[] parentPage = store;
            // Stops one step short, because the last path index names the item whose child array
            // is being sized, not a level to descend into.
            for (int i = 0; i < pos.size() - 1; i++) {
                int posIndex = ((Integer) pos.get(i)).intValue();
                parentPage = (CompositeDataItem[]) parentPage[posIndex].getValue();
            }
            int lastIndex =  ((Integer)pos.lastElement()).intValue();
            parentItem = parentPage[lastIndex];
            // The row is forced to the CompositeData type, and a value that is not an array (null
            // or earlier text) is replaced by a new array of the requested size.
            parentItem.setType("javax.management.openmbean.CompositeData");
            Object tmpValue = parentItem.getValue();
            if (tmpValue instanceof CompositeDataItem[])
                targetPage = (CompositeDataItem[]) tmpValue;
            else {
                targetPage = new CompositeDataItem[size];
                parentItem.setValue(targetPage);
            }
        }

        if (targetPage.length < size) {
            CompositeDataItem[] newarray = new CompositeDataItem[size];
            System.arraycopy(targetPage, 0, newarray, 0, targetPage.length);
            // A grown nested array is reattached to its parent item. A grown root can only reach
            // callers through the return value.
            if (parentItem == null)
                store = newarray;
            else
                parentItem.setValue(newarray);
        }
        return store;
    }
                 
    /**
     * Opens the paged array form for an attribute. The state handling matches the operation
     * version, but no parameter bookkeeping is needed.
     */
    private void handleSHOWINPUTARRAYFORMForAttributeCommand() throws HandlingException
    {
         gen_.addHeader();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String attribute = toUTF8(req_.getParameter("attribute"));
     
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanAttributeInfo theAttri = getAttrInfo(mbeanInfo,attribute,mbean);

         int pageNum = 0;
         int elemNum = 10;
         Vector pageVector = new Vector();
         
         String page = req_.getParameter("pageNum");
         if(page == null)
             pageNum = 0;
         else
             pageNum = Integer.parseInt(page);
         
         String element = req_.getParameter("elemNum");
         if(element == null)
             elemNum = 10;
         else
             elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }


         gen_.addInputArrayFormForAttribute(mbean, theAttri, pageNum, elemNum, JMXUtil.serialize(pageVector));
   
         gen_.addTrailer();
    }

    /**
     * Handles Next, Pre or Done on the attribute array form using the same page storage rule as
     * handleINPUTARRAYCommand. Done does not write the attribute; it renders the attribute page
     * with the built value serialized, ready for a later set.
     */
    private void handleINPUTARRAYFORATTRIBUTECommand() throws HandlingException
    {
         int pageNum;
         int elemNum;
         Vector pageVector = new Vector();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String attribute = toUTF8(req_.getParameter("attribute"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanAttributeInfo theAttrib = getAttrInfo(mbeanInfo,attribute,mbean);
         
         // The declared attribute type decides the final object. The type chosen on the form is
         // used only to validate entries and to decide whether conversion is needed.
         String realType = theAttrib.getType();
       
         String typeOfCollection = req_.getParameter("typeOfCollection");
         String selectedType;
         if(typeOfCollection != null)
           selectedType = typeOfCollection;
         else
           selectedType = realType;

         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);
         

         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else
           elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

         // Note the capital S: this is the form's paging button. A value other than Next, Pre or
         // Done adds nothing to the page.
         String submitAction = req_.getParameter("SubmitAction");
         // A page is stored before the counters move, keeping pageNum at most the number of stored
         // pages and elemNum equal to (pageNum+1)*10.
         if(submitAction.equals("Next")){
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageElements(elemNum, selectedType));
             }else{
               if(pageNum == pageVector.size()){ // add a new page
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
               }else{
                 pageVector.removeElementAt(pageNum);
                 pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
               }
             }
             pageNum++;
             elemNum = elemNum + 10;

             gen_.addHeader();
             gen_.addInputArrayFormForAttribute(mbean, theAttrib, pageNum, elemNum, JMXUtil.serialize(pageVector));
             gen_.addTrailer();
         }else if(submitAction.equals("Pre")){
             if(pageVector.isEmpty()) {
                pageVector.add(collectCurrentPageElements(elemNum, selectedType));
             }else{
                if(pageNum == pageVector.size()){// add a new page
                pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
             }else{
                pageVector.removeElementAt(pageNum);
                // adds the current displayed page elements to the same position
                pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
             }
             }
             pageNum--;
             elemNum -= 10;


             gen_.addHeader();
             gen_.addInputArrayFormForAttribute(mbean, theAttrib, pageNum, elemNum, JMXUtil.serialize(pageVector));
             gen_.addTrailer();

         }else if(submitAction.equals("Done")) {
            if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageElements(elemNum, selectedType));
            }else{
               if(pageNum == pageVector.size()){// add a new page
                  pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
               }else{
                  pageVector.removeElementAt(pageNum);
                  // do updates only for the current display page
                  pageVector.add(pageNum, collectCurrentPageElements(elemNum, selectedType));
               }
            }
            // All pages are flattened into one Vector in page order before conversion, and null
            // pages are skipped.
            pageVector = recreateVector(pageVector);
            // When the chosen element type differs from the declared type, the declared collection
            // is built. Otherwise the flat string Vector is passed on, and createParam later
            // parses it into the array type.
            Object realObject;
            // check the type of the selected type if it matches the real type, if not
            // convert the current page vector to the selected type

            if(!realType.equals(selectedType))
               realObject = makeRealReturnTypeObject(pageVector, realType);
            else
               realObject = pageVector; 
            gen_.addHeader(); 
            gen_.addAttributeWithComplexTypeInfo(theAttrib, mbean, JMXUtil.serialize(realObject), true);
    
            gen_.addMBeanPageBackLink(mbean);
         
            gen_.addTrailer();

         } // done end
    }

    /**
     * Opens the paged key/value form for a Map-typed attribute. The page and element counters
     * start at 0 and 10, and any stored pages are restored from pageVector.
     */
    private void handleSHOWINPUTMAPFORMFORATTRIBUTECommand() throws HandlingException
    {
         gen_.addHeader();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String attribute = toUTF8(req_.getParameter("attribute"));
     
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanAttributeInfo theAttrib = getAttrInfo(mbeanInfo,attribute,mbean);

         // When input form is being displayed first time, here the element value
         // is 10 and page number default value is 0
         int pageNum = 0;
         int elemNum = 10;
         Vector pageVector = new Vector();
         
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);
         
         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else
           elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

         gen_.addInputMapFormForAttribute(mbean, theAttrib, pageNum, elemNum, JMXUtil.serialize(pageVector));
         gen_.addTrailer();
    }

    /**
     * Map version of the attribute input flow. Each page becomes a HashMap of validated strings,
     * and Done merges the pages into the declared Map type without flattening, so a later page
     * overwrites an equal key from an earlier one.
     */
    private void handleINPUTMAPFORATTRIBUTECommand() throws HandlingException
    {
         int pageNum;
         int elemNum;
         Vector pageVector = new Vector();
         String mbean = toUTF8(req_.getParameter("mbean"));
         String attribute = toUTF8(req_.getParameter("attribute"));
         MBeanInfo mbeanInfo = getMBeanInfo(mbean);
         MBeanAttributeInfo theAttrib = getAttrInfo(mbeanInfo,attribute,mbean);
         
         String page = req_.getParameter("pageNum");
         if(page == null)
           pageNum = 0;
         else
           pageNum = Integer.parseInt(page);
         
         String element = req_.getParameter("elemNum");
         if(element == null)
           elemNum = 10;
         else
           elemNum = Integer.parseInt(element);

         String pageVectorStr = req_.getParameter("pageVector");
         if(pageVectorStr == null){
           pageVector = new Vector();
         }else{
           pageVector = (Vector)JMXUtil.deserialize(pageVectorStr);
         }

         String realType = theAttrib.getType();
       
         // Used only to validate entries. The stored keys and values remain strings whatever types
         // are chosen.
         String typeOfEntryKey = req_.getParameter("typeOfEntryKey");
         String typeOfEntryValue = req_.getParameter("typeOfEntryValue");

         // A page is stored on every button before the counters move, so nothing typed on the
         // current page is lost.
         String submitAction = req_.getParameter("SubmitAction");
         if(submitAction.equals("Next")){
             if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
             }else{
               if(pageNum == pageVector.size()){ // add a new page
                 pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }else{
                 pageVector.removeElementAt(pageNum);
                 pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }
             }
             pageNum++;
             elemNum = elemNum + 10;

             gen_.addHeader();
             gen_.addInputMapFormForAttribute(mbean, theAttrib, pageNum, elemNum, JMXUtil.serialize(pageVector));
             gen_.addTrailer();

         }else if(submitAction.equals("Pre")) {
            if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
            }else{
               if(pageNum == pageVector.size()){// add a new page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }else{
                  pageVector.removeElementAt(pageNum);
                  // do updates only for the current display page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }
            }
            pageNum--;
            elemNum = elemNum - 10;

            gen_.addHeader();
            gen_.addInputMapFormForAttribute(mbean, theAttrib, pageNum, elemNum, JMXUtil.serialize(pageVector));
            gen_.addTrailer();
         }else if(submitAction.equals("Done")) {
            if(pageVector.isEmpty()){
               pageVector.add(collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
            }else{
               if(pageNum == pageVector.size()){// add a new page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }else{
                  pageVector.removeElementAt(pageNum);
                  // do updates only for the current display page
                  pageVector.add(pageNum, collectCurrentPageMapElements(elemNum, typeOfEntryKey, typeOfEntryValue));
               }
            }
            // create a real return type object based on the real type of
            // the vector which is represent MAP 
            Object value = makeRealReturnTypeObject (pageVector, realType);
            gen_.addHeader();
            // The merged map is passed serialized, so the attribute page can carry it to a later
            // request without the attribute being written here.
            gen_.addAttributeWithComplexTypeInfo(theAttrib, mbean, JMXUtil.serialize(value), true);
    
            gen_.addMBeanPageBackLink(mbean);
         
            gen_.addTrailer();
         } // done end
    }

    // this method builds, from the collected page elements, an object of the
    // given collection or map type
    private Object makeRealReturnTypeObject(Vector pageVector, String type) throws HandlingException
    {
        // Interface names are mapped to concrete classes: Collection and List become ArrayList,
        // Map becomes HashMap, and Set becomes TreeSet. Any other name is loaded as a class and
        // must have an accessible no-argument constructor, or HandlingException results. The
        // instance is used only to classify the type; a fresh instance of a known subtype is then
        // filled from pageVector.
        Object obj = null;
        String theType = null;

        if(type.equals("java.util.Collection") || type.equals("java.util.List")){
            theType = "java.util.ArrayList";
        }else if(type.equals("java.util.Map")){
            theType = "java.util.HashMap";
        }else if(type.equals("java.util.Set")){
            theType = "java.util.TreeSet";
        }else
            theType = type;
        
        try{
            obj = Class.forName(theType).getDeclaredConstructor().newInstance();
        }catch(Exception e){
            throw new HandlingException(e, e.getMessage());
        }

        if(obj instanceof List){
           List list;
           // Stack is tested before Vector because Stack extends Vector. Any other List class
           // falls back to an ArrayList.
           if(obj instanceof Stack){
              list = new Stack();
           }else if (obj instanceof Vector){
              list = new Vector();
           }else if (obj instanceof LinkedList){
              list = new LinkedList();
           }else{
              list =  new ArrayList();
           }
           // Elements keep their page order.
           for(int i=0; i < pageVector.size(); i++){   
              list.add(pageVector.elementAt(i));
           }

           if(type.equals("java.util.Collection"))
              return list;
           else if(type.equals("java.util.List"))
              return list;
           else 
              return list;
        }else if(obj instanceof Map){
           Map map;
           if (obj instanceof java.util.Hashtable){
              map = new java.util.Hashtable();
           }else if (obj instanceof java.util.TreeMap){
              map = new java.util.TreeMap();
           }else if (obj instanceof java.util.jar.Attributes){
              map = new java.util.jar.Attributes();
           }else if (obj instanceof IdentityHashMap){
              map = new IdentityHashMap();
           }else if (obj instanceof java.util.WeakHashMap){
              map = new java.util.WeakHashMap();
           }else if (obj instanceof java.util.Properties){
              map = new java.util.Properties();
           }else 
              map = new java.util.HashMap();

           // Here every element of pageVector must be a Map, one per page, as the map input flows
           // store it. Entries are merged in page order, so a later equal key wins.
           for(int i=0; i < pageVector.size(); i++){
              Map tmpMap = (Map)pageVector.elementAt(i);
              Set keySet = tmpMap.keySet();
              Iterator iterator = keySet.iterator();
                              
              while(iterator.hasNext()){   
                 Object tmpKey = iterator.next();
                 Object tmpValue = tmpMap.get(tmpKey);
                 map.put(tmpKey, tmpValue);
              }
           }
           if (type.equals("java.util.Map"))
              return map;
           else
              return map;
        }else if(obj instanceof Set){
           Set set;
           if(obj instanceof TreeSet){
              set = new java.util.TreeSet();
           }else if(obj instanceof LinkedHashSet){
              set = new java.util.LinkedHashSet();
           }else
              set = new java.util.HashSet();

           // A TreeSet, which is what java.util.Set maps to, sorts the strings and drops
           // duplicates. Example: [b, a, b] becomes [a, b].
           for(int i=0; i < pageVector.size(); i++){
              Object tmpValue = pageVector.elementAt(i);
              set.add(tmpValue);
           }

           if(type.equals("java.util.Set"))
              return set;
           else
              return set;
        }else{
           // For a class that is none of List, Map or Set, the empty new instance is returned and
           // pageVector is not used.
           return obj; // we have no idea here, just return the original type!!
        }
    }

    // this method get the vector object, and convert to the appropriate type
    private Object getRealReturnTypeObject(Object object, String type) throws HandlingException
    {
        // Called by createParam with an object deserialized from form text. The object is cast to
        // the concrete class the type names; a mismatch throws ClassCastException, which
        // createParam's general catch reports as an invalid value. Properties and LinkedHashSet
        // are built by copying entries out of a Hashtable and a HashSet respectively.
        if(object instanceof List){
           if(type.equals("java.util.Vector"))
              return (Vector)object;
           else if(type.equals("java.util.LinkedList"))
              return (LinkedList)object;
           else if(type.equals("java.util.Stack"))
              return (Stack)object;
           else if(type.equals("java.util.ArrayList"))
              return (ArrayList)object;
           else 
              return (List)object;
        }else if(object instanceof Map){
           if(type.equals("java.util.Hashtable"))
              return (Hashtable)object;
           else if(type.equals("java.util.HashMap"))
              return (HashMap)object;
           else if(type.equals("java.util.TreeMap"))
              return (TreeMap)object;
           else if(type.equals("java.util.jar.Attributes"))
              return (java.util.jar.Attributes)object;
           else if(type.equals("java.util.IdentityHashMap"))
              return (IdentityHashMap)object;
           else if(type.equals("java.util.WeakHashMap"))
              return (WeakHashMap)object;
           else if(type.equals("java.util.Properties")){
              // The deserialized object must be a Hashtable here, or the cast fails.
              Properties prop = new java.util.Properties();
              Hashtable table = (Hashtable)object;
              Set keySet = table.keySet();
              Iterator iterator = keySet.iterator();
                              
              while(iterator.hasNext()){   
                 Object tmpKey = iterator.next();
                 Object tmpValue = table.get(tmpKey);
                 prop.put(tmpKey, tmpValue);
              }
              return prop;
           }else
              return (Map)object;
        }else if(object instanceof Set){
           if(type.equals("java.util.TreeSet"))
              return (TreeSet)object;
           else if(type.equals("java.util.LinkedHashSet")){
              // The deserialized object must be a HashSet here. Copying into a LinkedHashSet keeps
              // that set's iteration order.
              LinkedHashSet lhs = new LinkedHashSet();
              HashSet hashSet = (HashSet)object;

              Iterator iterator = hashSet.iterator();
              while(iterator.hasNext()){   
                 Object tmpValue = iterator.next();
                 lhs.add(tmpValue);
              }
              return lhs;
           }else if(type.equals("java.util.HashSet"))
              return (HashSet)object;
           else
              return (Set)object;
        }else{
          // Only List, Map and Set values are accepted from the complex input flows.
          throw new HandlingException("Don't know this deserialized object." + object);
        }
    }
   
    // this method allows to recreate vector for vectors of vectors, this allows
    // to create easier the real type of the object. Null pages are skipped.
    private Vector recreateVector(Vector pageVector)
    {
        // Example: pages [[a, b], null, [c]] give [a, b, c].
        Vector aVector = new Vector();

        for(int i=0; i < pageVector.size(); i++){
            Vector bVector= (Vector)pageVector.elementAt(i);
            if(bVector != null){
                for(int j=0; j < bVector.size(); j++){
                    aVector.add(bVector.elementAt(j));
                }
            }
        }
        return aVector;
    }

    /**
     * Reads the current page's fields named "param[i]" for i from elemNum-10 upward. The loop
     * bound is the count of all request parameters whose names start with "param", which also
     * counts names like paramNum and paramCount. Over-reading is harmless because absent fields
     * return null. Null and empty fields are skipped, and the first value that fails isCorrectData
     * aborts the page. Example: on page 1 (elemNum 20), param[10]="5" and param[11]="" give ["5"].
     */
    private Vector collectCurrentPageElements(int elemNum, String type) throws HandlingException
    {
        int paramLength = 0;
        Vector vector = new Vector();
        Enumeration paramNames = req_.getParameterNames();
        while(paramNames.hasMoreElements()){
          String name = paramNames.nextElement().toString();
          if(name.startsWith("param"))
           paramLength++;
        }

        String tmp = new String();
        for(int i=elemNum-10; i < elemNum-10+paramLength; i++){
           tmp = req_.getParameter("param[" + String.valueOf(i) + "]");
           if(tmp != null && !tmp.equals("")){
             if(isCorrectData(tmp, type))
                vector.add(tmp);
             else
                throw new HandlingException("Incorrect value " + tmp + ", type is " + type);
           }
        }
        return vector;
    }

    /**
     * Reads "entryKey[i]" and "entryValue[i]" pairs from elemNum-10 upward, up to the number of
     * request parameters whose names start with "entryKey". The page's key fields must be numbered
     * consecutively from elemNum-10. Rows with an empty key are skipped, key and value are both
     * validated, and a duplicate key on the page keeps the later row.
     */
    private HashMap collectCurrentPageMapElements(int elemNum, String typeOfEntryKey, String typeOfEntryValue)
                                                 throws HandlingException
    {
        int paramLength = 0;
        HashMap hashMap = new HashMap();
        Enumeration paramNames = req_.getParameterNames();
        while(paramNames.hasMoreElements()){
          String name = paramNames.nextElement().toString();
          if(name.startsWith("entryKey"))
            paramLength++;
        }

        String tmp = new String();
        for(int i=elemNum-10; i < elemNum-10+paramLength; i++){
          String tmpKey = req_.getParameter("entryKey[" + String.valueOf(i) + "]");
          String tmpValue = req_.getParameter("entryValue[" + String.valueOf(i) + "]");
          if(!tmpKey.equals("")){
             if(isCorrectData(tmpKey, typeOfEntryKey)){
                if(isCorrectData(tmpValue, typeOfEntryValue)){
                   hashMap.put(tmpKey, tmpValue);
                }else
                   throw new HandlingException("Incorrect entry value" + tmpValue + 
                                                 " for type " + typeOfEntryValue);
             }else
                 throw new HandlingException("Incorrect entry key " + tmpKey + 
                                            " for type " + typeOfEntryKey);
          }
        }
        return hashMap;
    }

    /**
     * Checks that the text parses as the numeric type named by a boxed array, a primitive array
     * descriptor or a boxed class. Boolean types accept only "true" or "false" in any case. Every
     * other type is accepted unchecked. Examples: with "[I", "12" passes and "1.5" fails; with
     * "[Z", "yes" fails; with "java.lang.String" anything passes.
     */
    private boolean isCorrectData(String data, String type)
    { 
        try{
          if(type.equals("[Ljava.lang.Byte;") || 
                   type.equals("[B") || type.equals("java.lang.Byte"))
            Byte.parseByte(data);
          else if(type.equals("[Ljava.lang.Double;") || 
                        type.equals("[D") || type.equals("java.lang.Double"))
                 Double.parseDouble(data);
          else if(type.equals("[Ljava.lang.Float;") || 
                        type.equals("[F") || type.equals("java.lang.Float"))
                 Float.parseFloat(data);
               else if(type.equals("[Ljava.lang.Long;") || 
                            type.equals("[J") || type.equals("java.lang.Long"))
                      Long.parseLong(data);
                    else if(type.equals("[Ljava.lang.Short;") || 
                                 type.equals("[S") || type.equals("java.lang.Short"))
                           Short.parseShort(data);
                         else if(type.equals("[Ljava.lang.Integer;") || 
                                      type.equals("[I") || type.equals("java.lang.Integer"))
                           Integer.parseInt(data);
        }catch(NumberFormatException e){
          return false;
        }
        // Boolean is checked after the try because it involves no NumberFormatException.
        if(type.equals("[Ljava.lang.Boolean;") || type.equals("[Z") || type.equals("java.lang.Boolean")){
          if(data.toLowerCase().equals("true") || data.toLowerCase().equals("false")){
            return true;
          }else
              return false;
        } 
        return true;
    }

    /**
     * Needs no HandlingException because the pattern is the fixed static one.
     */
    private Set getMBeans()
    {
        return mbeanServ_.queryNames(allObjectName_, null);
    }

    private Set getMBeans(String pattern) throws HandlingException
    {
        return getMBeans(pattern, null);
    }

    /**
     * A null query returns every name that matches the pattern. Text that is not a valid
     * ObjectName is reported with the pattern itself in the message.
     */
    private Set getMBeans(String pattern, QueryExp q) throws HandlingException
    {
        ObjectName objPattern = null;

        try
        {
            objPattern = new ObjectName(pattern);
        }
        catch (MalformedObjectNameException e)
        {
           throw new HandlingException(e, "Invalid pattern: " + pattern);
        }

        return mbeanServ_.queryNames(objPattern, q);
    }

    /**
     * Collects the distinct domain names. An empty set of names gives an empty set of domains.
     */
    private Set getDomains(Set objectNames)
    {
        HashSet domains = new HashSet();

        Iterator iter = objectNames.iterator();
        while (iter.hasNext())
        {
            ObjectName objName = (ObjectName) iter.next();
            domains.add(objName.getDomain());
        }

        return domains;
    }

    /**
     * Converts only MalformedObjectNameException into a HandlingException that carries the
     * rejected name.
     */
    private ObjectName getObjectName(String mbeanName) throws HandlingException
    {
        try
        {
            return new ObjectName(mbeanName);
        }
        catch (MalformedObjectNameException e)
        {
            throw new HandlingException(e, "Invalid MBean Name: " + mbeanName);
        }
    }

    // For the oc4j domain, the locale-aware getMBeanInfo operation is tried first.
    private MBeanInfo getMBeanInfo(String mbeanName) throws HandlingException
    {
         // In the WEBTIER_DOMAIN domain, the MBean's getMBeanInfo(Locale) operation is tried first
         // so descriptions come back in the caller's locale. Any Throwable from that call, such as
         // the operation not existing, is ignored and the standard MBeanInfo is used instead.
         // Other domains always use the standard lookup.
         ObjectName objName = getObjectName(mbeanName);
         try
         {
             if (WEBTIER_DOMAIN.equalsIgnoreCase(domainName_)) {
                 String[] paramTypes = new String[] {"java.util.Locale"};
                 Object[] params = new Object[1];
                 params[0] = locHelper_.getLocale();
                 MBeanInfo info = null;
                 try {
                     info = (MBeanInfo)mbeanServ_.invoke(objName,"getMBeanInfo", params, paramTypes);
                 } catch (Throwable e) {
                     // do nothing here - we would work with mbeans which are not J2EEManagedObjectBase impls
                 }
                 return (info == null) ? mbeanServ_.getMBeanInfo(objName) : info;
             } else {
                 return mbeanServ_.getMBeanInfo(objName);
             }
         }
         catch (InstanceNotFoundException e)
         {
             // Each JMX failure is mapped to its own message, and the final catch covers anything
             // else the server throws.
             throw new HandlingException(e,"MBean no longer registered with MBeanServer: " + mbeanName);
         }
         catch (IntrospectionException e)
         {
             throw new HandlingException(e,"Instrospection error for mbean: " + mbeanName);
         }
         catch (ReflectionException e)
         {
             throw new HandlingException(e,
               "Exception occurred when trying to invoke the getMBeanInfo for the Dynamic MBean: " + 
               mbeanName);
         }catch (Exception e) {
             throw new HandlingException(e,"Exception occurred when trying invoke getMBeanInfo for MBean: " 
              + mbeanName);
         }
    }

    // we remember whether an mbean has statistics, so that mbeans without
    // statistics are not asked for them again
    private Stats getStats(String mbeanName) throws HandlingException
    {
        // On the first request for a name, the MBeanInfo is read. If it has a "statisticsProvider"
        // attribute, its Boolean value is cached; if not, false is cached and null is returned. A
        // cached false returns null without contacting the server. When true, the "stats"
        // attribute is read fresh each time. The cache is keyed by the name text as given, and
        // this class never removes entries.
        ObjectName mbean = getObjectName(mbeanName);

        try
        {
            Boolean hasStats = (Boolean) mbeanToStatAssociation_.get(mbeanName);
            if (hasStats == null) {
                // first time invocation for this mbean
                MBeanInfo info = getMBeanInfo(mbeanName);
    
                MBeanAttributeInfo[] attrsInf = info.getAttributes();
                for (int i = 0; i < attrsInf.length; i++)
                    if ("statisticsProvider".equals(attrsInf[i].getName()))
                    {
                        hasStats = (Boolean) mbeanServ_.getAttribute(mbean,"statisticsProvider");
                        mbeanToStatAssociation_.put(mbeanName, hasStats);
                    }
                if (hasStats == null) {
                    mbeanToStatAssociation_.put(mbeanName,new Boolean(false));
                    return null;
                }
            }
            if (!hasStats.booleanValue()) return null;
        
            return (Stats) mbeanServ_.getAttribute(mbean,"stats");
        } catch (AttributeNotFoundException e) {
            // An MBean that lacks a "stats" attribute is treated the same as one without
            // statistics.
            return null;
        } catch (InstanceNotFoundException e) {
            throw new HandlingException(e,"MBean no longer registered with MBeanServer: " + mbeanName);
        } catch (JMException e)
        {
            throw new HandlingException(e,
            "Error while handling request. See nested Exception.");
        }
    }

    /**
     * Returns null both for an unreadable attribute (without calling the server) and for a
     * readable attribute whose value is null.
     */
    private Object getAttributeValue(MBeanAttributeInfo theAttrib, String mbeanName) 
      throws HandlingException
    {
        if (!theAttrib.isReadable())
            return null;

        ObjectName mbean = getObjectName(mbeanName);

        try
        {
            return mbeanServ_.getAttribute(mbean,theAttrib.getName());
        }
        catch(AttributeNotFoundException e)
        {
            throw new HandlingException(e,
            "attribute \"" + theAttrib.getName() + "\" not found in mbean " + mbeanName );
        }
        catch (InstanceNotFoundException e)
        {
            throw new HandlingException(e,
            "MBean no longer registered with MBeanServer: " + mbeanName);
        }
        catch (JMException e)
        {
            throw new HandlingException(e,
            "Error while handling request. See nested Exception.");
        }
    }

    /**
     * A throwaway MBeanParameterInfo carries the attribute's name and type so the conversion in
     * createParam can be shared with operation parameters. For a CompositeData attribute the
     * generated type name is the attribute name plus "Type". An empty value for a non-String type
     * is set as null.
     */
    private void setAttribute(String name, String mbeanName, String value,String type) 
        throws HandlingException
    {
        ObjectName mbean = getObjectName(mbeanName);
        Object val = new Object();

        try
        {
            MBeanParameterInfo paramInfo = new MBeanParameterInfo(name ,type,"name");
            val = createParam(value, paramInfo);
        }
        catch(HandlingException e)
        {
            // Conversion failures are rewrapped with the attribute's name and type before anything
            // is sent to the server.
            throw new HandlingException(e, 
            "Invalid value for attribute " + name + ", type is " + type);
        }

        Attribute attrib = new Attribute(name, val); 

        try
        {
            mbeanServ_.setAttribute(mbean, attrib);
        }
        catch (AttributeNotFoundException e)
        {
            throw new HandlingException(e,
            "Attribute: " + name + " not found for MBean: " + mbeanName);
        }
        catch(InstanceNotFoundException e)
        {
            throw new HandlingException(e,
            "MBean no longer registered with MBeanServer: " + mbeanName);
        }
        catch(InvalidAttributeValueException e)
        {
            throw new HandlingException(e,
            value + " is not a valid value for attribute: " +
            name + " of MBean: " + mbeanName);
        }
        catch (JMException e)
        {
            throw new HandlingException(e,
            "Error while handling request. See nested Exception.");
        }
    }

    /**
     * Turns form text into an object of the declared type. String values are returned as is, even
     * when empty. For every other type, null or empty text gives null. Scalar types are recognized
     * by boxed class name, primitive name or one-letter descriptor; for example "int" with "42"
     * gives Integer 42. Boolean is true only for "true" in any case, and Character takes only the
     * first character.
     */
    private Object createParam(String value, MBeanParameterInfo paramInfo) throws HandlingException
    {
        String type = paramInfo.getType();
        try
        {
            if (type.equals("java.lang.String"))
                return value; 
            else if (value == null || value.length() == 0)
                return null;
            else if (type.equals("javax.management.ObjectName"))
                return new ObjectName(value);
            else if (type.equals("java.lang.Integer") ||
                     type.equals("int") ||
                     type.equals("I"))
                return new Integer(value);
            else if (type.equals("java.lang.Long") ||
                     type.equals("long") ||
                     type.equals("J"))
                return new Long(value);
            else if (type.equals("java.lang.Boolean") ||
                     type.equals("boolean") ||
                     type.equals("Z"))
                return new Boolean(value);
            else if (type.equals("java.lang.Float") ||
                     type.equals("float") ||
                     type.equals("F"))
                return new Float(value);
            else if (type.equals("java.lang.Byte") ||
                     type.equals("byte") ||
                     type.equals("B"))
                return new Byte(value);
            else if (type.equals("java.lang.Double") ||
                     type.equals("double") ||
                     type.equals("D"))
                return new Double(value);
            else if (type.equals("java.lang.Short") ||
                     type.equals("short") ||
                     type.equals("S"))
                return new Short(value);
            else if (type.equals("java.lang.Character") ||
                     type.equals("char") ||
                     type.equals("C"))
                return new Character(value.charAt(0));
            else if (type.equals("[Ljava.lang.Integer;") || type.equals("[I")) {
                // Array types expect text that JMXUtil.serialize produced from a Vector, as the
                // array input flow stores in the parameter slot. Each element is parsed from its
                // string form into a boxed array, which toArrayOfType turns into a primitive array
                // for descriptors such as "[I".
                Integer[] integerArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    integerArray = new Integer[length];
                    for (int i=0; i < length; i++)
                        integerArray[i] = Integer.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(integerArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Boolean;") || type.equals("[Z")) {
                Boolean[] booleanArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    booleanArray = new Boolean[length];
                    for (int i=0; i < length; i++)
                        booleanArray[i] = Boolean.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(booleanArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Byte;") || type.equals("[B")) {
                Byte[] byteArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    byteArray = new Byte[length];
                    for (int i=0; i < length; i++)
                        byteArray[i] = Byte.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(byteArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Character;") || type.equals("[C")) {
                Character[] charArray = null;
                Object object = JMXUtil.deserialize(value);
          if(object instanceof Vector){   
            Vector vector = (Vector) object;
                    int length = vector.size();
                    charArray = new Character[length];
                    for (int i=0; i < length; i++)
                        charArray[i] = new Character(String.valueOf(vector.elementAt(i)).charAt(0));
                    return toArrayOfType(charArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Double;") || type.equals("[D")) {
                Double[] doubleArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    doubleArray = new Double[length];
                    for (int i=0; i < length; i++)
                        doubleArray[i] = Double.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(doubleArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Float;") || type.equals("[F")) {
                Float[] floatArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    floatArray = new Float[length];
                    for (int i=0; i < length; i++)
                        floatArray[i] = Float.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(floatArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Long;") || type.equals("[J")) {
                Long[] longArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    longArray  = new Long[length];
                    for (int i=0; i < length; i++)
                        longArray[i] = Long.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(longArray, type);
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if (type.equals("[Ljava.lang.Short;") || type.equals("[S")) {
                Short[] shortArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    shortArray  = new Short[length];
                    for (int i=0; i < length; i++)
                        shortArray[i] = Short.valueOf(String.valueOf(vector.elementAt(i)));
                    return toArrayOfType(shortArray, type);
                }else 
                   throw new HandlingException("Don't know this deserialized object." + object);
            } else if(type.equals("[Ljava.lang.String;")) {
                // String arrays need no parsing, and only the "[Ljava.lang.String;" form is
                // recognized.
                String[] stringArray = null;
                Object object = JMXUtil.deserialize(value);
                if(object instanceof Vector){   
                    Vector vector = (Vector) object;
                    int length = vector.size();
                    stringArray = new String[length];
                    for (int i=0; i < length; i++)
                         stringArray[i] = String.valueOf(vector.elementAt(i));
                    return stringArray;
                }else 
                    throw new HandlingException("Don't know this deserialized object." + object);
            } else if(type.startsWith("java.util")) {
                // Any java.util type is rebuilt from its serialized form and checked against the
                // declared class by getRealReturnTypeObject.
                Object object = JMXUtil.deserialize(value);
                // Create real object
                return getRealReturnTypeObject(object, type);
            } else if (type.equals("javax.management.openmbean.CompositeData")) {
                Object object = JMXUtil.deserialize(value);
                // Text that does not deserialize to the editor's item array gives null instead of
                // an error.
                if (!(object instanceof CompositeDataItem[]))
                    return null;
                return CompositeDataItem.convertToCompositeDataSupport(paramInfo.getName() + "Type", paramInfo.getDescription(), (CompositeDataItem[]) object);
            }

            throw new HandlingException(type + " is not a supported type."); 
        }
        catch (NumberFormatException e)
        {
            // Number parse failures report the offending value and type. Any other exception gets
            // the generic re-entry message.
            throw new HandlingException(e, 
            "Invalid value for attribute\n" + "value : " +
            value + "\n" + "type  : " + type);
        }catch (Exception e) {
            throw new HandlingException("The value is invalid. Please input it again.");
        }
    }

    // A primitive array type such as "[I" needs a primitive array, not the boxed one.
    private static Object toArrayOfType(Object[] boxed, String type) throws ClassNotFoundException
    {
        // A boxed descriptor such as "[Ljava.lang.Integer;" keeps the boxed array. For "[I",
        // Class.forName gives the int[] class, and Array.set unboxes each element into a new
        // int[]. Example: {1, 2} becomes int[]{1, 2}.
        if (type.startsWith("[L"))
            return boxed;
        Object array = Array.newInstance(Class.forName(type).getComponentType(), boxed.length);
        for (int i = 0; i < boxed.length; i++)
            Array.set(array, i, boxed[i]);
        return array;
    }

    private Object invokeOperation(MBeanOperationInfo theOper, Vector paramValues, String mbeanName) 
        throws HandlingException
    {        
        MBeanParameterInfo[] paramInfos = theOper.getSignature();

        // The number of values must equal the signature length before any conversion starts.
        if (paramValues.size() != paramInfos.length)
            throw new HandlingException("Missmatch number of parameters." +
            " Method as " + paramInfos.length + " while " + paramValues.size() + " where passed");

        Object[] vals = new Object[paramInfos.length];
        String[] sign = new String[paramInfos.length]; 

        // The signature type names are passed along with the values so the server invokes the
        // matching overload. The message numbers parameters from 1, so a failure at index 1
        // reports "parameter 2".
        for (int i = 0; i < paramInfos.length; i++)
        {
            sign[i] = paramInfos[i].getType();
            try
            {
                vals[i] = createParam(paramValues.elementAt(i).toString(),paramInfos[i]);
            }
            catch(HandlingException e)
            {
                throw new HandlingException(e, 
                "Invalid value for parameter " + (i + 1) + ", type is " + sign[i]);
            }
        }

        ObjectName mbean = getObjectName(mbeanName);

        try
        {
            // The operation is invoked by its plain name; the sign array identifies which
            // overload.
            return mbeanServ_.invoke(mbean, theOper.getName(),vals, sign);
        }
        catch(InstanceNotFoundException e)
        {
            throw new HandlingException(e,
            "MBean no longer registered with MBeanServer: " + mbeanName);
        }
        catch(JMException e)
        {
            throw new HandlingException(e,
            "Error while handling request. See nested Exception.");
        }
    }
    
    /**
     * Re-encodes the string's characters with reqEncoding_ and decodes the bytes as UTF-8, which
     * recovers UTF-8 form text that the container decoded with another charset. Example: "é" sent
     * as UTF-8 bytes C3 A9 but decoded as ISO-8859-1 arrives as "Ã©". getBytes gives C3 A9 back,
     * and decoding them as UTF-8 restores "é". Null input returns null, and an unsupported
     * encoding keeps the original text.
     */
    private String toUTF8(String ori){
    
        if (ori == null)
              return ori;
              
        String res = ori;
        if ((reqEncoding_ != null) && !("UTF-8".equalsIgnoreCase(reqEncoding_))) {
            try {
                byte[] defaultBytes =  ori.getBytes(reqEncoding_);
                res = new String(defaultBytes, "UTF-8");
            } catch(java.io.UnsupportedEncodingException e) {
                // keep the original string
            }
        }
        
        return res;    
    }
                   
    private MBeanOperationInfo getOperationInfo(MBeanInfo mbeanInfo, String operation, String mbean) 
        throws HandlingException
    {    
          // Retrieve the MBeanOperationInfo object containing info about 
          // "operation" operation
          MBeanOperationInfo[] operInfos = mbeanInfo.getOperations();
          MBeanOperationInfo operInfo =  null;
          // Operations are matched on the full signature text built by the generator, the same
          // form the pages send, so overloads are told apart. The first match wins, and no match
          // raises HandlingException naming the MBean.
          for (int i = 0; i < operInfos.length; i++)
          {
              String sign = gen_.buildMethodSignature(operInfos[i]);
              if (operation.equals(sign))
              {
                  operInfo = operInfos[i];
                  break;
              }
          }
      
          if (operInfo == null)
              throw new HandlingException(operation + 
              " method is not defined for mbean: " + mbean);
        
          return operInfo;
    }

    private MBeanAttributeInfo getAttrInfo(MBeanInfo mbeanInfo,String attribute, String mbean) 
        throws HandlingException
    {       
          // Get the MBeanAttributeInfo object containing into info about "attribute"
          // attribute 
      MBeanAttributeInfo[] attrInfos = mbeanInfo.getAttributes();
          MBeanAttributeInfo attrInfo = null;
          // Attribute names are matched exactly and case-sensitively. The first match wins, and no
          // match raises HandlingException naming the MBean.
          for (int i = 0; i < attrInfos.length; i++)
          {
              if (attribute.equals(attrInfos[i].getName()))
              {
                  attrInfo = attrInfos[i];
                  break;
              }
          }
        
          if (attrInfo == null)
              throw new HandlingException(attribute + 
              " attribute is not defined for mbean: " + mbean);

          return attrInfo;
    }

    private int parseParamCount() throws HandlingException
    {
        try
        {
            // A missing paramCount also fails here, because new Integer(null) throws
            // NumberFormatException.
            return (new Integer(req_.getParameter("paramCount"))).intValue();
        }
        catch(NumberFormatException e)
        {
            throw new HandlingException(e, "Invalid value for paramNum Servlet parameter " +
                                            "\n" + "value: " + req_.getParameter("paramCount"));
        }
    }

    private int parseParamNum() throws HandlingException
    {
        try
        {
            // Used by the composite editor's paging requests, where -1 was passed in and the real
            // parameter index travels in the form.
            return (new Integer(req_.getParameter("paramNum"))).intValue();
        }
        catch(NumberFormatException e)
        {
            throw new HandlingException(e, "Invalid value for paramNum Servlet parameter " +
                                            "value: " + req_.getParameter("paramNum"));
        }
    }
    
    private boolean parseDumpData() {
      
        // Only "true" in any case enables it. A missing parameter gives false.
        return "true".equalsIgnoreCase(req_.getParameter("dumpData"));
    }

}
