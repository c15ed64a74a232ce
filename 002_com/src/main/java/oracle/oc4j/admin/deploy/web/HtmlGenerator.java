/*
 * Builds the HTML pages of a web deployment console by appending markup to one shared buffer:
 * addHeader opens a page, form methods append sections, addTrailer closes it, and getContent
 * returns everything accumulated so far. Each form carries a hidden command field naming the
 * operation to run, and its select lists are filled from the Sets passed in, whose elements are
 * read as Strings or as SecurityEntity objects. Several user and group operations take two steps:
 * a first form only picks an application, and a second form, built from that application's users
 * or groups, sends the application back in a hidden app field. reportError throws away the buffer
 * and builds a complete error page, while reportSuccess only appends a heading.
 */
package oracle.oc4j.admin.deploy.web;

import java.util.Iterator;
import java.util.Set;

import oracle.oc4j.admin.FormattingResourceBundle;
import oracle.oc4j.admin.jmx.web.HandlingException;
import oracle.oc4j.admin.management.shared.SecurityEntity;

/**
 * Only the constructor and reportError start a fresh buffer, so one instance accumulates every
 * section added to it until reportError runs; forms appear in the page in the order their methods
 * are called.
 */
public class HtmlGenerator {

    /**
     * Single accumulator shared by every method; each append goes to its end. One instance per
     * response keeps sections from different pages apart, because nothing here separates
     * concurrent callers' appends.
     */
    private StringBuffer buf_ = null;

    /**
     * Starts with an empty buffer, so the first call is expected to be addHeader to get the
     * doctype and head before any form markup.
     */
    public HtmlGenerator(){
        buf_ = new StringBuffer();
    }

    /**
     * Matches the markup produced below; no charset is added here, the encoding is declared only
     * by the meta tag that addHeader writes.
     */
    public String getContentType() {
        return "text/html";
    }

    /**
     * Writes the doctype, head, title and page heading. It has to come before any form so the
     * output starts with the doctype; reportError calls it right after resetting the buffer for
     * the same reason.
     */
    public final void addHeader() {
        buf_.append("<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n");
        buf_.append("<html>\n");
        buf_.append("<head>\n");
        buf_.append("<TITLE>Deployment Console</TITLE>\n");
        // Declares ISO-8859-1 inside the page itself; localized labels appended later are written
        // into the buffer as Java strings and are encoded only when the caller writes getContent
        // out.
        buf_.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n");
        // The stylesheet link is relative, so the browser resolves blaf.css against the URL the
        // page was served from.
        buf_.append("<META content=global name=distribution><LINK href=\"blaf.css\" type=text/css rel=stylesheet>\n");
        buf_.append("<meta name=\"Author\" content=\"Example Corp.\">\n");
        buf_.append("</head>\n");
        buf_.append("<h1>\n");
        buf_.append("Deployment Console\n");
        buf_.append("</h1>\n");
        buf_.append("<p><br>\n");
    }

    /**
     * Form for deploying a whole application archive: a name, a parent chosen from appNames, an
     * optional web site to bind to chosen from webSites, and the file to upload. Neither set may
     * be null, because iterator() is called on both; an empty set just leaves only the fixed first
     * option in its list.
     */
    public final void addDeploymentForm(Set appNames,Set webSites) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("DeployApplication") + "\n");
        buf_.append("</h3>\n");
        // The form posts as multipart/form-data because it carries a file input; the relative
        // action "deploy" is resolved against the current page URL.
        buf_.append("<form action=\"deploy\" enctype=\"multipart/form-data\" method=post>\n");
        // The hidden command value is what tells the receiving handler which operation this
        // submission is; each form in this class writes a different value.
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"DEPLOY\">\n");
        buf_.append("<FONT color=#996633 size=+1>Application Name </FONT><br>");
        buf_.append("<input type=\"text\" name=\"appname\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ParentApplication") + " </FONT><br>");
        buf_.append("<select name=\"parent\">\n");
        // The "default" parent is written first and preselected, so a user who leaves the list
        // alone submits parent=default.
        buf_.append("<option selected value=\"default\">default</option selected>\n");    
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            // Skipping "default" here keeps it from appearing twice, since it was already written
            // above. For appNames {"default", "shop"} the list becomes default (selected) then
            // shop.
            if (!name.equals("default")) {
            // escapeHtml is applied to both the value attribute and the label; the browser decodes
            // the entities again, so the server receives the original name, e.g. a&b becomes
            // a&amp;b in markup and a&b on submission.
            buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");    
            }
        }

        buf_.append("</select><br><br>\n");
        
        // add bind section
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("BindWebModuleToWebSite") + "</FONT><br>");
        // "none" is preselected, so leaving the list untouched submits bindto=none rather than the
        // first web site.
        buf_.append("<select name=\"bindto\">\n");
        buf_.append("<option selected value=\"none\">none</option selected>\n");    
        Iterator iterweb =  webSites.iterator();
        while (iterweb.hasNext()) {
            String name = (String)iterweb.next();
            // Each web-site name fills both the submitted value and the visible label; the order
            // follows the Set's iterator.
            buf_.append("<option value=\"" + name + "\">" + name + "\n");    
        }
        buf_.append("</select><br><br>\n");
        
        //end bind section
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("File") + " </FONT><br>");
        // Every upload form in this class uses the field name "file" for the archive, paired with
        // its own command value.
        buf_.append("<input type=\"file\" name=\"file\"><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Deploy") + "\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Form for deploying a resource adapter archive; it takes no sets because every field is free
     * text, a radio choice or the file.
     */
    public final void addRARDeploymentForm() {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("DeployResourceAdapterModule") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form action=\"deploy\" enctype=\"multipart/form-data\" method=post>\n");
        // DEPLOYRAR distinguishes this submission from the application deployment, although both
        // post to the same "deploy" action with an appname and a file.
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"DEPLOYRAR\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ResourceAdapterDeploymentName") + " </FONT><br>");
        buf_.append("<input type=\"text\" name=\"appname\" size=\"40\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("NativeLibraryPathWithinRARFile") + " </FONT><br>");
        // Path of the native libraries inside the archive, entered as free text with no check in
        // the page.
        buf_.append("<input type=\"text\" name=\"natlib\" size=\"40\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("GrantAllRuntimePermissions") + "</FONT><br>");
        buf_.append("<input type=\"radio\" name=\"perm\" value=\"yes\">" + FormattingResourceBundle.getLocalizedMessage("Yes") + "<br>\n");
        // "no" is checked, so perm=no is submitted unless the user picks yes.
        buf_.append("<input type=\"radio\" name=\"perm\" value=\"no\" checked>" + FormattingResourceBundle.getLocalizedMessage("No") + " <br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("RARFile") + " </FONT><br>");
        buf_.append("<input type=\"file\" name=\"file\"><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Deploy") + " \">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Form for deploying a single module into a chosen parent application; the parent list is
     * built exactly as in addDeploymentForm, with "default" first and preselected.
     */
    public final void addDeploymentOtherForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("DeploySingleJ2EEModule") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form action=\"deploy\" enctype=\"multipart/form-data\" method=post>\n");
        // DEPLOYOTHER marks this as the single-module variant of the multipart upload sent to
        // "deploy".
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"DEPLOYOTHER\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ApplicationName") + " </FONT><br>");
        buf_.append("<input type=\"text\" name=\"appname\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ParentApplication") + " </FONT><br>");
        buf_.append("<select name=\"parent\">\n");
        buf_.append("<option selected value=\"default\">default</option selected>\n");    
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            // Same duplicate guard as the full deployment form: "default" was already emitted as
            // the selected first option.
            if (!name.equals("default")) {
            buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");    
            }
        }

        buf_.append("</select><br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ModuleType") + "</FONT><br>");
        // The module type reuses the field name perm; none of the three radios is checked, so by
        // HTML rules no perm value is sent unless the user picks one.
        buf_.append("<input type=\"radio\" name=\"perm\" value=\"war\">war<br>\n");
        buf_.append("<input type=\"radio\" name=\"perm\" value=\"ejb\">ejb<br>\n");
        buf_.append("<input type=\"radio\" name=\"perm\" value=\"appcl\">application client<br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("File") + " </FONT><br>");
        buf_.append("<input type=\"file\" name=\"file\"><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Deploy") + "\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Form for undeploying an application chosen from appNames; "default" is skipped and no option
     * is marked selected, so the browser preselects the first remaining name and the default
     * application is never offered here.
     */
    public final void addUndeploymentForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("UndeployApplication") + "\n");
        buf_.append("</h3>\n");
        // A form with no action or method attribute submits with GET to the current document's
        // URL, so the command and selection arrive as query parameters on the page that produced
        // this form.
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"UNDEPLOY\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<select name=\"undeployapp\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            // Unlike the deployment forms, nothing was written before the loop, so skipping
            // "default" removes it from the choices entirely. For {"default"} alone the select is
            // empty.
            if (!name.equals("default")) {
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");    
            }
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Undeploy") + "\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Undeploys a resource adapter; every name in rarNames is listed with no "default" filtering.
     * The select is named undeployapp like the application form, so only the UNDEPLOYRAR command
     * tells the two apart.
     */
    public final void addUndeploymentRARForm(Set rarNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("UndeployResourceAdapterModule") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"UNDEPLOYRAR\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("ResourceAdapterModule") + " </FONT><br>");
        buf_.append("<select name=\"undeployapp\">\n");
        Iterator iter =  rarNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            // The first option is preselected by the browser because none is marked selected.
            buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Undeploy") + "\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Two-list form that binds a web module to a web site at a given root context; webSites fills
     * the first list and webModForApp the second, both iterated in their own order.
     */
    public final void addBindingForm(Set webSites, Set webModForApp) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("BindWeb-module") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"BIND\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("WebSite") + " </FONT><br>");
        buf_.append("<select name=\"website\">\n");
        Iterator iter = webSites.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            // Site names fill value and label unchanged, as in the bind section of
            // addDeploymentForm.
            buf_.append("<option value=\"" + name + "\">" + name + "\n");    
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("WebModule") + "</FONT><br>");
        buf_.append("<select name=\"webmodule\">\n");
        Iterator webiter = webModForApp.iterator();
        while (webiter.hasNext()) {
            String webname = (String)webiter.next();
            // Module names are likewise written unchanged into value and label.
            buf_.append("<option value=\"" + webname + "\">" + webname + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("RootContext") + " </FONT><br>");
        // The root context is free text; the page adds no default and no check.
        buf_.append("<input type=\"text\" name=\"rootctx\"><br><br>\n");
        
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("Bind") +"\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Short data source form: a name, an application, connection parts (host, port, SID) and
     * credentials. All names in appNames are listed, "default" included, since this loop has no
     * filter.
     */
    public final void addDSForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddDataSource(shortform)") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        // ADDDS is the short-form command; the long form sends ADDLONGDS with differently named
        // fields.
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDDS\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("DataSourceName") + "</FONT><br>");
        buf_.append("<input type=\"text\" name=\"name\"><br><br>\n");                
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<select name=\"application\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                // No option is marked selected, so the first name returned by the Set's iterator
                // is what the browser preselects.
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Host") + " </FONT>");
        // Host, port and SID come prefilled with local defaults that the user can overwrite; they
        // are sent as separate fields for the handler to combine.
        buf_.append("<input type=\"text\" name=\"host\" value=\"localhost\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Port") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"port\" value=\"1521\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("SID") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"sid\" value=\"orcl\">\n");
        buf_.append("<br><br>");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Username") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"username\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Password") + " </FONT>");
        // A password input masks what is typed, but the value is still sent as a plain GET
        // parameter because this form has no method attribute.
        buf_.append("<input type=\"password\" name=\"password\">\n");
        
        buf_.append("<br><br>");
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddDataSource") +"\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Long data source form exposing the individual settings the short form does not have: driver
     * class, URL, implementation class, pool sizes, timeouts, retries and whether it is the
     * default source.
     */
    public final void addLONGDSForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddDataSource(longform)") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDLONGDS\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("DataSourceName") + "</FONT><br>");
        // The name is sent as displayName here, whereas the short form sends it as name.
        buf_.append("<input type=\"text\" name=\"displayName\"><br><br>\n");                
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<select name=\"application\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("connection-driver") + " </FONT>");
        // Driver, URL and class fields are prefilled with defaults the user can replace; size only
        // sets the visible width.
        buf_.append("<input type=\"text\" name=\"connectionDriver\" value=\"oracle.jdbc.driver.OracleDriver\" size=\"40\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("url") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"url\" value=\"jdbc:oracle:thin:@localhost:1521:orcl\" size=\"40\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("class") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"className\" value=\"com.dorbevel.sql.DriverManagerDataSource\" size=\"40\"><br><br>\n");        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Username") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"username\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Password") + " </FONT>");
        buf_.append("<input type=\"password\" name=\"password\">\n");
        
        buf_.append("<br><br>");                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("min-connections") + " </FONT>");
        // Pool sizes, timeouts and retry counts are all plain text inputs with no default; an
        // untouched field submits an empty string, so the handler has to cope with empty and
        // non-numeric values.
        buf_.append("<input type=\"text\" name=\"minConnections\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("max-connections") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"maxConnections\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("inactivity-timeout") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"maxInactivityTimeout\">\n");
        buf_.append("<br><br>");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("schema-path") + "  </FONT>");
        buf_.append("<input type=\"text\" name=\"schemaPath\" size=\"40\"><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("connection-retry-interval") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"connectionRetryInterval\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("max-connection-attemps") + " </FONT>");
        buf_.append("<input type=\"text\" name=\"maxConnectionAttempts\">\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("wait-timeout") + "  </FONT>");
        buf_.append("<input type=\"text\" name=\"waitTimeout\">\n");
        buf_.append("<br><br>");

        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("IsDefaultDataSource?") + "</FONT><br>");
        buf_.append("<input type=\"radio\" name=\"default\" value=\"true\">" + FormattingResourceBundle.getLocalizedMessage("Yes") +  "<br>\n");
        // "false" is checked, so default=false is sent unless the user chooses Yes.
        buf_.append("<input type=\"radio\" name=\"default\" value=\"false\" checked>" + FormattingResourceBundle.getLocalizedMessage("No") + "<br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddDataSource") +"\">\n");
        buf_.append("</form>\n");

    }

    
    /**
     * Form for adding a mail resource at a location under a chosen application, with up to seven
     * property name/value pairs; its command is ADDMAIL.
     */
    public final void addSHOWMAILForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddJavaMailResource") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDMAIL\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("location") + "</FONT><br>");
        // The location starts as "mail/" so the user only has to append the resource's own name.
        buf_.append("<input type=\"text\" name=\"location\" value=\"mail/\"><br><br>\n");                
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<select name=\"application\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                // Every application is listed, "default" included, in the Set's order.
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Properties") + "</FONT><br>");
        // Properties are sent as numbered pairs p1name/p1val through p7name/p7val; the first four
        // names are prefilled with common mail settings and the first and fourth values with
        // defaults.
        buf_.append("<input type=\"text\" name=\"p1name\" value=\"mail.smtp.host\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p1val\" value=\"localhost\" size=\"30\"><br>\n");
        buf_.append("<input type=\"text\" name=\"p2name\" value=\"mail.smtp.from\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p2val\" size=\"30\"><br>\n");
        buf_.append("<input type=\"text\" name=\"p3name\" value=\"mail.from\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p3val\" size=\"30\"><br>\n");
        buf_.append("<input type=\"text\" name=\"p4name\" value=\"mail.transport.protocol\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p4val\" value=\"smtp\" size=\"30\"><br>\n");
        // Pairs five to seven start empty; text inputs are submitted even when empty, so the
        // handler receives empty strings for unused pairs.
        buf_.append("<input type=\"text\" name=\"p5name\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p5val\" size=\"30\"><br>\n");
        buf_.append("<input type=\"text\" name=\"p6name\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p6val\" size=\"30\"><br>\n");
        buf_.append("<input type=\"text\" name=\"p7name\" size=\"30\">\n");
        buf_.append("<input type=\"text\" name=\"p7val\" size=\"30\"><br>\n");
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddJavaMail") +"\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Lists the data sources in dsNames for removal; names go through format rather than
     * escapeHtml.
     */
    public final void addREMOVEDSForm(Set dsNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveDataSource")+ "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"REMOVEDS\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("DataSource(s)") + " </FONT><br>");
        buf_.append("<select name=\"dsname\">\n");
        Iterator iter =  dsNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                // format leaves single quotes as they are, which is fine inside the double-quoted
                // value attribute. For example, a name ds"x'y is written as ds&quot;x'y.
                buf_.append("<option value=\"" + format(name) + "\">" + format(name) + "\n");
        }
        buf_.append("</select><br><br>\n");        
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RemoveDataSource") +"\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Lists the mail resources in msNames for removal, each name written unchanged into value and
     * label.
     */
    public final void addREMOVEMAILForm(Set msNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveJavaMail") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"REMOVEMAIL\">\n");
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("JavaMailResource(s)") + " </FONT><br>");
        buf_.append("<select name=\"msname\">\n");
        Iterator iter =  msNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + name + "\">" + name + "\n");
        }
        buf_.append("</select><br><br>\n");        
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RemoveJavaMail") +"\">\n");
        buf_.append("</form>\n");

    }
    
    /**
     * Adds a user with a name, password and description to the chosen application; all names in
     * appNames are listed, "default" included.
     */
    public final void addUserManagementForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddUser")+"\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        // The hidden command input sits after the label, but its position in the form has no
        // effect on what is submitted.
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDUSR\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("UserName") + "</FONT><br>");
        buf_.append("<input type=\"text\" name=\"name\" size=\"20\"><br><br>\n");

        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("UserPassword") + "</FONT><br>");
        // The password is entered in a text input, so it is shown as typed, and it is sent as a
        // GET parameter like the other fields.
        buf_.append("<input type=\"text\" name=\"pwd\" size=\"20\"><br><br>\n");

        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Description") + "</FONT><br>");
        buf_.append("<input type=\"text\" name=\"desc\" size=\"40\"><br><br>\n");

        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddUser") +"\">\n");
        buf_.append("</form>\n");

    }

    /**
     * Adds a group with a name and description to the chosen application; it has the same layout
     * as the user form without the password field.
     */
    public final void addGroupManagementForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddGroup")+ "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDGRP\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
                
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("GroupName") + "</FONT><br>");
        buf_.append("<input type=\"text\" name=\"name\" size=\"20\"><br><br>\n");

        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Description") + "</FONT><br>");
        buf_.append("<input type=\"text\" name=\"desc\" size=\"40\"><br><br>\n");

        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddGroup") +"\">\n");
        buf_.append("</form>\n");

    }

    /**
     * First step of adding a user to a group: it only picks the application, and its button asks
     * to retrieve that application's users and groups under command ADDUGRP.
     */
    public final void addUserToGroupManagementForm(Set appNames) {
//      add user to group
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddUsertoGroup")+ "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDUGRP\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        // This form carries no user or group fields; those appear only in
        // addUserToGroupForAppManagementForm once an application is known.
        buf_.append("<input type=\"submit\" value=\""+ FormattingResourceBundle.getLocalizedMessage("RetrieveUsersandGroups") +"\">\n");
        buf_.append("</form>\n");
    }
    
    /**
     * Second step of adding a user to a group: users and groups must hold SecurityEntity objects,
     * since each element is cast and read through getName; any other element type throws
     * ClassCastException before the list is finished.
     */
    public final void addUserToGroupForAppManagementForm(String application, Set users, Set groups) {
        buf_.append("<h3>\n");
        // The escaped application name follows the localized message directly, with no separator
        // added here.
        buf_.append(FormattingResourceBundle.getLocalizedMessage("AddUsertoGroupforApplication")+ escapeHtml(application) + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("User") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"ADDUGRPE\">\n");
        // The chosen application is sent back in a hidden field so the ADDUGRPE submission still
        // knows which application the user and group belong to; the browser decodes the entities,
        // so the original name arrives.
        buf_.append("<input type=\"hidden\" name=\"app\" value=\"" + escapeHtml(application) + "\">\n");
        buf_.append("<select name=\"user\">\n");
        Iterator iter = users.iterator();
        while (iter.hasNext()) {
            SecurityEntity usr = (SecurityEntity)iter.next();
            String name = usr.getName();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Group") + " </FONT><br>");
        buf_.append("<select name=\"group\">\n");
        // The same iterator variable is reused for the groups, because the user loop has finished
        // with it.
        iter = groups.iterator();
        while (iter.hasNext()) {
            SecurityEntity grp = (SecurityEntity)iter.next();
            String name = grp.getName();
            buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("AddUsertoGroup") +"\">\n");
        buf_.append("</form>\n");
    }
    
    /**
     * First step of removing a user from a group: it picks the application under command RUGRP and
     * asks to retrieve its users and groups.
     */
    public final void removeUserFromGroupManagementForm(Set appNames) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveUserfromGroup") + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RUGRP\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RetrieveUsersandGroups") + "\">\n");
        buf_.append("</form>\n");
    }
    
    /**
     * Second step of removing a user from a group: it mirrors the add form but sends RUGRPE, again
     * carrying the application in a hidden app field and listing SecurityEntity names.
     */
    public final void removeUserFromGroupForAppManagementForm(String application, Set users, Set groups) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveUserfromGroupforApplication")+ escapeHtml(application)+ "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("User") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RUGRPE\">\n");
        buf_.append("<input type=\"hidden\" name=\"app\" value=\"" + escapeHtml(application) + "\">\n");
        buf_.append("<select name=\"user\">\n");
        Iterator iter = users.iterator();
        while (iter.hasNext()) {
            SecurityEntity usr = (SecurityEntity)iter.next();
            String name = usr.getName();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Group") + " </FONT><br>");
        buf_.append("<select name=\"group\">\n");
        iter = groups.iterator();
        while (iter.hasNext()) {
            SecurityEntity grp = (SecurityEntity)iter.next();
            String name = grp.getName();
            buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<input type=\"submit\" value=\""+ FormattingResourceBundle.getLocalizedMessage("RemoveUserfromGroup") +"\">\n");
        buf_.append("</form>\n");
    }

//  REMOVE USER
    public final void removeUserManagementForm(Set appNames) {
//      remove user
//      show all apps
        buf_.append("<h3>\n");
        // First step of removing a user: it picks the application under command RUSR; the users
        // are listed afterwards by removeUserForAppManagementForm.
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveUser") + " \n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RUSR\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RetrieveUsers") + "\">\n");
        buf_.append("</form>\n");
    }
    
    /**
     * Second step of removing a user: it lists the SecurityEntity names in users and sends RUSRE
     * with the application kept in a hidden field.
     */
    public final void removeUserForAppManagementForm(String application, Set users) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveUserforApplication")+ escapeHtml(application)+"\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("User") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RUSRE\">\n");
        buf_.append("<input type=\"hidden\" name=\"app\" value=\"" + escapeHtml(application) + "\">\n");
        buf_.append("<select name=\"user\">\n");
        Iterator iter = users.iterator();
        while (iter.hasNext()) {
            SecurityEntity usr = (SecurityEntity)iter.next();
            String name = usr.getName();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RemoveUser") +"\">\n");
        buf_.append("</form>\n");
    }
//  END REMOVE USER

//  REMOVE GROUP
    public final void removeGroupManagementForm(Set appNames) {
//      remove group
//      show all apps
        buf_.append("<h3>\n");
        // First step of removing a group: it picks the application under command RGRP, and the
        // button asks to retrieve its groups.
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveGroup") + " \n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Application") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RGRP\">\n");
        buf_.append("<select name=\"app\">\n");
        Iterator iter =  appNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RetrieveGroups") +"\">\n");
        buf_.append("</form>\n");
    }
    
    /**
     * Second step of removing a group: it lists the SecurityEntity names in groups and sends RGRPE
     * with the application in a hidden field.
     */
    public final void removeGroupForAppManagementForm(String application, Set groups) {
        buf_.append("<h3>\n");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("RemoveGroupforApplication")+ escapeHtml(application) + "\n");
        buf_.append("</h3>\n");
        buf_.append("<form>\n");
        buf_.append("<FONT color=#996633 size=+1>" + FormattingResourceBundle.getLocalizedMessage("Group") + " </FONT><br>");
        buf_.append("<input type=\"hidden\" name=\"command\" value=\"RGRPE\">\n");
        buf_.append("<input type=\"hidden\" name=\"app\" value=\"" + escapeHtml(application) + "\">\n");
        buf_.append("<select name=\"group\">\n");
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            SecurityEntity grp = (SecurityEntity)iter.next();
            String name = grp.getName();
                buf_.append("<option value=\"" + escapeHtml(name) + "\">" + escapeHtml(name) + "\n");
        }
        buf_.append("</select><br><br>\n");
        
        buf_.append("<input type=\"submit\" value=\"" + FormattingResourceBundle.getLocalizedMessage("RemoveGroup") +"\">\n");
        buf_.append("</form>\n");
    }
//  END REMOVE GROUP
    public final void addTrailer() {
        // Closes the page with a footer, then the body and html end tags; it should be the last
        // section added before getContent, since anything appended later lands after the closing
        // html tag.
        buf_.append("<H2></H2>\n");
        buf_.append("<P><FONT face=Arial size=1>Copyright\u00a9 2002 Example Corporation. All Rights Reserved.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</FONT>\n");
        buf_.append("<FONT face=Arial size=-2></FONT><FONT face=Arial size=1><BR></FONT>&nbsp;</P>\n");
        buf_.append("</body>\n");
        buf_.append("</html>\n");
    }
    
    /**
     * Appends a relative link back to index.html; unlike the forms, it adds no line break around
     * itself.
     */
    public void addAdminBackLink(){
        buf_.append("<a href=\"index.html\">");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("Backtoadministration'smainpage"));
        buf_.append("</a>");
    }
    
    /**
     * Builds a complete error page in place of whatever was built so far: the buffer is replaced
     * first, then header, message and trailer are written in that order.
     */
    public void reportError(HandlingException e) {
        // Replacing the buffer drops every section added before the error, so the response holds
        // only the error page rather than a half-built console followed by a second document.
        buf_ = new StringBuffer();
        addHeader();
        buf_.append("<H3>");
        buf_.append("ERROR: ");
        buf_.append("</H3>");
        // The exception message goes through format; a null message makes format return null,
        // which string concatenation turns into the text "null".
        buf_.append("<FONT color=#996633>" + format(e.getMessage()) + "</FONT>");
        buf_.append("<br><br>");
        buf_.append("<FONT color=#996633>For more info see server stack trace.</FONT>");
        // The trailer is added here, so callers must not call addTrailer again after reportError
        // or the closing tags appear twice.
        addTrailer();
    }
    
    /**
     * Only appends a heading to the current page; the caller still adds the header before it and
     * the trailer after it.
     */
    public void reportSuccess(){
        buf_.append("<H3>");
        buf_.append(FormattingResourceBundle.getLocalizedMessage("Operationcarriedoutsuccessfully"));
        buf_.append("</H3>");
        
    }
    
    /**
     * Returns the buffer's current contents without clearing it, so calling it twice yields the
     * same text plus anything appended in between.
     */
    public String getContent() {
        return buf_.toString();
    }
    
    /**
     * Replaces the five characters that carry meaning in HTML text and quoted attributes with
     * entity references, copying every other character unchanged. For example, a<b & 'c' becomes
     * a&lt;b &amp; &#39;c&#39;.
     */
    private String escapeHtml(String s) {
        // A null name yields null, and the callers' concatenations then write the literal text
        // "null" into the page.
        if (s == null) return null;
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<':  res.append("&lt;"); break;
            case '>':  res.append("&gt;"); break;
            // The ampersand is handled per character in a single pass over the input, so the
            // entities produced for other characters are never escaped a second time.
            case '&':  res.append("&amp;"); break;
            case '"':  res.append("&quot;"); break;
            // The single quote is escaped too, so the result also fits inside single-quoted
            // attributes.
            case '\'': res.append("&#39;"); break;
            default:   res.append(c);
            }
        }
        return res.toString();
    }
    
    /**
     * Same single-pass entity replacement as escapeHtml, except that single quotes are copied as
     * they are; for example, it's <ok> becomes it's &lt;ok&gt;.
     */
    private String format(String s) {
        // Null input returns null, which is what makes reportError print "null" when the exception
        // has no message.
        if (s == null) return null;
        StringBuffer res = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch (c) {
            case '<':  res.append("&lt;"); break;
            case '>':  res.append("&gt;"); break;
            case '&':  res.append("&amp;"); break;
            case '"':  res.append("&quot;"); break;
            default:   res.append(c);
            }
        }

        return res.toString();
    }
    
    
     
}
