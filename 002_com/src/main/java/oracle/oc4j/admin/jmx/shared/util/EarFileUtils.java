package oracle.oc4j.admin.jmx.shared.util;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.ExtendedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Utility kit to wrap non-ear formats (war, ejb) to ear format.
 */
public class EarFileUtils {



    /**
     * Creates a new temp dir for the ear, which the caller must remove. Byte-array sinks are
     * rejected before the dir is made, so none is left behind.
     */
    public static File toEar(DataSink sink, SharedModuleType moduleType, String appName, String contextRoot)
        throws JMXRuntimeException {
        if(sink.getData() != null)
            throw new JMXRuntimeException("EarFileUtils.toEar failed: donot support byte[] for now!");

        File destDir = null;
        try {
            destDir = ExtendedFile.createTempDir();
        } catch (IOException e) {
            throw new JMXRuntimeException("EarFileUtils.toEar failed: unable to create temp dir: " + e.getMessage());
        }
        return toEar(sink, moduleType, appName, destDir, contextRoot);

    }

    /**
     * A file path wins over a stream. Byte arrays are rejected.
     */
    public static File toEar(DataSink sink, SharedModuleType moduleType, String appName, File destDir,
                             String contextRoot)
        throws JMXRuntimeException {
        if(sink.getData() != null)
            throw new JMXRuntimeException("EarFileUtils.toEar failed: donot support byte[] for now!");

        File origFile = null;
        if(sink.getFilePath() != null) {
            origFile = new File(sink.getFilePath());
            // A file given by path is left in place. Only a copy made from a stream is deleted.
            return toEar(origFile, moduleType, appName, destDir, contextRoot);
        }

        // deal with the input stream
        try {
            InputStream origStream = sink.getInputStream();
            // Named appName plus the module extension, because this name becomes the module entry
            // and URI inside the ear.
            origFile = new File(destDir, appName +moduleType.getModuleExtention());

            FileOutputStream out = new FileOutputStream(origFile);
            try {
                IOUtils.pipe(origStream, out);
            } finally {
                // Closed before repackaging, so the whole stream is on disk when the jar is built.
                out.close();
            }

            return toEar(origFile, moduleType, appName, destDir, contextRoot);
        } catch (Exception e) {
            throw new JMXRuntimeException(e);
        } finally {
            // delete orig file
            if(origFile != null && !moduleType.equals(SharedModuleType.EAR)) {
                // This runs after the inner toEar has returned, so the copy is already inside the
                // ear. The ear in destDir is kept, including a copy that is itself the ear.
                origFile.delete();
                origFile = null;
            }
        }
    }

    /**
     * Converts a war, jar, car or rar file to ear.
     *
     * @param origFile : the source file that needs to be repackaged. This file is either a WAR, JAR, CAR or RAR. This file cannot be
     * null.
     * @param moduleType : the module type (EJB, WAR, CAR or RAR). This param cannot be null.
     * @param appName : name of the application. This param cannot be null.
     * @param contextRoot : context root to use in the application.xml file. If this param is null,
     * no context root will be generated for web applications. This param should always be null for non-web apps.
     * @return : Returns the repackaged ear file in a temporary directory
     * @throws : JMXRuntimeException will be thrown with a nested stack trace if any errors occur during the toEar process.
         *
     */

    public static File toEar(File origFile, SharedModuleType moduleType, String appName, String contextRoot)
        throws JMXRuntimeException {

           // The caller owns this temp dir and the ear created in it.
           File destDir = null;
           try {
               destDir = ExtendedFile.createTempDir();
           } catch (IOException e) {
               throw new JMXRuntimeException("EarFileUtils.toEar failed: unable to create temp dir: " + e.getMessage());
           }
           return toEar(origFile, moduleType, appName, destDir, contextRoot);


    }

    /**
     * Converts a war, jar, car or rar file to ear.
     *
     * @param origFile : the source file that needs to be repackaged. This file is either a WAR, JAR, CAR or RAR. This file cannot be
     * null.
     * @param moduleType : the module type (EJB, WAR, CAR or RAR). This param cannot be null.
     * @param appName : name of the application. This param cannot be null.
     * @param destDir : destination directory where the resulting ear will be created.
     * @param contextRoot : context root to use in the application.xml file. If this param is null,
     * no context root will be generated for web applications. This param should always be null for non-web apps.
     * @return : Returns the repackaged ear file
     * @throws : JMXRuntimeException will be thrown with a nested stack trace if any errors occur during the toEar process.
         *
     */

    public static File toEar(File origFile, SharedModuleType moduleType, String appName, File destDir, String contextRoot)
        throws JMXRuntimeException {

        // Checked before the null checks, so for EAR a null origFile is returned unchanged.
        // destDir and contextRoot are ignored.
        if(moduleType.equals(SharedModuleType.EAR))
            return origFile; // input and output have the same type so no need to repackage

        if (origFile == null)
            throw new JMXRuntimeException("toEar: file should not be null");

        if (appName == null)
            throw new JMXRuntimeException("toEar: appName should not be null");

        if (!origFile.exists()) {
            throw new JMXRuntimeException("toEar: file " + origFile.getAbsolutePath() +" does not exist!");
        }

        // generate application.xml in a temp file;
        File earStdXml = null;

        // create a new ear file in the destination dir
        JarTool jt = null;

        try {
            // The descriptor goes to the system temp dir, not destDir. The finally block deletes
            // it.
            earStdXml = File.createTempFile("application", ".xml");

            PrintWriter out = new PrintWriter(new FileOutputStream(earStdXml));

            out.println("<?xml version=\"1.0\"?>");
            out.println("<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN\" \"http://java.sun.com/j2ee/dtds/application_1_2.dtd\">");

            out.println("<application>");
            out.println("\t<display-name>Oracle generated application " + appName + "</display-name>");
            out.println("\t<module>");
            // Module types other than EJB, CAR, RAR and WAR leave the module element empty.
            if (moduleType.equals(SharedModuleType.EJB)) {
                // Uses the bare file name, which matches the entry name added at the ear root
                // below.
                out.println("\t\t<ejb>" + origFile.getName() + "</ejb>");
            } else if (moduleType.equals(SharedModuleType.CAR)) {
                out.println("\t\t<java>" + origFile.getName() + "</java>");
            } else if (moduleType.equals(SharedModuleType.RAR)) {
                out.println("\t\t<connector>" + origFile.getName() + "</connector>");
            } else if (moduleType.equals(SharedModuleType.WAR)) {
                out.println("\t\t<web>");
                out.println("\t\t\t<web-uri>" + origFile.getName() + "</web-uri>");
                if(contextRoot != null)
                    out.println("\t\t\t<context-root>" + contextRoot + "</context-root>");
                out.println("\t\t</web>");
            }

            out.println("\t</module>");
            out.println("</application>");
            // Closed before it is added to the jar, so the full XML is on disk.
            out.close();

            File dest = new File(destDir, appName + ".ear");
            jt = JarTool.createNewJarFile(dest.getAbsolutePath());

            // The descriptor goes at the fixed path the ear format expects. The module goes at the
            // root under its own name.
            jt.addEntry("META-INF/application.xml", earStdXml);
            jt.addEntry(origFile.getName(), origFile);

            // The finally block closes the jar before the caller gets dest.
            return dest;

        } catch (JMXRuntimeException de) {
            // Rethrows the same object with its stack reset to this point. Any other exception is
            // wrapped as nested.
            throw (JMXRuntimeException)de.fillInStackTrace();
        } catch(Exception e) {
            throw new JMXRuntimeException(e);
        } finally {
            // The temp XML is deleted whether or not the ear was built.
            if (earStdXml != null) {
                earStdXml.delete();
                earStdXml = null;
            }
            if (jt != null) {
                jt.close();
                jt = null;
            }
        }


    }

}
