/*
 * Builds the HTML pages of a browser-based JMX console by appending fragments to one shared
 * StringBuffer, which getContent returns as the finished page. A caller creates one instance per
 * response with the console's domain name and a localization helper. It may call setExtraParam so
 * that every link and form also carries one extra name=value pair. It then calls addHeader, any
 * number of section builders and addTrailer before reading the content; reportError throws away
 * what was built and writes a whole error page instead. Every link and form targets the lowercased
 * domain name with a command parameter, and private print helpers turn collections, maps, arrays
 * and open-type data into indented text.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.BoundaryStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.TabularData;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.JMXUtil;

/**
 * Dynamic HTML report generator for the JMX console.
 */
public class HtmlGenerator implements Generator 
{
  /**
   * Used only to record exceptions raised while reading model MBean descriptors; those failures
   * are logged at SEVERE and the page is still produced without the descriptor block.
   */
  private static Logger logger_ = TraceLogger.getLogger(HtmlGenerator.class);

  // types whose values can be entered through the console
  private static final String[] setableTypes_ = new String[]
  {
    "java.lang.Integer",
    "java.lang.Boolean",
    "java.lang.Byte",
    "java.lang.Character",
    "java.lang.Double",
    "java.lang.Float",
    "java.lang.Long",
    "java.lang.Short",
    "java.lang.String",
    "int",
    "boolean",
    "byte",
    "char",
    "double",
    "float",
    "long",
    "short",
    "[Z",
    "[B",
    "[C",
    "[S",
    "[I",
    "[J",
    "[F",
    "[D",
    "Z",
    "B",
    "C",
    "S",
    "I",
    "J",
    "F",
    "D",
    "[Ljava.lang.Integer;",
    "[Ljava.lang.Boolean;",
    "[Ljava.lang.Byte;",
    "[Ljava.lang.Character;",
    "[Ljava.lang.Double;",
    "[Ljava.lang.Float;",
    "[Ljava.lang.Long;",
    "[Ljava.lang.Short;",
    "[Ljava.lang.String;",
    "java.util.Collection",
    "java.util.List",
    "java.util.Set",
    "java.util.Map",
    "java.util.ArrayList",
    "java.util.LinkedList",
    "java.util.Vector",
    "java.util.Stack",
    "java.util.HashSet",
    "java.util.TreeSet",
    "java.util.LinkedHashSet",
    "java.util.HashMap",
    "java.util.Hashtable",
    "java.util.TreeMap",
    "java.util.Attributes",
    "java.util.IdentityHashMap",
    "java.util.WeakHashMap",
    "java.util.Properties",
    "javax.management.ObjectName",
    "javax.management.openmbean.CompositeData"
  };

  /**
   * Indexed directly by MBeanOperationInfo.getImpact(), whose standard constants are INFO=0,
   * ACTION=1, ACTION_INFO=2 and UNKNOWN=3, so the order of these four entries must not change; an
   * impact outside 0..3 throws ArrayIndexOutOfBoundsException.
   */
  private static final String[] methodImpact_ = new String[]
  {
    "INFO (read-like operation)",
    "ACTION (write-like operation)",
    "ACTION_INFO (read/write-like operation)",
    "UNKNOWN"
  };

  /**
   * Short labels for the complete description tables, indexed by impact in the same order as
   * methodImpact_; both arrays must stay the same length and order.
   */
  private static final String[] methodImpactShort_ = new String[]
  {
    "INFO",
    "ACTION",
    "ACTION_INFO",
    "UNKNOWN"
  };

  // local buffer that accomulates all html parts
  private StringBuffer buf_ = null;

  /**
   * Printed in the page title and, lowercased, used as the relative URL of every link and form
   * action, so the servlet must be reachable under that lowercased name.
   */
  private String domain_ = null;

  // list of pre-defined j2eeTypes
  private static final String[] j2eeTypes_ = new String[] {
      "J2EEDomain",
      "J2EEServer",
      "JVM",
      "JVMProxy",
      "J2EEWebSite",
      "J2EEApplication",
      "WebModule",
      "EJBModule",
      "ResourceAdapterModule",
      "AppClientModule",
      "Servlet",
      "EntityBean",
      "MessageDrivenBean",
      "StatelessSessionBean",
      "StatefulSessionBean",
      "JavaMailResource",
      "JNDIResource",
      "JDBCResource",
      "JDBCDataSource",
      "JDBCDriver",
      "JCAResource",
      "JCAConnectionFactory",
      "JCAManagedConnectionFactory",
      "JTAResource",
      "J2EEServerGroup",
      "OHS",
      "JMSAdministratorResource",
      "JMSDestinationResource",
      "JMSResource",
      "JMSStoreResource",
      "JMSRequestHandlerResource",
      "JMSRemoteServerResource",
      "JMSConnectionResource",
      "JMSConnectionConsumerResource",
      "JMSSessionResource",
      "JMSProducerResource",
      "JMSBrowserResource",
      "JMSConsumerResource",
      "JMSDurableSubscriberResource",
      "JMSTemporaryDestinationResource",
      "JMSPersistenceResource",
      "WebService",
      "WebServiceOperation",
      "ThreadPool",
      "TaskManager",
      "EJBCompiler",
      "JSP",
      "JSPConfig",
      "OC4JWebModule",
      "Security",
      "ClassLoading",
      "J2EELogging",
      "JNDINamespace",
      "OracleASScheduler"
  };

  /**
   * Holds j2eeTypes_ sorted by ObjectNameComparator, that is by plain case-sensitive string order,
   * and feeds the j2eeType drop-down of the query form; built once in the constructor and only
   * read afterwards.
   */
  private TreeSet jt_ = null;

  // contains localization resources
  // for the given request
  private ServletLocalizationHelper locHelper_ = null;

  // request specific extra parameter
  private String extraParam_ = null;
  /**
   * Name half of extraParam_, written as the name of a hidden input so that forms carry the same
   * pair that links carry in their query strings.
   */
  private String extraParamName_ = null;
  /**
   * Value half of extraParam_, taken from everything after the first '='; it is paired with
   * extraParamName_ in each hidden input.
   */
  private String extraParamValue_ = null;

  /**
   * Each instance owns its own buffer, so an instance belongs to one response; reuse would append
   * a second page to the first.
   */
  public HtmlGenerator( String domain,
                        ServletLocalizationHelper locHelper ) 
  {
    // Starts empty; every public add method appends to this buffer and only reportError replaces
    // it.
    buf_ = new StringBuffer();
    // Stored as given; callers lowercase it at each use, so mixed case shows only in the visible
    // title.
    domain_ = domain;
    locHelper_ = locHelper;
    // put j2eeTypes at the right order
    jt_ = new TreeSet(new ObjectNameComparator());
    // Copies the fixed type names into the sorted set, so the drop-down is ordered by string
    // value, for example J2EEDomain before JVM because '2' sorts before 'V'.
    for (int i=0;  i < j2eeTypes_.length; i++) {
      jt_.add( j2eeTypes_[i] );
    }
  }

  /**
   * Must be called before the builders that emit links or forms, because each of them checks
   * extraParam_ at the time it appends.
   */
  public void setExtraParam( String param )
  {
    extraParam_ = param;
    // Splits at the first '='; for "sid=42" the name is "sid" and the value "42". The argument
    // must contain '=', since without it indexOf returns -1 and substring(0, -1) throws
    // StringIndexOutOfBoundsException.
    extraParamName_ = param.substring( 0, param.indexOf( '=' )) ;
    // Everything after the first '=' is the value, so "a=b=c" gives the value "b=c".
    extraParamValue_ = param.substring( param.indexOf( '=' ) + 1 );
  }

  // get content type of the report 
  public String getContentType()
  {
    // The servlet uses this to set the response type; the pages themselves declare iso-8859-1 in
    // their meta tag.
    return "text/html" ;
  }
  
  /**
   * Declared final so that every page begins with the same head, stylesheet link and domain title;
   * it ends with an open paragraph for the sections that follow, and addTrailer closes body and
   * html.
   */
  public final void addHeader()
  {
    // HTML 4.0 transitional doctype, which fits the uppercase tags, FONT elements and bare
    // attribute values used throughout.
    buf_.append(
    "<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n");
    buf_.append("<html>\n");
    buf_.append("<head>\n");
    buf_.append("<TITLE>JMX Console</TITLE>\n");
    buf_.append(
      "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n");
    buf_.append(
      "<META content=global name=distribution><LINK href=\"blaf.css\" type=text/css rel=stylesheet>\n");
    buf_.append("<meta name=\"Author\" content=\"Oracle Corp.\">\n");
    buf_.append("</head>\n");

    //title
    buf_.append("<h1>\n");
    // The domain name appears here exactly as passed, while links elsewhere use its lowercased
    // form.
    buf_.append( domain_ + " JMX Console\n"); 	
    buf_.append("</h1>\n");
    buf_.append("<p>\n");
  }

  /**
   * Closes the page opened by addHeader; calling it more than once would append a second footer
   * and a second set of closing tags.
   */
  public final void addTrailer()
  {
    // The empty H2 acts as a visual separator above the footer text, as the stylesheet renders it.
    buf_.append("<H2></H2>\n");
    buf_.append(
      "<P><FONT face=Arial size=1>Copyright\u00a9 2004 Oracle Corporation. All Rights Reserved.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</FONT>\n");
    buf_.append(
      "<FONT face=Arial size=-2></FONT><FONT face=Arial size=1><BR></FONT>&nbsp;</P>\n");
    buf_.append("</body>\n");
    buf_.append("</html>\n");
  }

  /**
   * Lists MBeans grouped under their domains: both sets are sorted by string value, and for each
   * domain the whole MBean set is scanned, so the cost is domains times MBeans. An MBean whose
   * domain is not in objDomains is not listed at all.
   */
  public void addMBeanList( Set objMbeans, Set objDomains )
  {
    // order the mbeans
    TreeSet mbeans = new TreeSet( new ObjectNameComparator() );
    // objMbeans must hold ObjectName values, because each element is cast to ObjectName below; the
    // comparator only uses toString for ordering.
    mbeans.addAll( objMbeans );

    // order the domains
    TreeSet domains = new TreeSet( new ObjectNameComparator() );
    // Domain entries may be any objects, since only their toString value is used for heading text
    // and matching.
    domains.addAll( objDomains );

    // iterate the domains
    buf_.append( "<ul>\n" );
    // Each domain produces a heading list item followed by a nested list, which may be empty when
    // no MBean belongs to it.
    Iterator iterDomains = domains.iterator();
    while( iterDomains.hasNext() )
    {
      buf_.append( "<li>\n" );
      buf_.append( "<h3>\n" );
      // The string form of the domain entry is compared with ObjectName.getDomain(), so for the
      // name "a:type=X" the entry must print as exactly "a".
      String domain = iterDomains.next().toString();
      buf_.append( domain + "\n" ); 	
      buf_.append( "</h3>\n" );
      buf_.append( "</li>\n" );

      // now start mbeans
      Iterator iterMbeans = mbeans.iterator();
      // A fresh iterator over the sorted MBeans is made per domain because the same sorted set is
      // scanned once for every domain.
      buf_.append( "<ul>\n" );
      while( iterMbeans.hasNext() )
      {
        ObjectName obj = (ObjectName) iterMbeans.next();
        // Exact, case-sensitive match; an MBean named "App:type=X" is not placed under the domain
        // "app".
        if( domain.equals( obj.getDomain() ) )
        {
          buf_.append( "<li>\n"  ); 	
          // Without an extra parameter the link is "domain?command=SHOWMBEAN&amp;mbean=..."; with
          // one, the extra pair comes first and the command follows.
          if( extraParam_ == null ) {
            buf_.append( "<a href=\"" + domain_.toLowerCase() +
                         "?command=SHOWMBEAN&amp;mbean=" + 
                         format( obj.toString() ) + 
                         "\">");
          }
          else {
            // The mbean value is HTML-escaped by format but not URL-encoded, so characters such as
            // ',' and '=' in the name stay literal in the query string.
            buf_.append( "<a href=\"" + domain_.toLowerCase() +
                         "?"+ extraParam_+ 
                         "&amp;command=SHOWMBEAN&amp;mbean=" + 
                         format( obj.toString() ) + 
                         "\">");
          }
          // The visible text uses the same escaped name, so '<', '>', '"', '&' and '@' in a key
          // property display correctly.
          buf_.append( format( obj.toString() ) + "</a>\n"  ); 	
          buf_.append( "</li>\n"  ); 	
        }
      }
      // Closes the nested list for this domain; the outer list is closed once after all domains.
      buf_.append( "</ul>\n" );
      buf_.append( "<br>\n"  ); 	
    }

    buf_.append( "</ul>\n" );
  }

  /**
   * Passes nulls, so the attribute and value boxes come up empty and the operator drop-down falls
   * back to "=", because parsing a null op fails.
   */
  public void addQueryForm( String query )
  {
    // Delegation keeps one layout for both the first visit and a redisplay after a query.
    addQueryForm( query, null, null, null );
  }

  /**
   * Lays out one table row holding two forms: a pattern query with an optional attribute
   * condition, and a lookup by j2eeType. The arguments echo the user's last input back into the
   * fields; attr and val may be null.
   */
  public void addQueryForm( String query, String attr, String op, String val )
  {
    // Spacing between the forms comes from empty table cells rather than from style rules.
    buf_.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
    buf_.append("<tr align=\"left\" valign=\"top\" >\n");
    // Eight empty cells push the query form to the right of the row.
    for( int i=0; i<8; i++ )
      buf_.append("<td></td>\n");

    // query form column
    buf_.append("<td>");
    // POST to the domain URL, so the query text is sent in the body rather than the URL.
    buf_.append( "<form method=\"post\" name=\"QueryNames\" action=\""+domain_.toLowerCase()+"\">\n");
    // The server dispatches on this hidden command value.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"QUERYNAMES\">\n" );

    //must reflect extra param in case used
    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );

    // Localized label; the key names here must exist in the helper's resources or whatever it
    // returns for a missing key is shown.
    buf_.append("<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "MBeansForPattern" ) +" </FONT><br>" );
    // The previous query pattern is escaped so that quotes and angle brackets inside it cannot end
    // the value attribute early.
    buf_.append( "<input type=\"text\" name=\"query\" size=50 value=\"" + format( query ) + "\"><br><br>\n" );

    buf_.append("<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Query" ) +" </FONT>");
    // The "?" link opens the query help page produced by queryHelp.
    if( extraParam_ == null )
      buf_.append("<a href=\""+domain_.toLowerCase()+"?command=SHOWQUERYHELP\" >?</a><br>" );
    else
      buf_.append("<a href=\""+domain_.toLowerCase()+"?"+ extraParam_ + "&amp;command=SHOWQUERYHELP\" >?</a><br>" );
    buf_.append( locHelper_.getLocalizedMessage( "Attribute" ) );
    // Null becomes empty so that format, which cannot accept null, gets a string.
    if( attr == null )
      attr = "";
    buf_.append( "<input type=\"text\" name=\"attr\" size=10 value=\""+ format( attr ) +"\">\n" );
    buf_.append( locHelper_.getLocalizedMessage( "Operation" ) );

    // The pre-selected entry is emitted first and the full option list follows, so the chosen
    // operator also appears again in that list.
    buf_.append( "<select name=\"op\">\n" );
    // Only the values 0..4 and 1000..1003 have their own labels; a parse failure or any other
    // number falls back to "=" with value 4.
    try
    {
      // For op "1002" the starts-with option is pre-selected; for op "7" the default branch
      // chooses "=".
      int v = Integer.parseInt( op );
      switch( v )
      {
        case 0: buf_.append( "<option selected value=\"0\">></option selected>\n" );
                break;
        case 1: buf_.append( "<option selected value=\"1\"><</option selected>\n" );
                break;
        case 2: buf_.append( "<option selected value=\"2\">>=</option selected>\n" );
                break;
        case 3: buf_.append( "<option selected value=\"3\"><=</option selected>\n" );
                break;
        case 4: buf_.append( "<option selected value=\"4\">=</option selected>\n" );
                break;
        case 1000: buf_.append( "<option selected value=\"1000\">"+ locHelper_.getLocalizedMessage( "QueryMatch" ) +"</option selected>\n" );
                break;
        case 1001: buf_.append( "<option selected value=\"1001\">"+ locHelper_.getLocalizedMessage( "QueryAnySubString" ) +"</option selected>\n" );
                break;
        case 1002: buf_.append( "<option selected value=\"1002\">"+ locHelper_.getLocalizedMessage( "QueryStartWithString" ) +"</option selected>\n" );
                break;
        case 1003: buf_.append( "<option selected value=\"1003\">"+ locHelper_.getLocalizedMessage( "QueryEndWithString" ) +"</option selected>\n" );
                break;
        // Any numeric code without a case, for example 5 or 999, is shown as "=" and will be
        // submitted as 4.
        default: buf_.append( "<option selected value=\"4\">=</option selected>\n" );
                break;
      }
    }
    catch( NumberFormatException e ) {
      // A null, empty or non-numeric op ends up here, the same as the default case.
      buf_.append( "<option selected value=\"4\">=</option selected>\n" );
    }

    // The full operator list always follows, in the order =, >, >=, <, <=, then the four string
    // matches.
    buf_.append( "<option value=\"4\">=\n" );
    buf_.append( "<option value=\"0\">>\n" );
    buf_.append( "<option value=\"2\">>=\n" );
    buf_.append( "<option value=\"1\"><\n" );
    buf_.append( "<option value=\"3\"><=\n" );
    buf_.append( "<option value=\"1000\">"+ locHelper_.getLocalizedMessage( "QueryMatch" ) +"\n" );
    buf_.append( "<option value=\"1001\">"+ locHelper_.getLocalizedMessage( "QueryAnySubString" ) +"\n" );
    buf_.append( "<option value=\"1002\">"+ locHelper_.getLocalizedMessage( "QueryStartWithString" ) +"\n" );
    buf_.append( "<option value=\"1003\">"+ locHelper_.getLocalizedMessage( "QueryEndWithString" ) +"\n" );

    // The select closes after both the pre-selected option and the full list.
    buf_.append( "</select>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "Value" ) );

    if( val == null )
      val = "";
    // As with attr, a null value becomes empty and the text is escaped before it goes into the
    // value attribute.
    buf_.append( "<input type=\"text\" name=\"val\" size=10 value=\""+ format( val ) +"\"><br><br>" );
    // Submitting sends command QUERYNAMES together with query, attr, op and val.
    buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "ApplyPattern" ) + "\">\n");
    buf_.append( "</form>\n");
    buf_.append("</td>\n");

    // third column with new form
    for( int i=0; i<15; i++ )
      buf_.append("<td></td>\n");

    // Fifteen empty cells precede this cell and separate it from the query form.
    buf_.append("<td>");

    // The second form posts JSR77NAMES with the chosen j2eeType, or "All".
    buf_.append( "<form method=\"post\" name=\"JSR77Name\" action=\"" + domain_.toLowerCase() +"\">\n");
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"JSR77NAMES\">\n" );

    // must reflect extra param in case used
    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );

    buf_.append("<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "MBeansForJ2eeType" ) +" </FONT><br>" );

    // The drop-down lists "All" first and then the fixed type names in sorted order.
    buf_.append( "<select name=\"jsr77name\">\n" );
    // "All" is pre-selected, so submitting without a choice asks for every type.
    buf_.append( "<option selected value=\"All\">All</option selected>\n" );

    // Iterates jt_ in comparator order; the list is fixed and does not depend on the MBeans that
    // are registered.
    Iterator iterjt = jt_.iterator();
    while (iterjt.hasNext())
    {
      String jtype = (iterjt.next()).toString();
      buf_.append( "<option value=\""+ jtype +"\">"+ jtype+"\n" );
    }
    buf_.append( "</select><br><br>\n" );
    buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "Find" ) +"\">\n");
    buf_.append( "</form>\n");
    buf_.append("</td>\n");
    buf_.append("</tr>\n");
    buf_.append("</table>\n");
  }

  /**
   * Appends two localized help paragraphs; the text comes entirely from the localization
   * resources.
   */
  public void queryHelp()
  {
    buf_.append( locHelper_.getLocalizedMessage( "QueryHelpGeneral" ) );
    buf_.append( "<br><br>" );
    buf_.append( locHelper_.getLocalizedMessage( "QueryHelpExpression" ) );
    buf_.append( "<br><br>" );
  }

  /**
   * Replaces the buffer before writing, so sections appended before the failure are lost and the
   * result is a complete standalone page with header and trailer.
   */
  public void reportError( HandlingException e ) 
  {
    // Must come before addHeader, otherwise the error page would be appended after a half-built
    // page.
    buf_ = new StringBuffer();
    addHeader();

    buf_.append( "<H3>" );
    buf_.append( "ERROR: " );
    buf_.append( "</H3>" );

    // The stack trace is captured in memory so it can be escaped and embedded in the page.
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    PrintWriter pout = new PrintWriter( bout );
    // Prints the exception and its cause chain, as printStackTrace does, into the writer.
    e.printStackTrace( pout );
    // The PrintWriter buffers its output; without this flush the byte stream could still be empty
    // when it is read on the next line.
    pout.flush();

    // Decodes the captured bytes with the platform default charset, the same one the writer used
    // to encode them.
    String stackTrace = bout.toString();

    buf_.append( "<PRE>" );
    // Escaping is needed because stack traces often contain '<' and '>', as in "<init>", which the
    // browser would otherwise read as tags.
    buf_.append("<FONT color=#996633>" + format( stackTrace ) + "</FONT>" );
    buf_.append( "</PRE>" );

    // Closes the error page; nothing else should be appended after it.
    addTrailer();
  }

  /**
   * Writes the name, description and class of an MBean and a link to its full description page;
   * for model MBeans it also shows the MBean descriptor's fields in a text area.
   */
  public void addMBeanGeneralInfo( String mbean,
                                   String className,
                                   String desc,
                                   MBeanInfo info )  
  { 
    buf_.append( "<H3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "MBeanGeneralInfo" ) );
    buf_.append( " " );
    if( extraParam_ == null )
    {
      // The link asks for SHOWFULLMBEANINFO with the escaped MBean name, the page
      // addCompleteMBeanDescriptionPage builds.
      buf_.append( "<a href=\""+domain_.toLowerCase()+"?command=SHOWFULLMBEANINFO&amp;mbean=" +
                   format( mbean ) + "\">" );
    }
    else
    {
      buf_.append( "<a href=\""+domain_.toLowerCase()+"?"+ extraParam_ +
                   "&amp;command=SHOWFULLMBEANINFO&amp;mbean=" +
                   format( mbean ) + "\">" );
    }
    buf_.append( "(" ); 
    buf_.append( locHelper_.getLocalizedMessage( "FullMBeanInfo" ) );
    buf_.append( ")" );
    buf_.append( "</a>\n" );
    buf_.append( "</H3>\n" );

    // The labels are padded with spaces inside PRE so that the colons line up in a fixed-width
    // font.
    buf_.append( "<PRE>\n" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Name" ) + "        : </FONT><B>" + mbean + "</B>\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" + desc + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Class" ) + "       : </FONT>" + className + "\n");
    buf_.append( "</PRE>\n" );

    // here print some metadata associate with the mbean
    try {
      // Only ModelMBeanInfo carries an MBean descriptor; standard and dynamic MBeans skip this
      // block.
      if(info instanceof ModelMBeanInfo) {
        ModelMBeanInfo minfo = (ModelMBeanInfo) info;
        // Any exception while reading the descriptor leaves the name, description and class
        // already written and only drops the descriptor block.
        Descriptor descriptor = minfo.getMBeanDescriptor();
        // A descriptor with no fields produces no label and no empty text area.
        if((descriptor != null) &&
           (descriptor.getFieldNames().length > 0)) {
          buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "descriptor_properties" ) + "</FONT></br>\n" );

          buf_.append( "<textarea cols=\"80\" rows=\"4\" name=\"descriptor-properties\">" );
          addDescriptorProperties(descriptor);
          buf_.append( "</textarea>" );
        }
      }
    }
    catch (Exception e) {
      // The level check avoids building the log record when SEVERE is switched off.
      if( logger_.isLoggable( java.util.logging.Level.SEVERE ) )
      {
	logger_.log( java.util.logging.Level.SEVERE, e.getMessage(), e );
      }
    }
  }

  /**
   * Writes one "name:  value" line per descriptor field, sorted by field name in natural string
   * order, so the text area contents are stable between requests.
   */
  public void addDescriptorProperties(Descriptor desc) {
    // getFieldNames returns the names; their values are fetched one by one below.
    String[] fieldNames = desc.getFieldNames();
    // sort the field names alphabetically
    TreeSet propNames = new TreeSet();
    // Copies into a TreeSet for sorting; a name repeated in the array would appear once.
    for (int i=0;  i < fieldNames.length; i++) {
      propNames.add(fieldNames[i]);
    }
    // Walks the names in ascending order, for example "displayName" before "name" before
    // "visibility".
    Iterator iterNames = propNames.iterator();
    while (iterNames.hasNext()) {
      String name = (String) iterNames.next();
      buf_.append(name);
      buf_.append( ":  ");
      // StringBuffer.append(Object) writes "null" for a field without a value and otherwise its
      // toString.
      buf_.append(desc.getFieldValue(name));
      buf_.append( "\n" );
    }
  }

  /**
   * Produces a drop-down of attribute names and a form with no action, which submits by GET to the
   * current page URL with command SHOWATTRIBUTE, the chosen name and the MBean name.
   */
  public void addAttributesInfo( MBeanAttributeInfo[] attribInf,
                                 String mbeanName  ) 
  {
     buf_.append( "<H3>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "MBeanAttributes" ));
     buf_.append( "</H3>\n" );

     buf_.append( "<form>\n" );

     // The field name "attribute" must match what the SHOWATTRIBUTE handler reads.
     buf_.append( "<select name=\"attribute\">\n" );

     // A TreeSet both sorts the names and merges duplicates, so each attribute name appears once.
     TreeSet info = new TreeSet( new ObjectNameComparator() );
     for( int i=0; i < attribInf.length; i++ )
       info.add( attribInf[i].getName() );

     // Option value and label are the same raw attribute name.
     Iterator iterInfo = info.iterator();
     while (iterInfo.hasNext())
     {
       String attri = ( iterInfo.next() ).toString();
       buf_.append( "<option value=\""+ attri +"\">"+ attri+"\n" );
     }
     buf_.append( "</select>\n" );

     // A form without an action or method submits by GET to the current URL, so this command
     // reaches the same servlet.
     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWATTRIBUTE\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }
     // The MBean name is escaped so that quotes in key property values do not end the attribute
     // value.
     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbeanName ) + "\">\n" );

     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetDetails" ) + "\">\n");
     buf_.append( "</form>\n" );
  }

  /**
   * Like addAttributesInfo, but each option is the signature built by buildMethodSignature, so
   * overloaded operations stay separate entries.
   */
  public void addOperationsInfo( MBeanOperationInfo[] operInf,
                                 String mbeanName  ) 
  {
     buf_.append( "<H3>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "MBeanOperations" ));
     buf_.append( "</H3>\n" );

     buf_.append( "<form>\n" );

     buf_.append( "<select name=\"operation\">\n" );

     // Sorting by signature string puts overloads next to each other, for example "get(String
     // key)" before "get(int index)".
     TreeSet info = new TreeSet( new ObjectNameComparator() );
     for( int i=0; i < operInf.length; i++ )
       info.add( buildMethodSignature( operInf[i] ) );

     Iterator iterInfo = info.iterator();
     while (iterInfo.hasNext())
     {
       String oper = (iterInfo.next()).toString();
       buf_.append( "<option value=\""+ oper +"\">"+ oper+"\n" );
     }
     buf_.append( "</select>\n" );

     // The SHOWOPERATION handler must rebuild the same signature text to find the chosen
     // operation.
     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWOPERATION\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }

     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbeanName ) + "\">\n" );

     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetDetails" )  +"\">\n");
     buf_.append( "</form>\n" );
  }



  /**
   * Lists notification info names, which are usually notification class names, and submits
   * SHOWNOTIFICATION for the chosen one.
   */
  public void addNotificationInfo( MBeanNotificationInfo[] notifInf,
                                   String mbeanName  ) 
  {
     buf_.append( "<H3>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "MBeanNotifications" ));
     buf_.append( "</H3>\n" );

     buf_.append( "<form>\n" );

     buf_.append( "<select name=\"notification\">\n" );

     // Duplicate names merge, so two notification infos with the same name show as one option.
     TreeSet info = new TreeSet( new ObjectNameComparator() );
     for( int i=0; i < notifInf.length; i++ )
       info.add( notifInf[i].getName() );

     Iterator iterInfo = info.iterator();
     while (iterInfo.hasNext())
     {
       String notif = (iterInfo.next()).toString();
       buf_.append( "<option value=\""+ notif +"\">"+ notif+"\n" );
     }
     buf_.append( "</select>\n" );

     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWNOTIFICATION\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }

     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbeanName ) + "\">\n" );

     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetDetails" ) + "\">\n");
     buf_.append( "</form>\n" );
  }

  /**
   * Lists the statistic names reported by a Stats object and submits SHOWSTATISTIC for the chosen
   * one.
   */
  public void addStats( Stats stats,
                        String mbeanName  ) 
  {
     buf_.append( "<H3>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "MBeanStatistics" ));
     buf_.append( "</H3>\n" );

     buf_.append( "<form>\n" );

     buf_.append( "<select name=\"statistic\">\n" );

     // Names come from getStatisticNames; the Statistic objects themselves are fetched later by
     // the handler.
     String[] names = stats.getStatisticNames();
     // Sorted by plain string order, like the other drop-downs.
     TreeSet info = new TreeSet( new ObjectNameComparator() );
     for( int i=0; i < names.length; i++ )
       info.add( names[i] );

     Iterator iterInfo = info.iterator();
     while (iterInfo.hasNext())
     {
       String name = iterInfo.next().toString();
       buf_.append( "<option value=\""+ name +"\">"+ name+"\n" );
     }
     buf_.append( "</select>\n" );

     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWSTATISTIC\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }
     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbeanName ) + "\">\n" );

     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetDetails" ) + "\">\n");
     buf_.append( "</form>\n" );
  }

  /**
   * Link back to the query results, with the query string URL-encoded as UTF-8 and then
   * HTML-escaped; for example "*:type=X" becomes "*%3Atype%3DX".
   */
  public void addQueryPageBackLink( String query )
  {
    // The extra pair, when set, is placed before the command exactly as in the other links.
    if( extraParam_ == null )
      buf_.append( "<a href=\"" + domain_.toLowerCase() +
                   "?command=QUERYNAMES&amp;query="+format( URLEncoder.encode( query, StandardCharsets.UTF_8 ) )+"\">" );
    else
      buf_.append( "<a href=\"" + domain_.toLowerCase() +"?"+ extraParam_ +
                   "&amp;command=QUERYNAMES&amp;query="+format( URLEncoder.encode( query, StandardCharsets.UTF_8 ) )+"\">" );

    // The link text comes from resources while the target is always the QUERYNAMES result for the
    // given query.
    buf_.append( locHelper_.getLocalizedMessage( "BackToJMXMainPage" ));
    buf_.append( "</a>\n" );
  }

  // admin back link if any connected
  public void addAdminBackLink()
  {
    // One table row with three links, to index.html, to received events and to registered
    // listeners, separated by empty cells.
    buf_.append( "<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">\n" );
    buf_.append( "<tr align=\"left\" valign=\"top\" >\n" );
    buf_.append( "<td>" );
    // A relative link, so index.html must sit next to the console URL.
    buf_.append( "<a href=\"index.html\">" );
    buf_.append( locHelper_.getLocalizedMessage( "BackToAdministrationMainPage" ));
    buf_.append( "</a>" );
    buf_.append( "</td>" );
    // Ten empty cells act as horizontal spacing between the links.
    for( int i=0; i<10; i++ ) {
      buf_.append( "<td>" );
      buf_.append( "</td>" );
    }

    buf_.append( "<td>" );
    // The events link opens the page built by displayReceivedEvents.
    if( extraParam_ == null )
      buf_.append( "<a href=\"" + domain_.toLowerCase() +"?command=SHOWEVENTS\">" );
    else
      buf_.append( "<a href=\"" + domain_.toLowerCase() +"?"+ extraParam_ +"&amp;command=SHOWEVENTS\">" );

    buf_.append( locHelper_.getLocalizedMessage( "Events" ));
    buf_.append( "</a>" );
    buf_.append( "</td>" );

    for( int i=0; i<10; i++ ) {
      buf_.append( "<td>" );
      buf_.append( "</td>" );
    }

    buf_.append( "<td>" );
    // The listeners link opens the page built by displayRegisteredListeners.
    if( extraParam_ == null )
      buf_.append( "<a href=\"" + domain_.toLowerCase() +"?command=SHOWLISTENERS\">" );
    else
     buf_.append( "<a href=\"" + domain_.toLowerCase() +"?"+ extraParam_ +"&amp;command=SHOWLISTENERS\">" );

    buf_.append( locHelper_.getLocalizedMessage( "Listeners" ));
    buf_.append( "</a>" );
    buf_.append( "</td>" );

    buf_.append( "</tr>" );
    buf_.append( "</table>" );
  }

  /**
   * Dumps notifications into a text area sized by count and adds a form that clears them. events
   * must hold only Notification objects, since each element is cast.
   */
  public void displayReceivedEvents( Vector events )
  {
    // Five rows per event, capped at 25: 3 events give 15 rows and 7 events give 35, which is
    // capped to 25.
    int nev = events.size()*5>25?25:events.size()*5;
    // At least five rows, so an empty vector still shows a five-row box.
    nev = nev > 5 ? nev : 5;

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Events" ) + "</FONT></br>\n" );

    // The text area content is raw text; a browser shows it as typed until the closing textarea
    // tag.
    buf_.append( "<textarea cols=\"100\" rows=\"" + nev + "\" name=\"events\">" );
    Iterator it = events.iterator(); 
    while( it.hasNext() ) {

      // A non-Notification element throws ClassCastException and stops the page.
      Notification notif = (Notification) it.next();
    
      // Date.toString prints the timestamp in the server's default time zone.
      buf_.append( new Date( notif.getTimeStamp() ) );
      buf_.append( "   type: " );
      buf_.append( notif.getType() );
      buf_.append( "   source: " );
      buf_.append( notif.getSource() );
      buf_.append( "   data: " );
      // The null check is needed because calling toString on null user data would throw.
      buf_.append( notif.getUserData()==null?"NULL":notif.getUserData().toString() );
      buf_.append( "   msg: " );
      buf_.append( notif.getMessage() );

      // Attribute change notifications also show the attribute name and the old and new values.
      if( notif instanceof AttributeChangeNotification )
      {
        AttributeChangeNotification anotif = (AttributeChangeNotification) notif;
        buf_.append( "   attr name: " );
        buf_.append( anotif.getAttributeName() );
        buf_.append( "   attr old value: " );
        buf_.append( anotif.getOldValue() );
        buf_.append( "   attr new value: " );
        buf_.append( anotif.getNewValue() );
      }

      // This check is separate from the one above, and MBean server notifications add the name of
      // the registered or unregistered MBean.
      if( notif instanceof MBeanServerNotification )
      {
        MBeanServerNotification anotif = (MBeanServerNotification) notif;
        buf_.append( "   MBean: " );
        // getMBeanName is expected to be non-null for MBeanServerNotification; toString gives the
        // canonical form.
        buf_.append( anotif.getMBeanName().toString() );
      }

      // A blank line separates events in the text area.
      buf_.append( "\n\n" );
    }
    buf_.append( "</textarea>" );
    buf_.append( "</br>" );

    // The clear form submits CLEAREVENTS and carries the extra pair when it is set.
    buf_.append( "<form>\n" );
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"CLEAREVENTS\">\n" );

    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );

    buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "ClearEvents" )  + "\">\n");
    buf_.append( "</form>\n" );
  }

  /**
   * Shows the keys of the listener table as a drop-down and submits REMOVELISTENER for the chosen
   * one. Keys must be ObjectName values because each is cast.
   */
  public void displayRegisteredListeners( Hashtable listeners )
  {
    int nev = listeners.size()>25?25:listeners.size();
    nev = nev > 5 ? nev : 5;

    // Localized heading over the listener drop-down.
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Listeners" ) +"</FONT></br>\n" );

    // A form without an action, so it submits to the current URL by GET.
    buf_.append( "<form>\n" );
    buf_.append( "<select name=\"listener\">\n" );

    // Keys are sorted by string form, so listeners are listed in name order whatever their order
    // in the table.
    TreeSet info = new TreeSet( new ObjectNameComparator() );
    // Hashtable key order is not defined, which is why the keys are re-sorted.
    Iterator it = listeners.keySet().iterator();
    // The cast fails with ClassCastException if a key is not an ObjectName.
    while( it.hasNext())
        info.add( (ObjectName) it.next() );

    // The option value is the ObjectName string form, which the handler must parse back.
    Iterator iterInfo = info.iterator();
    while (iterInfo.hasNext())
    {
      String attri = ( iterInfo.next() ).toString();
      buf_.append( "<option value=\""+ attri +"\">"+ attri+"\n" );
    }

    buf_.append( "</select>\n</br></br>\n" );

    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"REMOVELISTENER\">\n" );

    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );

    buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "UnRegisterListener" ) + "\">\n");
    buf_.append( "</form>\n" );
  }

  /**
   * Shows an attribute with a fetched value; a null value is then shown as "Null" rather than "not
   * retrieved".
   */
  public void addAttributeInfo( MBeanAttributeInfo theAttrib,
                                String mbean,
                                Object value )
  {
     // retrieved=true marks that a get was attempted, so null means the attribute really is null.
     addAttributeInfo( theAttrib, mbean, value, true );
  }

  /**
   * Shows an attribute before its value has been fetched, so the value area shows the localized
   * "not retrieved" text.
   */
  public void addAttributeInfo( MBeanAttributeInfo theAttrib,
                                String mbean )
  {
     // The null value with retrieved=false selects the "not retrieved" branch.
     addAttributeInfo( theAttrib, mbean, null, false );
  }


  /**
   * Shared body: a PRE block of metadata, the model MBean descriptor when present, a Value box
   * with a Get value form, and, for writable attributes of settable types, a Set form whose input
   * depends on the type.
   */
  private void addAttributeInfo( MBeanAttributeInfo theAttrib,
                                 String mbean,
                                 Object value,
                                 boolean retrieved )
  {
     buf_.append( "<H3>\n" );
     buf_.append( theAttrib.getName() );
     buf_.append( "</H3>\n" );
     buf_.append( "<PRE>\n" );
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" +
                  theAttrib.getDescription() + "\n");
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "       : </FONT>" +
                  mbean + "\n");
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" +
                  theAttrib.getType() + "\n");

     // An attribute that is neither readable nor writable gets no Access line at all.
     if( theAttrib.isReadable() && theAttrib.isWritable() )
       buf_.append( "<FONT color=#996633>Access      : </FONT>Read/Write\n");
     else
       if( theAttrib.isReadable() )
         buf_.append( "<FONT color=#996633>Access      : </FONT>Read Only\n");
       else
         if( theAttrib.isWritable() )
           buf_.append( "<FONT color=#996633>Access      : </FONT>Write Only\n");

     // Closes the metadata block before the optional descriptor area.
     buf_.append( "</PRE>\n" );

     // here print some metadata associate with the mbean attribute
     try {
       // Descriptor fields are shown only for ModelMBeanAttributeInfo; other infos skip this.
       if(theAttrib instanceof ModelMBeanAttributeInfo) {
         ModelMBeanAttributeInfo minfo = (ModelMBeanAttributeInfo) theAttrib;
         Descriptor descriptor = minfo.getDescriptor();
         // As in the MBean-level block, an empty descriptor adds nothing.
         if((descriptor != null) &&
            (descriptor.getFieldNames().length > 0)) {
           buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "descriptor_properties" ) + "</FONT></br>\n" );

           buf_.append( "<textarea cols=\"80\" rows=\"4\" name=\"descriptor-properties\">" );
           addDescriptorProperties(descriptor);

           buf_.append( "</textarea>" );
           buf_.append( "</br></br>" );
        }
      }
    }
     catch (Exception e) {
         if( logger_.isLoggable( java.util.logging.Level.SEVERE ) )
         {
	    logger_.log( java.util.logging.Level.SEVERE, e.getMessage(), e );
         }
     }

     // The Value box always appears, with either the value, "Null" or the "not retrieved" text.
     buf_.append( "<fieldset>\n" );
     buf_.append( "<legend>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "Value" ));
     buf_.append( "</legend>\n" );
     buf_.append( "<pre>" );

     // display the attribute value if one was retrieved

     if( value != null )
     {
       // Substring test, so both "javax.management.ObjectName" and the array type
       // "[Ljavax.management.ObjectName;" count; arrays of names then render as links.
       boolean isObjectName = ( theAttrib.getType().indexOf( "javax.management.ObjectName" ) != -1 );
       // The order of the checks matters: Collection first, then Map, with TabularData singled out
       // inside it, then arrays, CompositeData, ObjectName and finally plain toString.
       if( value instanceof Collection )
       {
         buf_.append( "\n" );
         buf_.append( print( (Collection) value, " " ) );
       }
       else if( value instanceof Map )
       {
         // A TabularData that is also a Map is printed row by row through the TabularData printer
         // rather than as key=value pairs.
         if( value instanceof TabularData ) {
           buf_.append( print( (TabularData) value, " " ));
         }
         else {
           buf_.append( "\n" );
           buf_.append( print( (Map) value, " " ) );
         }
       }
       else if( value.getClass().isArray() )
       {
        // The array printer turns each element into a link when isObjectName is true, so every
        // element must then be an ObjectName.
        buf_.append( print( value, "", isObjectName ) );
       }
       else if( value instanceof CompositeData )
       {
        // CompositeData is rendered by CompositeDataItem.toStringWithIndex and then escaped for
        // the page.
        buf_.append( format( CompositeDataItem.toStringWithIndex( (CompositeData) value ) ) );
       }
       else if( isObjectName )
       {
         // A single ObjectName becomes a link to that MBean's page.
         buf_.append( formatObjectName( (ObjectName)value ) );
       }
       else
       {
         // Any other value is shown by toString, escaped; a String "a<b" shows as "a&lt;b".
         buf_.append( format( value.toString() ) );
       }
     }
     else
     {
       // retrieved separates a real null value, shown as "Null", from a value never fetched.
       if( retrieved )
         buf_.append( "Null" );
       else
         buf_.append( locHelper_.getLocalizedMessage( "NotRetrieved" ));
     }

     // Closes the value block; the Get value form follows inside the same box.
     buf_.append( "</pre>" );

     // add button to get the value
     buf_.append( "<form>\n" );

     // Re-requests the same attribute page with getvalue=y, which makes the handler fetch the
     // value.
     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWATTRIBUTE\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }
     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbean ) + "\">\n" );
     buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" +
                  theAttrib.getName() + "\">\n" );

     // getvalue=y is what changes the next page from "not retrieved" to the fetched value.
     buf_.append( "<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n" );
     buf_.append( "<pre>  ");
     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetValue" )  + "\">\n");
     buf_.append( "</pre>" );

     buf_.append( "</form>\n" );
     buf_.append( "</fieldset>\n" );

     // The Set form appears only for writable attributes whose exact type string is in
     // setableTypes_; for example "int" qualifies while "java.util.Date" does not.
     if( theAttrib.isWritable() && canSetType( theAttrib.getType() ) )
     {
       buf_.append( "<fieldset>\n" );
       buf_.append( "<legend>\n" );
       buf_.append( locHelper_.getLocalizedMessage( "SetTo" ));
       buf_.append( "</legend>\n" );

       buf_.append( "<form>\n" );
       buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SETATTRIBUTE\">\n" );

       if( extraParam_ != null )
       {
         buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
       }
       buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                    format( mbean ) + "\">\n" );
       buf_.append( "<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n" );

       buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" +
                    theAttrib.getName() + "\">\n" );

       buf_.append( "<pre>  ");

       // The attribute's declared type chooses the kind of input below.
       String type = theAttrib.getType();
       // Object arrays such as "[Ljava.lang.String;" get a button that opens the multi-page
       // element editor; primitive arrays such as "[I" do not match and get a plain text box.
       if( type.startsWith("[L") && type.endsWith(";") )
       {
         buf_.append( "\n" );
         // The current value's toString, or "null", is passed along as a hidden field so the
         // editor can start from it.
         buf_.append( "<input type=\"hidden\" name=\"value\" value=\""+ value + "\">\n" );
         buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\""+
                      locHelper_.getLocalizedMessage( "InputValues" ) +
                      "\">\n" );
         buf_.append( "\n" );
       }
       else
       {
         // Matched by substring: "java.util.ArrayList" and "java.util.HashSet" fall here because
         // they contain List or Set, while "java.util.Collection" and "java.util.Stack" match no
         // branch and get a plain text box.
         if( type.startsWith("java.util") &&
             (type.lastIndexOf("List") != -1 ||
              type.equals("java.util.Vector") ||
              type.lastIndexOf("Set") != -1 ) )
         {
           buf_.append( "\n" );
           // Lists, vectors and sets open the same element editor as object arrays.
           buf_.append( "<input type=\"hidden\" name=\"value\" value=\""+ value + "\">\n" );
           buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\""+
                        locHelper_.getLocalizedMessage( "InputValues" ) +
                        "\">\n" );
           buf_.append( "\n" );
         }
         else if( type.startsWith("java.util") &&
                  ( type.lastIndexOf("Map") != -1 ||
                    type.equals("java.util.Properties") ||
                    type.lastIndexOf("Hash") != -1 ) )
         {
           buf_.append( "\n" );
           // Map types, Properties and Hash* types such as "java.util.Hashtable" open the
           // key/value editor; "java.util.HashSet" was already caught by the Set branch above.
           buf_.append( "<input type=\"hidden\" name=\"value\" value=\""+ value + "\">\n" );
           buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\""+
                        locHelper_.getLocalizedMessage( "InputValuesForMap" ) +
                        "\">\n" );
           buf_.append( "\n" );
         }
         else
           buf_.append( "<input type=\"text\" name=\"value\" size=\"20\">\n" );
       }

       // Both buttons share the name submitAction, so the handler tells them apart by the
       // localized value text.
       buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\"" + locHelper_.getLocalizedMessage( "SetValue" ) + "\">\n");
       buf_.append( "</pre>" );

       buf_.append( "</form>\n" );
       buf_.append( "</fieldset>\n" );
     }
  }

  /**
   * Shows an operation's metadata and a POST form for invoking it; each parameter gets a text box
   * or, for collection, map, array and CompositeData types, a button that opens the matching
   * editor.
   */
  public void addOperationInfo( MBeanOperationInfo theOper,
                                String mbeanName ) 
  {
    // The signature identifies the chosen overload in the heading and in the hidden operation
    // field.
    String methodSign = buildMethodSignature( theOper );

    buf_.append( "<H3>\n" );
    buf_.append( methodSign );
    buf_.append( "</H3>\n" );

    buf_.append( "<PRE>\n" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + "   : </FONT>" +
                 theOper.getDescription() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "         : </FONT>" +
                 mbeanName + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "ReturnType" ) + "   : </FONT>" +
                 theOper.getReturnType() + "\n");
    // getImpact() indexes methodImpact_ directly, so it must be 0..3.
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MethodImpact" ) + " : </FONT>" +
                 methodImpact_[theOper.getImpact()] + "\n");
    buf_.append( "</PRE>\n" );

    try {
      // Only ModelMBeanOperationInfo carries an operation descriptor.
      if(theOper instanceof ModelMBeanOperationInfo) {
        ModelMBeanOperationInfo minfo = (ModelMBeanOperationInfo) theOper;
        Descriptor descriptor = minfo.getDescriptor();
        if((descriptor != null) &&
           (descriptor.getFieldNames().length > 0)) {
          buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "descriptor_properties" ) + "</FONT></br>\n" );

          buf_.append( "<textarea cols=\"80\" rows=\"4\" name=\"descriptor-properties\">" );
          addDescriptorProperties(descriptor);
          buf_.append( "</textarea>" );
        }
      }
    }
    catch (Exception e) {
      if( logger_.isLoggable( java.util.logging.Level.SEVERE ) )
      {
       logger_.log( java.util.logging.Level.SEVERE, e.getMessage(), e );
      }
    }

    // POST keeps long parameter values out of the URL.
    buf_.append( "<form action=\""+domain_.toLowerCase()+"\"  method=post>\n" );

    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INVOKEOPERATION\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }
    // The MBean name is escaped; the operation signature below is written unescaped.
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                 format( mbeanName ) + "\">\n" );
    // The handler matches this signature string against buildMethodSignature of each operation.
    buf_.append( "<input type=\"hidden\" name=\"operation\" value=\"" +
                 methodSign + "\">\n" );

    // first check if all params can be set
    MBeanParameterInfo[] params = theOper.getSignature();
    // paramCount lets the handler read exactly param0 up to param(n-1).
    buf_.append( "<input type=\"hidden\" name=\"paramCount\" value=\"" +
                 params.length  + "\">\n" );

    // The operation can be invoked only if every parameter type is settable; a single unknown type
    // hides all inputs.
    boolean canInvoke = true;
    for( int i=0; i < params.length; i++ )
    {
      String type = params[i].getType();
      // &= evaluates canSetType for every parameter and leaves false in place once any type fails.
      canInvoke &= canSetType( type );
    }

    // When invocation is impossible a localized notice replaces all parameter inputs and the
    // Invoke button.
    if( canInvoke )
    {
      // The "set up parameter" heading appears only when there is at least one parameter.
      if( params.length != 0 )
        buf_.append( "\n<H3> " + locHelper_.getLocalizedMessage( "SetUpParameter" ) + ": </H3>\n" );

      // Field names use the zero-based j, as in param0, while the labels show j+1, so the first
      // parameter is labelled "Parameter1".
      for( int j=0; j < params.length; j ++ )
      {
        String type = params[j].getType();
        String description = params[j].getDescription();
        String name = params[j].getName();
        int i = j + 1;

        buf_.append( "<PRE>\n" );
        buf_.append( "<STRONG>"+ locHelper_.getLocalizedMessage( "Parameter" ) + i + ": </STRONG>\n" );

        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Name" ) + "        : </FONT>" + name  + "\n");
        buf_.append( "<br>" );

        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" + description + "\n");
        buf_.append( "<br>" );

        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" + type + "\n");

        // Complex parameters start as the placeholder "complex type" in both param and textParam
        // fields; showComplexType later recognizes that placeholder as not yet edited.
        if( type.startsWith("[L") && type.endsWith(";") )
        {
          buf_.append( "\n" );
          // The hidden field keeps paramCount fields aligned with the simple-typed ones so the
          // handler sees all n values.
          buf_.append( "<input type=\"hidden\" name=\"param" + j +"\" value=\"complex type\">\n" );
          buf_.append( "<input type=\"hidden\" name=\"textParam" + j +"\" value=\"complex type\">\n" );
          // The button name carries the index, as in submitAction2, so the handler knows which
          // parameter to edit.
          buf_.append( "<input type=\"submit\" name=\"submitAction"+j+"\" value=\""+locHelper_.getLocalizedMessage( "InputValues" )+"\">\n" );
          buf_.append( "\n" );
        }
        else
        {
          // The same substring rules as for attributes: List, Vector and Set types use the element
          // editor.
          if( type.startsWith("java.util") &&
              (type.lastIndexOf("List") != -1 ||
               type.equals("java.util.Vector") ||
               type.lastIndexOf("Set") != -1 ) )
          {
            buf_.append( "\n" );
            buf_.append( "<input type=\"hidden\" name=\"param" + j +"\" value=\"complex type\">\n" );
            buf_.append( "<input type=\"hidden\" name=\"textParam" + j +"\" value=\"complex type\">\n" );
            buf_.append( "<input type=\"submit\" name=\"submitAction"+j+"\" value=\""+locHelper_.getLocalizedMessage( "InputValues" )+"\">\n" );
            buf_.append( "\n" );
          }
          else
          {
            // Map, Properties and Hash* types use the key/value editor.
            if( type.startsWith("java.util") &&
                ( type.lastIndexOf("Map") != -1 ||
                  type.equals("java.util.Properties") ||
                  type.lastIndexOf("Hash") != -1 ) )
            {
              buf_.append( "\n" );
              buf_.append( "<input type=\"hidden\" name=\"param" + j +"\" value=\"complex type\">\n" );
              buf_.append( "<input type=\"hidden\" name=\"textParam" + j +"\" value=\"complex type\">\n" );
              buf_.append( "<input type=\"submit\" name=\"submitAction"+j+"\" value=\""+locHelper_.getLocalizedMessage( "InputValuesForMap" )+"\">\n" );
              buf_.append( "\n" );
            }
            else
            {
              // CompositeData is matched by its exact class name here, so subtypes and arrays of
              // it are not.
              if (type.equals("javax.management.openmbean.CompositeData"))
              {
                buf_.append( "\n" );
                buf_.append( "<input type=\"hidden\" name=\"param" + j +"\" value=\"complex type\">\n" );
                buf_.append( "<input type=\"hidden\" name=\"textParam" + j +"\" value=\"complex type\">\n" );
                buf_.append( "<input type=\"submit\" name=\"submitAction"+j+"\" value=\""+"Input values for CompositeData"+"\">\n" );
                buf_.append( "\n" );
              }
              else
              {
                // Simple types get an empty text box named param plus the index.
                buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "ValueToSet" ) + ": </FONT> <input type=\"text\" name=\"param"+j+"\" "+ "size=\"20\">\n\n" );
              }
            }
          }
        }
        buf_.append( "<br>" );

        buf_.append( "</PRE>\n" );
        buf_.append( "<br>" );
      }

      buf_.append( "<br>" );
      buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\"" + locHelper_.getLocalizedMessage( "InvokeMethod" ) + "\">\n");
    }
    else
    {
       // Shown instead of the inputs when at least one parameter type is outside setableTypes_.
       buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "CannotInvokeMethod" )  +"</FONT>\n" );
    }
    // The form is closed in both branches, so the hidden fields are always inside a closed form.
    buf_.append( "</form>\n" );
  }

  /**
   * Link back to the MBean's main page, with the extra pair first when one is set.
   */
  public void addMBeanPageBackLink( String mbean )
  {
    if( extraParam_ == null )
    {
      buf_.append( "<a href=\"" + domain_.toLowerCase() +
                   "?command=SHOWMBEAN&amp;mbean="+format( mbean ) +"\">" );
    }
    else
    {
      buf_.append( "<a href=\"" + domain_.toLowerCase() +"?"+ extraParam_ +
                   "&amp;command=SHOWMBEAN&amp;mbean="+ format( mbean ) +"\">" );
    }
    buf_.append( locHelper_.getLocalizedMessage( "BackToMBeanPage" ));
    buf_.append( "</a>\n" );
  }

  /**
   * Reports a completed invocation; void operations show only the heading, and a null result of a
   * non-void operation prints "null".
   */
  public void addReturnValue( Object retval, boolean isVoid, boolean isObjectName )
  {

    buf_.append( "<H3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "OperationExecutedSuccessfully" ));
    buf_.append( "</H3>\n" );

    // isVoid comes from the caller, because a null return value alone cannot tell void from a null
    // result.
    if( !isVoid )
    {
      // Non-null results are shown inside PRE so that the indentation from the print helpers is
      // kept.
      if( retval != null )
      {
        buf_.append( "<PRE>\n" );
        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Result" ) + ": </FONT>" );

        // Unlike addAttributeInfo there is no Map branch here, so a Map result is shown by its
        // toString.
        if( retval instanceof Collection )
        {
          buf_.append( "\n" );
          buf_.append( print( (Collection) retval, " " ) );
        }
        else if( retval.getClass().isArray() )
        {
          buf_.append( "\n" );
          // Arrays get surrounding newlines so the braces produced by the array printer start on
          // their own line.
          buf_.append( print(retval,"", isObjectName) );
          buf_.append( "\n" );
        }
        else if( retval instanceof CompositeData )
        {
          // CompositeData is shown with item indexes, escaped for the page.
          buf_.append( '\n' ).append(format( CompositeDataItem.toStringWithIndex( (CompositeData) retval ) )).append( '\n' );
        }
        else if( isObjectName )
        {
          // isObjectName is passed by the caller; with it set the result must be an ObjectName,
          // which becomes a link.
          buf_.append( formatObjectName( (ObjectName)retval ) + "\n" );
        }
        else
        {
          buf_.append( format( retval.toString() ) + "\n" );
        }
        buf_.append( "</PRE>\n" );
      }
      else
      {
        // A non-void operation that returned null.
        buf_.append( "<PRE>\n" );
        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Result" ) + ": </FONT>" );
        buf_.append( "null\n" );
        buf_.append( "</PRE>\n" );
      }
    }



  }

  // add notification meta data
  public void addNotification( MBeanNotificationInfo notifInf, String mbean )
  {
    // Shows one notification info's description, its MBean, its descriptor for model MBeans, its
    // notification types, and forms that register or unregister a console listener.
    buf_.append( "<H3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "Meta-dataForNotification" ) + ": " + notifInf.getName() );
    buf_.append( "</H3>\n" );

    buf_.append( "<PRE>\n" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" +
                 notifInf.getDescription() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "       : </FONT>" +
                 mbean + "\n");
    buf_.append( "</PRE>\n" );

    // Descriptor problems are logged, and the rest of the page is still produced.
    try {
      if(notifInf instanceof ModelMBeanNotificationInfo) {
        ModelMBeanNotificationInfo minfo = (ModelMBeanNotificationInfo) notifInf;
        Descriptor descriptor = minfo.getDescriptor();

        if((descriptor != null) &&
           (descriptor.getFieldNames().length > 0)) {
          buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "descriptor_properties" ) + "</FONT></br>\n" );

          buf_.append( "<textarea cols=\"80\" rows=\"4\" name=\"descriptor-properties\">" );
          addDescriptorProperties(descriptor);
          buf_.append( "</textarea>" );

          }
      }
    }
    catch (Exception e) {
      if( logger_.isLoggable( java.util.logging.Level.SEVERE ) )
      {
        logger_.log( java.util.logging.Level.SEVERE, e.getMessage(), e );
      }
    }

    // Each declared notification type is written on its own line.
    String[] notifTypes = notifInf.getNotifTypes();
    buf_.append( "<H3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "SupportedNotificationType" ));
    buf_.append( "</H3>\n" );

    // A zero-length types array writes only the heading.
    for( int i=0; i<notifTypes.length; i++ ) {
      buf_.append( notifTypes[i] + "<BR>\n" );
    }

    buf_.append( "<BR>" );

    // Two forms sit side by side in one table row.
    buf_.append( "<table border=\"0\" cellspacing=\"0\" cellpadding=\"12\">\n" );
    buf_.append( "<tr align=\"left\" valign=\"top\" >\n" );
    buf_.append( "<td>" );
    buf_.append( "<form>\n" );
    // RLISTENER registers a listener for this MBean and notification name.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"RLISTENER\">\n" );
    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );

    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbean ) + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"notification\" value=\"" + notifInf.getName() + "\">\n" );
    buf_.append( "<input type=\"submit\" value=\"" +locHelper_.getLocalizedMessage( "RegisterListener" )+ "\">\n");
    buf_.append( "</form>\n" );
    buf_.append( "</td>" );

    buf_.append( "<td>" );
    buf_.append( "<form>\n" );
    // URLISTENER removes that listener again; it carries the same hidden fields as the register
    // form.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"URLISTENER\">\n" );
    if( extraParam_ != null )
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbean ) + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"notification\" value=\"" + notifInf.getName() + "\">\n" );
    buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "UnRegisterListener" ) + "\">\n");
    buf_.append( "</form>\n" );
    buf_.append( "</td>" );
    buf_.append( "</tr>" );
    buf_.append( "</table>" );
  }

  /**
   * Builds a whole standalone page around addCompleteMBeanDescription; it writes its own head
   * instead of calling addHeader, so no domain title appears.
   */
  public void addCompleteMBeanDescriptionPage( MBeanInfo info, 
                                               String mbean,
                                               Stats stats )
  {
    buf_.append(
    "<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n");
    buf_.append("<html>\n");
    buf_.append("<head>\n");
    buf_.append("<TITLE>JMX MBean Documentation Page</TITLE>\n");
    buf_.append(
      "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n");
    buf_.append(
      "<META content=global name=distribution><LINK href=\"blaf.css\" type=text/css rel=stylesheet>\n");
    buf_.append("<meta name=\"Author\" content=\"Oracle Corp.\">\n");
    buf_.append("</head>\n");
    // This page opens a body tag explicitly before the description.
    buf_.append( "<body>");

    // The description may call links that use domain_ and extraParam_, as on the console pages.
    addCompleteMBeanDescription( info, mbean, stats );

    buf_.append("<H2></H2>\n");
    buf_.append(
      "<P><FONT face=Arial size=1>Copyright\u00a9 2004 Oracle Corporation. All Rights Reserved.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</FONT>\n");
    buf_.append(
      "<FONT face=Arial size=-2></FONT><FONT face=Arial size=1><BR></FONT>&nbsp;</P>\n");
    buf_.append("</body>\n");
    buf_.append("</html>\n");
  }

  /**
   * Builds an index page with one link per j2eeType, to a file named after the type with ".html",
   * sorted by string order. Elements must be Strings because each is cast.
   */
  public void generateCompleteMBeanDescriptionPageIndex( Set j2eeTypes )
  {
    buf_.append(
    "<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n");
    buf_.append("<html>\n");
    buf_.append("<head>\n");
    buf_.append("<TITLE>JMX MBean Documentation Page</TITLE>\n");
    buf_.append(
      "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n");
    buf_.append(
      "<META content=global name=distribution><LINK href=\"blaf.css\" type=text/css rel=stylesheet>\n");
    buf_.append("<meta name=\"Author\" content=\"Oracle Corp.\">\n");
    buf_.append("</head>\n");

    buf_.append( "<body>");
 
    buf_.append("<h1>\n");
    buf_.append( "OC4J MBeans Documentation (Organized by j2eeType)\n"); 	
    buf_.append("</h1>\n");
    buf_.append("<p>\n");

    // Sorting by string merges duplicate type names into one entry.
    TreeSet orderedInfo = new TreeSet( new ObjectNameComparator() );
    orderedInfo.addAll( j2eeTypes );
    Iterator it = orderedInfo.iterator();

    buf_.append( "<ul>\n" ); 	
    while( it.hasNext() )
    {
      // A non-String element throws ClassCastException.
      String j2eeType = (String) it.next();
      buf_.append( "<li>\n" ); 	
      // A relative link, so each type's page must be saved as "<type>.html" beside the index.
      buf_.append( "<a href=\""+ j2eeType + ".html\">" );  	
      buf_.append( j2eeType+"</a>\n" ); 	
      buf_.append( "</li>\n" ); 	
    }
    buf_.append( "</ul>\n" ); 	
    
    buf_.append( "<br>\n" ); 	

    buf_.append("<H2></H2>\n");
    buf_.append(
      "<P><FONT face=Arial size=1>Copyright\u00a9 2004 Oracle Corporation. All Rights Reserved.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</FONT>\n");
    buf_.append(
      "<FONT face=Arial size=-2></FONT><FONT face=Arial size=1><BR></FONT>&nbsp;</P>\n");
    buf_.append("</body>\n");
    buf_.append("</html>\n");
  }

  /**
   * Writes a reference section for one MBean: tables of attributes, operations with nested
   * parameter tables, notifications and, when given, statistics, each sorted by name and skipped
   * when empty.
   */
  public void addCompleteMBeanDescription( MBeanInfo info, 
                                           String mbean,
                                           Stats stats )
  {
    buf_.append( "<H3><B>\n" );
    buf_.append( mbean );
    buf_.append( "</B></H3>\n" );
    buf_.append( "<b>" );
    buf_.append( locHelper_.getLocalizedMessage( "Description" ) + ": </b>" );
    buf_.append( info.getDescription() );
    buf_.append( "<br><br>" );

    // dump attributes
    MBeanAttributeInfo[] attrInfo = info.getAttributes();
    // The attribute table is written only when the array has at least one entry.
    if( attrInfo != null & attrInfo.length > 0 )
    {
      buf_.append( "<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n" );
      buf_.append( "<caption><H3>" );
      buf_.append( locHelper_.getLocalizedMessage( "MBeanAttributes" ));
      buf_.append( "</H3></caption>\n" );
      buf_.append( "<tr>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Name" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Type" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Access" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Description" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "</tr>\n" );

      // Maps names back to infos after sorting; for duplicate names the entry appearing last in
      // the array wins.
      Map nameToAttrInf = new HashMap();
      // The TreeSet gives the row order and removes duplicate names.
      TreeSet orderedInfo = new TreeSet( new ObjectNameComparator() );

      for( int j=0; j < attrInfo.length; j++ ) {
        orderedInfo.add( attrInfo[j].getName() );
        nameToAttrInf.put( attrInfo[j].getName(), attrInfo[j] );
      }

      Iterator iterInfo = orderedInfo.iterator();
      while (iterInfo.hasNext())
      {
        // Each sorted name is turned back into its info through the map.
        MBeanAttributeInfo inf = (MBeanAttributeInfo) nameToAttrInf.get( iterInfo.next() );
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\">" );
        buf_.append( "<a href=\"" + domain_.toLowerCase() );
        // The attribute name goes into the link unescaped, while the MBean name is escaped.
        if( extraParam_ == null )
          buf_.append( "?command=SHOWATTRIBUTE&amp;attribute=" + inf.getName() );
        else
          buf_.append( "?"+extraParam_+
                       "&amp;command=SHOWATTRIBUTE&amp;attribute=" + inf.getName() );
        buf_.append( "&amp;mbean=" + format( mbean ) + "\">" );
        buf_.append( inf.getName() + "</a></td>\n" );
        // Type descriptors become readable names, so "[Ljava.lang.String;" shows as
        // "java.lang.String[]".
        buf_.append( "<td align=\"left\">" + getTypeName( inf.getType() ) + "</td>\n" );
        // Readable and writable shows "R/W", readable only shows "R", and anything not readable
        // shows "W".
        String acc = ( inf.isReadable() & inf.isWritable() ) ? "R/W" : inf.isReadable() ? "R" : "W";
        buf_.append( "<td align=\"left\">" + acc + "</td>\n" );
        buf_.append( "<td align=\"left\">" + inf.getDescription() + "</td>\n" );
        buf_.append( "</tr>\n" );
      }
      buf_.append( "</table><br><br><br>\n" );
    }

    // dump operations
    MBeanOperationInfo[] operInfo = info.getOperations();
    // The operation table follows the same pattern as the attribute table.
    if( operInfo != null & operInfo.length > 0 )
    {
      buf_.append( "<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n" );
      buf_.append( "<caption><H3>" );
      buf_.append( locHelper_.getLocalizedMessage( "MBeanOperations" ));
      buf_.append( "</H3></caption>\n" );
      buf_.append( "<tr>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Name" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Impact" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Description" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "OperationParameter" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "</tr>\n" );

      // Keyed by name only, so overloads sharing a name collapse to the one appearing last in the
      // array.
      Map nameToAttrInf = new HashMap();
      TreeSet orderedInfo = new TreeSet( new ObjectNameComparator() );

      for( int j=0; j < operInfo.length; j++ ) {
        orderedInfo.add( operInfo[j].getName() );
        nameToAttrInf.put( operInfo[j].getName(), operInfo[j] );
      }

      Iterator iterInfo = orderedInfo.iterator();
      while (iterInfo.hasNext())
      {
        // The remaining overload is the one whose signature the link and nested table describe.
        MBeanOperationInfo inf = (MBeanOperationInfo) nameToAttrInf.get( iterInfo.next() );
        // The signature is placed in the link so that SHOWOPERATION can find this exact overload.
        String signature = buildMethodSignature( inf );
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\">" );

        buf_.append( "<a href=\"" + domain_.toLowerCase() );

        // The link carries the raw signature text, including its spaces and parentheses.
        if( extraParam_ == null )
          buf_.append( "?command=SHOWOPERATION&amp;operation=" + signature );
        else
          buf_.append( "?"+extraParam_+
                       "&amp;command=SHOWOPERATION&amp;operation=" + signature );
        buf_.append( "&amp;mbean=" + format( mbean ) + "\">" );
        buf_.append( inf.getName() + "</a></td>\n" );
        // Uses the short impact label; the impact must be 0..3.
        buf_.append( "<td align=\"left\">" + methodImpactShort_[inf.getImpact()] + "</td>\n" );
        buf_.append( "<td align=\"left\">" + inf.getDescription() + "</td>\n" );

        // Each operation gets a nested table of its parameters and a final return-type row.
        MBeanParameterInfo[] params = inf.getSignature();

        buf_.append( "<td align=\"left\">\n" );

        buf_.append( "<table width=\"100%\" border=\"1\" cellspacing=\"1\" cellpadding=\"1\">\n" );
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Name" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Type" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Description" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "</tr>\n" );

        // One row per parameter with readable type names; an operation without parameters shows
        // only the header and return-type rows.
        for( int j=0; j < params.length; j++ ) {
          buf_.append( "<tr>\n" );
          buf_.append( "<td align=\"left\">"+ params[j].getName() +"</td>\n" );
          buf_.append( "<td align=\"left\">"+ getTypeName( params[j].getType() ) +"</td>\n" );
          buf_.append( "<td align=\"left\">"+ params[j].getDescription() +"</td>\n" );
          buf_.append( "</tr>\n" );
        }

        // The return type is shown as given, without getTypeName conversion.
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\">" + locHelper_.getLocalizedMessage( "ReturnType" ) +"</td>\n" );
        buf_.append( "<td align=\"left\">"+ inf.getReturnType() +"</td>\n" );
        buf_.append( "<td align=\"left\"> </td>\n" );
        buf_.append( "</tr>\n" );
        buf_.append( "</table>\n" );

        buf_.append( "</td>\n" );

        buf_.append( "</tr>\n" );

      }
      buf_.append( "</table><br><br><br>\n" );
    }

    // dump notifications
    MBeanNotificationInfo[] notifInfo = info.getNotifications();
    // The notifications table lists description, name and types for each info.
    if( notifInfo != null & notifInfo.length > 0 )
    {
      buf_.append( "<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n" );
      buf_.append( "<caption><H3>" );
      buf_.append( locHelper_.getLocalizedMessage( "MBeanNotifications" ));
      buf_.append( "</H3></caption>\n" );
      buf_.append( "<tr>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Description" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Class" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "<td align=\"left\"><b>" );
      buf_.append( locHelper_.getLocalizedMessage( "Types" ));
      buf_.append( "</b></td>\n" );
      buf_.append( "</tr>\n" );

      // Keyed by name, so infos with the same name collapse to the last one.
      Map nameToNotifInf = new HashMap();
      TreeSet orderedInfo = new TreeSet( new ObjectNameComparator() );

      for( int j=0; j < notifInfo.length; j++ ) {
        orderedInfo.add( notifInfo[j].getName() );
        nameToNotifInf.put( notifInfo[j].getName(), notifInfo[j] );
      }
      Iterator iterInfo = orderedInfo.iterator();
      while (iterInfo.hasNext())
      {
        // The info is fetched back from the map in sorted name order.
        MBeanNotificationInfo inf = (MBeanNotificationInfo) nameToNotifInf.get( iterInfo.next() );
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\">"+ inf.getDescription() +"</td>\n" );
        // The info's name fills the Class column.
        buf_.append( "<td align=\"left\">" + inf.getName() +"</td>\n" );
        String[] types = inf.getNotifTypes();
        // When there are no types the cell is left out and the row has two cells.
        if( types != null && types.length > 0 )
        {
          buf_.append( "<td align=\"left\">" );
          for( int u=0; u < types.length; u++ )
          {
            buf_.append( types[u]+"<br>" );
          }
          buf_.append( "</td>" );
        }
        buf_.append( "</tr>\n" );
      }
      buf_.append( "</table><br><br><br>\n" );
    }

    // Statistics are optional; a null Stats skips the table.
    if( stats != null )
    {
      Statistic[] statistics = stats.getStatistics();
      // The table appears only when at least one Statistic is returned.
      if( statistics != null & statistics.length > 0 )
      {

        buf_.append( "<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n" );
        buf_.append( "<caption><H3>" );
        buf_.append( locHelper_.getLocalizedMessage( "MBeanStatistics" ));
        buf_.append( "</H3></caption>\n" );
        buf_.append( "<tr>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Name" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Description" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "<td align=\"left\"><b>" );
        buf_.append( locHelper_.getLocalizedMessage( "Unit" ));
        buf_.append( "</b></td>\n" );
        buf_.append( "</tr>\n" );

        // Statistics are keyed by name; a repeated name keeps the last Statistic.
        Map nameToStat = new HashMap();
        TreeSet orderedInfo = new TreeSet( new ObjectNameComparator() );

        for( int j=0; j < statistics.length; j++ ) {
          orderedInfo.add( statistics[j].getName() );
          nameToStat.put( statistics[j].getName(), statistics[j] );
        }
        Iterator iterInfo = orderedInfo.iterator();
        while (iterInfo.hasNext())
        {
          // Each row links to SHOWSTATISTIC for that statistic on this MBean.
          Statistic inf = (Statistic) nameToStat.get( iterInfo.next() );
          buf_.append( "<tr>\n" );
          buf_.append( "<td align=\"left\">" );
          buf_.append( "<a href=\"" + domain_.toLowerCase() );
          if( extraParam_ == null )
            buf_.append( "?command=SHOWSTATISTIC&amp;statistic=" + inf.getName() );
          else
            buf_.append( "?"+ extraParam_ +"&amp;command=SHOWSTATISTIC&amp;statistic=" + inf.getName() );
          buf_.append( "&amp;mbean=" + format( mbean ) + "\">" );
          buf_.append( inf.getName() + "</a></td>\n" );
          buf_.append( "<td align=\"left\">"+ inf.getDescription() +"</td>\n" );
          buf_.append( "<td align=\"left\">"+ inf.getUnit() +"</td>\n" );
          buf_.append( "</tr>\n" );
        }
        buf_.append( "</table><br><br><br>\n" );
      }
    }
  }

  /**
   * Shows one statistic as a table: name, unit and two times, then rows for each statistic
   * interface the object implements, followed by a Reload form that asks for the same statistic
   * again.
   */
  public void addStatistic( Statistic stat, String mbean )
  {
      buf_.append( "<table border=\"3\" cellspacing=\"1\" cellpadding=\"1\">\n" );
      // The description serves as the table caption.
      buf_.append( "<caption>"+ stat.getDescription() +"</caption>\n" );
      buf_.append("<tr>\n" );
      buf_.append("<td align=\"left\">"+ locHelper_.getLocalizedMessage( "StatName" ) + "</td>\n" );
      buf_.append("<td align=\"left\">"+ stat.getName() + "</td>\n" );
      buf_.append("</tr>\n" );
      buf_.append("<tr>\n" );
      buf_.append("<td align=\"left\">"+ locHelper_.getLocalizedMessage( "Unit" ) +"</td>\n" );
      buf_.append("<td align=\"left\">"+ stat.getUnit() + "</td>\n" );
      buf_.append("</tr>\n" );
      buf_.append("<tr>\n" );
      buf_.append("<td align=\"left\">"+ locHelper_.getLocalizedMessage( "MeasurementStartTime" )+ "</td>\n" );
      // Times are epoch milliseconds, shown through Date.toString in the server's time zone.
      buf_.append("<td align=\"left\">"+  new Date( stat.getStartTime() ) + "</td>\n" );
      buf_.append("</tr>\n" );
      buf_.append("<tr>\n" );
      buf_.append("<td align=\"left\">"+ locHelper_.getLocalizedMessage( "MeasurementLastSamplingTime" )+ "</td>\n" );
      buf_.append("<td align=\"left\">"+  new Date( stat.getLastSampleTime() ) + "</td>\n" );
      buf_.append("</tr>\n" );

      // The four instanceof checks are independent, so an object implementing several interfaces
      // gets every matching group of rows.
      if( stat instanceof CountStatistic )
      {
        dealWithCountStatistic( (CountStatistic) stat );
      }

      // Time statistics add count, max, min, total and, when the count is non-zero, an average.
      if( stat instanceof TimeStatistic )
      {
        dealWithTimeStatistic( (TimeStatistic) stat );
      }

      if( stat instanceof RangeStatistic )
      {
        dealWithRangeStatistic( (RangeStatistic) stat );
      }

      if( stat instanceof BoundaryStatistic )
      {
        dealWithBoundaryStatistic( (BoundaryStatistic) stat );
      }
      // The table closes only after all type-specific rows have been added.
      buf_.append("</table>\n" );

      // add button to get the value
      buf_.append( "<form>\n" );

      // Reload resubmits SHOWSTATISTIC for the same MBean and statistic name, getting fresh
      // values.
      buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWSTATISTIC\">\n" );

      if( extraParam_ != null )
      {
        buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
      }
      buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbean ) + "\">\n" );
      buf_.append( "<input type=\"hidden\" name=\"statistic\" value=\"" + stat.getName() + "\">\n" );
      buf_.append( "<pre>  ");
      buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "Reload" ) +"\">\n");
      buf_.append( "</pre>" );

      buf_.append( "</form>\n" );
  }

  /**
   * Adds the occurrence count row.
   */
  private void dealWithCountStatistic( CountStatistic stat )
  {
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "NumberOfOccurrence" ) + "</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getCount() + "</td>\n" );
    buf_.append("</tr>\n" );
  }

  /**
   * Adds the high-water mark, low-water mark and current value rows.
   */
  private void dealWithRangeStatistic( RangeStatistic stat )
  {
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "HighestValueHeld" ) + "</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getHighWaterMark() + "</td>\n" );
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "LowestValueHeld" ) + "</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getLowWaterMark() + "</td>\n");
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "CurrentValue" ) +"</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getCurrent() + "</td>\n" );
    buf_.append("</tr>\n" );
  }

  /**
   * Adds the upper and lower bound rows.
   */
  private void dealWithBoundaryStatistic( BoundaryStatistic stat )
  {
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "UpperLimitValue" ) + "</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getUpperBound() + "</td>\n" );
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "LowerLimitValue" ) +"</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getLowerBound() + "</td>\n" );
    buf_.append("</tr>\n" );
  }

  /**
   * Adds count, maximum, minimum and total time rows, plus an average row.
   */
  private void dealWithTimeStatistic( TimeStatistic stat )
  {
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "NumberOfOccurrence" ) + "</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getCount() + "</td>\n" );
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "MaximumTimeForOccurrence" ));
    buf_.append("</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getMaxTime() + "</td>\n" );
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "MinimumTimeForOccurrence" ));
    buf_.append("</td>\n" );
    buf_.append("<td align=\"left\">" + stat.getMinTime() + "</td>\n" );
    buf_.append("</tr>\n" );
    buf_.append("<tr>\n" );   
    buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "TotalTimeForAllOccurrence" ));
    buf_.append("</td>\n" );
    buf_.append("<td align=\"left\">"+ stat.getTotalTime() + "</td>\n");
    buf_.append("</tr>\n" );
    // The average row is skipped when the count is zero, so long division by zero never happens.
    if( stat.getCount() != 0 )
    {
      buf_.append("<tr>\n" );
      buf_.append("<td align=\"left\">" + locHelper_.getLocalizedMessage( "AverageTimePerOccurrence" ));
      buf_.append("</td>\n" );
      // Integer division of longs: a total time of 1000 over 3 occurrences shows 333.
      buf_.append("<td align=\"left\">"+ stat.getTotalTime() / stat.getCount() + "</td>\n");
      buf_.append("</tr>\n" );
    }
  }

  /**
   * Returns everything appended so far; it can be called more than once and the buffer is not
   * reset.
   */
  public String getContent() 
  {
    return buf_.toString() ;
  }

  /**
   * Builds "name(Type param, ...)" with the "java.lang." and "java.util." prefixes removed; for a
   * String key and an int count this gives "put(String key, int count)", and a method without
   * parameters gives "name()".
   */
  public String buildMethodSignature( MBeanOperationInfo operInf )
  {
    StringBuffer res = new StringBuffer();
    res.append( operInf.getName() );
    res.append( "(" );
    MBeanParameterInfo[] params = operInf.getSignature();
    for( int i=0; i < params.length; i++ )
    {
      String tp = params[i].getType();
      String name = params[i].getName();
      // lastIndexOf cuts everything up to the last dot, so "java.lang.String" becomes "String".
      if( tp.startsWith("java.lang.") )
        tp = tp.substring( tp.lastIndexOf(".") + 1 );
      // Types beginning "java.util." also lose everything up to their last dot, while array
      // descriptors such as "[Ljava.lang.String;" do not start with the prefix and stay as they
      // are.
      if( tp.startsWith("java.util.") )
        tp = tp.substring( tp.lastIndexOf(".") + 1 );

      res.append( tp + " " + name );
      // A comma and space go between parameters, with none after the last one.
      if( i != params.length - 1 )
        res.append( ", " );
    }
    res.append( ")" );
 
    return res.toString();
  }

  /**
   * Exact string match against setableTypes_, so "java.lang.String" qualifies but "String" does
   * not; a linear scan is enough for the short fixed list.
   */
  private boolean canSetType( String type )
  {
    for( int i=0; i < setableTypes_.length; i++ )
    {
      // A null type throws NullPointerException here.
      if( type.equals( setableTypes_[i] ) )
        return true;
    }
    return false;
  }

  /**
   * Escapes '@', '<', '>', '"' and '&' as character references and copies everything else
   * unchanged; "a<b&c" becomes "a&lt;b&amp;c". A null argument throws NullPointerException.
   */
  private String format( String s )
  {
    StringBuffer res = new StringBuffer();
    for( int i=0; i < s.length(); i++ )
    {
      char c = s.charAt(i);
      switch( c )
      {
        // '@' becomes the numeric reference &#64;, which a browser still displays as '@'.
        case '@' : res.append( "&#64;" );
          break;
        case '<' : res.append( "&lt;" );
          break;
        case '>' : res.append( "&gt;" );
          break;
        case '"' : res.append( "&quot;" );
          break;
        case '&' : res.append( "&amp;" );
          break;
        default  : res.append( c );
      }
    }
    return res.toString();
  }

  /**
   * Format an ObjectName as an HTML link to the page of the MBean it names.
   */
  private String formatObjectName( ObjectName o ) {
    // The name is escaped once and then used both as the link target and as the link text.
    String name = format( o.toString() );
    return formatObjectName(name);
  }
  /**
   * Expects an already escaped name; callers pass the output of format.
   */
  private String formatObjectName( String name ) {
    String res = null;
    // As with the other links, the extra pair comes before the command when one is set.
    if( extraParam_ == null ) {
      res = new StringBuffer()
        .append("<a href=\"").append(domain_.toLowerCase()).append("?command=SHOWMBEAN&amp;mbean=").append(name).append("\">")
        .append(name)
        .append("</a>")
       .toString();
    }
    else {
      res = new StringBuffer()
        .append("<a href=\"").append(domain_.toLowerCase()).append("?").append(extraParam_).append("&amp;command=SHOWMBEAN&amp;mbean=").append(name).append("\">")
        .append(name)
        .append("</a>")
       .toString();
    }
    return res;
  }
  /**
   * Renders a collection as "SimpleClassName: [" with one element per line, recursing into nested
   * maps, collections, CompositeData and arrays; sets nested inside are shown by their toString,
   * and the closing bracket goes one space left of the element indent.
   */
  private String print( Collection c, String indent )
  {
    StringBuffer buf = new StringBuffer();
    // Print out the type of the collection
    String name = c.getClass().getName();
    // Strips the package, so "java.util.ArrayList" gives the header "ArrayList: ".
    String name1 = name.substring(name.lastIndexOf(".") + 1, name.length()) + ": ";
    buf.append( indent + name1 );
    int len = name1.length();
    // Element indent grows by the header length; with indent " " and "ArrayList: " of 11
    // characters, elements start after 1+11+1 = 13 spaces.
    while (len-- != 0) { indent += " "; }
    // One extra space places the elements just inside the bracket.
    indent += " ";
    Iterator iterator = c.iterator();
    buf.append("[\n");
    // Runs exactly size() times; an empty collection prints its header, "[" and the closing
    // bracket on the next line.
    int maxIndex = c.size() - 1;
    for( int i=0; i <= maxIndex; i++)
    {
      Object element = iterator.next();
      // Maps are checked before collections, and Set before Collection, so sets are not expanded
      // element by element.
      if( element instanceof Map )
      {
        buf.append( print( (Map) element, indent ) );
      }
      else if( element instanceof Set )
      {
        // A nested set prints its simple class name followed by its own toString.
        String eName = element.getClass().getName();
        String elementName = eName.substring(eName.lastIndexOf(".") + 1, eName.length()) + ": ";
        buf.append( indent + elementName + element );
      }
      else if( element instanceof Collection )
      {
        // Nested collections recurse with the wider indent, so each level lines up under its
        // parent.
        buf.append( print( (Collection) element, indent ) );
      }
      else if( element instanceof CompositeData )
      {
        buf.append( print( (CompositeData) element, indent ) );
      }
      else if( element != null && element.getClass().isArray() )
      {
        // Nested arrays are printed without ObjectName links.
        buf.append( print( element, indent, false ) );
      }
      else
      {
        // Anything else, including null, goes through string concatenation, which prints null as
        // "null".
        buf.append( indent + element );
      }
      // A comma goes after every element but the last.
      if(i < maxIndex) {
        buf.append(",\n");
      }
    }
    // Removes one space from the indent so the bracket closes just left of the elements.
    buf.append( "\n"+ indent.substring(0, indent.length()-1) +"]");
    return  buf.toString();
  }

  /**
   * Renders a map as "SimpleClassName: {" with one "key = value" line per entry, using toString
   * for keys and values, in the map's own iteration order.
   */
  private String print( Map m, String indent )
  {
    StringBuffer buf = new StringBuffer();
    // Print out the type of the map
    String name = m.getClass().getName();
    String name1 = name.substring(name.lastIndexOf(".") + 1, name.length()) + ": ";
    buf.append( indent + name1 );
    int len = name1.length();
    while (len-- != 0) { indent += " "; }
    indent += " ";
    // Iterates entries, so each key and value come from the same entry without a second lookup.
    Iterator iterator = m.entrySet().iterator();
    buf.append("{\n");
    int maxIndex = m.size() - 1;
    for( int j=0; j <= maxIndex; j++)
    {
      Map.Entry e = (Map.Entry) iterator.next();
      // Nested values are not expanded; a nested map shows as its own toString.
      buf.append(indent + e.getKey() + " = " + e.getValue() );
      if(j < maxIndex) {
        buf.append(", \n");
      }
    }
    // The closing brace lines up one space left of the entries.
    buf.append( "\n"+ indent.substring(0, indent.length()-1) +"}");
    return  buf.toString();
  }

  /**
   * Copies a CompositeData's items into a TreeMap keyed by item name and renders it through the
   * map printer, so items appear in sorted key order under a "TreeMap: " header.
   */
  private String print( CompositeData cd, String indent )
  {
    StringBuffer buf = new StringBuffer();
    // Print out the type of the composite data
    String name = cd.getClass().getName();
    buf.append( indent + name );
    buf.append( "\n" );

    // collect the items sorted by key
    SortedMap contents = new TreeMap();
    // The item keys come from the CompositeType, not from the values.
    CompositeType types = cd.getCompositeType();

    Set keyNames = types.keySet();
    Iterator nameIterator = keyNames.iterator();
    while( nameIterator.hasNext() )
    {
      String keyName = (String) nameIterator.next();
      // Each item value is fetched by key; null values stay in the TreeMap and print as "null".
      contents.put( keyName, cd.get( keyName ) );
    }

    // Delegates to the Map printer with the same indent.
    return print( contents, indent );
  }

/**
 * Renders a TabularData through the collection printer over its values, its rows, so each
 * CompositeData row is then printed sorted by item name.
 */
private String print( TabularData td, String indent )
  {
    StringBuffer buf = new StringBuffer();
    // Print out the type of the tabular data
    String name = td.getClass().getName();
    buf.append( indent + name );
    buf.append( "\n" );

    // values() supplies the rows in the order the TabularData returns them.
    Collection collection = td.values();
    // The same indent is passed on, so rows line up as collection elements.
    return print(collection, indent);
  }


  /**
   * Prints any array through reflection, primitive arrays included, inside braces: wrapper values
   * and Class objects run inline with commas, other elements go one per line, and nested arrays
   * recurse. For int[]{1,2,3} with an empty indent the output is "\n  {1,2,3}\n".
   */
  private String print( Object o, String indent, boolean isObjectName )
  {
    StringBuffer buf = new StringBuffer();

    // Array.getLength accepts both object and primitive arrays; a non-array argument throws
    // IllegalArgumentException.
    int length = Array.getLength(o);
    boolean isPrimitiveType = false;

    // Two spaces go before the brace, and one more before each element line.
    indent += "  ";
    buf.append("\n" + indent + "{");
    // Elements on their own lines use this indent; for String[]{"a","b"} the output is "\n  {\n
    // a,\n   b\n  }\n".
    indent += " ";
    // isPrimitiveType keeps the result for the last element handled and decides where the closing
    // brace goes.
    for( int i=0; i < length; i++ )
    {
      // IT MIGHT IS A GOOD IDEA TO SEARCH FOR THE BASE COMPONENT TYPE
      if( o.getClass().getComponentType().isArray() && Array.get(o,i) != null )
      {
        // handle multiple dimensions
        buf.append(print( Array.get(o,i), indent, isObjectName ));
      }
      else
      {
        // Array.get boxes primitive elements, so an int element arrives here as an Integer.
        Object newO = Array.get(o,i);
        // A collection inside an array is printed by the collection printer on its own line.
        if( newO instanceof Collection )
        {
          // The collection printer gets the element indent, so its header lines up with sibling
          // elements.
          buf.append( "\n" + print( (Collection)newO, indent ) );
          // to be able to handle
          // another element
          if( i < length -1 )
            buf.append( ",\n" );
          else
            buf.append( "\n" );
        }
        else if( ( isPrimitiveType = isPrimitive( newO ) ) )
        {
          // handle primitive types
          buf.append( Array.get(o,i) );
          // Primitive-like values are separated only by commas, giving "1,2,3" on one line.
          if( i < length - 1 )
            buf.append( "," );
        }
        else
        {
          // An array nested in an Object[] recurses like a multi-dimensional array.
          if( newO != null && newO.getClass().isArray() )
          {
            buf.append(print( newO, indent, isObjectName ) );
          }
          else
          {
            String element = null;
            // With isObjectName set every non-null element must be an ObjectName, since it is cast
            // before becoming a link.
            if( isObjectName && newO != null ) {
              element = formatObjectName( (ObjectName)Array.get(o,i) );
            }
            else {
              // String.valueOf prints null elements as "null" instead of throwing.
              element = String.valueOf( Array.get(o,i) );
            }
            // The first element starts on a new line after the brace; later ones follow the ",\n"
            // written after the previous element.
            if(i == 0) {
              buf.append( "\n" + indent + element );
            }
            else {
              buf.append( indent + element );
            }
          }

          // to be able to handle
          // another element
          if( i < length -1 )
            buf.append( ",\n" );
          else
            buf.append( "\n" );
        }
      }
    }
    // Drops the extra element space so the closing brace sits under the opening one.
    indent = indent.substring( 1 );
    // After an inline run of values the brace closes on the same line; otherwise it gets its own
    // indented line.
    if( isPrimitiveType )
      buf.append( "}\n" );
    else
      buf.append( indent + "}\n" );

    return buf.toString();
  }

  /**
   * Returns true for the wrapper types, except String, and for Class objects; those are the values
   * the array printer writes inline.
   */
  private boolean isPrimitive( Object object )
  {
    if( object instanceof Boolean )
      return true;
    if( object instanceof Short )
      return true;
    if( object instanceof Byte )
      return true;
    if( object instanceof Character )
      return true;
    if( object instanceof Integer )
      return true;
    if( object instanceof Float )
      return true;
    // Class objects are also treated as inline values, so a Class[] prints on one line.
    if( object instanceof Class )
      return true;
    if( object instanceof Long )
      return true;
    if( object instanceof Double )
      return true;
    return false;
  }

  /**
   * Builds one page of a ten-element editor for an array or collection parameter. All state moves
   * through hidden fields: pageNum, elemNum (one past the last index on the page), a serialized
   * pageVector of earlier pages, paramNum (zero-based) and a serialized paramVector. For pageNum 1
   * and elemNum 20 the fields are param[10] to param[19], labelled 11 to 20.
   */
  public void addInputArrayForm( String mbeanName,
                                 MBeanOperationInfo theOper,
                                 int pageNum,
                                 int elemNum,
                                 String pageVector,
                                 int paramNum,
                                 String paramVector,
                                 int paramcnt)
  {
    // The signature lets the INPUTARRAY handler find the same overload again.
    String methodSign = buildMethodSignature( theOper );

    buf_.append( "<h3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "SetValueForEachElement" ) + "\n");
    buf_.append( "</h3>\n" );

    buf_.append( "<form  action=\""+domain_.toLowerCase()+"\" method=post>\n" );

    // Every Pre, Next and Done button posts back to INPUTARRAY with this state.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INPUTARRAY\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }
    // The serialized vectors below are copied into hidden fields as given.
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbeanName ) + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n" );
    // pageVector comes back unchanged on each submit, so pages already entered are kept between
    // requests.
    buf_.append( "<input type=\"hidden\" name=\"pageVector\" value=\""+ pageVector +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"paramNum\" value=\""+ paramNum +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"paramVector\" value=\""+ paramVector +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"paramCount\" value=\""+ paramcnt +"\">\n" );

    MBeanParameterInfo[] params = theOper.getSignature();

    buf_.append( "<PRE>\n" );
    // paramNum is zero-based and shown one-based; it must be a valid index into the operation's
    // signature.
    buf_.append( "<STRONG>"+ locHelper_.getLocalizedMessage( "Parameter" ) + ( paramNum + 1 ) + ": </STRONG>\n" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Name" ) + "        : </FONT>" + params[paramNum].getName()  + "\n");
    buf_.append( "<br>" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" + params[paramNum].getDescription() + "\n");
    buf_.append( "<br>" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" + params[paramNum].getType() + "\n");
    buf_.append( "<br>" );

    // <input collection type>
    buf_.append( "\n" );
    // The element-type chooser is shown only for collection types; object arrays such as
    // "[Ljava.lang.Integer;" already name their element type.
    if( !(( params[paramNum].getType().startsWith("[L") &&
            params[paramNum].getType().endsWith(";"))) )
    {
      buf_.append( locHelper_.getLocalizedMessage( "SelectTypeOfElementsOf" )+ " "+params[paramNum].getType() + ": \n" );
      // String is pre-selected, so elements are strings unless another type is chosen.
      buf_.append( "              <select name=\"typeOfCollection\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
      buf_.append( "\n" );
    }

    // to restore input values
    Vector thePageVector = null;
    // thePage stays null when there is nothing to restore, and the page then shows empty boxes.
    Vector thePage = null;
    try
    {
      // pageVector holds a Vector of pages; each page is a Vector of the values entered on it.
      thePageVector = ( Vector ) JMXUtil.deserialize( pageVector );
      // A page not yet reached, pageNum at or beyond the size, has nothing to restore.
      if( pageNum < thePageVector .size() )
      {
        // Element pageNum is this page's saved values.
        thePage = ( Vector ) thePageVector.elementAt(pageNum);
      }
    }
    catch (HandlingException e)
    {
    }
 
    // Shows exactly ten boxes, the indices elemNum-10 up to elemNum-1; j counts from 0 within the
    // page.
    int i = elemNum - 10; 
    int j = 0;
    while( i < elemNum )
    {
      buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
      // Saved values fill the boxes in order, and boxes beyond the saved count stay empty.
      if( ( thePage != null ) && ( j < thePage.size() ) )
      {
        // Restored values are escaped before they go back into the value attribute.
        buf_.append( "<input type=\"text\" name=\"param["+ i +"]\" value=\""+ format( String.valueOf( thePage.elementAt(j) ) ) + "\"><br>\n" );
      }
      else
      {
        buf_.append( "<input type=\"text\" name=\"param["+ i +"]\"><br>\n" );
      }
      i ++;
      j ++;
    }

    buf_.append( "</PRE>\n" );

    // The Pre button appears only after the first page.
    if( pageNum != 0 )
      buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\""+ locHelper_.getLocalizedMessage( "Pre" ) +"\">        " );

    // All three buttons share the name SubmitAction and are told apart by their localized value.
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Next" )+ "\">        " );
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Done" )+ "\">\n");

    buf_.append( "</form>\n" );
  }

  /**
   * The key/value version of the array editor: ten rows of key and value boxes per page, with key
   * and value type choosers, and state carried in the same hidden fields. Each saved page is a
   * HashMap.
   */
  public void addInputMapForm( String mbeanName,
                               MBeanOperationInfo theOper,
                               int pageNum,
                               int elemNum,
                               String pageVector,
                               int paramNum,
                               String paramVector,
                               int paramcnt)
  {
    String methodSign = buildMethodSignature( theOper );

    buf_.append( "<h3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "SetValueForEachElement" ) + "\n");
    buf_.append( "</h3>\n" );

    buf_.append( "<form  action=\"" + domain_.toLowerCase() + "\" method=post>\n" );

    // Submits to INPUTMAP with the same paging state as the array form.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INPUTMAP\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }

    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbeanName ) + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"operation\" value=\"" + methodSign + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"pageVector\" value=\""+ pageVector +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"paramNum\" value=\""+ paramNum +"\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"paramVector\" value=\""+ paramVector +"\">\n" );
    // provide the signature parameter count
    buf_.append( "<input type=\"hidden\" name=\"paramCount\" value=\""+ paramcnt +"\">\n" );

    MBeanParameterInfo[] params = theOper.getSignature();

    buf_.append( "<PRE>\n" );
    buf_.append( "<STRONG>"+ locHelper_.getLocalizedMessage( "Parameter" ) + ( paramNum + 1 ) + ": </STRONG>\n" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Name" ) + "        : </FONT>" + params[paramNum].getName()  + "\n");
    buf_.append( "<br>" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" + params[paramNum].getDescription() + "\n");
    buf_.append( "<br>" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" + params[paramNum].getType() + "\n");
    buf_.append( "<br>" );

    // <input map type>
    buf_.append("\n");
    buf_.append( "                " + locHelper_.getLocalizedMessage( "TypeOfKeys" ) +
                 "               " + locHelper_.getLocalizedMessage( "TypeOfValues" ) + " \n");

    // Properties keys and values are strings, so both choosers offer only java.lang.String.
    if( params[paramNum].getType().equals("java.util.Properties") )
    {
      buf_.append( "               <select name=\"typeOfEntryKey\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );

      buf_.append( "             " );

      buf_.append( "<select name=\"typeOfEntryValue\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
    }
    else
    {
      // Other maps may choose a wrapper type for keys and for values, with String pre-selected.
      buf_.append( "               <select name=\"typeOfEntryKey\"" );
      buf_.append( "<br>" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );

      buf_.append( "             " );

      buf_.append( "<select name=\"typeOfEntryValue\"" );
      buf_.append( "<br>" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
    }
    buf_.append( "\n" );

    buf_.append( "<STRONG><FONT color=#996633 size=+1>" +
                 "                  " + locHelper_.getLocalizedMessage( "EntryKey" ) + "                  " +
                 locHelper_.getLocalizedMessage( "EntryValue" ) + " </FONT></STRONG><br><br>\n" );


    // to restore input values
    Vector thePageVector = null;
    // thePage stays null unless a saved HashMap exists for this page.
    HashMap thePage = null;

    try
    {
      // Deserialization failures are ignored and the page shows empty rows.
      thePageVector = ( Vector ) JMXUtil.deserialize( pageVector );
      if( pageNum < thePageVector .size() )
      {
        thePage = ( HashMap ) thePageVector.elementAt(pageNum);
      }
    }
    catch (HandlingException e)
    {
    }

    // With saved entries, the rows are filled from the map in its key iteration order, up to ten.
    if( thePage != null )
    {
      // let's have an iterator over the map
      Set keySet = thePage.keySet();
      // HashMap key order is not insertion order, so restored entries can appear in a different
      // order from how they were typed.
      Iterator iterator = keySet.iterator();

      // Rows run from index elemNum-10 to elemNum-1, labelled one-based.
      for( int i = elemNum-10; i < elemNum; i++ )
      {
        buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
        // Rows beyond the number of saved entries stay empty; saved entries beyond ten are not
        // shown.
        if( iterator.hasNext() )
        {
          Object tmpKey = iterator.next();
          Object tmpValue = thePage.get( tmpKey );
          buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\" value=\"" + tmpKey + "\">" );
          buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
          buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\" value=\"" + tmpValue +"\"><br><br>\n" );
        }
        else
        {
          buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\">" );
          buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
          buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\"><br><br>\n" );
        }
      }
    }
    else
    {
      // Without saved data all ten rows are empty.
      for( int i = elemNum-10; i < elemNum; i++ )
      {
        buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
        buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\">" );
        buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
        buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\"><br><br>\n" );
      }
    }

    buf_.append( "</PRE>\n" );

    if( pageNum != 0 )
      buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\""+ locHelper_.getLocalizedMessage( "Pre" )+"\">        " );

    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Next" ) + "\">        " );
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Done" )+"\">\n");

    buf_.append( "</form>\n" );
  }

  /**
   * Builds one page of the CompositeData editor. compositeStoreStr deserializes to a tree of
   * CompositeDataItem arrays, and compositePosStr to a Vector of Integer indices giving the path
   * from the top array to the one being edited. Each row has a name, a String or CompositeData
   * type, a value, a button that goes into a nested level, and a description.
   */
  public void addInputCompositeDataForm( String mbeanName,
                                         MBeanOperationInfo theOper,
                                         int pageNum,
                                         int elemNum,
                                         String compositeStoreStr,
                                         String compositePosStr,
                                         int paramNum,
                                         String paramVector,
                                         int paramcnt, 
                                         boolean dumpData)
  {
    // The signature goes into a hidden field so the handler can find the operation again.
    String methodSign = buildMethodSignature( theOper );

    buf_.append( "<h3>\n" )
        .append( locHelper_.getLocalizedMessage( "SetValueForEachElement" ) ).append( "\n" )
        .append( "</h3>\n" )
        .append( "<form  action=\"" ).append( domain_.toLowerCase() ).append( "\" method=post>\n" )
        .append( "<input type=\"hidden\" name=\"command\" value=\"INPUTCOMPOSITEDATA\">\n" );

    // The extra pair is added as a hidden input like on the other forms.
    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ + "\" value=\"" + extraParamValue_ + "\">\n" );
    }

    // The chained appends write the same hidden paging fields as the array and map editors, plus
    // compositeStore and compositePos.
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" ).append( format( mbeanName ) + "\">\n" )
        .append( "<input type=\"hidden\" name=\"operation\" value=\"" ).append( methodSign ).append( "\">\n" )
        .append( "<input type=\"hidden\" name=\"pageNum\" value=\"" ).append( pageNum ).append( "\">\n" )
        .append( "<input type=\"hidden\" name=\"elemNum\" value=\"" ).append( elemNum ).append( "\">\n" )
        .append( "<input type=\"hidden\" name=\"compositeStore\" value=\"" ).append( compositeStoreStr ).append(  "\">\n" )
        .append( "<input type=\"hidden\" name=\"compositePos\" value=\"" ).append( compositePosStr ).append( "\">\n" )
        .append( "<input type=\"hidden\" name=\"paramNum\" value=\"" ).append( paramNum ).append( "\">\n" )
        .append( "<input type=\"hidden\" name=\"paramVector\" value=\"" ).append( paramVector ).append( "\">\n" );
    // provide a signature parameter count
    buf_.append( "<input type=\"hidden\" name=\"paramCount\" value=\"" ).append( paramcnt ).append( "\">\n" );

    // params is indexed by paramNum below, so paramNum must be in range.
    MBeanParameterInfo[] params = theOper.getSignature();

    // get the composite data
    CompositeDataItem[] compositeStore = null;
    Vector compositePos = null;
    // Both strings are deserialized before anything is drawn.
    try
    {
      // The store is expected to be a CompositeDataItem[] and the position a Vector; other types
      // throw ClassCastException.
      compositeStore = ( CompositeDataItem[] ) JMXUtil.deserialize( compositeStoreStr );
      compositePos = ( Vector ) JMXUtil.deserialize( compositePosStr );
    }
    catch (HandlingException e)
    {
      // On a deserialization failure the exception text is shown and the method returns before the
      // PRE block.
      buf_.append( "\n<br><br>" ).append( e );
      // Nothing after this point is written for a failed request.
      return;
    }

    buf_.append( "<PRE>\n" );
    buf_.append( "<STRONG>" ).append( locHelper_.getLocalizedMessage( "Parameter" ) ).append( paramNum + 1 )
        .append( ": </STRONG>\n" );

    buf_.append( "<FONT color=#996633>" ).append( locHelper_.getLocalizedMessage( "Name" ) )
        .append( "        : </FONT>" ).append( params[paramNum].getName() ) .append( "\n" );
    buf_.append( "<br><FONT color=#996633>" ).append( locHelper_.getLocalizedMessage( "Description" ) ).
        append( " : </FONT>" ).append( params[paramNum].getDescription() ).append( "\n" );
    buf_.append( "<br><FONT color=#996633>" ).append( locHelper_.getLocalizedMessage( "Type" ) )
        .append( "        : </FONT>" ).append( params[paramNum].getType() ).append( "\n" );
    // An empty path shows as "Top", otherwise as the Vector's toString, for example "[2, 0]".
    buf_.append( "<br><FONT color=#996633>" ).
        append( locHelper_.getLocalizedMessage( "CompositeDataPath" ) ).append( " : </FONT>" ).
        append( compositePos.isEmpty()?"Top":compositePos.toString() ).append( "\n" );
    buf_.append( "<br>\n" );

    // Column headings for name, type, value and description, padded to line up in PRE.
    buf_.append( "<STRONG><FONT color=#996633 size=+1>              " ).
        append( locHelper_.getLocalizedMessage( "ItemName" ) ).append( "     " ).
        append( locHelper_.getLocalizedMessage( "Type" ) ).append(  "         " ).
        append( locHelper_.getLocalizedMessage( "Value" ) ).append(  "                 " ).
        append( locHelper_.getLocalizedMessage( "Description" ) ).append( " </FONT></STRONG><br><br>\n" );

    // locate current composite store based on current position
    CompositeDataItem[] current = compositeStore;
    // Walks down the path: for position [2, 0] the current array becomes store[2].getValue() and
    // then that array's item 0 value, each expected to be a CompositeDataItem[].
    for( int i = 0; i < compositePos.size(); i++ )
    {
      // Go to next level of CompositeData
      int posIndex = ((Integer) compositePos.get(i)).intValue();
      // Each level's value must itself be a CompositeDataItem array for the walk to continue.
      current = (CompositeDataItem[]) current[posIndex].getValue();
    }

    // The current array must have at least elemNum slots so that indices elemNum-10 to elemNum-1
    // exist; otherwise the path and whole store are printed and the method returns.
    if( current == null ||
        current.length < elemNum )
    {
      // something is wrong, failed to find an element that should be available
      buf_.append( "\n<br><br>" ).append( " couldn't locate position: ").append( compositePos )
          .append( "\n<br>composite data: \n" ).append( CompositeDataItem.toString( compositeStore ));
      return;
    }
   
    // iterate for each element displayed
    for( int i = elemNum - 10; i < elemNum; i++ )
    {
      // Row labels here show the zero-based index i, while the array and map editors show i+1.
      buf_.append( "<FONT color=#996633 size=+1>" ).
           append( locHelper_.getLocalizedMessage( "Element" ) ).append( " " ).append( i ).
           append( " : </FONT>" );
      // fetch item (in the "place" corresponding to the current composite store) to display
      CompositeDataItem item = current[i];
      // A non-null item fills its row; a null slot gets an empty row defaulting to String.
      if( item != null ) {
        buf_.append( "<input type=\"text\" name=\"entryKey" ).append( i ).append( "\" value=\"" ).append( item.getName()!=null?item.getName():"" ) .append( "\">" );
        // The type option is chosen by suffix: a type ending in "CompositeData" selects
        // CompositeData, otherwise one ending in "String" selects String.
        buf_.append( " <select name=\"entryType" ).append( i ).append( "\">" ).
            append( "<option " ).append( item.getType().endsWith( "String" ) ? "selected " : "" ).
            append( "value=\"java.lang.String\">String" ).
            append( "<option " ).append( item.getType().endsWith( "CompositeData" ) ? "selected " : "" ).
            append( "value=\"javax.management.openmbean.CompositeData\">CompositeData" ).
            append( "</select>" );
        // For a nested CompositeData the value box stays empty because its contents are edited
        // through the Input Composite button.
        Object tmpValue = item.getType().endsWith( "CompositeData" ) ? null : item.getValue();
        buf_.append( " <input type=\"text\" name=\"entryValue" ).append( i ).append( "\" ").
           append( "value=\"" ) .append( tmpValue==null?"":tmpValue ) .append( "\">" );
        // The button name carries the row index, as in SubmitAction3, so the handler knows which
        // item to go into.
        buf_.append( " <input type=\"submit\" name=\"SubmitAction" ).append( i ).append( "\" " ).
           append( "value=\"Input Composite\">" );
        // A null description shows as an empty box.
        buf_.append(" <input type=\"text\" name=\"entryDesc").append(i).append("\" value=\"").append( item.getDesc()!=null?item.getDesc():"" ) .append("\">" );
        buf_.append( "<br><br>\n" );
      } 
      else {
        // we don't even have an empty item at this point, it'll start here
        buf_.append( "<input type=\"text\" name=\"entryKey" ).append( i ).append( "\" value=\"\">" );
        // The new row defaults to String with every box empty.
        buf_.append( " <select name=\"entryType" ).append( i ).append( "\">" ).
            append( "<option selected value=\"java.lang.String\">String" ).
            append( "<option value=\"javax.management.openmbean.CompositeData\">CompositeData" ).
            append( "</select>" );
        buf_.append(" <input type=\"text\" name=\"entryValue").append(i).append("\" value=\"\">" );
        buf_.append(" <input type=\"submit\" name=\"SubmitAction").append(i).append("\" value=\"Input Composite\">" );
        buf_.append(" <input type=\"text\" name=\"entryDesc").append(i).append("\" value=\"\">");
        buf_.append("<br>\n");
      }
    }

    buf_.append( "</PRE>\n" );

    // The checkbox echoes the current dumpData choice so that it stays set across pages.
    buf_.append("<input type=\"checkbox\" name=\"dumpData\" value=\"true\"").append( dumpData ? " CHECKED" : "").append(">").
         append( locHelper_.getLocalizedMessage( "DumpData" )).append( " &nbsp;&nbsp;&nbsp;" );

    // Pre appears only after the first page, as in the other editors.
    if( pageNum != 0 )
      buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" ).append( locHelper_.getLocalizedMessage( "Pre" ) ).append( "\">        " );

    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" ).append( locHelper_.getLocalizedMessage( "Next" ) ).append( "\">        " );
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" ).append( locHelper_.getLocalizedMessage( "Done" ) ).append( "\">\n");

    buf_.append( "</form>\n" );

    // When enabled, the whole tree is printed below the form with item indexes, escaped.
    if( dumpData )
    {
      buf_.append( "<FONT color=#996633 size=+1>" ).
           append( locHelper_.getLocalizedMessage( "CompositeDataDump" )).
           append( ": </FONT>" ).
           append( "\n<pre>\n" ).
           append( format( CompositeDataItem.toStringWithIndex( compositeStore ) )).
           append( "</pre><br>\n" );
    }
  }

  /**
   * Redraws the invoke form after complex parameters have been edited: simple parameters are
   * pre-filled from paramVector, and complex ones through showComplexType, which keeps their
   * serialized values and adds the editor button. paramVector must have one element per parameter.
   */
  public void addOperationWithComplexParamsInfo( String mbeanName,
                                                 MBeanOperationInfo theOper,
                                                 int paramNum,
                                                 Vector paramVector
                                               )
  {
    // The same signature text goes into the heading and the hidden operation field.
    String methodSign = buildMethodSignature( theOper );

    buf_.append( "<H3>\n" );
    buf_.append( methodSign );
    buf_.append( "</H3>\n" );

    buf_.append( "<PRE>\n" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + "   : </FONT>" +
                 theOper.getDescription() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "         : </FONT>" +
                 mbeanName + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "ReturnType" ) + "   : </FONT>" +
                 theOper.getReturnType() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MethodImpact" ) + " : </FONT>" +
                 methodImpact_[theOper.getImpact()] + "\n");
    buf_.append( "</PRE>\n" );

    // Posts INVOKEOPERATION like the first invoke form, so the handler can either invoke or open
    // another editor.
    buf_.append( "<form action=\"" + domain_.toLowerCase() + "\" method=post>\n" );

    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INVOKEOPERATION\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                 format( mbeanName ) + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"operation\" value=\"" +
                 methodSign + "\">\n" );
    // The Vector's toString is written into a hidden field, in the form "[a, b, ...]".
    buf_.append( "<input type=\"hidden\" name=\"paramVector\" value=\""+ paramVector +"\">\n" );

    // first check if all params can be set
    MBeanParameterInfo[] params = theOper.getSignature();
    // paramCount is again the signature length, so the handler reads param0 up to param(n-1).
    buf_.append( "<input type=\"hidden\" name=\"paramCount\" value=\"" +
                 params.length  + "\">\n" );

    // The same all-or-nothing settable-type check as in addOperationInfo.
    boolean canInvoke = true;
    for( int i=0; i < params.length; i++ )
    {
      String type = params[i].getType();
      canInvoke &= canSetType( type );
    }

    // When any type is unsupported only the notice is shown.
    if( canInvoke )
    {
      if( params.length != 0 )
        buf_.append( "\n<H3> " + locHelper_.getLocalizedMessage( "SetUpParameter" ) + ": </H3>\n" );
      // One PRE block wraps all parameters here, while addOperationInfo uses one per parameter.
      buf_.append( "<PRE>\n" );
      // j is the field index and i the one-based label, as in addOperationInfo.
      for( int j=0; j < params.length; j ++ )
      {
        String type = params[j].getType();
        String description = params[j].getDescription();
        String name = params[j].getName();
        int i = j + 1;

        buf_.append( "<STRONG>"+ locHelper_.getLocalizedMessage( "Parameter" ) + i + ": </STRONG>\n" );
        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Name" ) + "        : </FONT>" + name  + "\n");
        buf_.append( "<br>" );
        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" + description + "\n");
        buf_.append( "<br>" );
        buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" + type + "\n");
        buf_.append( "<br>" );

        // get the real content
        if( type.startsWith("[L") && type.endsWith(";") )
        {
          // Object arrays show their edited contents read-only with a button to edit them again.
          showComplexType( paramVector, j, locHelper_.getLocalizedMessage( "InputValues" ));
        }
        else
        {
          if( type.startsWith("java.util") &&
              (type.lastIndexOf("List") != -1 ||
               type.equals("java.util.Vector") ||
               type.lastIndexOf("Set") != -1 ) )
          {
            // Lists, vectors and sets use the same element editor button.
            showComplexType( paramVector, j, locHelper_.getLocalizedMessage( "InputValues" ));
          }
          else
          {
            if( type.startsWith("java.util") &&
                ( type.lastIndexOf("Map") != -1 ||
                  type.equals("java.util.Properties") ||
                  type.lastIndexOf("Hash") != -1 ) )
            {
              // Map types use the key/value editor button.
              showComplexType( paramVector, j, locHelper_.getLocalizedMessage( "InputValuesForMap" ));
            }
            else
            {
              // Matched by suffix here, while addOperationInfo requires the exact class name.
              if (type.endsWith("CompositeData"))
              {
                // CompositeData parameters keep their edited tree and offer the composite editor.
                showComplexType( paramVector, j, locHelper_.getLocalizedMessage( "InputValuesForCompositeData" ));
              }
              else
              {
                // A simple parameter is pre-filled with its current entry; String.valueOf shows a
                // null entry as "null".
                buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "ValueToSet" ) + ": </FONT> <input " +
                               "type=\"text\" name=\"param"+j+"\" size=\"60\" value=\""+ format( String.valueOf( paramVector.elementAt(j) ) ) +"\">\n\n" );
              }
            }
          }
        }
      }
      // Closes the shared PRE block before the Invoke button.
      buf_.append( "</PRE>\n" );
      buf_.append( "<br>" );
      buf_.append( "<br>" );
      // This button's value differs from the per-parameter buttons, which is how the handler knows
      // to invoke.
      buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\"" + locHelper_.getLocalizedMessage( "InvokeMethod" ) + "\">\n");
    }
    else
    {
       buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "CannotInvokeMethod" )  +"</FONT>\n" );
    }
    buf_.append( "</form>\n" );
  }

  /**
   * Writes the hidden field, an optional read-only preview and the editor button for one complex
   * parameter. The entry at paramIdx is either the placeholder "complex type" or a serialized
   * value that JMXUtil.deserialize can read.
   */
  private void showComplexType( Vector paramVector, int paramIdx, String submitText )
  {
    // let's dump the real value
    Object plainParam = ( null );
    // The entry is first treated as a serialized value.
    try
    {
      // The entry's toString is what gets deserialized.
      plainParam = JMXUtil.deserialize( paramVector.elementAt(paramIdx).toString() );
    }
    catch (HandlingException e)
    {
      // If deserialization fails the raw entry is used, so the placeholder string lands here.
      plainParam = paramVector.elementAt(paramIdx);
    }

    // to allow the next pages
    if( !plainParam.toString().equals( "complex type" ) )
    {
      // The original serialized text is kept in the hidden field so the value survives the next
      // submit unchanged.
      buf_.append("<input type=\"hidden\" name=\"param" + paramIdx + "\"size=\"60\"  value=\""+paramVector.elementAt(paramIdx)+"\">\n");
      // CompositeDataItem trees are previewed with indexes, and any other value by its toString.
      if( plainParam instanceof CompositeDataItem[] )
        buf_.append("<textarea name=\"textParam" + paramIdx + "\" cols=70 rows=4 readonly>")
            .append( CompositeDataItem.toStringWithIndex((CompositeDataItem[])plainParam )).append("</textarea>\n" );
      else
        buf_.append("<textarea name=\"textParam" + paramIdx + "\" cols=56 rows=4 readonly>")
                .append(plainParam.toString()).append("</textarea>\n" );
     }
     else {
       // Still unedited, so the placeholder is passed on.
       buf_.append( "<input type=\"hidden\" name=\"param" + paramIdx + "\" value=\"complex type\">\n" );
     }

     // Each complex parameter adds its own paramNum field, set to its index plus one.
     buf_.append( "<input type=\"hidden\" name=\"paramNum\" value=\""+(paramIdx + 1)+"\">\n");
     // The button name carries the parameter index, such as submitAction1.
     buf_.append( "<input type=\"submit\" name=\"submitAction" + paramIdx + "\" value=\"" + submitText +"\">\n" );
  }

  /**
   * The attribute version of the array editor: same ten-element paging with pageNum, elemNum and
   * pageVector, but it names the attribute instead of an operation parameter and has no paramNum
   * or paramVector.
   */
  public void addInputArrayFormForAttribute( String mbeanName,
                                             MBeanAttributeInfo theAttrib,
                                             int pageNum,
                                             int elemNum,
                                             String pageVector)

  {

    buf_.append( "<h3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "SetValueForEachElement" ) + "\n");
    buf_.append( "</h3>\n" );

    buf_.append( "<form  action=\"" + domain_.toLowerCase() + "\" method=post>\n" );

    // INPUTARRAYFORATTRIBUTE tells the handler that the result is set on an attribute, not passed
    // to an operation.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INPUTARRAYFORATTRIBUTE\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }

    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbeanName ) + "\">\n" );

    // The attribute name identifies which value to set once Done is pressed.
    buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" + theAttrib.getName() + "\">\n" );

    buf_.append( "<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n" );
    // The serialized earlier pages are carried through unchanged.
    buf_.append( "<input type=\"hidden\" name=\"pageVector\" value=\""+ pageVector +"\">\n" );


    buf_.append( "<PRE>\n" );
    buf_.append( "<H3>"+ theAttrib.getName() + "</H3>\n" );
    buf_.append( "<br>" );

    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" +
                 theAttrib.getDescription() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "       : </FONT>" +
                 mbeanName + "\n");
    buf_.append( "<br>" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" +
                 theAttrib.getType() + "\n");
    buf_.append( "<br>" );

    if( theAttrib.isReadable() && theAttrib.isWritable() )
      buf_.append( "<FONT color=#996633>Access      : </FONT>Read/Write\n");
    else
      if( theAttrib.isReadable() )
        buf_.append( "<FONT color=#996633>Access      : </FONT>Read Only\n");
      else
        if( theAttrib.isWritable() )
          buf_.append( "<FONT color=#996633>Access      : </FONT>Write Only\n");

    // <input collection type>
    buf_.append( "\n" );
    // As in the operation version, the element-type chooser is shown only for collection types,
    // not object arrays.
    if( !(( theAttrib.getType().startsWith("[L") &&
            theAttrib.getType().endsWith(";"))) )
    {
      buf_.append( locHelper_.getLocalizedMessage( "SelectTypeOfElementsOf" )+ " "+theAttrib.getType() + ": \n" );
      buf_.append( "              <select name=\"typeOfCollection\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
      buf_.append( "\n" );
    }

    // to restore input values
    Vector thePageVector = null;
    Vector thePage = null;
    // Restoring works as in addInputArrayForm: the saved Vector for this page, or empty boxes.
    try
    {
      thePageVector = ( Vector ) JMXUtil.deserialize( pageVector );
      if( pageNum < thePageVector .size() )
      {
        thePage = ( Vector ) thePageVector.elementAt(pageNum);
      }
    }
    catch (HandlingException e)
    {
    }

    // Ten boxes per page, indices elemNum-10 up to elemNum-1.
    int i = elemNum - 10;
    int j = 0;
    while( i < elemNum )
    {
      buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
      if( ( thePage != null ) && ( j < thePage.size() ) )
      {
        buf_.append( "<input type=\"text\" name=\"param["+ i +"]\" value=\""+ format( String.valueOf( thePage.elementAt(j) ) ) + "\"><br>\n" );
      }
      else
      {
        buf_.append( "<input type=\"text\" name=\"param["+ i +"]\"><br>\n" );
      }
      i ++;
      j ++;
    }

    buf_.append( "</PRE>\n" );

    // Pre appears only after the first page.
    if( pageNum != 0 )
      buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\""+ locHelper_.getLocalizedMessage( "Pre" ) +"\">        " );

    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Next" )+ "\">        " );
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Done" )+ "\">\n");

    buf_.append( "</form>\n" );
  }

  /**
   * The attribute version of the key/value editor, with INPUTMAPFORATTRIBUTE as the command and
   * the attribute name instead of operation parameter fields.
   */
  public void addInputMapFormForAttribute( String mbeanName,
                                           MBeanAttributeInfo theAttrib,
                                           int pageNum,
                                           int elemNum,
                                           String pageVector )
  {
    buf_.append( "<h3>\n" );
    buf_.append( locHelper_.getLocalizedMessage( "SetValueForEachElement" ) + "\n");
    buf_.append( "</h3>\n" );

    buf_.append( "<form  action=\"" + domain_.toLowerCase() + "\" method=post>\n" );

    // The handler for this command builds a map from the rows and sets it on the attribute.
    buf_.append( "<input type=\"hidden\" name=\"command\" value=\"INPUTMAPFORATTRIBUTE\">\n" );

    if( extraParam_ != null )
    {
      buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
    }
    buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" + format( mbeanName ) + "\">\n" );
    // The attribute name goes into the hidden field as given.
    buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" + theAttrib.getName() + "\">\n" );

    buf_.append( "<input type=\"hidden\" name=\"pageNum\" value=\"" + pageNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"elemNum\" value=\"" + elemNum + "\">\n" );
    buf_.append( "<input type=\"hidden\" name=\"pageVector\" value=\""+ pageVector +"\">\n" );

    buf_.append( "<PRE>\n" );
    buf_.append( "<H3>"+ theAttrib.getName() + "</H3>\n" );
    buf_.append( "<br>" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" +
                 theAttrib.getDescription() + "\n");
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "       : </FONT>" +
                 mbeanName + "\n");
    buf_.append( "<br>" );
    buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" +
                 theAttrib.getType() + "\n");
    buf_.append( "<br>" );

    if( theAttrib.isReadable() && theAttrib.isWritable() )
      buf_.append( "<FONT color=#996633>Access      : </FONT>Read/Write\n");
    else
      if( theAttrib.isReadable() )
        buf_.append( "<FONT color=#996633>Access      : </FONT>Read Only\n");
      else
        if( theAttrib.isWritable() )
          buf_.append( "<FONT color=#996633>Access      : </FONT>Write Only\n");

    buf_.append( "<br>" );
    buf_.append( "\n" );
    buf_.append( "                " + locHelper_.getLocalizedMessage( "TypeOfKeys" ) +
                 "               " + locHelper_.getLocalizedMessage( "TypeOfValues" ) + " \n");

    // Properties attributes are limited to String keys and values.
    if( theAttrib.getType().equals("java.util.Properties") )
    {
      buf_.append( "               <select name=\"typeOfEntryKey\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );

      buf_.append( "             " );

      buf_.append( "<select name=\"typeOfEntryValue\"" );
      buf_.append( "<br>" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
    }
    else
    {
      buf_.append( "               <select name=\"typeOfEntryKey\"" );
      buf_.append( "<br>" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );

      buf_.append( "             " );

      buf_.append( "<select name=\"typeOfEntryValue\"" );
      buf_.append( "<br>" );
      buf_.append( "<option value=\"java.lang.Boolean\">java.lang.Boolean" );
      buf_.append( "<option value=\"java.lang.Byte\">java.lang.Byte" );
      buf_.append( "<option value=\"java.lang.Charactor\">java.lang.Charactor" );
      buf_.append( "<option value=\"java.lang.Double\">java.lang.Double" );
      buf_.append( "<option value=\"java.lang.Float\">java.lang.Float" );
      buf_.append( "<option value=\"java.lang.Integer\">java.lang.Integer" );
      buf_.append( "<option value=\"java.lang.Long\">java.lang.Long" );
      buf_.append( "<option value=\"java.lang.Short\">java.lang.Short" );
      buf_.append( "<option selected value=\"java.lang.String\">java.lang.String" );
      buf_.append( "</select>" );
      buf_.append( "<br>" );
    }
    buf_.append( "\n" );

    buf_.append( "<STRONG><FONT color=#996633 size=+1>" +
                 "                  " + locHelper_.getLocalizedMessage( "EntryKey" ) + "                  " +
                 locHelper_.getLocalizedMessage( "EntryValue" ) + " </FONT></STRONG><br><br>\n" );

    // to restore input values
    Vector thePageVector = null;
    HashMap thePage = null;

    try
    {
      thePageVector = ( Vector ) JMXUtil.deserialize( pageVector );
      if( pageNum < thePageVector .size() )
      {
        thePage = ( HashMap ) thePageVector.elementAt(pageNum);
      }
    }
    catch (HandlingException e)
    {
    }

    // Saved entries fill rows in the HashMap's iteration order, up to ten, and the remaining rows
    // stay empty.
    if( thePage != null )
    {
      // let's have an iterator over the map
      Set keySet = thePage.keySet();
      Iterator iterator = keySet.iterator();

      for( int i = elemNum-10; i < elemNum; i++ )
      {
        buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
        if( iterator.hasNext() )
        {
          Object tmpKey = iterator.next();
          Object tmpValue = thePage.get( tmpKey );
          buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\" value=\"" + tmpKey + "\">" );
          buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
          buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\" value=\"" + tmpValue +"\"><br><br>\n" );
        }
        else
        {
          buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\">" );
          buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
          buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\"><br><br>\n" );
        }
      }
    }
    else
    {
      // Without saved data every row is empty.
      for( int i = elemNum-10; i < elemNum; i++ )
      {
        buf_.append( "<FONT color=#996633 size=+1>" + locHelper_.getLocalizedMessage( "Element" ) + " " + ( i + 1 ) + "   : </FONT>" );
        buf_.append( "<input type=\"text\" name=\"entryKey["+ i +"]\">" );
        buf_.append( "<FONT color=#996633 size=+1>      =     </FONT>" );
        buf_.append( "<input type=\"text\" name=\"entryValue["+ i +"]\"><br><br>\n" );
      }
    }

    buf_.append( "</PRE>\n" );

    if( pageNum != 0 )
      buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\""+ locHelper_.getLocalizedMessage( "Pre" )+"\">        " );

    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Next" ) + "\">        " );
    buf_.append( "<input type=\"submit\" name=\"SubmitAction\" value=\"" + locHelper_.getLocalizedMessage( "Done" )+"\">\n");

    buf_.append( "</form>\n" );

  }

  /**
   * Redraws an attribute page after a complex value has been edited: it shows the metadata and a
   * Get value form, and for writable settable types the edited value, deserialized from theValue,
   * above a Set form that carries theValue forward.
   */
  public void addAttributeWithComplexTypeInfo( MBeanAttributeInfo theAttrib,
                                               String mbean,
                                               String theValue,
                                               boolean retrieved )

  {
     buf_.append( "<H3>\n" );
     buf_.append( theAttrib.getName() );
     buf_.append( "</H3>\n" );
     buf_.append( "<PRE>\n" );
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Description" ) + " : </FONT>" +
                  theAttrib.getDescription() + "\n");
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "MBean" ) + "       : </FONT>" +
                  mbean + "\n");
     buf_.append( "<FONT color=#996633>" + locHelper_.getLocalizedMessage( "Type" ) + "        : </FONT>" +
                  theAttrib.getType() + "\n");

     if( theAttrib.isReadable() && theAttrib.isWritable() )
       buf_.append( "<FONT color=#996633>Access      : </FONT>Read/Write\n");
     else
       if( theAttrib.isReadable() )
         buf_.append( "<FONT color=#996633>Access      : </FONT>Read Only\n");
       else
         if( theAttrib.isWritable() )
           buf_.append( "<FONT color=#996633>Access      : </FONT>Write Only\n");

     buf_.append( "</PRE>\n" );

     // The Get value form works as in addAttributeInfo, but this page shows no fetched value
     // inside it.
     buf_.append( "<fieldset>\n" );
     buf_.append( "<legend>\n" );
     buf_.append( locHelper_.getLocalizedMessage( "Value" ));
     buf_.append( "</legend>\n" );

     // add button to get the value
     buf_.append( "<form>\n" );

     // Resubmitting SHOWATTRIBUTE with getvalue=y reads the live value again.
     buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SHOWATTRIBUTE\">\n" );

     if( extraParam_ != null )
     {
       buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
     }
     buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                  format( mbean ) + "\">\n" );

     buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" +
                  theAttrib.getName() + "\">\n" );

     buf_.append( "<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n" );
     buf_.append( "<pre>  ");
     buf_.append( "<input type=\"submit\" value=\"" + locHelper_.getLocalizedMessage( "GetValue" )  + "\">\n");
     buf_.append( "</pre>" );

     buf_.append( "</form>\n" );
     buf_.append( "</fieldset>\n" );

     // let's dump the real value
     Object value = new Object();
     // theValue is expected to be serialized; if it cannot be read back, the raw string is used
     // instead.
     try
     {
       // On success value holds the edited collection, map or array.
       value = JMXUtil.deserialize( theValue );
     }
     catch (HandlingException e)
     {
       // On failure the raw string takes its place.
       value = theValue;
     }

     // The Set form needs the same conditions as in addAttributeInfo: writable and an exact
     // settable type.
     if( theAttrib.isWritable() && canSetType( theAttrib.getType() ) )
     {
       buf_.append( "<fieldset>\n" );
       buf_.append( "<legend>\n" );
       buf_.append( locHelper_.getLocalizedMessage( "SetTo" ));
       buf_.append( "</legend>\n" );

       buf_.append( "<form>\n" );
       buf_.append( "<input type=\"hidden\" name=\"command\" value=\"SETATTRIBUTE\">\n" );

       if( extraParam_ != null )
       {
         buf_.append( "<input type=\"hidden\" name=\"" + extraParamName_ +"\" value=\""+ extraParamValue_ +"\">\n" );
       }
       buf_.append( "<input type=\"hidden\" name=\"mbean\" value=\"" +
                    format( mbean ) + "\">\n" );
       buf_.append( "<input type=\"hidden\" name=\"getvalue\" value=\"y\">\n" );

       buf_.append( "<input type=\"hidden\" name=\"attribute\" value=\"" +
                    theAttrib.getName() + "\">\n" );

       buf_.append( "<pre>  ");

       buf_.append( "<pre>" );
       // Only collections, maps and arrays are drawn; any other non-null value, including the raw
       // string fallback, shows nothing.
       if( value != null )
       {
         // Collections print with one element per line.
         if( value instanceof Collection )
         {
           buf_.append( "\n" );
           buf_.append( print( (Collection) value, " " ) );
         }
         else if( value instanceof Map )
         {
           buf_.append( "\n" );
           buf_.append( print( (Map) value, " " ) );
         }
         else if( value.getClass().isArray() )
         {
           // Arrays print without ObjectName links.
           buf_.append( print(value,"", false) );
         }
       }
       else
       {
         // With a null value, retrieved again chooses between "Null" and the "not retrieved" text.
         if( retrieved )
           buf_.append( "Null" );
         else
           buf_.append( locHelper_.getLocalizedMessage( "NotRetrieved" ));
       }
       buf_.append( "</pre>" );

       // The declared type picks the button, with the same substring rules as in addAttributeInfo.
       String type = theAttrib.getType();
       // Object arrays and List, Vector or Set types share the element editor, so they are tested
       // together.
       if( ( type.startsWith("[L") && type.endsWith(";") ) ||
           ( type.startsWith("java.util") &&
             ( type.lastIndexOf("List") != -1 ||
               type.equals("java.util.Vector") ||
               type.lastIndexOf("Set") != -1 )))
       {
         buf_.append( "\n" );
         // The hidden field carries the serialized value forward so that Set applies exactly what
         // was edited.
         buf_.append( "<input type=\"hidden\" name=\"value\" value=\""+ theValue + "\">\n" );
         buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\""+
                      locHelper_.getLocalizedMessage( "InputValues" ) +
                      "\">\n" );
         buf_.append( "\n" );
       }
       else
       {
         // Map, Properties and Hash* types reopen the key/value editor.
         if( type.startsWith("java.util") &&
             ( type.lastIndexOf("Map") != -1 ||
               type.equals("java.util.Properties") ||
               type.lastIndexOf("Hash") != -1 ) )
         {
           buf_.append( "\n" );
           buf_.append( "<input type=\"hidden\" name=\"value\" value=\""+ theValue + "\">\n" );
           buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\""+
                        locHelper_.getLocalizedMessage( "InputValuesForMap" ) +
                        "\">\n" );
           buf_.append( "\n" );
         }
         else
           buf_.append( "<input type=\"text\" name=\"value\" size=\"20\">\n" );
       }

       // The Set button sends the carried value to SETATTRIBUTE.
       buf_.append( "<input type=\"submit\" name=\"submitAction\" value=\"" + locHelper_.getLocalizedMessage( "SetValue" ) + "\">\n");
       buf_.append( "</pre>" );

       buf_.append( "</form>\n" );
       buf_.append( "</fieldset>\n" );
     }
  }

  /**
   * Turns a JVM type descriptor into a readable type name: "[[I" becomes "int[][]",
   * "[Ljava.lang.String;" becomes "java.lang.String[]", and names such as "int" or "java.util.Map"
   * pass through unchanged.
   */
  private static String getTypeName(String typeInfo) {
        String result = typeInfo;
        int arrayDimensions = 0;
        // Each leading '[' is one array dimension, counted and removed.
        while (result.startsWith("[")) {
            result = result.substring(1);
            arrayDimensions++;
        }
        // A leading 'L' marks an object type in descriptor form and is dropped along with the
        // trailing ';'.
        boolean object = result.startsWith("L");
        if (object) {
            result = result.substring(1);
        }
        // Removes the ';' that ends an object descriptor.
        if (result.endsWith(";")) {
            result = result.substring(0, result.length()-1);
        }
        // Only single-letter results are primitive codes; an unknown letter stays as it is.
        if (result.length() == 1) {
            char c = result.charAt(0);
            switch (c) {
                case 'B':
                  result = "byte";
                  break;
                case 'C':
                  result = "char";
                  break;
                case 'D':
                  result = "double";
                  break;
                case 'F':
                  result = "float";
                  break;
                case 'I':
                  result = "int";
                  break;
                case 'J':
                  result = "long";
                  break;
                case 'S':
                  result = "short";
                  break;
                case 'Z':
                  result = "boolean";
                  break;
            }
          }
        // Adds one "[]" per dimension counted at the start.
        for (;arrayDimensions > 0; arrayDimensions--) {
            result += "[]";
        }
        return result;
  }

  /**
   * Orders any objects by their toString values with String.compareTo, which is case-sensitive, so
   * uppercase letters sort before lowercase and "Zeta" comes before "alpha". Used for every sorted
   * set in this class, where equal strings merge into one entry.
   */
  class ObjectNameComparator implements Comparator {

    /**
     * Both arguments must be non-null, since toString is called on each.
     */
    public int compare( Object o1, Object o2 ) {
      return o1.toString().compareTo( o2.toString() );
    }
    /**
     * Any two instances of this comparator count as equal, since they order elements the same way.
     */
    public boolean equals( Object obj ) {
      return ( obj instanceof ObjectNameComparator );
    }
  }
}
