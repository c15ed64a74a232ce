/*
 * Reads, holds and writes back the log element of a configuration owned by an XMLConfig, and
 * builds a logger from it. The Node constructor collects file paths and mail addresses into two
 * lists, keeps the odl attributes as raw strings and rejects any other child element. The write
 * method serialises the same state, grouping children as files, then mails, then odl, whatever
 * their order in the source. Relative file paths are resolved against the owner's URL by resolve,
 * which getCollectionLogger and getDMSString both use. FileLogger appends timestamped lines to one
 * file and drops events once closed.
 */
package oracle.oc4j.admin.config;

import com.dorbevel.mail.MailLogger;
import com.dorbevel.util.CollectionLogger;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggerContext;
import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.AddressException;

import oracle.oc4j.configuration.ConfigException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The log element of a configuration:
 * <pre>
 * &lt;log&gt;
 *   &lt;file path="../log/server.log" /&gt;
 *   &lt;mail address="admin@host" /&gt;
 *   &lt;odl path="../log/server/" max-file-size="1000" max-directory-size="10000" /&gt;
 * &lt;/log&gt;
 * </pre>
 * File paths are relative to the configuration that holds the element. getCollectionLogger sends
 * the events to every file (appended, one line each, with the time) and every mail address. The
 * odl element is kept and written back; its files are written by the ODL logging configuration,
 * not by this class.
 */
public class LogConfig
{
    /**
     * Its URL is the base for relative log paths and appears in every error message and in the
     * mail subject.
     */
    private XMLConfig owner;
    /**
     * Paths stay as written and are resolved only when used; duplicates are kept, so a path listed
     * twice opens two FileLoggers.
     */
    private List logPaths = new ArrayList();
    private List logMails = new ArrayList();
    /**
     * A null odlPath means there is no odl element; the two size strings are written back only
     * alongside a path and are never parsed here.
     */
    private String odlPath;
    private String odlMaxFileSize;
    private String odlMaxDirectorySize;

    /**
     * An empty log configuration of owner.
     */
    public LogConfig(XMLConfig owner)
    {
        this.owner = owner;
    }

    /**
     * Non-element children such as whitespace text and comments are skipped. A later odl element
     * replaces all three odl values of an earlier one.
     */
    public LogConfig(XMLConfig owner, Node node)
        throws ConfigException
    {
        this(owner);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String name = child.getNodeName();
            if (name.equals("file")) {
                String path = XMLUtils.getNodeAttribute(child, "path");
                if (path == null)
                    throw new ConfigException("<file> in <log> without path attribute in " + owner.getURL());
                logPaths.add(path);
            }
            else if (name.equals("mail")) {
                String address = XMLUtils.getNodeAttribute(child, "address");
                if (address == null)
                    throw new ConfigException("<mail> in <log> without address attribute in " + owner.getURL());
                logMails.add(address);
            }
            else if (name.equals("odl")) {
                odlPath = XMLUtils.getNodeAttribute(child, "path");
                odlMaxFileSize = XMLUtils.getNodeAttribute(child, "max-file-size");
                odlMaxDirectorySize = XMLUtils.getNodeAttribute(child, "max-directory-size");
            }
            else
                throw new ConfigException("Unknown tag in <log> of " + owner.getURL() + ": <" + name + ">");
        }
    }

    /**
     * Returns the live list, so a caller adding to it changes what write, getDMSString and
     * getCollectionLogger see.
     */
    public List getLogPaths()
    {
        return logPaths;
    }

    public void setLogPaths(List logPaths)
    {
        // Copies the argument, so later changes to the caller's list do not reach this object;
        // null gives an empty list.
        this.logPaths = (logPaths == null) ? new ArrayList() : new ArrayList(logPaths);
    }

    public List getLogMails()
    {
        return logMails;
    }

    public void setLogMails(List logMails)
    {
        this.logMails = (logMails == null) ? new ArrayList() : new ArrayList(logMails);
    }

    /**
     * A new logger that writes to every configured file and mails every configured address.
     *
     * @exception ConfigException a log file cannot be opened or a mail address is malformed.
     */
    public CollectionLogger getCollectionLogger()
        throws ConfigException
    {
        CollectionLogger logger = new CollectionLogger();
        // Each FileLogger opens its file when it is constructed, so a bad path fails here with a
        // ConfigException before any mail logger is added.
        for (Iterator i = logPaths.iterator(); i.hasNext();)
            logger.addLogger(new FileLogger(resolve((String) i.next())));
        // A single MailLogger serves every address, with the mail session taken from the system
        // properties; none is created for an empty list.
        if (!logMails.isEmpty()) {
            try {
                logger.addLogger(new MailLogger((String[]) logMails.toArray(new String[logMails.size()]),
                                                Session.getInstance(System.getProperties()),
                                                "Log message from " + owner.getURL()));
            }
            catch (AddressException e) {
                throw new ConfigException("Illegal <mail> address in <log> of " + owner.getURL() + ": "
                                          + e.getMessage());
            }
        }
        return logger;
    }

    /**
     * The log file paths, as published in DMS, separated by ';'; null without any.
     */
    public String getDMSString()
    {
        StringBuffer result = new StringBuffer();
        for (Iterator i = logPaths.iterator(); i.hasNext();) {
            String path = (String) i.next();
            try {
                // A path that resolve rejects, such as one that resolves to a non-file URL, is
                // published exactly as written rather than dropped.
                path = resolve(path).getPath();
            }
            catch (ConfigException e) {
            }
            if (result.length() > 0)
                result.append(';');
            result.append(path);
        }
        if (odlPath != null) {
            if (result.length() > 0)
                result.append(';');
            result.append(odlPath);
        }
        // For example, paths a.log and b.log under a file URL plus odl path odl/ give the two
        // resolved paths and odl/ joined by ';'. The odl path itself is not resolved.
        return result.length() == 0 ? null : result.toString();
    }

    public void write(PrintWriter out, String indent)
        throws IOException
    {
        // No empty log element is emitted; odl sizes without an odl path do not count as content.
        if (logPaths.isEmpty() && logMails.isEmpty() && odlPath == null)
            return;
        out.println(indent + "<log>");
        for (Iterator i = logPaths.iterator(); i.hasNext();)
            out.println(indent + "\t<file path=\"" + XMLUtils.encode((String) i.next()) + "\" />");
        for (Iterator i = logMails.iterator(); i.hasNext();)
            out.println(indent + "\t<mail address=\"" + XMLUtils.encode((String) i.next()) + "\" />");
        if (odlPath != null) {
            out.print(indent + "\t<odl path=\"" + XMLUtils.encode(odlPath) + "\"");
            if (odlMaxFileSize != null)
                out.print(" max-file-size=\"" + XMLUtils.encode(odlMaxFileSize) + "\"");
            if (odlMaxDirectorySize != null)
                out.print(" max-directory-size=\"" + XMLUtils.encode(odlMaxDirectorySize) + "\"");
            out.println(" />");
        }
        out.println(indent + "</log>");
    }

    /**
     * The file of a log path, relative to the owner's URL.
     */
    private File resolve(String path)
        throws ConfigException
    {
        File file = new File(path);
        // Absolute paths, and any path when the owner has no URL, are used as-is, so a relative
        // path then depends on the working directory.
        if (file.isAbsolute() || owner.getURL() == null)
            return file;
        try {
            URL url = ConfigUtils.getURL(owner.getURL(), path);
            // Only file URLs can be opened for writing; a relative path under an http owner URL is
            // rejected here.
            if (!"file".equals(url.getProtocol()))
                throw new ConfigException("Log path " + path + " is not a file");
            // getFile gives the path part of the resolved file URL.
            return new File(url.getFile());
        }
        catch (IOException e) {
            throw new ConfigException("Illegal log path " + path + ": " + e.getMessage());
        }
    }

    /**
     * Appends each event to a file: the time, the message and any stack trace.
     */
    private static class FileLogger implements Logger
    {
        private PrintWriter out;
        private LoggerContext context;

        FileLogger(File file)
            throws ConfigException
        {
            try {
                // The result of mkdirs is not checked; if the directories cannot be made, opening
                // the stream fails and is reported as a ConfigException below.
                File dir = file.getParentFile();
                if (dir != null && !dir.exists())
                    dir.mkdirs();
                // Opens in append mode so earlier entries survive a restart; the writer uses the
                // platform default charset and auto-flushes on println.
                out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true)), true);
            }
            catch (IOException e) {
                throw new ConfigException("Unable to open log file " + file + ": " + e.getMessage());
            }
        }

        public synchronized void log(LogEvent event)
        {
            // A closed logger ignores events instead of throwing.
            if (out == null)
                return;
            // Timestamps use the default locale's date-time format, with the message on the same
            // line and any stack trace on the lines after it.
            out.println(DateFormat.getDateTimeInstance().format(new Date(event.getTime())) + " "
                        + event.getMessage());
            if (event.getThrowable() != null) {
                // A context, once set, prints the stack trace in place of
                // Throwable.printStackTrace.
                if (context != null)
                    context.printStackTrace(event.getThrowable(), out);
                else
                    event.getThrowable().printStackTrace(out);
            }
            out.flush();
        }

        public void setContext(LoggerContext context)
        {
            this.context = context;
        }

        public synchronized void close()
        {
            if (out != null) {
                out.close();
                // Clearing the writer makes a second close a no-op and turns later log calls into
                // no-ops too.
                out = null;
            }
        }
    }
}
