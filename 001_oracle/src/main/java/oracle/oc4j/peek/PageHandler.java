package oracle.oc4j.peek;

import com.dorbevel.server.ApplicationServer;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base class for implementing a <code>PeekHandler</code> that generates an
 * HTML page.  It renders the common parts of a page -- its headers, query
 * form, menu and footer -- itself, and calls down into the subclass'
 * implementation of <code>pageBody</code> to render just the dynamic content
 * between them.
 */
public abstract class PageHandler extends PeekHandler {

    private final static String VERSION_NUMBER = "0.9";

    private final static String HEADER_BEGIN_0 =
        "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n";
    private final static String HEADER_BEGIN_1 =
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" " +
            "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" +
            "<html>\n<head>\n";

    private final static String PAGE_BEGIN_0 =
        "<title>Peek: OC4J Runtime Inspector</title>\n";

    final private static String[] SCRIPT_FILES = {"peek.js", "jquery.js", "tablesorter.js"};
    final private static String SCRIPT_BEGIN =
            "<script type=\"text/javascript\" src=\"";

    final private static String SCRIPT_END = "\"></script>\n";

    private final static String PAGE_BEGIN_1 =
        "<link rel=\"stylesheet\" href=\"";

    private final static String PAGE_BEGIN_2 =
        "\"/>\n";

    private final static String MSIE_STYLE_0 =
        "<link rel=\"stylesheet\" href=\"";
    private final static String MSIE_STYLE_1 =
        "ie.css\"/>\n";

    private final static String HEADER_END =
        "</head>\n<body>\n";

    private final static String MAIN_BODY_BEGIN =
        "<div class=\"header\">\n"+
        "<div class=\"header-image\" onclick=\"window.location='/peek/'\"></div>\n"+
        "</div>\n" + //  header
        "<div class=\"menu-bar\">\n" +
        "<form method=\"get\" action=\"";

    private final static String MAIN_BODY_0 =
        "query\">\n<input type=\"text\" id=\"text\" name=\"q\" value=\"";
    private final static String MAIN_BODY_1 =
        "\" maxlength=\"1024\"/>\n"+
        "<input type=\"submit\" id=\"submit\" value=\"go\" />\n"+
        "</form>\n";

    private final static String MENU_BEGIN =
        "<span class=\"menu-box\">\n"+
        "<span class=\"menu\">\n" +
        "<ul>\n" +
        "<li><a href=\"";

    private final static String MENU_1 =
            "\">View<!--[if IE 7]><!--></a><!--<![endif]-->\n"+
            "<!--[if lte IE 6]><table><tr><td><![endif]-->\n" +
            "    <ul>\n";

    private final static String MENU_ITEM_LINK =
        "<li><a href=\"";
    private final static String MENU_ITEM_TITLE =
        "\" title=\"";
    private final static String MENU_ITEM_NAME =
        "\">";
    private final static String MENU_ITEM_END =
        "</a></li>\n";

    private final static String MENU_END =
            "    </ul>\n" +
            "<!--[if lte IE 6]></td></tr></table></a><![endif]-->\n" +
            "</li>\n</ul>\n</span>\n</span>\n</div>\n" + //  menu
            "<div class=\"result\">\n";

    private final static String MAIN_BODY_END =
        "<br />\n</div>\n"; //  result

    protected final static String PAGE_END =
            "</body>\n</html>\n";

    private final static String CACHE_CONTROL = "Cache-Control";
    private final static String CONTENT_TYPE = "text/html";

    private final static String USER_AGENT = "USER-AGENT";
    private final static String MSIE_USER_AGENT_5 = "MSIE 5";
    private final static String MSIE_USER_AGENT_6 = "MSIE 6";


    /**
     * The name of the session attribute that holds the last query that was posted.
     */
    protected final static String LAST_QUERY_ATTRIBUTE = "last-query";


    protected final static String[] C1_CLASSES = {"lightbg1", "lightbg2"};


    /**
     * Implementation of <code>PeekHandler.handleRequest</code> that essentially
     * templatizes the structure of the page... which is to say, the header,
     * form, peek menu, and the common page footer.  The part that interests
     * concrete subclasses of <code>PageHandler</code> is the
     * <code>pageBody(String, HttpServletRequest, HttpServletResponse)</code>
     * method that gets called by this one.  This way, the implementor can
     * focus on just completing the dynamic aspects of the page, and rely on
     * this class' rendering of everything else.
     */
    public void handleRequest(String pathArgument,
                              HttpServletRequest request,
                              HttpServletResponse response)
        throws Exception {
            setHeaders(response);
            pageBegin(pathArgument, request, response);
            pageBody(pathArgument, request, response);
            pageEnd(response);        
        }


    // Sets the cache control header and the content type for the response.
    protected static void setHeaders(HttpServletResponse response)
        throws Exception {
        response.setHeader(CACHE_CONTROL, "private");
        response.setContentType(CONTENT_TYPE);
    }
    
    // Writes the document head: title, scripts and stylesheets.
    protected void pageHeader(HttpServletRequest request, 
                              HttpServletResponse response) 
        throws Exception {
        Writer out = response.getWriter();
        out.write(HEADER_BEGIN_0);
        out.write(HEADER_BEGIN_1);
        out.write(PAGE_BEGIN_0);
        String filesRoot = Peek.getFilesRoot();
        for (int i = 0; i < SCRIPT_FILES.length; i++)
        {
            String js = SCRIPT_FILES[i];
            out.write(SCRIPT_BEGIN);
            out.write(filesRoot);
            out.write(js);
            out.write(SCRIPT_END);
        }
        out.write(PAGE_BEGIN_1);
        out.write(SkinHandler.getRelativeURI(request));
        out.write(PAGE_BEGIN_2);
        // MSIE 5 and 6 get an additional IE stylesheet.
        String userAgent = request.getHeader(USER_AGENT);
        if (userAgent != null &&
            (userAgent.indexOf(MSIE_USER_AGENT_6) > 0 ||
             userAgent.indexOf(MSIE_USER_AGENT_5) > 0)) {
        out.write(MSIE_STYLE_0);
        out.write(Peek.getFilesRoot());
        out.write(MSIE_STYLE_1);
        }
        extraHeaders(request, response);
        out.write(HEADER_END);        
    }
    
    protected void extraHeaders(HttpServletRequest request, 
                                HttpServletResponse response) 
        throws Exception {
    }


    /**
     * Renders the structure of the page before it asks the implementor to
     * deliver on the dynamic aspect, i.e. the result of the query.
     */
    protected void pageBegin(String pathArgument,
                             HttpServletRequest request,
                             HttpServletResponse response)
        throws Exception {
        pageHeader(request, response);
        Writer out = response.getWriter();
        // Begin body
        out.write(MAIN_BODY_BEGIN);
        out.write(Peek.getContextRoot());
        out.write(MAIN_BODY_0);
        String value = getQueryFieldValue(pathArgument, request);
        value = filterQueryString(value);
        if(value != null) {
            out.write(value);
        }
        out.write(MAIN_BODY_1);
        // Menu
        out.write(MENU_BEGIN);
        out.write(Peek.getContextRoot());
        out.write(MENU_1);
        writeMenuItem("Loaders", "Class loader tree", "loader-tree", out);
        writeMenuItem("Loggers", "Loggers", "loggers", out);
        writeMenuItem("Help", "Help", "", out);
        out.write(MENU_END);
    }

    private void writeMenuItem(String itemName, String title,  String uriSuffix, Writer out) 
        throws Exception
    {
        out.write(MENU_ITEM_LINK);
        out.write(Peek.getContextRoot());
        out.write(uriSuffix);
        out.write(MENU_ITEM_TITLE);
        out.write(title);
        out.write(MENU_ITEM_NAME);
        out.write(itemName);
        out.write(MENU_ITEM_END);
    }

    /**
     * Returns the value shown in the Peek query field.  Subclasses can
     * override this to return a different value.
     * <code>PageHandler</code>'s implementation returns the last query stored
     * in the session.
     */
    protected String getQueryFieldValue(String pathArgument, HttpServletRequest request) {
        HttpSession session = request.getSession();
        String lastQuery = (String)session.getAttribute(LAST_QUERY_ATTRIBUTE);
        return lastQuery;
    }


    /**
     * Subclasses implement this method to render the dynamic content
     * of the page.
     */
    abstract protected void pageBody(String pathArgument,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
        throws Exception;


    /**
     * This is a default implementation of the trailer for a standard Peek
     * page.
     */
    protected static void pageEnd(HttpServletResponse response)
        throws Exception {
        Writer out = response.getWriter();
        // End body
        out.write( MAIN_BODY_END );
        out.write("<div class=\"footer\">\n<hr />\n");
        out.write("<i><b>Peek v");
        out.write(VERSION_NUMBER);
        out.write("</b></i>. OC4J build ");
        String buildNum = com.dorbevel.server.ApplicationServer.getBuildNumber();
        out.write( buildNum != null ? buildNum : "unknown");
        out.write(" in ");
        String oracleHome = System.getProperty("oracle.home");
        out.write( oracleHome != null ? oracleHome : "unknown");
        out.write(".</div>");
        out.write(PAGE_END);
    }


    /**
     * Helper method to write results.
     */
    protected static void writeHeading3(String heading, Writer out)
        throws Exception {
        out.write("<h3>");
        out.write(heading);
        out.write("</h3>\n");
    }

    /**
     * Helper method to write results.
     */
    protected static void writePreformatted(String text, Writer out)
        throws Exception {
        out.write("<pre>");
        out.write(text);
        out.write("</pre>\n");
    }

    /**
     * Helper method to write results.
     */
    protected static void beginTable(Writer out)
        throws Exception {
        out.write("<table>\n");
    }

    /**
     * Helper method to write results.
     */
    protected static void writeTableRow(Object c0, Object c1, Writer out)
        throws Exception {
        beginTableRow(c0, null, out);
        endTableRow(c1, out);
    }

    protected static int writeTableRow(Object c0, Object c1, String[] c1Classes, 
                                       int currentC1Class, Writer out)
        throws Exception {
        currentC1Class = beginTableRow(c0, c1Classes, currentC1Class, out);
        endTableRow(c1, out);
        return currentC1Class;
    }

    protected static int beginTableRow(Object c0, String[] c1Classes, 
                                       int currentC1Class, Writer out)
        throws Exception {
        beginTableRow(c0, c1Classes[currentC1Class++], out);
        if (currentC1Class >= c1Classes.length)
        currentC1Class = 0;
        return currentC1Class;
    }
    
    protected static void beginTableRow(Object c0, String c1Class, Writer out)
        throws Exception {
        out.write("<tr><td class=\"label\" valign=\"top\">");
        out.write(c0.toString());
        out.write("</td><td");
        if (c1Class != null)
        {
            out.write(" class=\"");
            out.write(c1Class);
            out.write('\"');
        }
        out.write('>');
    }

    protected static void endTableRow(Object c1, Writer out)
        throws Exception {
        out.write(c1.toString());
        out.write("</td></tr>\n");
    }

    protected static void endTableRow(Writer out)
        throws Exception {
        out.write("</td></tr>\n");
    }

    /**
     * Helper method to write results.
     */
    protected static void endTable(Writer out)
        throws Exception {
        out.write("</table>\n");
    }

    protected static void writeImage(String imageName, Writer out)
        throws Exception {
        out.write("<img src=\"");
        out.write(Peek.getFilesRoot());
        out.write(imageName);
        out.write("\"/>");
    }
}
