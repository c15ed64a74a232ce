/*
 * Builds the HTML pages of a web JMX console by appending fragments to one shared StringBuffer. A
 * caller typically calls addHeader, then any mix of section methods, then addTrailer, and reads
 * the text with getContent. The section methods cover the MBean list, the query forms, attribute,
 * operation, notification and statistic detail, and the paged array and map input forms. Links and
 * forms carry a command parameter that the receiving handler reads to pick the next page, and
 * explicit targets point at the lowercased domain. format escapes text for HTML, the print
 * overloads lay out collections, maps and arrays with nested indentation, and reportError throws
 * away the page built so far and replaces it.
 */
package oracle.oc4j.admin.jmx.web;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.BoundaryStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.oc4j.admin.FormattingResourceBundle;
import oracle.oc4j.admin.JMXUtil;

/**
 * All page state lives in buf_, so one instance yields the content of one page. Every method only
 * appends to it, except reportError, which starts a new buffer.
 */
public class HtmlGenerator
  implements Generator
{

  /**
   * Type names for which the console offers a text input. canSetType matches against this list
   * exactly, and both the attribute set form and operation invocation depend on it. The list holds
   * wrapper and primitive names, JVM array descriptors such as "[I" and "[Ljava.lang.String;",
   * bare descriptor letters, and a fixed set of java.util collection and map classes.
   */
  private static final String[] setableTypes_ = { "java.lang.Integer", "java.lang.Boolean", "java.lang.Byte", "java.lang.Character", "java.lang.Double", "java.lang.Float", "java.lang.Long", "java.lang.Short", 
    "java.lang.String", "int", "boolean", "byte", "char", "double", "float", "long", "short", "[Z", "[B", "[C", 
    "[S", "[I", "[J", "[F", "[D", "Z", "B", "C", "S", 
    "I", "J", "F", "D", "[Ljava.lang.Integer;", "[Ljava.lang.Boolean;", "[Ljava.lang.Byte;", "[Ljava.lang.Character;", "[Ljava.lang.Double;", "[Ljava.lang.Float;", "[Ljava.lang.Long;", "[Ljava.lang.Short;", 
    "[Ljava.lang.String;", "java.util.Collection", "java.util.List", "java.util.Set", "java.util.Map", "java.util.ArrayList", "java.util.LinkedList", "java.util.Vector", "java.util.Stack", 
    "java.util.HashSet", "java.util.TreeSet", "java.util.LinkedHashSet", "java.util.HashMap", "java.util.Hashtable", "java.util.TreeMap", "java.util.Attributes", "java.util.IdentityHashMap", "java.util.WeakHashMap", "java.util.Properties" };
  /**
   * Indexed directly by MBeanOperationInfo.getImpact(). JMX defines INFO=0, ACTION=1,
   * ACTION_INFO=2 and UNKNOWN=3, so the order of these entries must match those constants.
   */
  private static final String methodImpact_[] = { "INFO (read-like operation)", "ACTION (write-like operation)", "ACTION_INFO (read/write-like operation)", "UNKNOWN" };
  /**
   * The page under construction; getContent returns its text unchanged.
   */
  private StringBuffer buf_;
  /**
   * Shown in the page heading and, lowercased, used as the target of the generated links and form
   * actions.
   */
  private String domain_;
  /**
   * Fixed list offered in the J2EE type dropdown of addQueryForm; it reaches the page only through
   * the sorted copy in jt_.
   */
  private static final String j2eeTypes_[] = { 
    "J2EEDomain", "J2EEServer", "J2EEConfigSet", "JVM", "J2EEWebSite", "J2EEApplication", "WebModule", "EJBModule", "ResourceAdapterModule", "AppClientModule", 
    "Servlet", "EntityBean", "MessageDrivenBean", "StatelessSessionBean", "StatefulSessionBean", "JavaMailResource", "JNDIResource", "JDBCResource", "JDBCDataSource", "JDBCDriver", 
    "JCAResource", "JCAConnectionFactory", "JCAManagedConnectionFactory", "JTAResource", "RMI_IIOPResource", "URLResource", "JMSAdministratorResource", "JMSDestinationResource", "JMSResource", "JMSStoreResource", 
    "JMSRequestHandlerResource", "JMSRemoteServerResource", "JMSConnectionResource", "JMSConnectionConsumerResource", "JMSSessionResource", "JMSProducerResource", "JMSBrowserResource", "JMSConsumerResource", "JMSDurableSubscriberResource", "JMSTemporaryDestinationResource", 
    "JMSPersistenceResource", "WebService", "WebServiceOperation", "ThreadPool", "TaskManager", "EJBCompiler", "OHS"
   };
  /**
   * Sorted copy of j2eeTypes_, filled once per instance by the constructor.
   */
  private TreeSet jt_;

  /**
   * The comparator orders by String.compareTo, which puts uppercase before lowercase, so "JVM"
   * lands before "JavaMailResource" because 'V' (86) sorts below 'a' (97).
   */
  public HtmlGenerator(String domain)
  {
    buf_ = new StringBuffer();
    domain_ = null;
    jt_ = null;
    domain_ = domain;
    jt_ = new TreeSet(new ObjectNameComparator());
    for(int i = 0; i < j2eeTypes_.length; i++)
      jt_.add(j2eeTypes_[i]);

  }

  public String getContentType()
  {
    return "text/html";
  }

  /**
   * Opens the document that addTrailer closes, so call it before any section method. reportError
   * also calls it after clearing the buffer. The title, charset meta and stylesheet link are
   * fixed, and the h1 holds the domain text.
   */
  public final void addHeader()
  {
    buf_.append("<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n");
    buf_.append("<html>\n");
    buf_.append("<head>\n");
    buf_.append("<TITLE>JMX Console</TITLE>\n");
    buf_.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n");
    buf_.append("<META content=global name=distribution><LINK href=\"blaf.css\" type=text/css rel=stylesheet>\n");
    buf_.append("<meta name=\"Author\" content=\"Example Corp.\">\n");
    buf_.append("</head>\n");
    buf_.append("<h1>\n");
    buf_.append(domain_ + " JMX Console\n");
    buf_.append("</h1>\n");
    buf_.append("<p>\n");
  }

  /**
   * Closes the body and html elements; call it last, after all sections are appended.
   */
  public final void addTrailer()
  {
    buf_.append("<H2></H2>\n");
    buf_.append("<P><FONT face=Arial size=1>Copyright\u00A9 2002 Example Corporation. All Rights Reserved.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</FONT>\n");
    buf_.append("<FONT face=Arial size=-2></FONT><FONT face=Arial size=1><BR></FONT>&nbsp;</P>\n");
    buf_.append("</body>\n");
    buf_.append("</html>\n");
  }

  /**
   * Groups MBean names under their domain headings. Both inputs are copied into TreeSets ordered
   * by toString, so domains and names appear alphabetically and duplicate strings collapse. For
   * each domain the whole MBean set is scanned again, which makes the cost domains times MBeans.
   * Only names whose getDomain equals the domain string are listed. Example: domains {"b","a"} and
   * MBeans {b:x=1, a:y=2} give heading a with a:y=2, then heading b with b:x=1. An MBean whose
   * domain is absent from objDomains is never shown.
   */
  public void addMBeanList(Set objMbeans, Set objDomains)
  {
    TreeSet mbeans = new TreeSet(new ObjectNameComparator());
    mbeans.addAll(objMbeans);
    TreeSet domains = new TreeSet(new ObjectNameComparator());
    domains.addAll(objDomains);
    buf_.append("<ul>\n");
    Iterator iterDomains = domains.iterator();
    // The do/while(true) with a break at the top works as a plain while loop over hasNext; an
    // empty domain set writes only the outer ul.
    do
    {
      if(!iterDomains.hasNext())
        break;
      buf_.append("<li>\n");
      buf_.append("<h3>\n");
      String domain = iterDomains.next().toString();
      buf_.append(domain + "\n");
      buf_.append("</h3>\n");
      buf_.append("</li>\n");
      // A fresh iterator is needed for each domain, because the MBean set is rescanned once per
      // heading.
      Iterator iterMbeans = mbeans.iterator();
      buf_.append("<ul>\n");
      do
      {
        if(!iterMbeans.hasNext())
          break;
        // Elements of objMbeans must be ObjectName, or this cast throws ClassCastException.
        ObjectName obj = (ObjectName)iterMbeans.next();
        if(domain.equals(obj.getDomain()))
        {
          buf_.append("<li>\n");
          // format escapes the ObjectName for the double-quoted href, and the browser turns &amp;
          // and the other entities back into characters before it sends the request.
          buf_.append("<a href=\"" + domain_.toLowerCase() + "?command=SHOWMBEAN&amp;mbean=" + format(obj.toString()) + "\">");
          buf_.append(format(obj.toString()) + "</a>\n");
          buf_.append("</li>\n");
        }
      } while(true);
      buf_.append("</ul>\n");
      buf_.append("<br>\n");
    } while(true);
    buf_.append("</ul>\n");
  }

  /**
   * Passes nulls, which the full overload turns into empty attribute and value fields and a
   * preselected "=" operator.
   */
  public void addQueryForm(String query)
  {
    addQueryForm(query, null, null, null);
  }

  /**
   * Writes one table row holding two forms. The first posts QUERYNAMES with a name pattern and an
   * optional attribute condition (attr, op, val). The second posts JSR77NAMES with a J2EE type
   * chosen from jt_. Runs of empty td cells set the spacing before and between the two forms.
   */
  public void addQueryForm(String query, String attr, String op, String val)
  {
    buf_.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
    buf_.append("<tr align=\"left\" valign=\"top\" >\n");
    // Eight empty cells push the first form right.
    for(int i = 0; i < 8; i++)
      buf_.append("<td></td>\n");

    buf_.append("<td>");
    buf_.append("<form method=\"post\" name=\"QueryNames\" action=\"" + domain_.toLowerCase() + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"QUERYNAMES\">\n");
    buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("MBeansForPattern") + " </FONT><br>");
    // String.valueOf turns a null query into the text "null", which format can handle, whereas
    // format itself would throw on null.
    buf_.append("<input type=\"text\" name=\"query\" size=50 value=\"" + format(String.valueOf(query)) + "\"><br><br>\n");
    buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Query") + " </FONT>");
    buf_.append("<a href=\"" + domain_.toLowerCase() + "?command=SHOWQUERYHELP\" >?</a><br>");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("Attribute"));
    // format calls s.length(), so a null attr is replaced by an empty string first.
    if(attr == null)
      attr = "";
    buf_.append("<input type=\"text\" name=\"attr\" size=10 value=\"" + format(attr) + "\">\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("Operation"));
    buf_.append("<select name=\"op\">\n");
    // The numeric op code picks the preselected option. Codes 0 to 4 are the comparisons >, <, >=,
    // <= and =, and 1000 to 1003 are the string match modes. A null or non-numeric op throws
    // NumberFormatException, and an unlisted number hits default; both preselect "=". Example: op
    // "2" preselects ">=".
    try
    {
      int v = Integer.parseInt(op);
      switch(v)
      {
      case 0:
        buf_.append("<option selected value=\"0\">></option selected>\n");
        break;

      case 1:
        buf_.append("<option selected value=\"1\"><</option selected>\n");
        break;

      case 2:
        buf_.append("<option selected value=\"2\">>=</option selected>\n");
        break;

      case 3:
        buf_.append("<option selected value=\"3\"><=</option selected>\n");
        break;

      case 4:
        buf_.append("<option selected value=\"4\">=</option selected>\n");
        break;

      case 1000: 
        buf_.append("<option selected value=\"1000\">" + FormattingResourceBundle.getLocalizedMessage("QueryMatch") + "</option selected>\n");
        break;

      case 1001: 
        buf_.append("<option selected value=\"1001\">" + FormattingResourceBundle.getLocalizedMessage("QueryAnySubString") + "</option selected>\n");
        break;

      case 1002: 
        buf_.append("<option selected value=\"1002\">" + FormattingResourceBundle.getLocalizedMessage("QueryStartWithString") + "</option selected>\n");
        break;

      case 1003: 
        buf_.append("<option selected value=\"1003\">" + FormattingResourceBundle.getLocalizedMessage("QueryEndWithString") + "</option selected>\n");
        break;

      default:
        buf_.append("<option selected value=\"4\">=</option selected>\n");
        break;
      }
    }
    catch(NumberFormatException e)
    {
      buf_.append("<option selected value=\"4\">=</option selected>\n");
    }
    // The full option list follows the preselected one, so the chosen operator appears twice:
    // first marked selected, then again in the normal sequence.
    buf_.append("<option value=\"4\">=\n");
    buf_.append("<option value=\"0\">>\n");
    buf_.append("<option value=\"2\">>=\n");
    buf_.append("<option value=\"1\"><\n");
    buf_.append("<option value=\"3\"><=\n");
    buf_.append("<option value=\"1000\">" + FormattingResourceBundle.getLocalizedMessage("QueryMatch") + "\n");
    buf_.append("<option value=\"1001\">" + FormattingResourceBundle.getLocalizedMessage("QueryAnySubString") + "\n");
    buf_.append("<option value=\"1002\">" + FormattingResourceBundle.getLocalizedMessage("QueryStartWithString") + "\n");
    buf_.append("<option value=\"1003\">" + FormattingResourceBundle.getLocalizedMessage("QueryEndWithString") + "\n");
    buf_.append("</select>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("Value"));
    // Same null guard as attr, for the same reason.
    if(val == null)
      val = "";
    buf_.append("<input type=\"text\" name=\"val\" size=10 value=\"" + format(val) + "\"><br><br>");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("ApplyPattern") + "\">\n");
    buf_.append("</form>\n");
    buf_.append("</td>\n");
    // Fifteen empty cells separate the query form from the J2EE type form.
    for(int i = 0; i < 15; i++)
      buf_.append("<td></td>\n");

    buf_.append("<td>");
    buf_.append("<form method=\"post\" name=\"JSR77Name\" action=\"" + domain_.toLowerCase() + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"JSR77NAMES\">\n");
    buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("MBeansForJ2eeType") + " </FONT><br>");
    buf_.append("<select name=\"jsr77name\">\n");
    // "All" is always preselected, followed by the J2EE types in jt_ order.
    buf_.append("<option selected value=\"All\">All</option selected>\n");
    for(Iterator iterjt = jt_.iterator(); iterjt.hasNext();)
    {
      String jtype = iterjt.next().toString();
      buf_.append("<option value=\"" + jtype + "\">" + jtype + "\n");
    }

    buf_.append("</select><br><br>\n");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Find") + "\">\n");
    buf_.append("</form>\n");
    buf_.append("</td>\n");
    buf_.append("</tr>\n");
    buf_.append("</table>\n");
  }

  /**
   * Both help messages are appended as they are, without format, so any markup in the localized
   * texts is rendered by the browser.
   */
  public void queryHelp()
  {
    buf_.append(FormattingResourceBundle.getLocalizedMessage("QueryHelpGeneral"));
    buf_.append("<br><br>");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("QueryHelpExpression"));
    buf_.append("<br><br>");
  }

  /**
   * Starts a new buffer, so everything appended earlier is dropped and the error page is a
   * complete document on its own: header, stack trace, trailer.
   */
  public void reportError(HandlingException e)
  {
    buf_ = new StringBuffer();
    addHeader();
    buf_.append("<H3>");
    buf_.append("ERROR: ");
    buf_.append("</H3>");
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    // The PrintWriter buffers its output, so the flush below is needed before bout holds the
    // trace. Without it, toString would see an empty or partial stream.
    PrintWriter pout = new PrintWriter(bout);
    e.printStackTrace(pout);
    pout.flush();
    // ByteArrayOutputStream.toString() decodes with the platform default charset, the same one
    // PrintWriter used to encode.
    String stackTrace = bout.toString();
    buf_.append("<PRE>");
    // Stack traces contain characters such as '<' in "<init>", which format escapes so they show
    // as text.
    buf_.append("<FONT color=#996633>" + format(stackTrace) + "</FONT>");
    buf_.append("</PRE>");
    addTrailer();
  }

  /**
   * Label text is padded with spaces inside PRE so the colons line up; the mbean, description and
   * class values are appended without format.
   */
  public void addMBeanGeneralInfo(String mbean, String className, String desc)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("MBeanGeneralInfo"));
    buf_.append("</H3>\n");
    buf_.append("<PRE>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Name") + "        : </FONT><B>" + mbean + "</B>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + desc + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Class") + "       : </FONT>" + className + "\n");
    buf_.append("</PRE>\n");
  }

  /**
   * Lists attribute names in a dropdown, sorted and deduplicated through the TreeSet. The form has
   * no action or method, so it submits by GET to the current URL with command SHOWATTRIBUTE and
   * the escaped MBean name.
   */
  public void addAttributesInfo(MBeanAttributeInfo attribInf[], String mbeanName)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("MBeanAttributes"));
    buf_.append("</H3>\n");
    buf_.append("<form>\n");
    buf_.append("<select name=\"attribute\">\n");
    TreeSet info = new TreeSet(new ObjectNameComparator());
    for(int i = 0; i < attribInf.length; i++)
      info.add(attribInf[i].getName());

    for(Iterator iterInfo = info.iterator(); iterInfo.hasNext();)
    {
      String attri = iterInfo.next().toString();
      buf_.append("<option value=\"" + attri + "\">" + attri + "\n");
    }

    buf_.append("</select>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWATTRIBUTE\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("GetDetails") + "\">\n");
    buf_.append("</form>\n");
  }

  /**
   * Operations are listed by their buildMethodSignature string, so overloads with different
   * parameters stay distinct entries. The signature string is what the form sends back as the
   * operation.
   */
  public void addOperationsInfo(MBeanOperationInfo operInf[], String mbeanName)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("MBeanOperations"));
    buf_.append("</H3>\n");
    buf_.append("<form>\n");
    buf_.append("<select name=\"operation\">\n");
    TreeSet info = new TreeSet(new ObjectNameComparator());
    for(int i = 0; i < operInf.length; i++)
      info.add(buildMethodSignature(operInf[i]));

    for(Iterator iterInfo = info.iterator(); iterInfo.hasNext();)
    {
      String oper = iterInfo.next().toString();
      buf_.append("<option value=\"" + oper + "\">" + oper + "\n");
    }

    buf_.append("</select>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWOPERATION\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("GetDetails") + "\">\n");
    buf_.append("</form>\n");
  }

  /**
   * Same layout as addAttributesInfo, keyed by notification name and submitting command
   * SHOWNOTIFICATION.
   */
  public void addNotificationInfo(MBeanNotificationInfo notifInf[], String mbeanName)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("MBeanNotifications"));
    buf_.append("</H3>\n");
    buf_.append("<form>\n");
    buf_.append("<select name=\"notification\">\n");
    TreeSet info = new TreeSet(new ObjectNameComparator());
    for(int i = 0; i < notifInf.length; i++)
      info.add(notifInf[i].getName());

    for(Iterator iterInfo = info.iterator(); iterInfo.hasNext();)
    {
      String notif = iterInfo.next().toString();
      buf_.append("<option value=\"" + notif + "\">" + notif + "\n");
    }

    buf_.append("</select>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWNOTIFICATION\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("GetDetails") + "\">\n");
    buf_.append("</form>\n");
  }

  /**
   * Same layout, keyed by the names from Stats.getStatisticNames and submitting command
   * SHOWSTATISTIC.
   */
  public void addStats(Stats stats, String mbeanName)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("MBeanStatistics"));
    buf_.append("</H3>\n");
    buf_.append("<form>\n");
    buf_.append("<select name=\"statistic\">\n");
    String names[] = stats.getStatisticNames();
    TreeSet info = new TreeSet(new ObjectNameComparator());
    for(int i = 0; i < names.length; i++)
      info.add(names[i]);

    for(Iterator iterInfo = info.iterator(); iterInfo.hasNext();)
    {
      String name = iterInfo.next().toString();
      buf_.append("<option value=\"" + name + "\">" + name + "\n");
    }

    buf_.append("</select>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWSTATISTIC\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("GetDetails") + "\">\n");
    buf_.append("</form>\n");
  }

  public void addQueryPageBackLink(String query)
  {
    // The query is URL-encoded in UTF-8 and then HTML-escaped. Example: "*:type=A&b" becomes
    // "*%3Atype%3DA%26b", since URLEncoder leaves '*' alone, and format then finds nothing to
    // escape. A null query becomes the text "null".
    buf_.append("<a href=\"" + domain_.toLowerCase() + "?command=QUERYNAMES&amp;query=" + format(URLEncoder.encode(String.valueOf(query), StandardCharsets.UTF_8)) + "\">");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("BackToJMXMainPage"));
    buf_.append("</a>\n");
  }

  /**
   * A relative link to index.html, resolved against the current page URL.
   */
  public void addAdminBackLink()
  {
    buf_.append("<a href=\"index.html\">");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("BackToAdministrationMainPage"));
    buf_.append("</a>");
  }

  /**
   * Used once the value has been fetched, so a null value prints "Null" rather than the
   * not-retrieved message.
   */
  public void addAttributeInfo(MBeanAttributeInfo theAttrib, String mbean, Object value)
  {
    addAttributeInfo(theAttrib, mbean, value, true);
  }

  /**
   * Used before the value is fetched; the value area shows the localized not-retrieved message.
   */
  public void addAttributeInfo(MBeanAttributeInfo theAttrib, String mbean)
  {
    addAttributeInfo(theAttrib, mbean, null, false);
  }

  /**
   * Prints name, description, MBean and type, then an access line. An attribute that is neither
   * readable nor writable gets no access line. Next comes the value area with a form that asks
   * again with getvalue=y. A set form follows only when the attribute is writable and its type is
   * in setableTypes_.
   */
  private void addAttributeInfo(MBeanAttributeInfo theAttrib, String mbean, Object value, boolean retrieved)
  {
    buf_.append("<H3>\n");
    buf_.append(theAttrib.getName());
    buf_.append("</H3>\n");
    buf_.append("<PRE>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + theAttrib.getDescription() + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MBean") + "       : </FONT>" + mbean + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Type") + "        : </FONT>" + theAttrib.getType() + "\n");
    if(theAttrib.isReadable() && theAttrib.isWritable())
      buf_.append("<FONT color=#996633>Access      : </FONT>Read/Write\n");
    else
    if(theAttrib.isReadable())
      buf_.append("<FONT color=#996633>Access      : </FONT>Read Only\n");
    else
    if(theAttrib.isWritable())
      buf_.append("<FONT color=#996633>Access      : </FONT>Write Only\n");
    buf_.append("</PRE>\n");
    buf_.append("<fieldset>\n");
    buf_.append("<legend>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("Value"));
    buf_.append("</legend>\n");
    buf_.append("<pre>");
    if(value != null)
    {
      // Collection and Map are tested before isArray. Map is not a Collection, so it needs its own
      // branch. Any other value goes through toString and format.
      if(value instanceof Collection)
      {
        buf_.append("\n");
        buf_.append(print((Collection)value, " "));
      } else
      if(value instanceof Map)
      {
        buf_.append("\n");
        buf_.append(print((Map)value, " "));
      } else
      if(value.getClass().isArray())
      {
        // The array overload of print starts with its own newline, so none is added here, unlike
        // the Collection and Map branches.
        buf_.append(print(value, ""));
      } else
      {
        buf_.append(format(value.toString()));
      }
    } else
    if(retrieved)
      buf_.append("Null");
    else
      buf_.append(FormattingResourceBundle.getLocalizedMessage("NotRetrieved"));
    buf_.append("</pre>");
    buf_.append("<form>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWATTRIBUTE\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbean) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"attribute\" value=\"" + theAttrib.getName() + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n");
    buf_.append("<pre>  ");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("GetValue") + "\">\n");
    buf_.append("</pre>");
    buf_.append("</form>\n");
    buf_.append("</fieldset>\n");
    // The type must match a setableTypes_ entry exactly, so a writable java.util.Date attribute,
    // for example, gets no set form.
    if(theAttrib.isWritable() && canSetType(theAttrib.getType()))
    {
      buf_.append("<fieldset>\n");
      buf_.append("<legend>\n");
      buf_.append(FormattingResourceBundle.getLocalizedMessage("SetTo"));
      buf_.append("</legend>\n");
      buf_.append("<form>\n");
      buf_.append("<input type=\"hidden\" name=\"command\" value=\"SETATTRIBUTE\">\n");
      buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbean) + "\">\n");
      buf_.append("<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n");
      buf_.append("<input type=\"hidden\" name=\"attribute\" value=\"" + theAttrib.getName() + "\">\n");
      buf_.append("<pre>  ");
      buf_.append("<input type=\"text\" name=\"value\" size=\"20\">\n");
      buf_.append("</pre>");
      buf_.append("<pre>  ");
      buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("SetValue") + "\">\n");
      buf_.append("</pre>");
      buf_.append("</form>\n");
      buf_.append("</fieldset>\n");
    }
  }

  /**
   * Renders an operation's detail and a POST form with command INVOKEOPERATION, the signature and
   * paramcount. If any parameter type fails canSetType, only the cannot-invoke message is shown.
   * Object arrays and java.util list, set and map types get a submit button that opens a paged
   * input page, plus hidden "complex type" placeholders. Other types get a text field named
   * paramN, where N is zero-based although the label counts from one.
   */
  public void addOperationInfo(MBeanOperationInfo theOper, String mbeanName)
  {
    String methodSign = buildMethodSignature(theOper);
    buf_.append("<H3>\n");
    buf_.append(methodSign);
    buf_.append("</H3>\n");
    buf_.append("<PRE>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + "   : </FONT>" + theOper.getDescription() + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MBean") + "         : </FONT>" + mbeanName + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("ReturnType") + "   : </FONT>" + theOper.getReturnType() + "\n");
    // The impact code indexes methodImpact_ directly, relying on the JMX impact constants 0 to 3.
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MethodImpact") + " : </FONT>" + methodImpact_[theOper.getImpact()] + "\n");
    buf_.append("</PRE>\n");
    buf_.append("<form action=\"" + domain_.toLowerCase() + "\"  method=post>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"INVOKEOPERATION\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n");
    MBeanParameterInfo params[] = theOper.getSignature();
    buf_.append("<input type=\"hidden\" name=\"paramcount\" value=\"" + params.length + "\">\n");
    // &= evaluates every parameter without stopping early; one unsupported type makes canInvoke
    // false. An empty signature leaves it true, and no parameter heading is written.
    boolean canInvoke = true;
    for(int i = 0; i < params.length; i++)
    {
      String type = params[i].getType();
      canInvoke &= canSetType(type);
    }

    if(canInvoke)
    {
      if(params.length != 0)
        buf_.append("\n<H3> " + FormattingResourceBundle.getLocalizedMessage("SetUpParameter") + ": </H3>\n");
      for(int j = 0; j < params.length; j++)
      {
        String type = params[j].getType();
        String description = params[j].getDescription();
        String name = params[j].getName();
        int i = j + 1;
        buf_.append("<PRE>\n");
        buf_.append("<STRONG>" + FormattingResourceBundle.getLocalizedMessage("Parameter") + i + ": </STRONG>\n");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Name") + "        : </FONT>" + name + "\n");
        buf_.append("<br>");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + description + "\n");
        buf_.append("<br>");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Type") + "        : </FONT>" + type + "\n");
        // "[L...;" is the descriptor of an object array, such as "[Ljava.lang.String;". Primitive
        // arrays such as "[I" do not match and fall through to a plain text field.
        if(type.startsWith("[L") && type.endsWith(";"))
        {
          buf_.append("\n");
          buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"hidden\" name=\"textParam" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValues") + "\">\n");
          buf_.append("\n");
        } else
        if(type.startsWith("java.util") && (type.lastIndexOf("List") != -1 || type.equals("java.util.Vector") || type.lastIndexOf("Set") != -1))
        {
          buf_.append("\n");
          buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"hidden\" name=\"textParam" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValues") + "\">\n");
          buf_.append("\n");
        } else
        if(type.startsWith("java.util") && (type.lastIndexOf("Map") != -1 || type.equals("java.util.Properties") || type.lastIndexOf("Hash") != -1))
        {
          buf_.append("\n");
          buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"hidden\" name=\"textParam" + j + "\" value=\"complex type\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValuesForMap") + "\">\n");
          buf_.append("\n");
        } else
        {
          // The field name paramN uses the zero-based index j, matching the hidden placeholders
          // the complex branches write.
          buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("ValueToSet") + ": </FONT> <input type=\"text\" name=\"param" + j + "\" " + "size=\"20\">\n\n");
        }
        buf_.append("<br>");
        buf_.append("</PRE>\n");
        buf_.append("<br>");
      }

      buf_.append("<br>");
      buf_.append("<input type=\"submit\" name=\"submitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InvokeMethod") + "\">\n");
    } else
    {
      buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("CannotInvokeMethod") + "</FONT>\n");
    }
    buf_.append("</form>\n");
  }

  /**
   * The MBean name is HTML-escaped for the href but not URL-encoded.
   */
  public void addMBeanPageBackLink(String mbean)
  {
    buf_.append("<a href=\"" + domain_.toLowerCase() + "?command=SHOWMBEAN&amp;mbean=" + format(mbean) + "\">");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("BackToMBeanPage"));
    buf_.append("</a>\n");
  }

  /**
   * Writes the success heading, then nothing more when isVoid. A null result prints the literal
   * "null". A Collection is printed through print, and an array through the array print wrapped in
   * newlines. Anything else, including a Map, is shown by its toString after format.
   */
  public void addReturnValue(Object retval, boolean isVoid)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("OperationExecutedSuccessfully"));
    buf_.append("</H3>\n");
    if(!isVoid)
      if(retval != null)
      {
        buf_.append("<PRE>\n");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Result") + ": </FONT>");
        if(retval instanceof Collection)
        {
          buf_.append("\n");
          buf_.append(print((Collection)retval, " "));
        } else
        if(retval.getClass().isArray())
        {
          buf_.append("\n");
          buf_.append(print(retval, ""));
          buf_.append("\n");
        } else
        {
          buf_.append(format(retval.toString()) + "\n");
        }
        buf_.append("</PRE>\n");
      } else
      {
        buf_.append("<PRE>\n");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Result") + ": </FONT>");
        buf_.append("null\n");
        buf_.append("</PRE>\n");
      }
  }

  /**
   * Shows notification metadata and lists each supported notification type string on its own line,
   * unescaped.
   */
  public void addNotification(MBeanNotificationInfo notifInf, String mbean)
  {
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("Meta-dataForNotification") + ": " + notifInf.getName());
    buf_.append("</H3>\n");
    buf_.append("<PRE>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + notifInf.getDescription() + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MBean") + "       : </FONT>" + mbean + "\n");
    buf_.append("</PRE>\n");
    String notifTypes[] = notifInf.getNotifTypes();
    buf_.append("<H3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("SupportedNotificationType"));
    buf_.append("</H3>\n");
    for(int i = 0; i < notifTypes.length; i++)
      buf_.append(notifTypes[i] + "<BR>\n");

    buf_.append("<BR>");
  }

  /**
   * Writes a bordered table of the common Statistic fields. Start and last-sample times go through
   * new Date, which treats them as milliseconds since the epoch, and Date.toString uses the
   * default time zone. The subtype checks are independent ifs, so a statistic implementing several
   * interfaces gets rows from each. The closing form asks for the same statistic again with
   * SHOWSTATISTIC.
   */
  public void addStatistic(Statistic stat, String mbean)
  {
    buf_.append("<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n");
    buf_.append("<caption>" + stat.getDescription() + "</caption>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("StatName") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getName() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("Unit") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getUnit() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("MeasurementStartTime") + "</td>\n");
    buf_.append("<td align=\"left\">" + new Date(stat.getStartTime()) + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("MeasurementLastSamplingTime") + "</td>\n");
    buf_.append("<td align=\"left\">" + new Date(stat.getLastSampleTime()) + "</td>\n");
    buf_.append("</tr>\n");
    if(stat instanceof CountStatistic)
      dealWithCountStatistic((CountStatistic)stat);
    if(stat instanceof TimeStatistic)
      dealWithTimeStatistic((TimeStatistic)stat);
    if(stat instanceof RangeStatistic)
      dealWithRangeStatistic((RangeStatistic)stat);
    if(stat instanceof BoundaryStatistic)
      dealWithBoundaryStatistic((BoundaryStatistic)stat);
    buf_.append("</table>\n");
    buf_.append("<form>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"SHOWSTATISTIC\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbean) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"statistic\" value=\"" + stat.getName() + "\">\n");
    buf_.append("<pre>  ");
    buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Reload") + "\">\n");
    buf_.append("</pre>");
    buf_.append("</form>\n");
  }

  /**
   * Adds the single count row for a CountStatistic.
   */
  private void dealWithCountStatistic(CountStatistic stat)
  {
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("NumberOfOccurrence") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getCount() + "</td>\n");
    buf_.append("</tr>\n");
  }

  /**
   * Adds the high-water, low-water and current value rows, in that order.
   */
  private void dealWithRangeStatistic(RangeStatistic stat)
  {
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("HighestValueHeld") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getHighWaterMark() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("LowestValueHeld") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getLowWaterMark() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("CurrentValue") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getCurrent() + "</td>\n");
    buf_.append("</tr>\n");
  }

  /**
   * Adds the upper and lower bound rows.
   */
  private void dealWithBoundaryStatistic(BoundaryStatistic stat)
  {
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("UpperLimitValue") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getUpperBound() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("LowerLimitValue") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getLowerBound() + "</td>\n");
    buf_.append("</tr>\n");
  }

  /**
   * Adds count, max, min and total rows, and an average row when the count is nonzero.
   */
  private void dealWithTimeStatistic(TimeStatistic stat)
  {
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("NumberOfOccurrence") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getCount() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("MaximumTimeForOccurrence") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getMaxTime() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("MinimumTimeForOccurrence") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getMinTime() + "</td>\n");
    buf_.append("</tr>\n");
    buf_.append("<tr>\n");
    buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("TotalTimeForAllOccurrence") + "</td>\n");
    buf_.append("<td align=\"left\">" + stat.getTotalTime() + "</td>\n");
    buf_.append("</tr>\n");
    // The guard avoids a long division by zero, which would throw ArithmeticException. The
    // division truncates: total 10 with count 3 shows 3.
    if(stat.getCount() != 0L)
    {
      buf_.append("<tr>\n");
      buf_.append("<td align=\"left\">" + FormattingResourceBundle.getLocalizedMessage("AverageTimePerOccurrence") + "</td>\n");
      buf_.append("<td align=\"left\">" + stat.getTotalTime() / stat.getCount() + "</td>\n");
      buf_.append("</tr>\n");
    }
  }

  /**
   * Returns the accumulated text without clearing the buffer, so a second call returns the same
   * page again.
   */
  public String getContent()
  {
    return buf_.toString();
  }

  /**
   * Produces "name(type pname, ...)". Types starting with "java.lang." are shortened to the part
   * after their last dot, and other types keep their full name. Example: operation set with
   * (java.lang.String key, int n) gives "set(String key, int n)". Array descriptors such as
   * "[Ljava.lang.String;" do not start with "java.lang." and stay unchanged. The result is used as
   * the heading, as the dropdown option value and in the hidden operation field.
   */
  public String buildMethodSignature(MBeanOperationInfo operInf)
  {
    StringBuffer res = new StringBuffer();
    res.append(operInf.getName());
    res.append("(");
    MBeanParameterInfo params[] = operInf.getSignature();
    for(int i = 0; i < params.length; i++)
    {
      String tp = params[i].getType();
      String name = params[i].getName();
      if(tp.startsWith("java.lang."))
        tp = tp.substring(tp.lastIndexOf(".") + 1);
      res.append(tp + " " + name);
      // A comma goes between parameters only, so a single parameter or an empty signature gets
      // none.
      if(i != params.length - 1)
        res.append(", ");
    }

    res.append(")");
    return res.toString();
  }

  /**
   * Linear, exact, case-sensitive match against setableTypes_.
   */
  private boolean canSetType(String type)
  {
    for(int i = 0; i < setableTypes_.length; i++)
      if(type.equals(setableTypes_[i]))
        return true;

    return false;
  }

  /**
   * Replaces &, <, >, " and @ with character references and copies every other character. Example:
   * a<b "c" becomes a&lt;b &quot;c&quot;. Single quotes pass through, so the output suits
   * double-quoted attributes and element text. s must be non-null because of s.length(), which is
   * why callers first apply String.valueOf or swap null for "".
   */
  private String format(String s)
  {
    StringBuffer res = new StringBuffer();
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch(c)
      {
      default:
        res.append(c);
        break;

      case 38: // '&'
        res.append("&amp;");
        break;

      case 60: // '<'
        res.append("&lt;");
        break;

      case 62: // '>'
        res.append("&gt;");
        break;

      case 64: // '@'
        res.append("&#64;");
        break;

      case 34: // '"'
        res.append("&quot;");
        break;
      }
    }

    return res.toString();
  }

  /**
   * The header is the class name after its last dot plus ": ", followed by "[". The indent then
   * grows by the header length plus one, so elements line up just past the bracket. Example:
   * indent " " with ArrayList gives header " ArrayList: [" and an element indent of 13 spaces.
   */
  private String print(Collection c, String indent)
  {
    StringBuffer buf = new StringBuffer();
    String name = c.getClass().getName();
    String name1 = name.substring(name.lastIndexOf(".") + 1, name.length()) + ": ";
    buf.append(indent + name1);
    // Appends one space per header character; the space added after the loop accounts for the
    // bracket.
    for(int len = name1.length(); len-- != 0;)
      indent += " ";

    indent += " ";
    buf.append("[\n");
    for(Iterator iterator = c.iterator(); iterator.hasNext();)
    {
      Object element = iterator.next();
      // Set is tested before Collection. A nested Set is therefore not recursed but printed on one
      // line as its class name plus its own toString.
      if(element instanceof Map)
      {
        buf.append(print((Map)element, indent));
      } else
      if(element instanceof Set)
      {
        String eName = element.getClass().getName();
        String elementName = eName.substring(eName.lastIndexOf(".") + 1, eName.length()) + ": ";
        buf.append(indent + elementName + element);
      } else
      if(element instanceof Collection)
        buf.append(print((Collection)element, indent));
      else
      if(element.getClass().isArray())
      {
        buf.append(print(element, indent));
      } else
      {
        // Scalars use their toString; nothing printed here goes through format.
        buf.append(indent + element);
      }
      if(iterator.hasNext())
        buf.append(",\n");
    }

    // The closing bracket uses the element indent minus one space. In the ArrayList example that
    // is 12 spaces, so "]" sits under "[".
    buf.append("\n" + indent.substring(0, indent.length() - 1) + "]");
    return buf.toString();
  }

  /**
   * Same layout as the Collection version, using braces. Each entry is written as key = value from
   * their toString, without recursion, in the map's own iteration order.
   */
  private String print(Map m, String indent)
  {
    StringBuffer buf = new StringBuffer();
    String name = m.getClass().getName();
    String name1 = name.substring(name.lastIndexOf(".") + 1, name.length()) + ": ";
    buf.append(indent + name1);
    for(int len = name1.length(); len-- != 0;)
      indent += " ";

    indent += " ";
    buf.append("{\n");
    for(Iterator iterator = m.entrySet().iterator(); iterator.hasNext();)
    {
      java.util.Map.Entry e = (java.util.Map.Entry)iterator.next();
      buf.append(indent + e.getKey() + " = " + e.getValue());
      if(iterator.hasNext())
        buf.append(", \n");
    }

    buf.append("\n" + indent.substring(0, indent.length() - 1) + "}");
    return buf.toString();
  }

  /**
   * Prints any array through java.lang.reflect.Array, so primitive and object arrays both work,
   * and elements come back boxed. Arrays of arrays recurse. Boxed primitives print inline with
   * commas, and other elements print one per line. Example: int[]{1,2,3} with indent "" yields "\n
   * {1,2,3}\n". An empty array yields "\n  {  }\n".
   */
  private String print(Object o, String indent)
  {
    StringBuffer buf = new StringBuffer();
    int length = Array.getLength(o);
    // Records only the last element examined. It decides whether the closing brace follows inline
    // or sits on its own indented line.
    boolean isPrimitiveType = false;
    // Two spaces indent the opening brace, and one more space indents the elements.
    indent += "  ";
    buf.append("\n" + indent + "{");
    indent += " ";
    for(int i = 0; i < length; i++)
      if(o.getClass().getComponentType().isArray())
      {
        // Component arrays recurse with the widened indent and do not update isPrimitiveType.
        buf.append(print(Array.get(o, i), indent));
      } else
      {
        Object newO = Array.get(o, i);
        if(newO instanceof Collection)
        {
          buf.append("\n" + print((Collection)newO, indent));
          if(i < length - 1)
            buf.append(",\n");
          else
            buf.append("\n");
        } else
        if(isPrimitiveType = isPrimitive(newO))
        {
          buf.append(Array.get(o, i));
          if(i < length - 1)
            buf.append(",");
        } else
        {
          if(newO.getClass().isArray())
            buf.append(print(newO, indent));
          else
          if(i == 0)
            buf.append("\n" + indent + Array.get(o, i));
          else
            buf.append(indent + Array.get(o, i));
          if(i < length - 1)
            buf.append(",\n");
          else
            buf.append("\n");
        }
      }

    // Drops the extra element space so the closing brace lines up with the opening one.
    indent = indent.substring(1);
    if(isPrimitiveType)
      buf.append("}\n");
    else
      buf.append(indent + "}\n");
    return buf.toString();
  }

  /**
   * True for the eight boxed primitive types and also for any Class object. String is not
   * included, so string elements print one per line.
   */
  private boolean isPrimitive(Object object)
  {
    if(object instanceof Boolean)
      return true;
    if(object instanceof Short)
      return true;
    if(object instanceof Byte)
      return true;
    if(object instanceof Character)
      return true;
    if(object instanceof Integer)
      return true;
    if(object instanceof Float)
      return true;
    if(object instanceof Class)
      return true;
    if(object instanceof Long)
      return true;
    return object instanceof Double;
  }

  /**
   * Renders one page of ten input fields for an array or collection parameter. Paging state
   * travels in hidden fields. elemNum is one past the last index on the page. pageVector is a
   * serialized Vector of pages, each a Vector of values. paramNum is the zero-based parameter
   * index and must be valid for the signature. Fields are named param[i] by global index. Example:
   * elemNum 20 gives param[10] to param[19], labelled Element 11 to 20.
   */
  public void addInputArrayForm(String mbeanName, MBeanOperationInfo theOper, int pageNum, int elemNum, String pageVector, int paramNum, String paramVector, int paramcnt)
  {
    String methodSign = buildMethodSignature(theOper);
    buf_.append("<h3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("SetValueForEachElement") + "\n");
    buf_.append("</h3>\n");
    buf_.append("<form  action=\"" + domain_.toLowerCase() + "\" method=post>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"INPUTARRAY\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"pageVector\" value=\"" + pageVector + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramNum\" value=\"" + paramNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramVector\" value=\"" + paramVector + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramCount\" value=\"" + paramcnt + "\">\n");
    MBeanParameterInfo params[] = theOper.getSignature();
    buf_.append("<PRE>\n");
    buf_.append("<STRONG>" + FormattingResourceBundle.getLocalizedMessage("Parameter") + (paramNum + 1) + ": </STRONG>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Name") + "        : </FONT>" + params[paramNum].getName() + "\n");
    buf_.append("<br>");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + params[paramNum].getDescription() + "\n");
    buf_.append("<br>");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Type") + "        : </FONT>" + params[paramNum].getType() + "\n");
    buf_.append("<br>");
    buf_.append("\n");
    // The element type select appears unless the parameter is an object array ("[L...;"), whose
    // descriptor already names the element type.
    if(!params[paramNum].getType().startsWith("[L") || !params[paramNum].getType().endsWith(";"))
    {
      buf_.append(FormattingResourceBundle.getLocalizedMessage("SelectTypeOfElementsOf") + " " + params[paramNum].getType() + ": \n");
      buf_.append("              <select name=\"typeOfCollection\"");
      buf_.append("<br>");
      buf_.append("<option selected value=\"java.lang.String\">java.lang.String");
      buf_.append("<option value=\"java.lang.Boolean\">java.lang.Boolean");
      buf_.append("<option value=\"java.lang.Byte\">java.lang.Byte");
      buf_.append("<option value=\"java.lang.Charactor\">java.lang.Charactor");
      buf_.append("<option value=\"java.lang.Double\">java.lang.Double");
      buf_.append("<option value=\"java.lang.Float\">java.lang.Float");
      buf_.append("<option value=\"java.lang.Integer\">java.lang.Integer");
      buf_.append("<option value=\"java.lang.Long\">java.lang.Long");
      buf_.append("<option value=\"java.lang.Short\">java.lang.Short");
      buf_.append("</select>");
      buf_.append("<br>");
      buf_.append("\n");
    }
    Vector thePageVector = null;
    Vector thePage = null;
    try
    {
      // If pageVector cannot be deserialized (HandlingException) or pageNum is past the stored
      // pages, thePage stays null and every field is blank.
      thePageVector = (Vector)JMXUtil.deserialize(pageVector);
      if(pageNum < thePageVector.size())
        thePage = (Vector)thePageVector.elementAt(pageNum);
    }
    catch(HandlingException e) { }
    // i is the global element index used in names and labels; j indexes the current page's stored
    // values.
    int i = elemNum - 10;
    for(int j = 0; i < elemNum; j++)
    {
      buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Element") + " " + (i + 1) + "   : </FONT>");
      // Prefills only while the stored page still has entries; later rows stay blank. format
      // escapes the value for the attribute, and String.valueOf turns a null entry into "null".
      if(thePage != null && j < thePage.size())
        buf_.append("<input type=\"text\" name=\"param[" + i + "]\" value=\"" + format(String.valueOf(thePage.elementAt(j))) + "\"><br>\n");
      else
        buf_.append("<input type=\"text\" name=\"param[" + i + "]\"><br>\n");
      i++;
    }

    buf_.append("</PRE>\n");
    // The previous-page button is left out on page 0; Next and Done always appear.
    if(pageNum != 0)
      buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Pre") + "\">        ");
    buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Next") + "\">        ");
    buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Done") + "\">\n");
    buf_.append("</form>\n");
  }

  /**
   * Map version of addInputArrayForm, with the same hidden paging state and command INPUTMAP. Each
   * of the ten rows has an entryKey[i] and entryValue[i] field, and two selects choose the key and
   * value types, both defaulting to java.lang.String. Stored pages are HashMaps.
   */
  public void addInputMapForm(String mbeanName, MBeanOperationInfo theOper, int pageNum, int elemNum, String pageVector, int paramNum, String paramVector, int paramcnt)
  {
    String methodSign = buildMethodSignature(theOper);
    buf_.append("<h3>\n");
    buf_.append(FormattingResourceBundle.getLocalizedMessage("SetValueForEachElement") + "\n");
    buf_.append("</h3>\n");
    buf_.append("<form  action=\"" + domain_.toLowerCase() + "\" method=post>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"INPUTMAP\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"pageVector\" value=\"" + pageVector + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramNum\" value=\"" + paramNum + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramVector\" value=\"" + paramVector + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"paramCount\" value=\"" + paramcnt + "\">\n");
    MBeanParameterInfo params[] = theOper.getSignature();
    buf_.append("<PRE>\n");
    buf_.append("<STRONG>" + FormattingResourceBundle.getLocalizedMessage("Parameter") + (paramNum + 1) + ": </STRONG>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Name") + "        : </FONT>" + params[paramNum].getName() + "\n");
    buf_.append("<br>");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + params[paramNum].getDescription() + "\n");
    buf_.append("<br>");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Type") + "        : </FONT>" + params[paramNum].getType() + "\n");
    buf_.append("<br>");
    buf_.append("\n");
    buf_.append("                " + FormattingResourceBundle.getLocalizedMessage("TypeOfKeys") + "               " + FormattingResourceBundle.getLocalizedMessage("TypeOfValues") + " \n");
    buf_.append("               <select name=\"typeOfEntryKey\"");
    buf_.append("<br>");
    buf_.append("<option value=\"java.lang.Boolean\">java.lang.Boolean");
    buf_.append("<option value=\"java.lang.Byte\">java.lang.Byte");
    buf_.append("<option value=\"java.lang.Charactor\">java.lang.Charactor");
    buf_.append("<option value=\"java.lang.Double\">java.lang.Double");
    buf_.append("<option value=\"java.lang.Float\">java.lang.Float");
    buf_.append("<option value=\"java.lang.Integer\">java.lang.Integer");
    buf_.append("<option value=\"java.lang.Long\">java.lang.Long");
    buf_.append("<option value=\"java.lang.Short\">java.lang.Short");
    buf_.append("<option selected value=\"java.lang.String\">java.lang.String");
    buf_.append("</select>");
    buf_.append("             ");
    buf_.append("<select name=\"typeOfEntryValue\"");
    buf_.append("<br>");
    buf_.append("<option value=\"java.lang.Boolean\">java.lang.Boolean");
    buf_.append("<option value=\"java.lang.Byte\">java.lang.Byte");
    buf_.append("<option value=\"java.lang.Charactor\">java.lang.Charactor");
    buf_.append("<option value=\"java.lang.Double\">java.lang.Double");
    buf_.append("<option value=\"java.lang.Float\">java.lang.Float");
    buf_.append("<option value=\"java.lang.Integer\">java.lang.Integer");
    buf_.append("<option value=\"java.lang.Long\">java.lang.Long");
    buf_.append("<option value=\"java.lang.Short\">java.lang.Short");
    buf_.append("<option selected value=\"java.lang.String\">java.lang.String");
    buf_.append("</select>");
    buf_.append("<br>");
    buf_.append("\n");
    buf_.append("<STRONG><FONT color=#996633 size=+1>                  " + FormattingResourceBundle.getLocalizedMessage("EntryKey") + "                  " + FormattingResourceBundle.getLocalizedMessage("EntryValue") + " </FONT></STRONG><br><br>\n");
    Vector thePageVector = null;
    HashMap thePage = null;
    try
    {
      // Same fallbacks as the array form: a deserialization failure or missing page leaves thePage
      // null.
      thePageVector = (Vector)JMXUtil.deserialize(pageVector);
      if(pageNum < thePageVector.size())
        thePage = (HashMap)thePageVector.elementAt(pageNum);
    }
    catch(HandlingException e) { }
    if(thePage != null)
    {
      Set keySet = thePage.keySet();
      Iterator iterator = keySet.iterator();
      // Rows are filled in HashMap iteration order, so entries may come back in a different order
      // than they were typed. Once the iterator runs out, the remaining rows are blank.
      for(int i = elemNum - 10; i < elemNum; i++)
      {
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Element") + " " + (i + 1) + "   : </FONT>");
        if(iterator.hasNext())
        {
          Object tmpKey = iterator.next();
          Object tmpValue = thePage.get(tmpKey);
          // Keys and values enter the attribute through string concatenation, so null shows as
          // "null"; they are not passed through format.
          buf_.append("<input type=\"text\" name=\"entryKey[" + i + "]\" value=\"" + tmpKey + "\">");
          buf_.append("<FONT color=#996633 size=+1>      =     </FONT>");
          buf_.append("<input type=\"text\" name=\"entryValue[" + i + "]\" value=\"" + tmpValue + "\"><br><br>\n");
        } else
        {
          buf_.append("<input type=\"text\" name=\"entryKey[" + i + "]\">");
          buf_.append("<FONT color=#996633 size=+1>      =     </FONT>");
          buf_.append("<input type=\"text\" name=\"entryValue[" + i + "]\"><br><br>\n");
        }
      }

    } else
    {
      // No stored page: ten blank key/value rows numbered from elemNum-10.
      for(int i = elemNum - 10; i < elemNum; i++)
      {
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Element") + " " + (i + 1) + "   : </FONT>");
        buf_.append("<input type=\"text\" name=\"entryKey[" + i + "]\">");
        buf_.append("<FONT color=#996633 size=+1>      =     </FONT>");
        buf_.append("<input type=\"text\" name=\"entryValue[" + i + "]\"><br><br>\n");
      }

    }
    buf_.append("</PRE>\n");
    if(pageNum != 0)
      buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Pre") + "\">        ");
    buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Next") + "\">        ");
    buf_.append("<input type=\"submit\" name=\"SubmitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Done") + "\">\n");
    buf_.append("</form>\n");
  }

  /**
   * Shows the invocation form again after complex values were entered on the paged pages.
   * paramVector holds one entry per parameter and needs at least as many entries as the signature.
   * A complex parameter's entry is either the "complex type" placeholder or a serialized value,
   * and a simple parameter's entry is its typed text. Each complex parameter with data shows a
   * read-only textarea of the deserialized value's toString, while the hidden paramN field keeps
   * the serialized form.
   */
  public void addOperationWithComplexParamsInfo(String mbeanName, MBeanOperationInfo theOper, int paramNum, Vector paramVector)
  {
    String methodSign = buildMethodSignature(theOper);
    buf_.append("<H3>\n");
    buf_.append(methodSign);
    buf_.append("</H3>\n");
    buf_.append("<PRE>\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + "   : </FONT>" + theOper.getDescription() + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MBean") + "         : </FONT>" + mbeanName + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("ReturnType") + "   : </FONT>" + theOper.getReturnType() + "\n");
    buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("MethodImpact") + " : </FONT>" + methodImpact_[theOper.getImpact()] + "\n");
    buf_.append("</PRE>\n");
    buf_.append("<form action=\"" + domain_.toLowerCase() + "\" method=post>\n");
    buf_.append("<input type=\"hidden\" name=\"command\" value=\"INVOKEOPERATION\">\n");
    buf_.append("<input type=\"hidden\" name=\"mbean\" value=\"" + format(mbeanName) + "\">\n");
    buf_.append("<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n");
    // The whole Vector goes in through its toString, for example "[abc, complex type]".
    buf_.append("<input type=\"hidden\" name=\"paramVector\" value=\"" + paramVector + "\">\n");
    MBeanParameterInfo params[] = theOper.getSignature();
    // Each complex parameter also writes a hidden paramNum field holding its one-based position,
    // so several complex parameters produce several paramNum fields.
    buf_.append("<input type=\"hidden\" name=\"paramcount\" value=\"" + params.length + "\">\n");
    boolean canInvoke = true;
    for(int i = 0; i < params.length; i++)
    {
      String type = params[i].getType();
      canInvoke &= canSetType(type);
    }

    if(canInvoke)
    {
      if(params.length != 0)
        buf_.append("\n<H3> " + FormattingResourceBundle.getLocalizedMessage("SetUpParameter") + ": </H3>\n");
      buf_.append("<PRE>\n");
      for(int j = 0; j < params.length; j++)
      {
        String type = params[j].getType();
        String description = params[j].getDescription();
        String name = params[j].getName();
        int i = j + 1;
        buf_.append("<STRONG>" + FormattingResourceBundle.getLocalizedMessage("Parameter") + i + ": </STRONG>\n");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Name") + "        : </FONT>" + name + "\n");
        buf_.append("<br>");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Description") + " : </FONT>" + description + "\n");
        buf_.append("<br>");
        buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("Type") + "        : </FONT>" + type + "\n");
        buf_.append("<br>");
        if(type.startsWith("[L") && type.endsWith(";"))
        {
          // Both paths replace this placeholder. When deserialization throws HandlingException,
          // the raw entry is used instead, which is how the "complex type" placeholder text
          // survives.
          Object plainParam = new Object();
          try
          {
            plainParam = JMXUtil.deserialize(paramVector.elementAt(j).toString());
          }
          catch(HandlingException e)
          {
            plainParam = paramVector.elementAt(j);
          }
          // "complex type" is the placeholder addOperationInfo writes, and it means no values have
          // been entered yet for this parameter.
          if(!plainParam.toString().equals("complex type"))
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\"size=\"60\"  value=\"" + paramVector.elementAt(j) + "\">\n");
            buf_.append("<textarea name=\"textParam" + j + "\" cols=56 rows=3 readonly>" + plainParam.toString() + "</textarea>\n");
          } else
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          }
          buf_.append("<input type=\"hidden\" name=\"paramNum\" value=\"" + i + "\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValues") + "\">\n");
        } else
        if(type.startsWith("java.util") && (type.lastIndexOf("List") != -1 || type.equals("java.util.Vector") || type.lastIndexOf("Set") != -1))
        {
          Object plainParam = null;
          try
          {
            plainParam = JMXUtil.deserialize(paramVector.elementAt(j).toString());
          }
          catch(HandlingException e)
          {
            plainParam = paramVector.elementAt(j);
          }
          if(!plainParam.toString().equals("complex type"))
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\"size=\"60\"  value=\"" + paramVector.elementAt(j) + "\">\n");
            buf_.append("<textarea name=\"textParam" + j + "\" cols=56 rows=4 readonly>" + plainParam.toString() + "</textarea>\n");
          } else
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          }
          buf_.append("<input type=\"hidden\" name=\"paramNum\" value=\"" + i + "\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValues") + "\">\n");
        } else
        if(type.startsWith("java.util") && (type.lastIndexOf("Map") != -1 || type.equals("java.util.Properties") || type.lastIndexOf("Hash") != -1))
        {
          Object plainParam = null;
          try
          {
            plainParam = JMXUtil.deserialize(paramVector.elementAt(j).toString());
          }
          catch(HandlingException e)
          {
            plainParam = paramVector.elementAt(j);
          }
          if(!plainParam.toString().equals("complex type"))
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\"size=\"60\"  value=\"" + paramVector.elementAt(j) + "\">\n");
            buf_.append("<textarea name=\"textParam" + j + "\" cols=56 rows=4 readonly>" + plainParam.toString() + "</textarea>\n");
          } else
          {
            buf_.append("<input type=\"hidden\" name=\"param" + j + "\" value=\"complex type\">\n");
          }
          buf_.append("<input type=\"hidden\" name=\"paramNum\" value=\"" + i + "\">\n");
          buf_.append("<input type=\"submit\" name=\"submitAction" + j + "\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InputValuesForMap") + "\">\n");
        } else
        {
          // A simple parameter is prefilled with its earlier text, escaped by format;
          // String.valueOf turns a null entry into "null".
          buf_.append("<FONT color=#996633>" + FormattingResourceBundle.getLocalizedMessage("ValueToSet") + ": </FONT> <input " + "type=\"text\" name=\"param" + j + "\" size=\"60\" value=\"" + format(String.valueOf(paramVector.elementAt(j))) + "\">\n\n");
        }
      }

      buf_.append("</PRE>\n");
      buf_.append("<br>");
      buf_.append("<br>");
      buf_.append("<input type=\"submit\" name=\"submitAction\" value=\"" + FormattingResourceBundle.getLocalizedMessage("InvokeMethod") + "\">\n");
    } else
    {
      buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("CannotInvokeMethod") + "</FONT>\n");
    }
    buf_.append("</form>\n");
  }

  /**
   * Despite its name, orders any objects by their toString in natural String order, and every
   * sorted set in this class uses it. Two objects with the same string count as equal, so a
   * TreeSet keeps only the first. As an inner class, each instance holds a reference to its
   * enclosing generator.
   */
  class ObjectNameComparator
    implements Comparator
  {

    public int compare(Object o1, Object o2)
    {
      return o1.toString().compareTo(o2.toString());
    }

    /**
     * The ordering has no state, so any two instances of this comparator order alike and are
     * treated as equal.
     */
    public boolean equals(Object obj)
    {
      return obj instanceof ObjectNameComparator;
    }
  }
}
