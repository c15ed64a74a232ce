/*
 * Creates, adjusts and deletes the directory of one instance under configHome/j2ee/<name>. The
 * creation steps run in this order: checkExistingDirectory refuses an existing directory,
 * installNewInstance extracts the template jar into it, updateXML edits two XML files as the
 * options ask, and activateUser sets the administrator password in the instance's security data
 * file. permitRemove deletes the directory, including as clean-up after a failed creation. The
 * template is read from oracleHome while the instance lives under configHome, and the two may
 * differ. getUserManager and getAdminUser are static, so ConfigUtils uses them without an
 * instance.
 */
package oracle.oc4j.admin.config;

import com.dorbevel.security.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.security.jazn.oc4j.JAZNUserManager;
import oracle.security.jazn.realm.DeactivatableUser;
import oracle.security.jazn.util.Env;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The files of one OC4J instance, &lt;configHome&gt;/j2ee/&lt;name&gt;: created from the template
 * jar of the Oracle home, adjusted to the creation options, and removed again.
 */
public class InstanceConfig
{
    /** extra parameter: start the Application Server Control application of the instance */
    static final String START_ASCONTROL = "start.ascontrol";
    /** extra parameter: let the web server route requests to Application Server Control */
    static final String ASCONTROL_ROUTABLE = "ascontrol.routable";

    /**
     * Paths are built as strings with the platform separator.
     */
    static final String SEP = File.separator;
    static final String TEMPLATE_JAR = "template.jar";
    static final String ASCONTROL = "ascontrol";
    static final String HOME_INSTANCE = "home";

    /**
     * The instance directory is fixed in the constructor; nothing later changes these fields.
     */
    private String oracleHome;
    private String configHome;
    private String oc4jName;
    private File instanceDir;
    private LocalizationHelper locHelper = new LocalizationHelper();

    /**
     * Does no validation and touches no files; the file system is first used when a method is
     * called.
     */
    public InstanceConfig(String oracleHome, String configHome, String oc4jName)
    {
        this.oracleHome = oracleHome;
        this.configHome = configHome;
        this.oc4jName = oc4jName;
        // Example: configHome "/u01/oh" and name "inst1" give "/u01/oh/j2ee/inst1".
        this.instanceDir = new File(configHome + SEP + "j2ee" + SEP + oc4jName);
    }

    /**
     * The template jar: j2ee/home/template.jar of the Oracle home.
     */
    File getTemplateJar()
    {
        // Always taken from oracleHome, even when configHome points elsewhere.
        return new File(oracleHome + SEP + "j2ee" + SEP + HOME_INSTANCE + SEP + TEMPLATE_JAR);
    }

    File getConfigFile(String name)
    {
        // Example: getConfigFile("server.xml") gives <instanceDir>/config/server.xml.
        return new File(instanceDir, "config" + SEP + name);
    }

    /**
     * Fails when the instance directory exists already, also under another case of the name on
     * a file system that ignores case.
     */
    public void checkExistingDirectory() throws CreationException
    {
        ConfigUtils.log(locHelper.getMessage("check_existing_directory", instanceDir.getPath()));
        // When the directory is absent the method returns without doing anything.
        if (instanceDir.exists())
        {
            // On a file system that ignores case, exists() is true for "inst1" when "Inst1" is
            // present. This scan finds that sibling and reports it with the more specific message.
            // listFiles can return null, which the loop guard handles.
            File[] siblings = instanceDir.getParentFile().listFiles();
            for (int i = 0; siblings != null && i < siblings.length; i++)
            {
                if (siblings[i].getName().equalsIgnoreCase(oc4jName)
                    && !siblings[i].getName().equals(oc4jName))
                {
                    throw new CreationException(locHelper.getMessage("directory_exists_case_insensitive",
                                                                     siblings[i].getPath()));
                }
            }
            throw new CreationException(locHelper.getMessage("directory_exists", instanceDir.getPath()));
        }
    }

    /**
     * Creates the instance directory and extracts the template jar into it.
     */
    public void installNewInstance() throws CreationException
    {
        File template = getTemplateJar();
        // Checked before mkdirs, so a missing template leaves no empty directory behind.
        if (!template.isFile())
        {
            throw new CreationException(locHelper.getMessage("file_not_exist", template.getPath()));
        }
        // mkdirs also returns false when the directory already exists, so this step refuses an
        // existing directory as well.
        if (!instanceDir.mkdirs())
        {
            throw new CreationException(locHelper.getMessage("fail_create_directory", instanceDir.getPath()));
        }

        ConfigUtils.log(locHelper.getMessage("unjar_template_jar", instanceDir.getPath()));
        JarFile jar = null;
        try
        {
            jar = new JarFile(template);
            for (Enumeration entries = jar.entries(); entries.hasMoreElements();)
            {
                JarEntry entry = (JarEntry) entries.nextElement();
                // A prefix test, so the manifest and anything else whose name starts with
                // "META-INF" are skipped.
                if (entry.getName().startsWith("META-INF"))
                {
                    continue;
                }
                File target = new File(instanceDir, entry.getName());
                // entries may not point outside the instance directory
                if (!target.getCanonicalPath().startsWith(instanceDir.getCanonicalPath()))
                {
                    // Extraction stops at the first such entry; files already written stay, and
                    // permitRemove(true) can delete them.
                    throw new IOException(locHelper.getMessage("can_not_write") + target.getPath());
                }
                // Explicit directory entries are created here and skipped after that.
                if (entry.isDirectory())
                {
                    if (!target.isDirectory() && !target.mkdirs())
                    {
                        throw new IOException(locHelper.getMessage("fail_create_directory", target.getPath()));
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // A jar may leave out directory entries, so parent directories are created on
                // demand.
                if (!parent.isDirectory() && !parent.mkdirs())
                {
                    throw new IOException(locHelper.getMessage("fail_create_directory", parent.getPath()));
                }
                ConfigUtils.log(locHelper.getMessage("create_file", target.getPath()));
                // copy closes both streams; an existing file of the same name is overwritten.
                copy(jar.getInputStream(entry), new FileOutputStream(target));
            }
        }
        catch (IOException e)
        {
            // Partial output is not removed here.
            throw new CreationException(e, locHelper.getMessage("fail_initialize_oc4j", e.getMessage()));
        }
        finally
        {
            // A failure while closing is ignored, because the result of the extraction is already
            // decided.
            if (jar != null)
            {
                try
                {
                    jar.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, and closes both streams in finally.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }

    /**
     * Applies the creation options to the configuration files of the new instance: the
     * auto-start of the Application Server Control application in server.xml and its
     * ohs-routing in default-web-site.xml.
     */
    public void updateXML(Map extraParams) throws CreationException
    {
        // Only the exact string "true" triggers the edit; getExtraParams puts "true" only for
        // flags that were given.
        if ("true".equals(extraParams.get(START_ASCONTROL)))
        {
            // Example: in server.xml, <application name="ascontrol"> gets auto-start="true".
            setElementAttribute(getConfigFile("server.xml"), "application", ASCONTROL,
                                "auto-start", "true");
        }
        if ("true".equals(extraParams.get(ASCONTROL_ROUTABLE)))
        {
            setElementAttribute(getConfigFile("default-web-site.xml"), "web-app", ASCONTROL,
                                "ohs-routing", "true");
        }
    }

    /**
     * Sets an attribute of the element with the tag whose name attribute is elementName, and
     * writes the file back.
     */
    private void setElementAttribute(File file, String tag, String elementName, String attribute,
                                     String value) throws CreationException
    {
        if (!file.isFile())
        {
            throw new CreationException(locHelper.getMessage("file_not_exist", file.getPath()));
        }
        try
        {
            DOMParser parser = new DOMParser();
            // Whitespace and CDATA sections are kept, so the rewritten file stays close to the
            // original text.
            parser.setPreserveWhitespace(true);
            parser.setValidationMode(0);
            parser.retainCDATASection(true);
            InputStream in = new FileInputStream(file);
            try
            {
                parser.parse(in);
            }
            finally
            {
                in.close();
            }
            XMLDocument doc = parser.getDocument();
            NodeList elements = doc.getElementsByTagName(tag);
            Element element = null;
            // The first element whose name attribute matches wins, and the loop stops there.
            for (int i = 0; i < elements.getLength() && element == null; i++)
            {
                if (elementName.equals(((Element) elements.item(i)).getAttribute("name")))
                {
                    element = (Element) elements.item(i);
                }
            }
            if (element == null)
            {
                throw new CreationException(locHelper.getMessage("fail_get_element", tag, elementName)
                                            + file.getPath());
            }
            // Replaces any value the attribute already had.
            element.setAttribute(attribute, value);

            // The file is opened for writing only after parsing and the lookup succeeded, so those
            // failures leave it untouched.
            OutputStream out = new FileOutputStream(file);
            try
            {
                doc.print(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (CreationException e)
        {
            // Passed on unchanged, so the generic handler below does not wrap it again.
            throw e;
        }
        catch (Exception e)
        {
            throw new CreationException(e, locHelper.getMessage("can_not_write") + file.getPath()
                                           + ": " + e.getMessage());
        }
    }

    /**
     * Sets the password of the instance's administrator and activates the account; the template
     * ships it deactivated.
     */
    public void activateUser(String password) throws CreationException
    {
        // An empty password is refused before any file is read.
        if (password == null || password.length() == 0)
        {
            throw new CreationException(locHelper.getMessage("password_null"));
        }
        JAZNUserManager userManager = getUserManager(configHome, oc4jName);
        User admin = getAdminUser(userManager);
        // The template ships the administrator deactivated, so an instance already activated, or
        // an administrator that cannot be deactivated, is refused; in effect this step succeeds
        // once per instance.
        if (!(admin instanceof DeactivatableUser) || !((DeactivatableUser) admin).isDeactivated())
        {
            throw new CreationException(locHelper.getMessage("admin_user_not_deactivated",
                                                             admin.getName(), instanceDir.getPath()));
        }
        // The password and the activation change only memory until store() writes the data file.
        admin.setPassword(password);
        ((DeactivatableUser) admin).setDeactivated(false);
        try
        {
            userManager.store();
        }
        catch (IOException e)
        {
            throw new CreationException(e, locHelper.getMessage("can_not_write") + e.getMessage());
        }
        System.out.println(locHelper.getMessage("password_set", admin.getName()));
    }

    /**
     * The user manager of the instance: its config/system-jazn-data.xml.
     */
    static JAZNUserManager getUserManager(String configHome, String oc4jName)
        throws CreationException
    {
        LocalizationHelper locHelper = new LocalizationHelper();
        File data = new File(configHome + SEP + "j2ee" + SEP + oc4jName + SEP + "config" + SEP
                             + "system-jazn-data.xml");
        if (!data.isFile())
        {
            throw new CreationException(locHelper.getMessage("file_not_exist", data.getPath()));
        }
        Properties settings = new Properties();
        // Points the XML provider at the absolute path of the instance's data file.
        settings.setProperty(Env.PROVIDER_TYPE, Env.PROVIDER_TYPE_XML);
        settings.setProperty(Env.PROP_LOCATION, data.getAbsolutePath());
        JAZNUserManager userManager = new JAZNUserManager();
        try
        {
            userManager.init(settings);
        }
        catch (InstantiationException e)
        {
            throw new CreationException(e, e.getMessage());
        }
        // A store without a default realm is refused here rather than failing later.
        if (userManager.getDefaultRealm() == null)
        {
            throw new CreationException(locHelper.getMessage("default_realm_not_found"));
        }
        return userManager;
    }

    static User getAdminUser(JAZNUserManager userManager) throws CreationException
    {
        User admin = userManager.getAdminUser();
        if (admin == null)
        {
            throw new CreationException(new LocalizationHelper().getMessage("administrator_not_found"));
        }
        return admin;
    }

    /**
     * Deletes the instance directory. A reserved instance (home of the Oracle home) is only
     * removed as clean-up of its own failed creation. A missing directory is nothing to do.
     *
     * @param cleanup true when removing what a failed creation left
     */
    public void permitRemove(boolean cleanup) throws CreationException
    {
        // The reserved case needs both conditions: configHome equals oracleHome and the name is
        // "home" ignoring case. For example, "HOME" under the Oracle home is refused unless
        // cleanup is true.
        if (!cleanup && oracleHome.equals(configHome) && HOME_INSTANCE.equalsIgnoreCase(oc4jName))
        {
            throw new CreationException(locHelper.getMessage("not_remove_reserved_instance", oc4jName));
        }
        // A missing directory counts as success, so clean-up after a creation that never made the
        // directory does no harm.
        if (!instanceDir.exists())
        {
            return;
        }
        // Removing the directory entry needs a writable parent, so that is checked before anything
        // is deleted.
        if (!instanceDir.getParentFile().canWrite())
        {
            throw new CreationException(locHelper.getMessage("error_delete_directory", oc4jName)
                                        + locHelper.getMessage("can_not_write")
                                        + instanceDir.getParentFile().getPath());
        }
        File failed = delete(instanceDir);
        if (failed != null)
        {
            throw new CreationException(locHelper.getMessage("error_delete_directory", oc4jName)
                                        + locHelper.getMessage("cannot_delete_file") + failed.getPath());
        }
    }

    /**
     * Deletes the file or directory tree; returns the first file that could not be deleted, or
     * null.
     */
    private static File delete(File file)
    {
        // The tree is deleted depth-first, children before their directory.
        File failed = null;
        // symbolic links are removed, not followed
        if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath()))
        {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++)
            {
                File f = delete(children[i]);
                // The first failure is kept, and the remaining children are still tried.
                if (failed == null)
                    failed = f;
            }
        }
        // A directory with an undeleted child also fails to delete, but the child's failure was
        // recorded first and is the one reported.
        if (!file.delete() && failed == null)
        {
            failed = file;
        }
        return failed;
    }
}
